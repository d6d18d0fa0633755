/*
 * Connects a map to the shared pile data source and feeds it the rig position. bindMap sets the
 * source, then subscribes to mould tracks and forwards each one to the map, which requests a
 * redraw.
 */
package com.tj.cn.baseframework.bus.track;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.map.MapControl;

/**
 * 轨迹组件：把桩点数据源和桩机位置交给地图
 */
public class TrackComponent {

    private static final String TAG = "TrackComponent";

    /**
     * 绑定地图（同一标签，重复绑定时替换旧地图）
     */
    public void bindMap(final MapControl map) {
        map.setDataSource(getDataSource());
        CanBus.Instance().getMould().getMould().bindSubject(TAG, new MouldObserver() {
            @Override
            public void mouldTrackNotify(MouldTrack track) {
                map.setLocation(track);
            }
        });
    }

    /**
     * 与策略节点共用的桩点数据源
     */
    public IDataSource getDataSource() {
        // Looked up through CanBus's strategy on every call rather than cached.
        return CanBus.Instance().getStrategy().getDataSource();
    }
}
