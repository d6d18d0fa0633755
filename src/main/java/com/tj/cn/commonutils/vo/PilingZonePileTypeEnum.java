/*
 * Piling-zone pile types as integer indexes; only the grout pile, index 1, is defined.
 */
package com.tj.cn.commonutils.vo;

/**
 * 桩区桩型
 */
public enum PilingZonePileTypeEnum {
    GROUTPILE(1);

    private final int index;

    PilingZonePileTypeEnum(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
