/*
 * Base for a database file that is opened lazily. The constructor only creates the directory and
 * records the file. The first getDatabase call opens or creates the file and runs the subclass's
 * createBaseTable. The key is what CanBus uses to register and find the component.
 */
package com.tj.cn.baseframework.bus.db;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * 数据库组件：首次使用时打开(或创建)数据库文件并建表，供DAO使用。
 * 建表不放在构造里：子类的实例字段(如BaseDbComponent的建索引语句)在父类构造时尚未赋值。
 */
public abstract class DbComponent {
    private final String key;
    private final File file;
    private SQLiteDatabase database;

    public DbComponent(String key, String path, String file) {
        this.key = key;
        new File(path).mkdirs();
        this.file = new File(path, file);
    }

    //建表
    public abstract void createBaseTable();

    public String getKey() {
        return key;
    }

    public void execSQL(String sql) {
        getDatabase().execSQL(sql);
    }

    /**
     * Synchronized, so two threads cannot both see null and open the file twice. createBaseTable
     * runs on every fresh open of an existing file, so its statements must tolerate tables that
     * already exist.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            database = SQLiteDatabase.openOrCreateDatabase(file, null);
            createBaseTable();
        }
        return database;
    }
}
