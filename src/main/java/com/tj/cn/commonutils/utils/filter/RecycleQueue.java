/*
 * Smooths a stream of floats. Each value joins a window that holds at most size entries. Once the
 * window holds at least min values, one maximum and one minimum are dropped and the rest are
 * averaged.
 */
package com.tj.cn.commonutils.utils.filter;

import java.util.ArrayDeque;

/**
 * 循环队列滤波：去掉最大、最小值后取平均
 */
public class RecycleQueue {
    private final int size;
    private final int min;
    private final ArrayDeque<Float> queue = new ArrayDeque<>();

    /**
     * @param size 保留个数
     * @param min  开始滤波的最少个数
     */
    public RecycleQueue(int size, int min) {
        this.size = size;
        this.min = min;
    }

    public double autoFilter(float v) {
        queue.addLast(v);
        if (queue.size() > size) {
            queue.removeFirst();
        }
        if (queue.size() < min) {
            // Until min values have arrived, the raw input is returned unchanged.
            return v;
        }
        double sum = 0;
        float max = -Float.MAX_VALUE, low = Float.MAX_VALUE;
        for (float f : queue) {
            sum += f;
            max = Math.max(max, f);
            low = Math.min(low, f);
        }
        // Example: a window of 1, 2, 3 and 10 gives (16 - 10 - 1) / 2 = 2.5. A min of at least 3
        // keeps the divisor positive.
        return (sum - max - low) / (queue.size() - 2);
    }
}
