/*
 * Offers a null-or-zero-length test and a parser for one "λ"-separated field.
 */
package com.tj.cn.commonutils.utils;

/**
 * 字符工具
 */
public class CharUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * 取"λ"分隔的第 i 段，转为 double
     */
    public static double substring(int i, String s) {
        // Example: "1.5λ2" with i = 1 gives 2.0. An index past the last field, or non-numeric
        // text, throws.
        return Double.parseDouble(s.split("λ")[i]);
    }
}
