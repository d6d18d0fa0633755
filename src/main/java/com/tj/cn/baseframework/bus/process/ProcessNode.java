/*
 * Holds at most one current WorkShop and wires up its assembly. A built-in recorder saves every
 * process record to the database and passes display records to the strategy node. An optional
 * extra observer is registered under its class name. bindDataSource switches all four feeds on;
 * unBindDataSource reverses that and clears the current job.
 */
package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;

/**
 * 作业节点：绑定当前作业，记录过程并送去显示
 */
public class ProcessNode {
    private static final String TAG = "ProcessNode";
    private volatile WorkShop workShop;

    /**
     * Writes each record with the REPLACE strategy. Display goes to CanBus's strategy node, which
     * exists only after start has run.
     */
    private final ProcessTrackObserver recorder = new ProcessTrackObserver() {
        @Override
        public void processTrack(PilingProcessModel model) {
            SqlParam param = new SqlParam.Builder(PilingProcessModel.class).build();
            new PilingProcessDaoImpl().insert(param, Strategy.REPLACE, position -> model.getContentValues());
        }

        @Override
        public void displayTrack(PilingProcessModel model) {
            CanBus.Instance().getStrategy().getStrategy().working(model);
        }
    };

    /**
     * Observers are bound before the feeds are switched on, so no record produced after a feed
     * starts misses the recorder.
     */
    public void bindDataSource(WorkShop shop, ProcessTrackObserver obs) {
        IAssembly assembly = shop.trackAssembly;
        assembly.bindProcessTrackObserver(TAG, recorder);
        if (obs != null) {
            // The tag is the observer's class name, so two observers of one class replace each
            // other. unBindDataSource must get an object of that same class to remove it.
            assembly.bindProcessTrackObserver(obs.getClass().getName(), obs);
        }
        assembly.bindMouldComponent(true);
        assembly.bindEncoder(true);
        assembly.bindPull(true);
        assembly.bindElectric(true);
        workShop = shop;
    }

    public void unBindDataSource(ProcessTrackObserver obs) {
        // The volatile field is read once into a local, so the null check and later use see the
        // same job.
        WorkShop shop = workShop;
        if (shop == null) {
            return;
        }
        IAssembly assembly = shop.trackAssembly;
        // Feeds are switched off before observers are removed, the reverse of the bind order.
        assembly.bindMouldComponent(false);
        assembly.bindEncoder(false);
        assembly.bindPull(false);
        assembly.bindElectric(false);
        assembly.unBindProcessTrackObserver(TAG);
        if (obs != null) {
            assembly.unBindProcessTrackObserver(obs.getClass().getName());
        }
        workShop = null;
    }

    //当前作业，无则null
    public WorkShop getWorkShop() {
        return workShop;
    }
}
