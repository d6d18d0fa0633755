/*
 * Maps plane coordinates to 1000 m grid cells and a numeric region id.
 */
package com.tj.cn.commonutils.utils.geo;

/**
 * 区域划分：1000m 一格
 */
public class CutToRid {
    private static final int CELL = 1000;

    //北坐标所在格
    public static int north2High(double x) {
        return (int) Math.floor(x / CELL);
    }

    //东坐标所在格
    public static int east2Low(double y) {
        return (int) Math.floor(y / CELL);
    }

    //区域编号
    public static String combine2Rid(double x, double y) {
        // Example: x 3456789 and y 512345 give 3456 * 100000 + 512 = "345600512"; the int product
        // overflows once the north cell exceeds 21474.
        return String.valueOf(north2High(x) * 100000 + east2Low(y));
    }
}
