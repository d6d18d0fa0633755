package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;

/**
 * 策略回调
 */
public interface StrategyObserve {
    //开始作业
    boolean openWork(PilePointModel pile);

    //结束作业
    boolean closeWork(PilePointModel pile);

    //每条模板轨迹
    void isHaveWorking(MouldTrack data);

    //选中桩点
    void selected(PilePointModel model);

    //转车
    void rotaryCar(double angle);

    //作业过程显示
    void working(PilingProcessModel pilingProcess);
}
