/*
 * Receives each MouldTrack built from a board line, on the board reader thread.
 */
package com.tj.cn.baseframework.bus.mould;

/**
 * 模板轨迹观察者
 */
public interface MouldObserver {
    void mouldTrackNotify(MouldTrack track);
}
