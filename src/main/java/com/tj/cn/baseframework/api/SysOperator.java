/*
 * Process-wide copy of the single SysModel row that holds login and current site data. loadConfig
 * replaces the in-memory ContentValues with the table's first row. The typed getters and setters
 * read and change only that copy, and saveConfig replaces the table's contents with it in one
 * transaction. Setter changes therefore do not reach the database until saveConfig runs.
 */
package com.tj.cn.baseframework.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.ComponentType;

/**
 * 系统信息(登录与当前桩区)：SysModel 表的一行，启动时加载，saveConfig 写回
 */
public class SysOperator {
    //是否自动切换桩区
    public static boolean isAutoDownload = true;
    //SysModel 行(列名 -> 值)
    private static ContentValues sys = new ContentValues();

    /**
     * Needs CanBus to have the DB_BASE component added, as BaseApp does at start-up.
     */
    private static SQLiteDatabase db() {
        return CanBus.Instance().getDb(ComponentType.DB_BASE).getDatabase();
    }

    //读取第一行
    public static synchronized void loadConfig() {
        ContentValues values = new ContentValues();
        // The limit "1" reads at most one row; if the table is empty, values stays empty and every
        // getter returns null.
        try (Cursor cursor = db().query("SysModel", null, null, null, null, null, null, "1")) {
            if (cursor.moveToFirst()) {
                DatabaseUtils.cursorRowToContentValues(cursor, values);
            }
        }
        // The new row is swapped in only after the read finishes, so a query that throws leaves
        // the old in-memory row in place.
        sys = values;
    }

    //写回(表中只留这一行；RandomCode 为主键，空时用"")
    public static synchronized void saveConfig() {
        // Example: before any login RandomCode is absent, so "" is stored and the row still has a
        // key value.
        if (sys.getAsString("RandomCode") == null) {
            sys.put("RandomCode", "");
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Delete then insert inside one transaction; if either step throws, endTransaction
            // without success rolls back and the old row stays.
            db.delete("SysModel", null, null);
            db.insert("SysModel", null, sys);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static synchronized String get(String column) {
        // ContentValues.getAsString returns null for a missing column and turns a non-string value
        // into its string form.
        return sys.getAsString(column);
    }

    private static synchronized void set(String column, String value) {
        sys.put(column, value);
    }

    public static String getUserName() { return get("UserName"); }
    public static String getMachineId() { return get("MachineId"); }
    public static String getTerminalId() { return get("TerminalId"); }
    public static String getRandomCode() { return get("RandomCode"); }
    public static String getSiteIntervalId() { return get("SiteIntervalId"); }
    public static void setUserName(String userName) { set("UserName", userName); }
    public static void setMachineId(String machineId) { set("MachineId", machineId); }
    public static void setTerminalId(String terminalId) { set("TerminalId", terminalId); }
    public static void setRandomCode(String randomCode) { set("RandomCode", randomCode); }
    public static void setSiteId(String siteId) { set("SiteId", siteId); }
    public static void setAreaId(String areaId) { set("AreaId", areaId); }
    public static void setSectName(String sectName) { set("SectName", sectName); }
    public static void setSiteIntervalId(String siteIntervalId) { set("SiteIntervalId", siteIntervalId); }
}
