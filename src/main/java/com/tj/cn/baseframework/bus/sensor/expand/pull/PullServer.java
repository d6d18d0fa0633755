/*
 * Turns each input line into one float pull reading and hands it to every bound PullObserver.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pull;

import com.tj.cn.baseframework.bus.sensor.base.SsmComponent;

/**
 * 拉深仪组件：每行一个原始拉力值
 */
public class PullServer extends SsmComponent<PullObserver> {

    public PullServer(String path) {
        super("pull", path);
    }

    @Override
    protected void parse(String line) {
        // A non-numeric line makes Float.parseFloat throw before any observer is notified.
        float pull = Float.parseFloat(line);
        for (PullObserver obs : observers.values()) {
            obs.notifyPull(pull);
        }
    }
}
