/*
 * Piling process table operations: a cursor query through a callback, a list query and a
 * single-row insert, all supplied through PilingProcessDaoImpl by BaseDaoImpl.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.List;

/**
 * 打桩过程表
 */
public interface PilingProcessDao {
    void query(SqlParam param, QueryCallback callback);

    List<PilingProcessModel> queryAll(SqlParam param);

    long insert(SqlParam param, Strategy strategy, InsertCallback callback);
}
