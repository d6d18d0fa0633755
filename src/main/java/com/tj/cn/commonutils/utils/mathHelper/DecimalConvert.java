/*
 * Formats a double with a DecimalFormat pattern, rounding half up in one method and cutting extra
 * digits toward zero in the other.
 */
package com.tj.cn.commonutils.utils.mathHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 数字格式化
 */
public class DecimalConvert {

    //四舍五入
    public static String numberFormat(double value, String pattern) {
        DecimalFormat df = new DecimalFormat(pattern);
        // Example: 1.25 with the pattern "0.0" gives "1.3".
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(value);
    }

    //截断
    public static String numberFormattwo(double value, String pattern) {
        DecimalFormat df = new DecimalFormat(pattern);
        // Example: 1.25 gives "1.2", and -2.7 with the pattern "0" gives "-2".
        df.setRoundingMode(RoundingMode.DOWN);
        return df.format(value);
    }
}
