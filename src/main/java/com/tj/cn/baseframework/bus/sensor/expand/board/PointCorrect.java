/*
 * Three offsets exposed through getters; the fields start at Java's default of 0.0.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

/**
 * 点校正偏移量（未校准时为0）
 */
public class PointCorrect {
    private double dltaX;
    private double dltaY;
    private double dltaZ;

    public double getDltaX() {
        return dltaX;
    }

    public double getDltaY() {
        return dltaY;
    }

    public double getDltaZ() {
        return dltaZ;
    }
}
