/*
 * Immutable view size in pixels, replaced whole so readers never see a width from one size and a
 * height from another.
 */
package com.tj.cn.baseframework.bus.track.map;

/**
 * 地图尺寸（像素）
 */
public class Size {

    private final int width;
    private final int height;

    public Size(int w, int h) {
        this.width = w;
        this.height = h;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
