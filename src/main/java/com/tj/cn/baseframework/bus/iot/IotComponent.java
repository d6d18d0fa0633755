/*
 * Turns a finished pile into a stored result. It builds a ResultModel from the pile's design data
 * and the job report, writes it through the DAO, marks the pile finished by UUID, hands the result
 * to DataProcessBF, and then calls the callback. Everything runs on the caller's thread. If a DAO
 * call throws, the exception reaches the caller and the callback is not called. onError is never
 * called here.
 */
package com.tj.cn.baseframework.bus.iot;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.process.DataProcessBF;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;

/**
 * 成果组件：生成成果、入库、桩置完成、加入上传队列
 */
public class IotComponent {

    /**
     * report and pile must be non-null; callback may be null.
     */
    public void uploadResult(ReportModel report, PilePointModel pile, HttpCallback callback) {
        ResultModel result = new ResultModel();
        //桩信息
        result.setPileNo(pile.getPileName());
        result.setUUID(pile.getUUID());
        result.setSiteIntervalId(pile.getSiteIntervalId());
        result.setRow(pile.getRow());
        result.setSequence(pile.getSequence());
        result.setDesignL(pile.getDesignLength());
        result.setDpLength(pile.getDpLength());
        result.setCpLength(pile.getCpLength());
        result.setDesignH(pile.getDesignH());
        result.setTopHeight(pile.getTopHeight());
        result.setCooileTop(pile.getCooileTop());
        result.setMileValue(pile.getMileValue());
        result.setPileDiameter(pile.getPileDiameter());
        result.setDrillDiameter(pile.getPileDiameter());
        result.setMaterial(pile.getMaterial());
        // Locations are X, Y and H joined by "λ". For example, 1.5, 2.5 and 3.0 give
        // "1.5λ2.5λ3.0", so readers must split on the same character.
        result.setActualloc(pile.getInfactX() + "λ" + pile.getInfactY() + "λ" + pile.getInfactH());
        result.setDesignloc(pile.getDesignX() + "λ" + pile.getDesignY() + "λ" + pile.getDesignH());
        //作业统计
        result.setSinksTime(report.getSinksTime());
        result.setSinkeTime(report.getSinkeTime());
        result.setLiftsTime(report.getLiftsTime());
        result.setLifteTime(report.getLifteTime());
        // Durations are end minus start. For example, a sink start of 1000 and end of 61000 give
        // 60000. A report built from no records yields 0 for both.
        result.setSinkaTime(report.getSinkeTime() - report.getSinksTime());
        result.setLiftaTime(report.getLifteTime() - report.getLiftsTime());
        result.setAvliftspd(report.getAvliftspd());
        result.setHoldingI(report.getHoldingI());
        result.setPileDepth(report.getPileDrillDepth());
        result.setResinkCount(report.getResinkCount());
        result.setVerticality(report.getVerticality());
        result.setPileDepthCount(report.getRecordCount());
        // The timestamp comes from NTP so that all results share one time source.
        result.setTimesTamp(NTP.currentTimeMillis());
        //人员与结论
        result.setHolePeople(report.getHolePeople());
        result.setHolePhone(report.getHolePhone());
        result.setPilePeople(report.getPilePeople());
        result.setPilePhone(report.getPilePhone());
        result.setStatus(report.getStatus());
        result.setConclusion(report.getConclusion());
        result.setGeoCondition(report.getGeoCondition());
        result.setMachineId(SysOperator.getMachineId());
        result.setTerminalId(SysOperator.getTerminalId());
        // 0 marks the result as not yet uploaded.
        result.setIsUpload(0);

        // The DAO asks for the row's ContentValues and gets them from result.getContentValues().
        // The REPLACE strategy governs a conflict with an existing row.
        new ResultDaoImpl().insert(new SqlParam.Builder(ResultModel.class).build(), Strategy.REPLACE,
                position -> result.getContentValues());

        // The caller's pile object is changed before the update, so it also shows as finished. The
        // update matches rows by UUID.
        pile.setIsFinish(PileFinishStateEnum.FINISH.getMode());
        SqlParam pileParam = new SqlParam.Builder(PilePointModel.class)
                .selection("UUID = ?", new String[]{pile.getUUID()})
                .build();
        new PilePointDaoImpl().update(pileParam, position -> pile.getContentValues());

        // Runs only after both database writes, so the result is handed on only after it is stored
        // and the pile is marked.
        DataProcessBF.getUniqueInstance().init(result, 2);
        // The only callback made here is onSuccess with an empty string.
        if (callback != null) {
            callback.onSuccess("");
        }
    }
}
