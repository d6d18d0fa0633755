/*
 * Wraps the GGA position-quality enum, where each constant carries its fix-quality code.
 */
package com.tj.cn.commonutils.vo;

/**
 * GPS 状态
 */
public class GpsEnum {

    //GGA 定位质量
    public enum Gps1PositionType {
        /**
         * Codes 0, 1, 2, 4 and 5 are mapped; no constant carries 3 or any code above 5.
         */
        INVALID(0), SINGLE(1), DGPS(2), RTK_FIXED(4), RTK_FLOAT(5);

        private final int index;

        Gps1PositionType(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }
}
