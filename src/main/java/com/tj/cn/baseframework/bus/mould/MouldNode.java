/*
 * Creates its MouldComponent at construction, and that is when the board subscription is made.
 */
package com.tj.cn.baseframework.bus.mould;

/**
 * 模板节点
 */
public class MouldNode {
    private final MouldComponent mould = new MouldComponent();

    public MouldComponent getMould() {
        return mould;
    }
}
