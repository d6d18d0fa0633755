/*
 * Immutable value holding one board reading plus its derived verticality. It is Parcelable so it
 * can be put into an Android Parcel. The parcel layout is four doubles, then four floats, then one
 * int, in field order. The constructor that reads a parcel and writeToParcel must keep exactly
 * that sequence. The getters only return the stored values.
 */
package com.tj.cn.baseframework.bus.mould;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 模板轨迹：平面坐标(x北 y东 h)、GPS高程、航向、倾角、垂直度、定位质量
 */
public class MouldTrack implements Parcelable {
    private final double mouldX;
    private final double mouldY;
    private final double mouldH;
    private final double altGps;
    private final float angle;
    private final float degreeX;
    private final float degreeY;
    private final float verticality;
    /**
     * The raw integer quality taken from the last field of the board line.
     */
    private final int gpsQualityInd1;

    public MouldTrack(double mouldX, double mouldY, double mouldH, double altGps, float angle,
                      float degreeX, float degreeY, float verticality, int gpsQualityInd1) {
        this.mouldX = mouldX;
        this.mouldY = mouldY;
        this.mouldH = mouldH;
        this.altGps = altGps;
        this.angle = angle;
        this.degreeX = degreeX;
        this.degreeY = degreeY;
        this.verticality = verticality;
        this.gpsQualityInd1 = gpsQualityInd1;
    }

    /**
     * Java evaluates arguments left to right, so the nine reads take values in the order
     * writeToParcel wrote them. Changing the order or a type on only one side would silently swap
     * fields.
     */
    protected MouldTrack(Parcel in) {
        this(in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble(), in.readFloat(),
                in.readFloat(), in.readFloat(), in.readFloat(), in.readInt());
    }

    /**
     * The Parcelable framework uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<MouldTrack> CREATOR = new Creator<MouldTrack>() {
        @Override
        public MouldTrack createFromParcel(Parcel in) {
            return new MouldTrack(in);
        }

        @Override
        public MouldTrack[] newArray(int size) {
            return new MouldTrack[size];
        }
    };

    /**
     * The order here must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(mouldX);
        dest.writeDouble(mouldY);
        dest.writeDouble(mouldH);
        dest.writeDouble(altGps);
        dest.writeFloat(angle);
        dest.writeFloat(degreeX);
        dest.writeFloat(degreeY);
        dest.writeFloat(verticality);
        dest.writeInt(gpsQualityInd1);
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public double getMouldX() {
        return mouldX;
    }

    public double getMouldY() {
        return mouldY;
    }

    public double getMouldH() {
        return mouldH;
    }

    public double getAltGps() {
        return altGps;
    }

    public float getAngle() {
        return angle;
    }

    public float getDegreeX() {
        return degreeX;
    }

    public float getDegreeY() {
        return degreeY;
    }

    public float getVerticality() {
        return verticality;
    }

    public int getGpsQualityInd1() {
        return gpsQualityInd1;
    }
}
