/*
 * Turns Gauss-Krüger plane coordinates on the CGCS2000 ellipsoid into latitude and longitude. The
 * constants fix the semi-major axis and flattening, with both eccentricities squared derived from
 * them. xyhtoBLH reads the central meridian from ConfigUtil on each call, finds the footpoint
 * latitude from the northing, and applies series corrections; the height passes through unchanged.
 */
package com.tj.cn.commonutils.coord;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;

/**
 * 坐标转换：CGCS2000 高斯-克吕格反算
 */
public class Convertor {
    private static final double A = 6378137.0;
    private static final double F = 1 / 298.257222101;
    private static final double E2 = F * (2 - F);
    private static final double EP2 = E2 / (1 - E2);
    private static final double FALSE_EASTING = 500000.0;

    /**
     * 平面坐标转大地坐标
     *
     * @param x 北坐标
     * @param y 东坐标(含500km加常数)
     * @param h 高程
     * @return {B, L, H}，B、L 为弧度
     */
    public static double[] xyhtoBLH(double x, double y, double h) {
        // The configured meridian is read as degrees, so changing it changes every later result.
        double l0 = Math.toRadians(ConfigUtil.getInstance().getCentralMeridian());
        //底点纬度
        double e1 = (1 - Math.sqrt(1 - E2)) / (1 + Math.sqrt(1 - E2));
        // Example: x = 0 and y = 500000 give mu = 0, bf = 0 and d = 0, so the result is latitude 0
        // and longitude l0.
        double mu = x / (A * (1 - E2 / 4 - 3 * E2 * E2 / 64 - 5 * E2 * E2 * E2 / 256));
        double bf = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
                + (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
                + (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu)
                + (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);

        double sin = Math.sin(bf), cos = Math.cos(bf), tan = Math.tan(bf);
        double t = tan * tan;
        double c = EP2 * cos * cos;
        double w = 1 - E2 * sin * sin;
        double n = A / Math.sqrt(w);
        double r = A * (1 - E2) / (w * Math.sqrt(w));
        // d is the distance east of the central meridian in units of the prime vertical radius. A
        // y value carrying an extra zone prefix would make d far too large.
        double d = (y - FALSE_EASTING) / n;

        double b = bf - (n * tan / r) * (d * d / 2
                - (5 + 3 * t + 10 * c - 4 * c * c - 9 * EP2) * Math.pow(d, 4) / 24
                + (61 + 90 * t + 298 * c + 45 * t * t - 252 * EP2 - 3 * c * c) * Math.pow(d, 6) / 720);
        double l = l0 + (d - (1 + 2 * t + c) * Math.pow(d, 3) / 6
                + (5 - 2 * c + 28 * t - 3 * c * c + 8 * EP2 + 24 * t * t) * Math.pow(d, 5) / 120) / cos;
        return new double[]{b, l, h};
    }
}
