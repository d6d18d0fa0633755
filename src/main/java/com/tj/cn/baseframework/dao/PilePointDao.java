/*
 * Pile table operations for loading and saving pile points; PilePointDaoImpl provides them through
 * BaseDaoImpl's methods with the same signatures.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.List;

/**
 * 桩点表
 */
public interface PilePointDao {
    int update(SqlParam param, UpdateCallback callback);

    List<PilePointModel> queryAll(SqlParam param);

    void insertAll(SqlParam param, Strategy strategy, List<PilePointModel> models);
}
