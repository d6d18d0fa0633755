package com.tj.cn.baseframework.bus.sensor.expand.encoder;

/**
 * 电子绞盘(编码器)观察者
 */
public interface EncoderObserver {

    //高度与定位质量
    void NotifyHeight(double height, int quality);

    //绳长
    void notifyLength(float length);
}
