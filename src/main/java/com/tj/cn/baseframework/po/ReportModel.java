/*
 * Carries the figures for one finished pile: drill depth, resink count, four phase times, holding
 * current, verticality, average lift speed and record count. It also holds people, phone, status,
 * geology and conclusion text, the diameter and two top-height values. Unlike the table models, it
 * does not extend BaseModel, so it has no getContentValues and is only a value holder. Each
 * accessor stores or returns its field unchanged, with no checks.
 */
package com.tj.cn.baseframework.po;

/**
 * 成桩报告：由打桩过程统计(WorkShop.getReport)，结束打桩时补充人员等信息
 */
public class ReportModel {
    /**
     * PileDrillDepth, HoldingI, Verticality and Avliftspd are floats, the same types ResultModel
     * uses for PileDepth, HoldingI, Verticality and Avliftspd, so values copy across without
     * casts.
     */
    private float PileDrillDepth;
    private int ResinkCount;
    private long SinksTime;
    /**
     * The four times are longs with the same names and type as in ResultModel; nothing here checks
     * their order.
     */
    private long SinkeTime;
    private long LiftsTime;
    private long LifteTime;
    private float HoldingI;
    private float Verticality;
    private float Avliftspd;
    private int RecordCount;
    /**
     * The people, phone, status, geology and conclusion fields are free text; no format or length
     * is enforced here.
     */
    private String HolePeople;
    private String PilePeople;
    private String Status;
    private String GeoCondition;
    private String Conclusion;
    private String HolePhone;
    private String PilePhone;
    /**
     * PileDiameter is an int, matching ResultModel's PileDiameter; CooileTop and TopHeight are
     * floats, as they are there.
     */
    private int PileDiameter;
    private float CooileTop;
    private float TopHeight;

    public float getPileDrillDepth() { return PileDrillDepth; }
    public void setPileDrillDepth(float PileDrillDepth) { this.PileDrillDepth = PileDrillDepth; }
    public int getResinkCount() { return ResinkCount; }
    public void setResinkCount(int ResinkCount) { this.ResinkCount = ResinkCount; }
    public long getSinksTime() { return SinksTime; }
    public void setSinksTime(long SinksTime) { this.SinksTime = SinksTime; }
    public long getSinkeTime() { return SinkeTime; }
    public void setSinkeTime(long SinkeTime) { this.SinkeTime = SinkeTime; }
    public long getLiftsTime() { return LiftsTime; }
    public void setLiftsTime(long LiftsTime) { this.LiftsTime = LiftsTime; }
    public long getLifteTime() { return LifteTime; }
    public void setLifteTime(long LifteTime) { this.LifteTime = LifteTime; }
    public float getHoldingI() { return HoldingI; }
    public void setHoldingI(float HoldingI) { this.HoldingI = HoldingI; }
    public float getVerticality() { return Verticality; }
    public void setVerticality(float Verticality) { this.Verticality = Verticality; }
    public float getAvliftspd() { return Avliftspd; }
    public void setAvliftspd(float Avliftspd) { this.Avliftspd = Avliftspd; }
    public int getRecordCount() { return RecordCount; }
    public void setRecordCount(int RecordCount) { this.RecordCount = RecordCount; }
    public String getHolePeople() { return HolePeople; }
    public void setHolePeople(String HolePeople) { this.HolePeople = HolePeople; }
    public String getPilePeople() { return PilePeople; }
    public void setPilePeople(String PilePeople) { this.PilePeople = PilePeople; }
    public String getStatus() { return Status; }
    public void setStatus(String Status) { this.Status = Status; }
    public String getGeoCondition() { return GeoCondition; }
    public void setGeoCondition(String GeoCondition) { this.GeoCondition = GeoCondition; }
    public String getConclusion() { return Conclusion; }
    public void setConclusion(String Conclusion) { this.Conclusion = Conclusion; }
    public String getHolePhone() { return HolePhone; }
    public void setHolePhone(String HolePhone) { this.HolePhone = HolePhone; }
    public String getPilePhone() { return PilePhone; }
    public void setPilePhone(String PilePhone) { this.PilePhone = PilePhone; }
    public int getPileDiameter() { return PileDiameter; }
    public void setPileDiameter(int PileDiameter) { this.PileDiameter = PileDiameter; }
    public float getCooileTop() { return CooileTop; }
    public void setCooileTop(float CooileTop) { this.CooileTop = CooileTop; }
    public float getTopHeight() { return TopHeight; }
    public void setTopHeight(float TopHeight) { this.TopHeight = TopHeight; }
}
