/*
 * Tap callback from MapView that carries the picked pile point or null.
 */
package com.tj.cn.baseframework.bus.track.callback;

import com.tj.cn.baseframework.po.PilePointModel;

/**
 * 地图点选回调，未点中桩点时为 null
 */
public interface MapViewCallBack {
    void selected(PilePointModel model);
}
