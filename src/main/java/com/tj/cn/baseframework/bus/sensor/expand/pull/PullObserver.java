/*
 * Receives each pull reading that PullServer parses from its input lines.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pull;

/**
 * 拉力观察者
 */
public interface PullObserver {

    void notifyPull(float pull);
}
