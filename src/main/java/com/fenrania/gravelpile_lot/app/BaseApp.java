/*
 * Starts the app. It stores the application Context in a static field, then sets up config,
 * toasts, the raw-data folder and the base database. It loads the saved system row, then starts
 * the bus and the result-upload processor. updateNightMode later uses the same static Context to
 * switch between the day and night resource sets.
 */
package com.fenrania.gravelpile_lot.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.ComponentType;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.bus.process.DataProcessBF;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.fileHelper.GetRawData;

import java.io.File;

/**
 * 程序入口: 初始化配置、数据库、总线和上传管理器
 */
public class BaseApp extends Application {

    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        ConfigUtil.getInstance().init(this);
        ToastUtil.init(this);
        GetRawData.getInstance().init(new File(getFilesDir(), "raw"));   //原始数据
        CanBus.Instance().addDb(new BaseDbComponent(ComponentType.DB_BASE, getFilesDir().getPath(), "base.db"));
        // loadConfig reads SysModel through CanBus's DB_BASE component, so the database must be
        // added on the line above before this call.
        SysOperator.loadConfig();
        CanBus.Instance().start();
        DataProcessBF.getUniqueInstance().start();    //成果上传
    }

    /**
     * 切换日间/夜间资源(values-night), 须在 setContentView 之前调用
     */
    public static void updateNightMode(boolean isNight) {
        Resources res = mContext.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        // Clears only the night bits of uiMode and sets YES or NO, so the other uiMode bits, such
        // as the device type, keep their values.
        config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK)
                | (isNight ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
