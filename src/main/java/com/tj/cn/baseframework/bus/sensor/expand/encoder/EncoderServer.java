/*
 * Encoder reader whose lines begin with a tag: "H" carries a height and a quality, and "L" carries
 * a rope length.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.sensor.base.SsmComponent;

/**
 * 编码器组件：H,height,quality 或 L,length
 */
public class EncoderServer extends SsmComponent<EncoderObserver> {

    public EncoderServer(String path) {
        super("encoder", path);
    }

    @Override
    protected void parse(String line) {
        // For example, "H,12.3,4" calls NotifyHeight(12.3, 4) and "L,5.5" calls notifyLength(5.5).
        // Any other tag, or missing fields, throws and the base class skips the line.
        String[] s = line.split(",");
        if ("H".equals(s[0])) {
            double height = Double.parseDouble(s[1]);
            int quality = Integer.parseInt(s[2].trim());
            for (EncoderObserver obs : observers.values()) {
                obs.NotifyHeight(height, quality);
            }
        } else if ("L".equals(s[0])) {
            float length = Float.parseFloat(s[1]);
            for (EncoderObserver obs : observers.values()) {
                obs.notifyLength(length);
            }
        } else {
            throw new IllegalArgumentException("unknown line");
        }
    }
}
