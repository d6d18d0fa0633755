/*
 * Supplies the ContentValues for the update at a given position.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.content.ContentValues;

/**
 * 更新回调
 */
public interface UpdateCallback {
    ContentValues updateReal(int position);
}
