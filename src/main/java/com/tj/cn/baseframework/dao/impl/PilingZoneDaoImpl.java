/*
 * Piling zone DAO whose factory builds an empty PilingZoneModel for each queried row.
 */
package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.po.PilingZoneModel;

/**
 * 桩区表DAO
 */
public class PilingZoneDaoImpl extends BaseDaoImpl<PilingZoneModel> implements PilingZoneDao {
    public PilingZoneDaoImpl() {
        super(PilingZoneModel::new);
    }
}
