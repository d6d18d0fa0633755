/*
 * Holds the single TrackComponent that callers reach through getComponent.
 */
package com.tj.cn.baseframework.bus.track;

/**
 * 轨迹节点：持有地图轨迹组件
 */
public class TrackNode {

    private final TrackComponent component = new TrackComponent();

    public TrackComponent getComponent() {
        return component;
    }
}
