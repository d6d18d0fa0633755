/*
 * Runs generic queries, counts, inserts and updates against the base database, which it fetches
 * from CanBus on each call. Rows come back as models: the factory makes an empty instance per row,
 * and BaseModel fills it by reflection. Inserts take their values either from an insert callback
 * or from each model's getContentValues.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.ComponentType;
import com.tj.cn.baseframework.po.BaseModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * 通用DAO：在基础库上按 SqlParam(表名 = 模型类名)增改查
 */
public class BaseDaoImpl<T extends BaseModel> {
    private final Supplier<T> factory;

    protected BaseDaoImpl(Supplier<T> factory) {
        this.factory = factory;
    }

    private static SQLiteDatabase db() {
        return CanBus.Instance().getDb(ComponentType.DB_BASE).getDatabase();
    }

    private static Cursor cursor(SqlParam param) {
        // Passing null for the columns selects every column; no grouping or having is applied.
        return db().query(param.getTable(), null, param.getSelection(), param.getSelectionArgs(),
                null, null, param.getOrderBy(), param.getLimit());
    }

    private static int conflict(Strategy strategy) {
        // Any strategy other than REPLACE, null included, becomes CONFLICT_IGNORE.
        return strategy == Strategy.REPLACE ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE;
    }

    public void query(SqlParam param, QueryCallback callback) {
        try (Cursor cursor = cursor(param)) {
            // The cursor is closed as soon as onQuery returns, so the callback must finish reading
            // inside it.
            callback.onQuery(cursor);
        }
    }

    public List<T> queryAll(SqlParam param) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = cursor(param)) {
            while (cursor.moveToNext()) {
                T model = factory.get();
                model.fromDbCursor(cursor);
                list.add(model);
            }
        }
        return list;
    }

    public int queryCount(SqlParam param) {
        // queryNumEntries returns a long, which is narrowed to int here.
        return (int) DatabaseUtils.queryNumEntries(db(), param.getTable(), param.getSelection(), param.getSelectionArgs());
    }

    //插入一行，返回行号(忽略时为-1)
    public long insert(SqlParam param, Strategy strategy, InsertCallback callback) {
        return db().insertWithOnConflict(param.getTable(), null, callback.insertReal(0), conflict(strategy));
    }

    //批量插入(一个事务)
    public void insertAll(SqlParam param, Strategy strategy, List<T> models) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (T model : models) {
                // An ignored conflict only skips that row. An exception skips
                // setTransactionSuccessful, so endTransaction rolls back the whole batch.
                db.insertWithOnConflict(param.getTable(), null, model.getContentValues(), conflict(strategy));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    //返回更新行数
    public int update(SqlParam param, UpdateCallback callback) {
        // With a null selection, SQLite updates every row of the table.
        return db().update(param.getTable(), callback.updateReal(0), param.getSelection(), param.getSelectionArgs());
    }
}
