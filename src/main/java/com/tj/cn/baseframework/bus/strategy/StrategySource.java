/*
 * Fans out mould tracks and work-process updates to every StrategyObserve bound by tag.
 * StrategyNode also uses each to send open, close and select events.
 */
package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.po.PilingProcessModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * 策略数据源：把轨迹与作业过程分发给策略观察者
 */
public class StrategySource implements MouldObserver {
    /**
     * The concurrent map lets observers be bound and unbound while each is iterating, without
     * ConcurrentModificationException; binding an existing tag replaces its observer.
     */
    private final Map<String, StrategyObserve> observers = new ConcurrentHashMap<>();

    public void bindObserver(String tag, StrategyObserve obs) {
        observers.put(tag, obs);
    }

    public void unBindObserver(String tag) {
        observers.remove(tag);
    }

    //作业过程显示
    public void working(PilingProcessModel model) {
        each(obs -> obs.working(model));
    }

    @Override
    public void mouldTrackNotify(MouldTrack track) {
        each(obs -> obs.isHaveWorking(track));
    }

    //通知每个观察者
    void each(Consumer<StrategyObserve> action) {
        for (StrategyObserve obs : observers.values()) {
            // An exception from one observer stops the loop for the rest.
            action.accept(obs);
        }
    }
}
