/*
 * Passes process records to observers kept by tag, with separate calls for recording and for
 * display. Adding a tag again keeps the latest observer. The map is concurrent, so observers may
 * be added or removed while a record is being dispatched without an exception.
 */
package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.po.PilingProcessModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 作业过程被观察者
 */
public class ProcessTrackSubject {
    private final Map<String, ProcessTrackObserver> observers = new ConcurrentHashMap<>();

    public void addObserver(String tag, ProcessTrackObserver obs) {
        observers.put(tag, obs);
    }

    public void removeObserver(String tag) {
        observers.remove(tag);
    }

    public void processTrack(PilingProcessModel model) {
        for (ProcessTrackObserver obs : observers.values()) {
            obs.processTrack(model);
        }
    }

    public void displayTrack(PilingProcessModel model) {
        for (ProcessTrackObserver obs : observers.values()) {
            obs.displayTrack(model);
        }
    }
}
