/*
 * Maps a pile's hole-opening state to integer codes: 0 first opening, 1 continued, 2 marked.
 */
package com.tj.cn.commonutils.vo;

/**
 * 开孔状态：首次/续打/标记
 */
public enum PileOpenStateEnum {
    ISFIRST(0), UNFIRST(1), SIGN(2);

    private final int mode;

    PileOpenStateEnum(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
