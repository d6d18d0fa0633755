/*
 * Piling process DAO whose factory builds an empty PilingProcessModel for each queried row.
 */
package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.po.PilingProcessModel;

/**
 * 打桩过程表DAO
 */
public class PilingProcessDaoImpl extends BaseDaoImpl<PilingProcessModel> implements PilingProcessDao {
    public PilingProcessDaoImpl() {
        super(PilingProcessModel::new);
    }
}
