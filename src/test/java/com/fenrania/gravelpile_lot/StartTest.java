/*
 * Starts the app with manual and with saved auto strategy and checks the start button label each
 * gives: 开始 for manual, 标记 for auto.
 */
package com.fenrania.gravelpile_lot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrania.gravelpile_lot.app.BaseApp;
import com.tj.cn.baseframework.bus.base.CanBus;

import org.junit.Test;

/** 启动：BaseApp 再 GuideActivity_H，开始按钮随保存的策略 */
public class StartTest extends AppTestBase {

    @Test
    public void manualStartShowsStart() {
        // BaseApp must already be the application context, and the bus built, before any screen
        // opens.
        assertTrue(BaseApp.mContext instanceof BaseApp);
        assertTrue(CanBus.Instance().getSsm() != null);
        startGuide();
        assertEquals("开始", text(R.id.btn_startpiling_guide));
    }

    @Test
    public void autoStartShowsMark() throws Exception {
        settings("AutoStrategy", "true");
        startGuide();
        assertEquals("标记", text(R.id.btn_startpiling_guide));
    }
}
