/*
 * Supplies the ContentValues for the insert at a given position.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.content.ContentValues;

/**
 * 插入回调
 */
public interface InsertCallback {
    ContentValues insertReal(int position);
}
