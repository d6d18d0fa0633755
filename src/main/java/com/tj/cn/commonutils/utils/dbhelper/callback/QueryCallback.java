/*
 * Walks a Cursor for subclasses: onQuery hands each row to queryReal, or passes "no data" to
 * queryEmptyReal when the cursor is null or empty.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.database.Cursor;

/**
 * 查询回调
 */
public abstract class QueryCallback {

    //每行数据
    protected abstract void queryReal(Cursor cursor);

    //无数据
    protected abstract void queryEmptyReal(String info);

    /**
     * 遍历结果，无数据时回调 queryEmptyReal
     */
    public void onQuery(Cursor c) {
        if (c == null || c.getCount() == 0) {
            queryEmptyReal("no data");
            return;
        }
        // moveToNext continues from the cursor's current position, so a cursor that has already
        // been moved skips its earlier rows.
        while (c.moveToNext()) {
            queryReal(c);
        }
    }
}
