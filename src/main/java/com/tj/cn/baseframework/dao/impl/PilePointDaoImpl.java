/*
 * Pile point DAO whose factory builds an empty PilePointModel for each row read.
 */
package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.po.PilePointModel;

/**
 * 桩点表DAO
 */
public class PilePointDaoImpl extends BaseDaoImpl<PilePointModel> implements PilePointDao {
    public PilePointDaoImpl() {
        super(PilePointModel::new);
    }
}
