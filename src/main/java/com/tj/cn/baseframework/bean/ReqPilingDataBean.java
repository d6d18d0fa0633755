/*
 * Request body for one piling process point sent to the IoT platform. Callers fill it through the
 * setters, and toString turns it into JSON with Gson. Gson takes the JSON keys from the field
 * names exactly as written, including mixed case and underscores, so renaming a field changes the
 * wire format.
 */
package com.tj.cn.baseframework.bean;

import com.google.gson.Gson;

/**
 * 物联网平台：打桩过程点(Gson 序列化，字段名即 JSON 名)
 */
public class ReqPilingDataBean {
    /**
     * CurrentX and CurrentY are double, while CurrentH and most other measures are float, so the
     * JSON carries them at different precisions.
     */
    private double CurrentX;
    private double CurrentY;
    private float CurrentH;
    private float Depth;
    /**
     * Underscore names such as down_depth are sent as written, alongside CamelCase keys such as
     * Depth; both spellings must stay as the platform expects.
     */
    private float down_depth;
    /**
     * An int left unset is sent as 0, not left out of the JSON.
     */
    private int IsUp;
    private float Speed;
    private String PileName;
    private String UUID;
    private float Electric;
    /**
     * TimeStamp is a String and is sent as a JSON string, while the begin and end times below are
     * long and are sent as numbers.
     */
    private String TimeStamp;
    private int Loadcount;
    private float PerfusionV;
    private float Vertical;
    private float OffsetX;
    private float OffsetY;
    private int OrderNumber;
    private int VibrationalState;
    private int ResinkCount;
    private String LonAndLat;
    private float RepeatintoCurrent;
    /**
     * These four long values are written as plain JSON numbers; a time left unset is sent as 0.
     */
    private long down_begin_time;
    private long down_end_time;
    private long up_begin_time;
    private long up_end_time;
    private float down_current;
    private float up_current;
    private float uptomax_current;
    private float repeatinto_depth;
    private int repeatinto_times;
    /**
     * Freedom1 to Freedom5 are Strings; any left null is left out of the JSON, because a default
     * Gson instance skips null fields.
     */
    private String Freedom1;
    private String Freedom2;
    private String Freedom3;
    private String Freedom4;
    private String Freedom5;

    public void setCurrentX(double CurrentX) { this.CurrentX = CurrentX; }
    public void setCurrentY(double CurrentY) { this.CurrentY = CurrentY; }
    public void setCurrentH(float CurrentH) { this.CurrentH = CurrentH; }
    public void setDepth(float Depth) { this.Depth = Depth; }
    public void setDown_depth(float down_depth) { this.down_depth = down_depth; }
    public void setIsUp(int IsUp) { this.IsUp = IsUp; }
    public void setSpeed(float Speed) { this.Speed = Speed; }
    public void setPileName(String PileName) { this.PileName = PileName; }
    public void setUUID(String UUID) { this.UUID = UUID; }
    public void setElectric(float Electric) { this.Electric = Electric; }
    public void setTimeStamp(String TimeStamp) { this.TimeStamp = TimeStamp; }
    public void setLoadcount(int Loadcount) { this.Loadcount = Loadcount; }
    public void setPerfusionV(float PerfusionV) { this.PerfusionV = PerfusionV; }
    public void setVertical(float Vertical) { this.Vertical = Vertical; }
    public void setOffsetX(float OffsetX) { this.OffsetX = OffsetX; }
    public void setOffsetY(float OffsetY) { this.OffsetY = OffsetY; }
    public void setOrderNumber(int OrderNumber) { this.OrderNumber = OrderNumber; }
    public void setVibrationalState(int VibrationalState) { this.VibrationalState = VibrationalState; }
    public void setResinkCount(int ResinkCount) { this.ResinkCount = ResinkCount; }
    public void setLonAndLat(String LonAndLat) { this.LonAndLat = LonAndLat; }
    public void setRepeatintoCurrent(float RepeatintoCurrent) { this.RepeatintoCurrent = RepeatintoCurrent; }
    public void setDown_begin_time(long down_begin_time) { this.down_begin_time = down_begin_time; }
    public void setDown_end_time(long down_end_time) { this.down_end_time = down_end_time; }
    public void setUp_begin_time(long up_begin_time) { this.up_begin_time = up_begin_time; }
    public void setUp_end_time(long up_end_time) { this.up_end_time = up_end_time; }
    public void setDown_current(float down_current) { this.down_current = down_current; }
    public void setUp_current(float up_current) { this.up_current = up_current; }
    public void setUptomax_current(float uptomax_current) { this.uptomax_current = uptomax_current; }
    public void setRepeatinto_depth(float repeatinto_depth) { this.repeatinto_depth = repeatinto_depth; }
    public void setRepeatinto_times(int repeatinto_times) { this.repeatinto_times = repeatinto_times; }
    public void setFreedom1(String Freedom1) { this.Freedom1 = Freedom1; }
    public void setFreedom2(String Freedom2) { this.Freedom2 = Freedom2; }
    public void setFreedom3(String Freedom3) { this.Freedom3 = Freedom3; }
    public void setFreedom4(String Freedom4) { this.Freedom4 = Freedom4; }
    public void setFreedom5(String Freedom5) { this.Freedom5 = Freedom5; }

    @Override
    public String toString() {
        // A new Gson is built on each call; it writes every non-static field, including zeros for
        // unset primitives, and leaves out null Strings.
        return new Gson().toJson(this);
    }
}
