/*
 * Maps a pile's finished flag to an integer code: 0 for unfinished, 1 for finished.
 */
package com.tj.cn.commonutils.vo;

/**
 * 桩完成状态
 */
public enum PileFinishStateEnum {
    UNFINISH(0), FINISH(1);

    private final int mode;

    PileFinishStateEnum(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
