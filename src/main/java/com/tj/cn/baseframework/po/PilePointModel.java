/*
 * Row model for the pile point table; its field names are the column names that BaseModel reads
 * and writes by reflection. The same reflection carries it through a Parcel via CREATOR and
 * writeToParcel, and clone gives a field-by-field copy. Other code reads UUID to merge loaded
 * lists, DesignX and DesignY for distances and drawing, and IsFinish to tell finished piles apart.
 * Queries select rows by Rid and SiteIntervalId.
 */
package com.tj.cn.baseframework.po;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 桩点(表 PilePointModel)，字段名即列名
 */
public class PilePointModel extends BaseModel implements Parcelable, Cloneable {
    /**
     * UUID is the key that PileDataSource merges on; a later row with the same UUID replaces an
     * earlier one.
     */
    private String UUID;
    private String PileName;
    /**
     * Design position in the plane frame that MapControl draws in; StrategyNode measures the rig's
     * distance from it.
     */
    private double DesignX;
    private double DesignY;
    private float DesignH;
    private float DesignLength;
    /**
     * Compared with PileFinishStateEnum.FINISH.getMode(); any other value counts as unfinished.
     */
    private int IsFinish;
    private double InfactX;
    private double InfactY;
    private float InfactH;
    private int PileDiameter;
    private String Material;
    private int Row;
    private int Sequence;
    private String SiteIntervalId;
    private float MileValue;
    private float DpLength;
    private float CpLength;
    private int IsFirst;
    /**
     * OldUUID and Rid have no accessors but still pass through cursor, ContentValues and Parcel,
     * because reflection reaches every field. Any field added here likewise becomes a column that
     * inserts will write.
     */
    private String OldUUID;
    private float CooileTop;
    private float TopHeight;
    private String SiteId;
    private String AreaId;
    private String PilingZoneName;
    /**
     * Grid cell number matched by PileDataSource's Rid IN query.
     */
    private int Rid;

    /**
     * The DAO factory uses this constructor to create an empty row model.
     */
    public PilePointModel() {
    }

    protected PilePointModel(Parcel in) {
        readFields(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFields(dest);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    public static final Creator<PilePointModel> CREATOR = new Creator<PilePointModel>() {
        @Override
        public PilePointModel createFromParcel(Parcel in) {
            return new PilePointModel(in);
        }

        @Override
        public PilePointModel[] newArray(int size) {
            return new PilePointModel[size];
        }
    };

    @Override
    public PilePointModel clone() {
        try {
            // Every field is a primitive or a String, so the shallow copy shares no mutable state.
            // The exception cannot occur because the class implements Cloneable.
            return (PilePointModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public String getUUID() { return UUID; }
    public String getPileName() { return PileName; }
    public double getDesignX() { return DesignX; }
    public double getDesignY() { return DesignY; }
    public float getDesignH() { return DesignH; }
    public float getDesignLength() { return DesignLength; }
    public int getIsFinish() { return IsFinish; }
    public void setIsFinish(int IsFinish) { this.IsFinish = IsFinish; }
    public double getInfactX() { return InfactX; }
    public void setInfactX(double InfactX) { this.InfactX = InfactX; }
    public double getInfactY() { return InfactY; }
    public void setInfactY(double InfactY) { this.InfactY = InfactY; }
    public float getInfactH() { return InfactH; }
    public void setInfactH(float InfactH) { this.InfactH = InfactH; }
    public int getPileDiameter() { return PileDiameter; }
    public String getMaterial() { return Material; }
    public void setMaterial(String Material) { this.Material = Material; }
    public int getRow() { return Row; }
    public int getSequence() { return Sequence; }
    public String getSiteIntervalId() { return SiteIntervalId; }
    public float getMileValue() { return MileValue; }
    public float getDpLength() { return DpLength; }
    public float getCpLength() { return CpLength; }
    public int getIsFirst() { return IsFirst; }
    public void setIsFirst(int IsFirst) { this.IsFirst = IsFirst; }
    public float getCooileTop() { return CooileTop; }
    public float getTopHeight() { return TopHeight; }
    public void setTopHeight(float TopHeight) { this.TopHeight = TopHeight; }
    public String getSiteId() { return SiteId; }
    public String getAreaId() { return AreaId; }
    public String getPilingZoneName() { return PilingZoneName; }
}
