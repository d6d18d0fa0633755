/*
 * Single clock source for results; returns the device clock in epoch milliseconds.
 */
package com.tj.cn.baseframework.bus.sensor.base.ntp;

/**
 * 时间源（统一取时入口）
 */
public class NTP {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
