/*
 * Maps drilling direction to an integer state: 0 while going down, 1 while lifting.
 */
package com.tj.cn.commonutils.vo;

/**
 * 作业状态：下钻/提钻
 */
public enum PileWorkStateEnum {
    DOWN(0), UP(1);

    private final int state;

    PileWorkStateEnum(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
