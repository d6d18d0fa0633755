/*
 * Holds one pile's result row as a BaseModel subclass. It covers pile number, several phase times
 * and a timestamp, depth, current and verticality figures, people and phone text, and design and
 * measured lengths. It also holds location strings, site, terminal and machine identifiers, an
 * upload flag, row and sequence numbers, and resink statistics. It is a mutable bean, and each
 * method only stores or returns one field unchanged.
 */
package com.tj.cn.baseframework.po;

/**
 * 成桩成果(表 ResultModel)，字段名即列名
 */
public class ResultModel extends BaseModel {
    private String PileNo;
    /**
     * The phase times share names and the long type with ReportModel, so they copy across with no
     * conversion; their unit is whatever the caller supplies.
     */
    private long SinksTime;
    private long SinkeTime;
    private long LiftsTime;
    private long LifteTime;
    private long SinkaTime;
    private long LiftaTime;
    private long TimesTamp;
    private float Avliftspd;
    private float HoldingI;
    /**
     * PileDepth is a float like ReportModel's PileDrillDepth, so the depth copies over without a
     * cast.
     */
    private float PileDepth;
    private float PerfusionV;
    private String Remarks;
    /**
     * Actualloc, Designloc and LonAndlat keep positions as single strings rather than numeric
     * pairs, so reading a coordinate back means parsing the text.
     */
    private String Actualloc;
    private float Verticality;
    private String Material;
    private String Status;
    /**
     * PileDiameter and DrillDiameter are ints, so a fractional value can be stored only after the
     * caller rounds or truncates it.
     */
    private int PileDiameter;
    private String HolePeople;
    private String HolePhone;
    private String PilePeople;
    private String PilePhone;
    private float DesignH;
    private float TopHeight;
    private float DesignL;
    private float DpLength;
    private float CpLength;
    private float CooileTop;
    private String dkname;
    private float MileValue;
    /**
     * UUID is a String, matching PilingProcessModel's UUID, so process samples and results can be
     * joined by string equality.
     */
    private String UUID;
    /**
     * IsUpload is an int flag set only through its setter; this class reads no meaning into its
     * value.
     */
    private int IsUpload;
    /**
     * SiteIntervalId is a String, like the field of the same name in PilingZoneModel, so the two
     * compare directly with equals.
     */
    private String SiteIntervalId;
    private String Conclusion;
    private float SinkAvgCurrent;
    /**
     * PileDepthCount and CurrentCount are ints.
     */
    private int PileDepthCount;
    private int CurrentCount;
    private String GeoCondition;
    private String Vendors;
    private String DllVer;
    private int DrillDiameter;
    private String TerminalId;
    private String MachineId;
    private int Type;
    /**
     * The hole deviations are ints, while Verticality is a float, so deviations carry no
     * fractional part.
     */
    private int HoleDeviationX;
    private int HoleDeviationY;
    private String OldUUID;
    /**
     * Row and Sequence are plain ints; nothing here checks them for range or uniqueness.
     */
    private int Row;
    private int Sequence;
    private String Designloc;
    private String LonAndlat;
    /**
     * Loadcount is an int, the same type as PilingProcessModel's Loadcount, so a sample's value
     * can be copied here directly.
     */
    private int Loadcount;
    /**
     * ResinkCount and ResinkAvgtime are ints, while ResinkAvgdepth is a float, so an average time
     * must be rounded by the caller before it is stored.
     */
    private int ResinkCount;
    private float ResinkAvgdepth;
    private int AvgLeaveviBrationtime;
    private int ResinkAvgtime;

    public String getPileNo() { return PileNo; }
    public void setPileNo(String PileNo) { this.PileNo = PileNo; }
    public long getSinksTime() { return SinksTime; }
    public void setSinksTime(long SinksTime) { this.SinksTime = SinksTime; }
    public long getSinkeTime() { return SinkeTime; }
    public void setSinkeTime(long SinkeTime) { this.SinkeTime = SinkeTime; }
    public long getLiftsTime() { return LiftsTime; }
    public void setLiftsTime(long LiftsTime) { this.LiftsTime = LiftsTime; }
    public long getLifteTime() { return LifteTime; }
    public void setLifteTime(long LifteTime) { this.LifteTime = LifteTime; }
    public long getSinkaTime() { return SinkaTime; }
    public void setSinkaTime(long SinkaTime) { this.SinkaTime = SinkaTime; }
    public long getLiftaTime() { return LiftaTime; }
    public void setLiftaTime(long LiftaTime) { this.LiftaTime = LiftaTime; }
    public void setTimesTamp(long TimesTamp) { this.TimesTamp = TimesTamp; }
    public float getAvliftspd() { return Avliftspd; }
    public void setAvliftspd(float Avliftspd) { this.Avliftspd = Avliftspd; }
    public float getHoldingI() { return HoldingI; }
    public void setHoldingI(float HoldingI) { this.HoldingI = HoldingI; }
    public float getPileDepth() { return PileDepth; }
    public void setPileDepth(float PileDepth) { this.PileDepth = PileDepth; }
    public String getActualloc() { return Actualloc; }
    public void setActualloc(String Actualloc) { this.Actualloc = Actualloc; }
    public float getVerticality() { return Verticality; }
    public void setVerticality(float Verticality) { this.Verticality = Verticality; }
    public void setMaterial(String Material) { this.Material = Material; }
    public void setStatus(String Status) { this.Status = Status; }
    public int getPileDiameter() { return PileDiameter; }
    public void setPileDiameter(int PileDiameter) { this.PileDiameter = PileDiameter; }
    public void setHolePeople(String HolePeople) { this.HolePeople = HolePeople; }
    public void setHolePhone(String HolePhone) { this.HolePhone = HolePhone; }
    public void setPilePeople(String PilePeople) { this.PilePeople = PilePeople; }
    public void setPilePhone(String PilePhone) { this.PilePhone = PilePhone; }
    public void setDesignH(float DesignH) { this.DesignH = DesignH; }
    public void setTopHeight(float TopHeight) { this.TopHeight = TopHeight; }
    public float getDesignL() { return DesignL; }
    public void setDesignL(float DesignL) { this.DesignL = DesignL; }
    public void setDpLength(float DpLength) { this.DpLength = DpLength; }
    public void setCpLength(float CpLength) { this.CpLength = CpLength; }
    public void setCooileTop(float CooileTop) { this.CooileTop = CooileTop; }
    public void setMileValue(float MileValue) { this.MileValue = MileValue; }
    public String getUUID() { return UUID; }
    public void setUUID(String UUID) { this.UUID = UUID; }
    public void setIsUpload(int IsUpload) { this.IsUpload = IsUpload; }
    public String getSiteIntervalId() { return SiteIntervalId; }
    public void setSiteIntervalId(String SiteIntervalId) { this.SiteIntervalId = SiteIntervalId; }
    public void setConclusion(String Conclusion) { this.Conclusion = Conclusion; }
    public int getPileDepthCount() { return PileDepthCount; }
    public void setPileDepthCount(int PileDepthCount) { this.PileDepthCount = PileDepthCount; }
    public void setGeoCondition(String GeoCondition) { this.GeoCondition = GeoCondition; }
    public int getDrillDiameter() { return DrillDiameter; }
    public void setDrillDiameter(int DrillDiameter) { this.DrillDiameter = DrillDiameter; }
    public void setTerminalId(String TerminalId) { this.TerminalId = TerminalId; }
    public String getMachineId() { return MachineId; }
    public void setMachineId(String MachineId) { this.MachineId = MachineId; }
    public int getHoleDeviationX() { return HoleDeviationX; }
    public int getHoleDeviationY() { return HoleDeviationY; }
    public int getRow() { return Row; }
    public void setRow(int Row) { this.Row = Row; }
    public int getSequence() { return Sequence; }
    public void setSequence(int Sequence) { this.Sequence = Sequence; }
    public String getDesignloc() { return Designloc; }
    public void setDesignloc(String Designloc) { this.Designloc = Designloc; }
    public String getLonAndlat() { return LonAndlat; }
    public void setLonAndlat(String LonAndlat) { this.LonAndlat = LonAndlat; }
    public int getLoadcount() { return Loadcount; }
    public void setLoadcount(int Loadcount) { this.Loadcount = Loadcount; }
    public int getResinkCount() { return ResinkCount; }
    public void setResinkCount(int ResinkCount) { this.ResinkCount = ResinkCount; }
    public float getResinkAvgdepth() { return ResinkAvgdepth; }
    public void setResinkAvgdepth(float ResinkAvgdepth) { this.ResinkAvgdepth = ResinkAvgdepth; }
    public int getResinkAvgtime() { return ResinkAvgtime; }
    public void setResinkAvgtime(int ResinkAvgtime) { this.ResinkAvgtime = ResinkAvgtime; }
}
