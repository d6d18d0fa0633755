/*
 * Process-wide registry of database components keyed by their own key, plus the set of business
 * nodes that start builds in a fixed order. Every call to start builds a new set of nodes, so
 * references taken earlier point to the old set. Node getters return null until start has run
 * once.
 */
package com.tj.cn.baseframework.bus.base;

import com.tj.cn.baseframework.bus.db.DbComponent;
import com.tj.cn.baseframework.bus.iot.IotNode;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.bus.track.TrackNode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 总线：持有数据库组件与各业务节点(单例)
 */
public class CanBus {
    /**
     * Created eagerly, so Instance() never returns null and needs no locking.
     */
    private static final CanBus instance = new CanBus();
    /**
     * A concurrent map, so addDb and getDb can run on different threads.
     */
    private final Map<String, DbComponent> dbs = new ConcurrentHashMap<>();
    private volatile SsmNode ssm;
    private volatile MouldNode mould;
    private volatile StrategyNode strategy;
    private volatile TrackNode track;
    private volatile ProcessNode process;
    private volatile IotNode iot;

    public static CanBus Instance() {
        return instance;
    }

    //添加数据库组件(同key替换)
    public void addDb(DbComponent db) {
        dbs.put(db.getKey(), db);
    }

    public DbComponent getDb(String key) {
        return dbs.get(key);
    }

    /**
     * 启动(可重复调用)：先停旧通信节点，再依次构建各节点，后者依赖前者
     */
    public synchronized void start() {
        // Only the old communication node is stopped, so its reader threads are told to end before
        // a new node starts reading the same device paths.
        if (ssm != null) {
            ssm.stop();
        }
        // ssm must be assigned and started before MouldNode is built, because MouldComponent's
        // constructor fetches the board component through CanBus.Instance().getSsm(). Building it
        // earlier would bind to the old node or hit a null ssm.
        ssm = new SsmNode();
        ssm.start();
        mould = new MouldNode();
        strategy = new StrategyNode();
        track = new TrackNode();
        // Only start is synchronized. A thread calling the volatile getters while start runs can
        // see some new nodes and some old ones.
        process = new ProcessNode();
        iot = new IotNode();
    }

    public SsmNode getSsm() {
        return ssm;
    }

    public MouldNode getMould() {
        return mould;
    }

    public StrategyNode getStrategy() {
        return strategy;
    }

    public TrackNode getTrack() {
        return track;
    }

    public ProcessNode getProcess() {
        return process;
    }

    public IotNode getIot() {
        return iot;
    }
}
