/*
 * Contract for one pile job's data assembly. Observers register by tag, each sensor feed is
 * switched on or off on its own, and four methods step simulated current and depth up or down.
 */
package com.tj.cn.baseframework.bus.process;

/**
 * 作业过程组装
 */
public interface IAssembly {
    void bindProcessTrackObserver(String tag, ProcessTrackObserver obs);

    void unBindProcessTrackObserver(String tag);

    void bindMouldComponent(boolean isBind);

    void bindEncoder(boolean isBind);

    void bindPull(boolean isBind);

    void bindElectric(boolean isBind);

    //模拟：加电流
    void addelectric();

    //模拟：减电流
    void upelectric();

    //模拟：加深度
    void adddepth();

    //模拟：减深度
    void updeepth();
}
