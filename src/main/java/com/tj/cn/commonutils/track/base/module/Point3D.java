/*
 * Holds x, y and z doubles in public fields, which start at 0.0.
 */
package com.tj.cn.commonutils.track.base.module;

/**
 * 三维点
 */
public class Point3D {
    public double x;
    public double y;
    public double z;
}
