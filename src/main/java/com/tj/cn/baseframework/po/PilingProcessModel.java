/*
 * Holds one sampled piling-process record as a plain mutable bean that extends BaseModel. It
 * covers plane and geodetic position, drilling depth and speed, electric current, tilt and
 * offsets, and repeat-into counters. It also holds the begin and end times and currents of the
 * down and up phases. Callers fill it through the setters and read it back through the getters,
 * and every accessor only stores or returns its field. The one piece of behaviour is
 * getContentValues, which takes the base class's values and drops the "Id" entry before they are
 * handed on.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;

/**
 * 打桩过程记录(表 PilingProcessModel)，字段名即列名
 */
public class PilingProcessModel extends BaseModel {
    private int Id;
    /**
     * CurrentX and CurrentY are doubles, while CurrentH and the other measurements are floats, so
     * heights keep only about seven significant digits.
     */
    private double CurrentX;
    private double CurrentY;
    private float CurrentH;
    private float DrillingDepth;
    private int IsUp;
    private float DrillingSpeed;
    /**
     * UUID is a String, like ResultModel's UUID field, so records of the two kinds can be matched
     * by plain string equality.
     */
    private String UUID;
    private String PileCode;
    private float Electric;
    /**
     * Timestamp is a raw long; its unit and epoch are whatever the caller passes to setTimestamp,
     * since nothing here converts it.
     */
    private long Timestamp;
    private int Loadcount;
    private float PerfusionV;
    private float Verticality;
    private float DegreeX;
    private float DegreeY;
    private float OffsetX;
    private float OffsetY;
    private float OffsetZ;
    private int OrderNumber;
    private int VibrationalState;
    private int DataType;
    private String Code;
    private int RepeatintoNumber;
    /**
     * Lon and Lat are doubles kept separately from CurrentX and CurrentY; nothing in this class
     * derives one pair from the other.
     */
    private double Lon;
    private double Lat;
    private float RepeatintoCurrent;
    private float RepeatintoDepth;
    private int RepeatintoTimes;
    /**
     * The four phase times are longs like Timestamp; no code here checks that an end time comes
     * after its begin time.
     */
    private long down_begin_time;
    private long down_end_time;
    private long up_begin_time;
    private long up_end_time;
    /**
     * The three phase currents are floats set independently of Electric; this class does not
     * compute them from the sampled current.
     */
    private float down_current;
    private float up_current;
    private float uptomax_current;

    //Id 为自增主键，插入时不写
    @Override
    public ContentValues getContentValues() {
        // Starts from the base class's map so every other entry is kept exactly as built there.
        ContentValues values = super.getContentValues();
        // ContentValues.remove matches the key exactly, so the entry is dropped only while the
        // base class emits it under the spelling "Id". If the key is absent, remove does nothing
        // and the map is returned unchanged.
        values.remove("Id");
        return values;
    }

    /**
     * Every accessor from here on copies its value straight in or out, with no range checks,
     * rounding or unit conversion, so callers must validate values themselves.
     */
    public double getCurrentX() { return CurrentX; }
    public void setCurrentX(double CurrentX) { this.CurrentX = CurrentX; }
    public double getCurrentY() { return CurrentY; }
    public void setCurrentY(double CurrentY) { this.CurrentY = CurrentY; }
    public float getCurrentH() { return CurrentH; }
    public void setCurrentH(float CurrentH) { this.CurrentH = CurrentH; }
    public float getDrillingDepth() { return DrillingDepth; }
    public void setDrillingDepth(float DrillingDepth) { this.DrillingDepth = DrillingDepth; }
    public int getIsUp() { return IsUp; }
    public void setIsUp(int IsUp) { this.IsUp = IsUp; }
    public float getDrillingSpeed() { return DrillingSpeed; }
    public void setDrillingSpeed(float DrillingSpeed) { this.DrillingSpeed = DrillingSpeed; }
    public String getUUID() { return UUID; }
    public void setUUID(String UUID) { this.UUID = UUID; }
    public String getPileCode() { return PileCode; }
    public void setPileCode(String PileCode) { this.PileCode = PileCode; }
    public float getElectric() { return Electric; }
    public void setElectric(float Electric) { this.Electric = Electric; }
    public long getTimestamp() { return Timestamp; }
    public void setTimestamp(long Timestamp) { this.Timestamp = Timestamp; }
    public int getLoadcount() { return Loadcount; }
    public void setLoadcount(int Loadcount) { this.Loadcount = Loadcount; }
    public float getPerfusionV() { return PerfusionV; }
    public void setPerfusionV(float PerfusionV) { this.PerfusionV = PerfusionV; }
    public float getVerticality() { return Verticality; }
    public void setVerticality(float Verticality) { this.Verticality = Verticality; }
    public float getDegreeX() { return DegreeX; }
    public void setDegreeX(float DegreeX) { this.DegreeX = DegreeX; }
    public float getDegreeY() { return DegreeY; }
    public void setDegreeY(float DegreeY) { this.DegreeY = DegreeY; }
    public float getOffsetX() { return OffsetX; }
    public void setOffsetX(float OffsetX) { this.OffsetX = OffsetX; }
    public float getOffsetY() { return OffsetY; }
    public void setOffsetY(float OffsetY) { this.OffsetY = OffsetY; }
    public float getOffsetZ() { return OffsetZ; }
    public void setOffsetZ(float OffsetZ) { this.OffsetZ = OffsetZ; }
    public int getOrderNumber() { return OrderNumber; }
    public void setOrderNumber(int OrderNumber) { this.OrderNumber = OrderNumber; }
    public int getVibrationalState() { return VibrationalState; }
    public void setVibrationalState(int VibrationalState) { this.VibrationalState = VibrationalState; }
    public String getCode() { return Code; }
    public void setCode(String Code) { this.Code = Code; }
    public int getRepeatintoNumber() { return RepeatintoNumber; }
    public void setRepeatintoNumber(int RepeatintoNumber) { this.RepeatintoNumber = RepeatintoNumber; }
    public double getLon() { return Lon; }
    public void setLon(double Lon) { this.Lon = Lon; }
    public double getLat() { return Lat; }
    public void setLat(double Lat) { this.Lat = Lat; }
    public float getRepeatintoCurrent() { return RepeatintoCurrent; }
    public void setRepeatintoCurrent(float RepeatintoCurrent) { this.RepeatintoCurrent = RepeatintoCurrent; }
    public float getRepeatintoDepth() { return RepeatintoDepth; }
    public void setRepeatintoDepth(float RepeatintoDepth) { this.RepeatintoDepth = RepeatintoDepth; }
    public int getRepeatintoTimes() { return RepeatintoTimes; }
    public void setRepeatintoTimes(int RepeatintoTimes) { this.RepeatintoTimes = RepeatintoTimes; }
    public long getDown_begin_time() { return down_begin_time; }
    public void setDown_begin_time(long down_begin_time) { this.down_begin_time = down_begin_time; }
    public long getDown_end_time() { return down_end_time; }
    public void setDown_end_time(long down_end_time) { this.down_end_time = down_end_time; }
    public long getUp_begin_time() { return up_begin_time; }
    public void setUp_begin_time(long up_begin_time) { this.up_begin_time = up_begin_time; }
    public long getUp_end_time() { return up_end_time; }
    public void setUp_end_time(long up_end_time) { this.up_end_time = up_end_time; }
    public float getDown_current() { return down_current; }
    public void setDown_current(float down_current) { this.down_current = down_current; }
    public float getUp_current() { return up_current; }
    public void setUp_current(float up_current) { this.up_current = up_current; }
    public float getUptomax_current() { return uptomax_current; }
    public void setUptomax_current(float uptomax_current) { this.uptomax_current = uptomax_current; }
}
