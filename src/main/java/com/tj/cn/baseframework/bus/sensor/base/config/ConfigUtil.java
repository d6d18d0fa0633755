/*
 * Settings store. A value saved in the private "config" SharedPreferences wins; otherwise the
 * default from assets/config.properties is used; a key in neither gives "". init must run before
 * any getter, because sp is assigned only there. Typed getters parse the string on every call, so
 * an empty or bad value throws from Float, Double or Integer parsing.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.io.InputStream;
import java.util.Properties;

/**
 * 系统设置：保存在 SharedPreferences "config"，默认值来自 assets/config.properties
 */
public class ConfigUtil {
    private static final String TAG = "ConfigUtil";
    private static final ConfigUtil instance = new ConfigUtil();

    /**
     * Loaded once in init. If the asset cannot be read, the failure is logged and the defaults
     * stay empty.
     */
    private final Properties defaults = new Properties();
    private SharedPreferences sp;

    public static ConfigUtil getInstance() {
        return instance;
    }

    public void init(Context context) {
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        try (InputStream in = context.getAssets().open("config.properties")) {
            defaults.load(in);
        } catch (Exception e) {
            LogToFile.e(TAG, "读取默认配置失败:" + e.getMessage());
        }
    }

    // 已保存的值（任意类型）转为字符串，未保存取默认值
    private String get(String key) {
        // getAll returns whatever type was saved, such as Boolean true from setBoolean.
        // String.valueOf turns that into "true", so one lookup serves every getter type.
        Object value = sp.getAll().get(key);
        return value == null ? defaults.getProperty(key, "") : String.valueOf(value);
    }

    private boolean getBoolean(String key) {
        // parseBoolean is true only for "true", ignoring case, so a missing key ("") reads as
        // false.
        return Boolean.parseBoolean(get(key));
    }

    // commit：立即落盘，重启后仍在
    private void setBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    //夜间模式
    public boolean getNight() { return getBoolean("Night"); }

    public void setNight(boolean night) { setBoolean("Night", night); }

    //横屏显示
    public boolean getDisplay() { return getBoolean("Display"); }

    public void setDisplay(boolean display) { setBoolean("Display", display); }

    //自动选桩策略
    public boolean getAutoStrategy() { return getBoolean("AutoStrategy"); }

    public void setAutoStrategy(boolean auto) { setBoolean("AutoStrategy", auto); }

    //硕旺设备sn号
    public String getSwSn() { return get("SwSn"); }

    //拉力阈值
    public String getPullBorder() { return get("PullBorder"); }

    //拉力标定值
    public String getPullCali() { return get("PullCali"); }

    //工作电流阈值
    public String getElectricWork() { return get("ElectricWork"); }

    //记录间隔(ms)
    public String getSwPL() { return get("SwPL"); }

    //自动起下车
    public String getAutoCar() { return get("AutoCar"); }

    //编码器基数
    public float getEncoderBase() { return Float.parseFloat(get("EncoderBase")); }

    //离地间隙
    public float getEetterrain_clearance() { return Float.parseFloat(get("Eetterrain_clearance")); }

    //钢管长度
    public float getRunOfSteel() { return Float.parseFloat(get("RunOfSteel")); }

    //中央子午线(度)
    public double getCentralMeridian() { return Double.parseDouble(get("CentralMeridian")); }

    //设备数据路径
    public String getBoardPath() { return get("BoardPath"); }

    /**
     * Device paths are read by SsmNode's constructor, so changes take effect at the next
     * CanBus.start.
     */
    public String getEncoderPath() { return get("EncoderPath"); }

    public String getElectricPath() { return get("ElectricPath"); }

    public String getPullPath() { return get("PullPath"); }

    //物联网平台地址
    public String getIotUrl() { return get("IotUrl"); }

    //硕旺平台地址
    public String getSwHost() { return get("SwHost"); }

    /**
     * Parsed on each call, for example "8080" to 8080. A saved Integer also works because get
     * passes it through String.valueOf.
     */
    public int getSwPort() { return Integer.parseInt(get("SwPort")); }

    //业务服务器地址
    public String getServerUrl() { return get("ServerUrl"); }
}
