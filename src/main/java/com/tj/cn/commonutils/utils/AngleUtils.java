package com.tj.cn.commonutils.utils;

/**
 * 角度工具
 */
public class AngleUtils {

    /**
     * 二维旋转
     *
     * @param v         (x, y)
     * @param angle     角度(度)
     * @param direction 0:逆时针 1:顺时针
     */
    public static double[] rotationMatrix2D(double[] v, float angle, int direction) {
        if (v == null || v.length < 2) {
            return null;
        }
        double a = Math.toRadians(angle);
        double cos = Math.cos(a), sin = Math.sin(a);
        if (direction == 1) {
            return new double[]{v[0] * cos - v[1] * sin, v[0] * sin + v[1] * cos};
        }
        return new double[]{v[0] * cos + v[1] * sin, -v[0] * sin + v[1] * cos};
    }
}
