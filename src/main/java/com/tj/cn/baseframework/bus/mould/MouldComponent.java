/*
 * Subscribes to the board component of the current communication node. Each board reading becomes
 * a MouldTrack with a computed verticality, which is pushed to every observer registered by tag.
 * The binding happens in the constructor, so getSsm() must return a started node by then.
 */
package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.ComponentType;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 模板组件：板卡数据 -> MouldTrack，分发给观察者
 */
public class MouldComponent {
    private static final String TAG = "MouldComponent";
    private final Map<String, MouldObserver> observers = new ConcurrentHashMap<>();

    public MouldComponent() {
        // If the node has no board entry, nothing is bound and observers never receive tracks.
        BoardServer board = (BoardServer) CanBus.Instance().getSsm().get(ComponentType.SSM_BOARD);
        if (board != null) {
            board.bindSubject(TAG, (x, y, h, altGps, angle, degreeX, degreeY, quality) -> {
                //垂直度(%)
                double tx = Math.tan(Math.toRadians(degreeX));
                double ty = Math.tan(Math.toRadians(degreeY));
                float verticality = (float) (100 * Math.sqrt(tx * tx + ty * ty));
                MouldTrack track = new MouldTrack(x, y, h, altGps, angle, degreeX, degreeY, verticality, quality);
                // Runs on the board reader thread. ConcurrentHashMap iteration is weakly
                // consistent, so binding or unbinding during dispatch does not throw.
                for (MouldObserver obs : observers.values()) {
                    obs.mouldTrackNotify(track);
                }
            });
        }
    }

    /**
     * A second observer with the same tag replaces the first.
     */
    public void bindSubject(String tag, MouldObserver obs) {
        observers.put(tag, obs);
    }

    public void unBindSubject(String tag) {
        observers.remove(tag);
    }
}
