/*
 * Holds an X, Y pair of doubles in public, mutable fields.
 */
package com.tj.cn.commonutils.track.base.module;

/**
 * 二维点
 */
public class Point2D {
    public double X;
    public double Y;

    public Point2D(double X, double Y) {
        this.X = X;
        this.Y = Y;
    }
}
