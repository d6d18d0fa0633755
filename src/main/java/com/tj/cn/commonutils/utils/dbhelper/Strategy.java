/*
 * Two constants, REPLACE and IGNORE, for choosing what an insert does on conflict.
 */
package com.tj.cn.commonutils.utils.dbhelper;

/**
 * 插入冲突策略
 */
public enum Strategy {
    REPLACE, IGNORE
}
