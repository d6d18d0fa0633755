/*
 * Builds a fixed set of communication components keyed by ComponentType. Four are device readers
 * (board, encoder, electric, pull) using paths from ConfigUtil; the others are the IoT, SwIot and
 * upload servers. start, stop and unBindSubject act only on entries that are SsmComponent
 * instances. get returns a raw Object that callers cast according to the key.
 */
package com.tj.cn.baseframework.bus.sensor;

import com.tj.cn.baseframework.bus.base.ComponentType;
import com.tj.cn.baseframework.bus.sensor.base.SsmComponent;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.bus.sensor.expand.pull.PullServer;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.sensor.expand.swiot.SwIotServer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 通信层节点：按 ComponentType 管理设备与服务器组件
 */
public class SsmNode {

    /**
     * LinkedHashMap keeps construction order, so start and stop visit components in the same
     * sequence. It is filled only in the constructor and only read after that.
     */
    private final Map<String, Object> components = new LinkedHashMap<>();

    public SsmNode() {
        // ConfigUtil.init must have run, because the device paths are read here.
        ConfigUtil config = ConfigUtil.getInstance();
        components.put(ComponentType.SSM_BOARD, new BoardServer(config.getBoardPath()));
        components.put(ComponentType.SSM_ENCODER, new EncoderServer(config.getEncoderPath()));
        components.put(ComponentType.SSM_ELECTRIC, new ElectricServer(config.getElectricPath()));
        components.put(ComponentType.SSM_PULL, new PullServer(config.getPullPath()));
        components.put(ComponentType.SSM_IOT, new IotServer());
        components.put(ComponentType.SSM_SWIOT, new SwIotServer());
        components.put(ComponentType.SSM_UPLOAD, new UploadServer());
    }

    //启动设备读取
    public void start() {
        for (Object c : components.values()) {
            if (c instanceof SsmComponent) {
                ((SsmComponent<?>) c).start();
            }
        }
    }

    //停止设备读取
    public void stop() {
        for (Object c : components.values()) {
            if (c instanceof SsmComponent) {
                ((SsmComponent<?>) c).stop();
            }
        }
    }

    /**
     * Returns null for an unknown key. For example, SSM_BOARD is cast to BoardServer by callers.
     */
    public Object get(String key) {
        return components.get(key);
    }

    //解除该观察者在所有组件上的绑定
    public void unBindSubject(String tag) {
        // Removes the tag from every reader, whatever observer type it was bound with.
        for (Object c : components.values()) {
            if (c instanceof SsmComponent) {
                ((SsmComponent<?>) c).unBindSubject(tag);
            }
        }
    }
}
