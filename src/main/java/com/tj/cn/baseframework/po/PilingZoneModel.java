/*
 * Holds a piling zone's settings as a BaseModel subclass: site and interval ids, start and end
 * mileage as strings, length limits, spacings, pile type and diameter. Type is the only field with
 * a getter here.
 */
package com.tj.cn.baseframework.po;

/**
 * 桩区(表 PilingZoneModel)，字段名即列名
 */
public class PilingZoneModel extends BaseModel {
    private String SiteIntervalId;
    private String SiteId;
    /**
     * Mileage is stored as text, so any arithmetic on it needs parsing first.
     */
    private String StartMile;
    private String EndMile;
    private float Length;
    private int PileType;
    private float MinLength;
    private float MaxLength;
    private float VSpacing;
    private float HSpacing;
    private int MakeType;
    private int PileDiameter;
    private int DesignNum;
    private int Type;
    private String PilingZoneName;

    public void setSiteIntervalId(String SiteIntervalId) { this.SiteIntervalId = SiteIntervalId; }
    public void setPileType(int PileType) { this.PileType = PileType; }
    public int getType() { return Type; }
    public void setType(int Type) { this.Type = Type; }
    public void setPilingZoneName(String PilingZoneName) { this.PilingZoneName = PilingZoneName; }
}
