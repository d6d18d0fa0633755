/*
 * Piling zone table operations for counting, cursor queries and single-row inserts, implemented by
 * PilingZoneDaoImpl through BaseDaoImpl.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

/**
 * 桩区表
 */
public interface PilingZoneDao {
    int queryCount(SqlParam param);

    void query(SqlParam param, QueryCallback callback);

    long insert(SqlParam param, Strategy strategy, InsertCallback callback);
}
