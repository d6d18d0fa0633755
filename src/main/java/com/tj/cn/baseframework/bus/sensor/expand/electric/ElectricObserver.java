/*
 * Receives each current value parsed from an electric line, on that reader's thread.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric;

/**
 * 电流观察者
 */
public interface ElectricObserver {

    void notifyElectric(float electric);
}
