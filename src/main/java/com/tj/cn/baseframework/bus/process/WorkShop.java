/*
 * One pile's job. It builds the AssemblyTrack2 that produces process records and, after the work,
 * sums up that pile's stored records into a ReportModel.
 */
package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;

import java.util.List;

/**
 * 一根桩的作业：组装器与成果统计
 */
public class WorkShop {
    /**
     * Public and mutable; ProcessNode reads it directly to bind and unbind feeds.
     */
    public IAssembly trackAssembly;

    public WorkShop(PilePointModel pile, float x, float y, PilingProcessModel processModel, int strategy) {
        trackAssembly = new AssemblyTrack2(pile, x, y, processModel, strategy);
    }

    /**
     * 由该桩的过程记录统计成果；无记录时全为0
     */
    public ReportModel getReport(PilePointModel pile) {
        // Records are filtered by the pile's UUID and sorted by OrderNumber, so the first is the
        // start and the last is the end.
        SqlParam param = new SqlParam.Builder(PilingProcessModel.class)
                .selection("UUID = ?", new String[]{pile.getUUID()})
                .orderBy("OrderNumber")
                .build();
        List<PilingProcessModel> list = new PilingProcessDaoImpl().queryAll(param);
        ReportModel report = new ReportModel();
        if (list.isEmpty()) {
            return report;
        }
        //最深的第一条记录
        PilingProcessModel deep = list.get(0);
        int resink = 0;
        float holding = 0;
        for (PilingProcessModel m : list) {
            if (m.getDrillingDepth() > deep.getDrillingDepth()) deep = m;
            // Both are maxima that start from 0, so records with only negative values report 0.
            resink = Math.max(resink, m.getRepeatintoNumber());
            holding = Math.max(holding, m.getUptomax_current());
        }
        PilingProcessModel last = list.get(list.size() - 1);
        float depth = deep.getDrillingDepth();
        // Sinking ends and lifting starts at the deepest record. For example, a deep timestamp of
        // 60000, a last timestamp of 180000 and a depth of 6 give 2 minutes and an average lift
        // speed of 3 per minute.
        float liftMinutes = (last.getTimestamp() - deep.getTimestamp()) / 60000f;
        report.setPileDrillDepth(depth);
        report.setResinkCount(resink);
        report.setSinksTime(list.get(0).getTimestamp());
        report.setSinkeTime(deep.getTimestamp());
        report.setLiftsTime(deep.getTimestamp());
        report.setLifteTime(last.getTimestamp());
        report.setHoldingI(holding);
        // Verticality comes from the last record only.
        report.setVerticality(last.getVerticality());
        // When the deepest record is also the last, liftMinutes is 0 and the speed is 0 instead of
        // a division by zero.
        report.setAvliftspd(liftMinutes > 0 ? depth / liftMinutes : 0);
        report.setRecordCount(list.size());
        return report;
    }
}
