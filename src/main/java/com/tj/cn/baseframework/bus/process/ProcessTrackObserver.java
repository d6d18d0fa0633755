package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.po.PilingProcessModel;

/**
 * 作业过程观察者
 */
public interface ProcessTrackObserver {
    //记录
    void processTrack(PilingProcessModel model);

    //显示
    void displayTrack(PilingProcessModel model);
}
