/*
 * Result table DAO that implements no interface and uses BaseDaoImpl directly.
 */
package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.po.ResultModel;

/**
 * 成果表DAO
 */
public class ResultDaoImpl extends BaseDaoImpl<ResultModel> {
    public ResultDaoImpl() {
        super(ResultModel::new);
    }
}
