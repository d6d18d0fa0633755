/*
 * Holds one IotComponent created with the node, so each CanBus.start gives a fresh one.
 */
package com.tj.cn.baseframework.bus.iot;

/**
 * 物联网节点
 */
public class IotNode {
    private final IotComponent iotComponent = new IotComponent();

    public IotComponent getIotComponent() {
        return iotComponent;
    }
}
