/*
 * Electric reader: each line is a single float passed to every observer.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric;

import com.tj.cn.baseframework.bus.sensor.base.SsmComponent;

/**
 * 电流组件：每行一个电流值(A)
 */
public class ElectricServer extends SsmComponent<ElectricObserver> {

    public ElectricServer(String path) {
        super("electric", path);
    }

    @Override
    protected void parse(String line) {
        // Accepts forms such as "12.5". An empty or non-numeric line throws, and the base class
        // skips it.
        float electric = Float.parseFloat(line);
        for (ElectricObserver obs : observers.values()) {
            obs.notifyElectric(electric);
        }
    }
}
