/*
 * Builds a byte array piece by piece in an internal stream. Doubles and ints are encoded in the
 * byte order chosen at construction and then appended. Raw arrays can be appended as they are or
 * reversed, and GetAllBytes returns everything written so far.
 */
package com.tj.cn.commonutils.utils.byteHelper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 字节拼接
 */
public class ExChange {
    private final ByteOrder order;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * @param isBigEndian true:大端 false:小端
     */
    public ExChange(boolean isBigEndian) {
        order = isBigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
    }

    /**
     * 追加字节，reverse 为 true 时倒序追加
     */
    public void AddBytes(byte[] b, boolean reverse) {
        for (int i = 0; i < b.length; i++) {
            // With reverse true, {1, 2, 3} is written as 3, 2, 1.
            out.write(reverse ? b[b.length - 1 - i] : b[i]);
        }
    }

    public void AddDoubleAsBytes(double v) {
        // Always 8 bytes; with big-endian order, 1.0 becomes 3F F0 00 00 00 00 00 00.
        AddBytes(ByteBuffer.allocate(8).order(order).putDouble(v).array(), false);
    }

    public void AddIntAsBytes(int v) {
        AddBytes(ByteBuffer.allocate(4).order(order).putInt(v).array(), false);
    }

    public byte[] GetAllBytes() {
        // Returns a copy; the stream is never reset, so later additions keep accumulating after
        // it.
        return out.toByteArray();
    }
}
