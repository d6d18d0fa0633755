package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.po.PilePointModel;

import java.util.List;

/**
 * 桩点数据源
 */
public interface IDataSource {
    //当前桩点
    List<PilePointModel> getPilesInZone();

    //加载网格(x,y)周围九格的桩点
    void loadAllData(boolean isClear, int x, int y);

    //后台加载桩区的桩点
    void asynLoadData(String siteIntervalId);
}
