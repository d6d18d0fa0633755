/*
 * Receives each parsed board reading on the board reader thread, with parameters in the order of
 * the line's fields.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

/**
 * 板卡定位数据观察者
 */
public interface BoardObserver {

    void notifyBoard(double x, double y, double h, double altGps, float angle,
                     float degreeX, float degreeY, int quality);
}
