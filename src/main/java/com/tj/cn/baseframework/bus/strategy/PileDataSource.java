/*
 * Holds the pile points loaded from the pile table and replaces them as one list reference. Loads
 * come from a background thread for a whole site interval, or run synchronously for the nine grid
 * cells around (x, y). Both kinds of load feed set, which replaces or merges by UUID, and readers
 * always get a copy.
 */
package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 桩点表(PilePointModel)上的数据源
 */
public class PileDataSource implements IDataSource {
    private volatile List<PilePointModel> piles = new ArrayList<>();

    public PileDataSource() {
        String siteIntervalId = SysOperator.getSiteIntervalId();
        if (!CharUtils.isEmpty(siteIntervalId)) {
            asynLoadData(siteIntervalId);
        }
    }

    @Override
    public List<PilePointModel> getPilesInZone() {
        // The copy lets callers iterate while a load swaps in a new list.
        return new ArrayList<>(piles);
    }

    @Override
    public void loadAllData(boolean isClear, int x, int y) {
        String[] rids = new String[9];
        for (int i = 0; i < 9; i++) {
            // i/3 and i%3 give row and column offsets of -1..1; e.g. x=5, y=7 yields 400006 for
            // i=0 and 500007 for the centre cell i=4.
            rids[i] = String.valueOf((x + i / 3 - 1) * 100000 + (y + i % 3 - 1));
        }
        set(query("Rid IN (?,?,?,?,?,?,?,?,?)", rids), isClear);
    }

    @Override
    public void asynLoadData(String siteIntervalId) {
        // Each call starts its own thread, and whichever query finishes last decides the list.
        new Thread(() -> set(query("SiteIntervalId = ?", new String[]{siteIntervalId}), true)).start();
    }

    private List<PilePointModel> query(String selection, String[] args) {
        SqlParam param = new SqlParam.Builder(PilePointModel.class).selection(selection, args).build();
        return new PilePointDaoImpl().queryAll(param);
    }

    //替换或按UUID合并
    private synchronized void set(List<PilePointModel> list, boolean isClear) {
        // Being synchronized stops two loads from merging against the same old list and losing
        // rows. A repeated UUID keeps its first position but takes the newer row, and all null
        // UUIDs collapse into one entry.
        Map<String, PilePointModel> map = new LinkedHashMap<>();
        if (!isClear) {
            for (PilePointModel p : piles) map.put(p.getUUID(), p);
        }
        for (PilePointModel p : list) map.put(p.getUUID(), p);
        piles = new ArrayList<>(map.values());
    }
}
