/*
 * Request body for one finished pile result sent to the IoT platform. Callers fill it through the
 * setters, and toString turns it into JSON with Gson. Gson uses the field names exactly as written
 * as the JSON keys, so renaming a field changes the wire format.
 */
package com.tj.cn.baseframework.bean;

import com.google.gson.Gson;

/**
 * 物联网平台：成桩成果(Gson 序列化，字段名即 JSON 名)
 */
public class ReqResultDataBean {
    private String UUID;
    private String PileName;
    private String PileAreaId;
    private int PileDiameter;
    private float DesignLength;
    /**
     * SinksTime and SinkeTime are Strings, sent as JSON strings, while SinkaTime is a long, sent
     * as a number; the same split holds for LiftsTime, LifteTime and LiftaTime.
     */
    private String SinksTime;
    private String SinkeTime;
    private long SinkaTime;
    private String LiftsTime;
    private String LifteTime;
    private long LiftaTime;
    private int PileTime;
    private float AvliftSpeed;
    private float PileDepth;
    private int ProcessCount;
    /**
     * MachineId is an int here, while the login reply and SysOperator keep it as a String, so
     * callers must parse it before setting it; it is sent as a JSON number.
     */
    private int MachineId;
    private int Row;
    private int Sequence;
    /**
     * OffsetX and OffsetY are int here, whereas ReqPilingDataBean keeps them as float, so any
     * fraction is lost before sending.
     */
    private int OffsetX;
    private int OffsetY;
    private double CurrentX;
    private double CurrentY;
    /**
     * CurrentH is double here but float in ReqPilingDataBean; the Design values are double as
     * well.
     */
    private double CurrentH;
    private double DesignX;
    private double DesignY;
    private double DesignH;
    private float Electric;
    /**
     * The JSON key is exactly LonAndlat, spelled differently from LonAndLat in ReqPilingDataBean;
     * each bean sends its own spelling.
     */
    private String LonAndlat;
    private int ResinkAvgtime;
    private int Loadcount;
    private int ResinkCount;
    private float ResinkAvgdepth;
    private float Vertical;
    /**
     * Freedom fields left null are left out of the JSON by a default Gson instance.
     */
    private String Freedom1;
    private String Freedom2;
    private String Freedom3;
    private String Freedom4;
    private String Freedom5;

    public void setUUID(String UUID) { this.UUID = UUID; }
    public void setPileName(String PileName) { this.PileName = PileName; }
    public void setPileAreaId(String PileAreaId) { this.PileAreaId = PileAreaId; }
    public void setPileDiameter(int PileDiameter) { this.PileDiameter = PileDiameter; }
    public void setDesignLength(float DesignLength) { this.DesignLength = DesignLength; }
    public void setSinksTime(String SinksTime) { this.SinksTime = SinksTime; }
    public void setSinkeTime(String SinkeTime) { this.SinkeTime = SinkeTime; }
    public void setSinkaTime(long SinkaTime) { this.SinkaTime = SinkaTime; }
    public void setLiftsTime(String LiftsTime) { this.LiftsTime = LiftsTime; }
    public void setLifteTime(String LifteTime) { this.LifteTime = LifteTime; }
    public void setLiftaTime(long LiftaTime) { this.LiftaTime = LiftaTime; }
    public void setPileTime(int PileTime) { this.PileTime = PileTime; }
    public void setAvliftSpeed(float AvliftSpeed) { this.AvliftSpeed = AvliftSpeed; }
    public void setPileDepth(float PileDepth) { this.PileDepth = PileDepth; }
    public void setProcessCount(int ProcessCount) { this.ProcessCount = ProcessCount; }
    public void setMachineId(int MachineId) { this.MachineId = MachineId; }
    public void setRow(int Row) { this.Row = Row; }
    public void setSequence(int Sequence) { this.Sequence = Sequence; }
    public void setOffsetX(int OffsetX) { this.OffsetX = OffsetX; }
    public void setOffsetY(int OffsetY) { this.OffsetY = OffsetY; }
    public void setCurrentX(double CurrentX) { this.CurrentX = CurrentX; }
    public void setCurrentY(double CurrentY) { this.CurrentY = CurrentY; }
    public void setCurrentH(double CurrentH) { this.CurrentH = CurrentH; }
    public void setDesignX(double DesignX) { this.DesignX = DesignX; }
    public void setDesignY(double DesignY) { this.DesignY = DesignY; }
    public void setDesignH(double DesignH) { this.DesignH = DesignH; }
    public void setElectric(float Electric) { this.Electric = Electric; }
    public void setLonAndlat(String LonAndlat) { this.LonAndlat = LonAndlat; }
    public void setResinkAvgtime(int ResinkAvgtime) { this.ResinkAvgtime = ResinkAvgtime; }
    public void setLoadcount(int Loadcount) { this.Loadcount = Loadcount; }
    public void setResinkCount(int ResinkCount) { this.ResinkCount = ResinkCount; }
    public void setResinkAvgdepth(float ResinkAvgdepth) { this.ResinkAvgdepth = ResinkAvgdepth; }
    public void setVertical(float Vertical) { this.Vertical = Vertical; }
    public void setFreedom1(String Freedom1) { this.Freedom1 = Freedom1; }
    public void setFreedom2(String Freedom2) { this.Freedom2 = Freedom2; }
    public void setFreedom3(String Freedom3) { this.Freedom3 = Freedom3; }
    public void setFreedom4(String Freedom4) { this.Freedom4 = Freedom4; }
    public void setFreedom5(String Freedom5) { this.Freedom5 = Freedom5; }

    @Override
    public String toString() {
        // A new Gson is built on each call; unset numbers are sent as 0, and null Strings such as
        // an unset PileAreaId are left out.
        return new Gson().toJson(this);
    }
}
