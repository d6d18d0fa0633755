/*
 * Zone origin code held in a public field: 0 for local, 1 for network.
 */
package com.tj.cn.commonutils.vo;

/**
 * 桩区性质：本地/网络
 */
public enum PilingZoneTypeEnum {
    local(0), network(1);

    public final int type;

    PilingZoneTypeEnum(int type) {
        this.type = type;
    }
}
