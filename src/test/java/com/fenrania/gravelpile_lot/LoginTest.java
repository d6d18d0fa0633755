/*
 * Tests logging in from the project screen. A pile is started first, which stores the current
 * zone. Then the login's user name, random code, machine id and terminal id go into the same
 * single SysModel row, still there after reloading the config. A rejected password and an
 * unreachable server leave that row as it was.
 */
package com.fenrania.gravelpile_lot;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.widget.TextView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.ComponentType;
import com.tj.cn.baseframework.po.PilePointModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 登录(项目管理)：登录信息与开桩时保存的当前桩区同在 SysModel 一行，下次启动仍在 */
public class LoginTest extends AppTestBase {

    private String user() {
        // Five stored fields joined by commas: user, random code, machine id, terminal id, current
        // zone.
        return SysOperator.getUserName() + "," + SysOperator.getRandomCode() + "," + SysOperator.getMachineId()
                + "," + SysOperator.getTerminalId() + "," + SysOperator.getSiteIntervalId();
    }

    @Test
    public void loginThroughScreenKeptWithCurrentZoneAtNextStart() throws Exception {
        // 未登录时在本地桩区开桩：保存当前桩区(无随机码)
        seedZone("Z1", 0);
        PilePointModel a = pile("A", "A1", 1000, 2000, 10, "Z1");
        seedPiles(a);
        // No pairs: only the device paths are set before the bus restarts.
        settings();
        startGuide();
        activity.selected(a);
        waitUntil(() -> "A1".equals(text(R.id.tv_pilename_guide)));
        // Starting the pile is what stores Z1 as the current zone; the check below expects Z1
        // after login.
        click(R.id.btn_startpiling_guide);
        waitUntil(() -> "停止".equals(text(R.id.btn_startpiling_guide)));

        Activity screen = login("张工", "pw");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("当前用户：张工", ((TextView) screen.findViewById(R.id.tv_user_project)).getText().toString());
        // The code changes on every login, so it is read back rather than fixed in the test.
        String code = SysOperator.getRandomCode();
        assertEquals("张工," + code + ",7,T1,Z1", user());

        SysOperator.loadConfig();   //下次启动(BaseApp)读取
        assertEquals("张工," + code + ",7,T1,Z1", user());
        assertEquals(1, DatabaseUtils.queryNumEntries(
                CanBus.Instance().getDb(ComponentType.DB_BASE).getDatabase(), "SysModel"));

        // An empty password is rejected, and the stored fields keep the earlier login.
        login("李工", "");
        assertEquals("登录失败：密码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("张工," + code + ",7,T1,Z1", user());

        // 服务器不可达(登录应答已停)
        ShadowToast.reset();
        // login() has already stopped its server, so clicking the same screen again reaches
        // nothing.
        screen.findViewById(R.id.btn_login_project).performClick();
        waitUntil(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("张工," + code + ",7,T1,Z1", user());
    }
}
