/*
 * Parses board lines of eight comma-separated fields into numbers and notifies every board
 * observer.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.sensor.base.SsmComponent;

/**
 * 板卡组件：x,y,h,altGps,angle,degreeX,degreeY,quality
 */
public class BoardServer extends SsmComponent<BoardObserver> {

    //点校正
    public PointCorrect pointCorrect = new PointCorrect();

    public BoardServer(String path) {
        super("board", path);
    }

    @Override
    protected void parse(String line) {
        // For example, "1.0,2.0,3.0,4.0,90,0.5,0.3,4" gives quality 4. A line with fewer than
        // eight fields throws, and the base class skips it. Only the last field is trimmed,
        // because Integer.parseInt rejects surrounding whitespace while Double.parseDouble and
        // Float.parseFloat accept it.
        String[] s = line.split(",");
        double x = Double.parseDouble(s[0]);
        double y = Double.parseDouble(s[1]);
        double h = Double.parseDouble(s[2]);
        double altGps = Double.parseDouble(s[3]);
        float angle = Float.parseFloat(s[4]);
        float degreeX = Float.parseFloat(s[5]);
        float degreeY = Float.parseFloat(s[6]);
        int quality = Integer.parseInt(s[7].trim());
        for (BoardObserver obs : observers.values()) {
            obs.notifyBoard(x, y, h, altGps, angle, degreeX, degreeY, quality);
        }
    }
}
