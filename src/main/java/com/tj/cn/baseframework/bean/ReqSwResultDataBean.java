/*
 * Holds the summary of one sampling cycle and carries it through an Android Parcel or encodes it
 * as a binary record with toBinary. The summary has three timestamps, a return position, float
 * measurements, small integer counters and states, and an integer pressure. The Parcel constructor
 * and writeToParcel walk the same twenty fields in the same order. toBinary takes the machine
 * serial from ConfigUtil rather than the sn field and appends each value to an ExChange buffer in
 * a fixed sequence. If a step throws, it logs the exception and still returns the buffer.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.utils.byteHelper.ExChange;

import java.util.Calendar;
import java.util.Locale;

public class ReqSwResultDataBean implements Parcelable {
    private static final String TAG = "ReqSwResultDataBean";
    private String sn; //机器唯一编号
    private long startlifttime; //开始取样时间
    private long startendtime; //开始取样结束时间
    private long endtime; //倒返回时间
    private double lat1; //倒返回纬度
    private double lng1;     //倒返回经度
    private float groundelevation; //水底高程
    private float courseangle; //航向角/倾角
    private float depth; //倒返回深度
    private int illustratenumber; //取样第几次
    private float illustratedepth; //取样深度
    private float perpendicularity; //垂直度
    private int trackstate; //起吊/开取样/正取样/返程/倒返回/放底/结束RTK跟踪/电导率
    private int enteriwa; //桩号
    private float bearingstrelectric; //标电
    private float downavgspeed; //下放平均速度
    private float upavgspeed; //上升平均速度
    private float watercementratio; //水灰比
    private float waterpressure; //水压
    private int barometricpressure; //气压

    // 构造方法
    public ReqSwResultDataBean() {
    }

    // 从Parcel中读取数据的构造方法
    protected ReqSwResultDataBean(Parcel in) {
        // Reads the fields in the same order writeToParcel writes them. A Parcel carries no field
        // names, so the two lists must change together.
        sn = in.readString();
        startlifttime = in.readLong();
        startendtime = in.readLong();
        endtime = in.readLong();
        lat1 = in.readDouble();
        lng1 = in.readDouble();
        groundelevation = in.readFloat();
        courseangle = in.readFloat();
        depth = in.readFloat();
        illustratenumber = in.readInt();
        illustratedepth = in.readFloat();
        perpendicularity = in.readFloat();
        trackstate = in.readInt();
        enteriwa = in.readInt();
        bearingstrelectric = in.readFloat();
        downavgspeed = in.readFloat();
        upavgspeed = in.readFloat();
        watercementratio = in.readFloat();
        waterpressure = in.readFloat();
        barometricpressure = in.readInt();
    }

    // 将数据写入Parcel的writeToParcel方法
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the order the Parcel constructor reads back. barometricpressure goes
        // out as an int to match the readInt there.
        dest.writeString(sn);
        dest.writeLong(startlifttime);
        dest.writeLong(startendtime);
        dest.writeLong(endtime);
        dest.writeDouble(lat1);
        dest.writeDouble(lng1);
        dest.writeFloat(groundelevation);
        dest.writeFloat(courseangle);
        dest.writeFloat(depth);
        dest.writeInt(illustratenumber);
        dest.writeFloat(illustratedepth);
        dest.writeFloat(perpendicularity);
        dest.writeInt(trackstate);
        dest.writeInt(enteriwa);
        dest.writeFloat(bearingstrelectric);
        dest.writeFloat(downavgspeed);
        dest.writeFloat(upavgspeed);
        dest.writeFloat(watercementratio);
        dest.writeFloat(waterpressure);
        dest.writeInt(barometricpressure);
    }

    // describeContents方法
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to recreate instances from a Parcel and to allocate typed arrays of them.
     */
    public static final Parcelable.Creator<ReqSwResultDataBean> CREATOR = new Parcelable.Creator<ReqSwResultDataBean>() {
        @Override
        public ReqSwResultDataBean createFromParcel(Parcel in) {
            return new ReqSwResultDataBean(in);
        }

        @Override
        public ReqSwResultDataBean[] newArray(int size) {
            return new ReqSwResultDataBean[size];
        }
    };

    // Getters and Setters

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public long getStartlifttime() {
        return startlifttime;
    }

    public void setStartlifttime(long startlifttime) {
        this.startlifttime = startlifttime;
    }

    public long getStartendtime() {
        return startendtime;
    }

    public void setStartendtime(long startendtime) {
        this.startendtime = startendtime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public double getLat1() {
        return lat1;
    }

    public void setLat1(double lat1) {
        this.lat1 = lat1;
    }

    public double getLng1() {
        return lng1;
    }

    public void setLng1(double lng1) {
        this.lng1 = lng1;
    }

    public float getGroundelevation() {
        return groundelevation;
    }

    public void setGroundelevation(float groundelevation) {
        this.groundelevation = groundelevation;
    }

    public float getCourseangle() {
        return courseangle;
    }

    public void setCourseangle(float courseangle) {
        this.courseangle = courseangle;
    }

    public float getDepth() {
        return depth;
    }

    public void setDepth(float depth) {
        this.depth = depth;
    }

    public int getIllustratenumber() {
        return illustratenumber;
    }

    public void setIllustratenumber(int illustratenumber) {
        this.illustratenumber = illustratenumber;
    }

    public float getIllustratedepth() {
        return illustratedepth;
    }

    public void setIllustratedepth(float illustratedepth) {
        this.illustratedepth = illustratedepth;
    }

    public float getPerpendicularity() {
        return perpendicularity;
    }

    public void setPerpendicularity(float perpendicularity) {
        this.perpendicularity = perpendicularity;
    }

    public int getTrackstate() {
        return trackstate;
    }

    public void setTrackstate(int trackstate) {
        this.trackstate = trackstate;
    }

    public int getEnteriwa() {
        return enteriwa;
    }

    public void setEnteriwa(int enteriwa) {
        this.enteriwa = enteriwa;
    }

    public float getBearingstrelectric() {
        return bearingstrelectric;
    }

    public void setBearingstrelectric(float bearingstrelectric) {
        this.bearingstrelectric = bearingstrelectric;
    }

    public float getDownavgspeed() {
        return downavgspeed;
    }

    public void setDownavgspeed(float downavgspeed) {
        this.downavgspeed = downavgspeed;
    }

    public float getUpavgspeed() {
        return upavgspeed;
    }

    public void setUpavgspeed(float upavgspeed) {
        this.upavgspeed = upavgspeed;
    }

    public float getWatercementratio() {
        return watercementratio;
    }

    public void setWatercementratio(float watercementratio) {
        this.watercementratio = watercementratio;
    }

    public float getWaterpressure() {
        return waterpressure;
    }

    public void setWaterpressure(float waterpressure) {
        this.waterpressure = waterpressure;
    }

    public float getBarometricpressure() {
        return barometricpressure;
    }

    public void setBarometricpressure(int barometricpressure) {
        this.barometricpressure = barometricpressure;
    }

    /**
     * The order of the Add calls below is the record layout: the serial, three time blocks, two
     * doubles, then mostly floats multiplied by 1000 and truncated to int, with single bytes for
     * count, state, pile number and a zero spare, and 24 zero bytes at the end. For example, a
     * depth of 12.3456 is written as 12345, and magnitudes above about 2,147,483.647 clamp to the
     * int limits. barometricpressure is written unscaled.
     */
    public byte[] toBinary() {
        // This local sn shadows the field, so the encoded serial always comes from
        // ConfigUtil.getSwSn. Neither setSn nor Parcel data changes it.
        String sn = ConfigUtil.getInstance().getSwSn();
        ExChange ex = new ExChange(false);
        try{
        //
        // 机器编号 - 六位数字，每两位一个字节
        //
        int bianhao = Integer.parseInt(sn);
        // Uses the same two-digits-per-byte packing as the mixing record. Serial 987654 gives the
        // pairs 98, 76 and 54 as three bytes. A shorter serial such as 42 is padded to 000042 and
        // gives 0, 0, 42. A non-numeric configured value makes parseInt throw before anything is
        // appended.
        String bianhaostr = String.format("%06d", bianhao, Locale.CHINA);
        byte[] bytes = bianhaostr.getBytes("UTF-8");
        byte[] bianhaobytes = new byte[bytes.length / 2];
        for (int i = 0; i < bianhaobytes.length; i++) {
            // The character '0' has code 48, so subtracting 48 turns each ASCII digit into its
            // value from 0 to 9.
            int high = bytes[i * 2] - 48;
            int low = bytes[i * 2 + 1] - 48;
            int v = high * 10 + low;
            bianhaobytes[i] = (byte) v;
        }
        ex.AddBytes(bianhaobytes, false);

        //
        // 开取样时间 - 每项一个字节
        //
        Calendar calendar= Calendar.getInstance();
        // Each of the three timestamps is shifted back 8 hours before the default-zone Calendar
        // splits it. The product 1000*60*60*8 is 28,800,000, which fits in an int, so nothing
        // overflows before it is subtracted from the long.
        calendar.setTimeInMillis(startlifttime-1000*60*60*8);
        int year = calendar.get(Calendar.YEAR);//获取年份
        int month = calendar.get(Calendar.MONTH)+1;//获取月份 默认0-11
        int day = calendar.get(Calendar.DAY_OF_MONTH);//获取日
        int hour = calendar.get(Calendar.HOUR_OF_DAY);//获取当前小时数 24小时
        int minute = calendar.get(Calendar.MINUTE);//分
        int seconds = calendar.get(Calendar.SECOND);//秒

        // The block holds six one-byte parts: year minus 2017, month 1–12, day, hour 0–23, minute
        // and second. After the shift, 2025-06-01 10:20:30 becomes 8, 6, 1, 10, 20, 30.
        int faxingyear= year-2017;//2017 为基数，2017 以前的年份不识别
        byte[] timebytes =  new byte[6];
        timebytes[0] = (byte) faxingyear;
        timebytes[1] =(byte)(month) ;
        timebytes[2] =(byte)(day) ;
        timebytes[3] =(byte)(hour) ;
        timebytes[4] =(byte)(minute) ;
        timebytes[5] =(byte)(seconds) ;
        ex.AddBytes(timebytes, false);

        //
        // 正取样时间 - 每项一个字节
        //
        Calendar calendarse= Calendar.getInstance();
        // startendtime uses the same six-byte encoding and directly follows the first block, so
        // the time blocks sit back to back.
        calendarse.setTimeInMillis(startendtime-1000*60*60*8);
        int yearse = calendarse.get(Calendar.YEAR);//获取年份
        int monthse = calendarse.get(Calendar.MONTH)+1;//获取月份 默认0-11
        int dayse = calendarse.get(Calendar.DAY_OF_MONTH);//获取日
        int hourse = calendarse.get(Calendar.HOUR_OF_DAY);//获取当前小时数 24小时
        int minutese = calendarse.get(Calendar.MINUTE);//分
        int secondsse = calendarse.get(Calendar.SECOND);//秒

        int faxingyearse= yearse-2017;//2017 为基数，2017 以前的年份不识别
        byte[] timebytesse =  new byte[6];
        timebytesse[0] = (byte) faxingyearse;
        timebytesse[1] =(byte)(monthse) ;
        timebytesse[2] =(byte)(dayse) ;
        timebytesse[3] =(byte)(hourse) ;
        timebytesse[4] =(byte)(minutese) ;
        timebytesse[5] =(byte)(secondsse) ;
        ex.AddBytes(timebytesse, false);

        //
        // 倒返回时间 - 每项一个字节
        //
        Calendar calendarsee3= Calendar.getInstance();
        // The third six-byte block, for endtime, completes 18 consecutive bytes of timestamps.
        calendarsee3.setTimeInMillis(endtime-1000*60*60*8);
        int yearsee3 = calendarsee3.get(Calendar.YEAR);//获取年份
        int monthsee3 = calendarsee3.get(Calendar.MONTH)+1;//获取月份 默认0-11
        int daysee3 = calendarsee3.get(Calendar.DAY_OF_MONTH);//获取日
        int hoursee3 = calendarsee3.get(Calendar.HOUR_OF_DAY);//获取当前小时数 24小时
        int minutesee3 = calendarsee3.get(Calendar.MINUTE);//分
        int secondssee3 = calendarsee3.get(Calendar.SECOND);//秒

        int faxingyearsee3= yearsee3-2017;//2017 为基数，2017 以前的年份不识别
        byte[] timebytessee3 =  new byte[6];
        timebytessee3[0] = (byte) faxingyearsee3;
        timebytessee3[1] =(byte)(monthsee3) ;
        timebytessee3[2] =(byte)(daysee3) ;
        timebytessee3[3] =(byte)(hoursee3) ;
        timebytessee3[4] =(byte)(minutesee3) ;
        timebytessee3[5] =(byte)(secondssee3) ;
        ex.AddBytes(timebytessee3, false);

        //
        // 纬度 - double
        //
        ex.AddDoubleAsBytes(lat1);

        //
        // 经度 - double
        //
        ex.AddDoubleAsBytes(lng1);

        //
        // 水底高程 - int
        //
        ex.AddIntAsBytes((int)(groundelevation * 1000.0f));

        //
        // 航向角/倾角 - int
        //
        ex.AddIntAsBytes((int)(courseangle * 1000.0f));

        //
        // 倒返回深度 - int
        //
        ex.AddIntAsBytes((int)(depth * 1000.0f));

        //
        // 取样第几次 - byte
        //
        byte[] cyc = new byte[1];
        // Only the low 8 bits of the count are kept: 5 stays 5, 257 becomes 1 and 300 becomes 44.
        cyc[0] = (byte) (illustratenumber&0xff);
        ex.AddBytes(cyc, false);
        //
        // 取样深度 - int
        //
        ex.AddIntAsBytes((int)(illustratedepth * 1000.0f));

        //
        // 垂直度 - int
        //
        ex.AddIntAsBytes((int)(perpendicularity * 1000.0f));

        //
        // 起吊/开取样/正取样/返程/倒返回/放底/结束RTK跟踪/电导率- byte
        //

        byte[] zt = new byte[1];
        // The cast keeps only the low 8 bits of trackstate, so 260 is written as 4.
        zt[0] = (byte) (trackstate);
        ex.AddBytes(zt, false);

        //
        // 桩号 - byte
        //
        byte[] bf = {(byte) enteriwa};
        // The pile number also gets a single byte through a truncating cast, so 256 would be
        // written as 0.
        ex.AddBytes(bf, false);

        //
        // 备用 - byte
        //
        byte[] ry = {0};
        // One spare byte, written as zero, keeps the ints that follow at their fixed positions.
        ex.AddBytes(ry, false);

        //
        // 标电 - int
        //
        ex.AddIntAsBytes((int)( bearingstrelectric* 1000.0f));

        //
        // 下放平均速度 - int
        //
        ex.AddIntAsBytes((int)( downavgspeed* 1000.0f));

        //
        // 上升平均速度 - int
        //
        ex.AddIntAsBytes((int)( upavgspeed* 1000.0f));

        //
        // 水灰比 - int
        //
        ex.AddIntAsBytes((int)( watercementratio* 1000.0f));

        //
        // 水压 - int
        //
        ex.AddIntAsBytes((int)( waterpressure* 1000.0f));

        //
        // 气压 - int
        //
        ex.AddIntAsBytes(barometricpressure);

        //
        // 备用 - 24byte
        //
        byte[] back24bytes = new byte[24];
        // New Java arrays start at zero, so these 24 trailing reserved bytes are all zero.
        ex.AddBytes(back24bytes, false);
        }catch (Exception e){
            // A failure while parsing the serial or encoding the string ends the record at that
            // step. Only the message is logged, and the partial bytes are still returned.
            Log.e(TAG, "toBinary Exception:" + e.getMessage());
        }
            return ex.GetAllBytes();
    }

    @Override
    public String toString() {
        // Prints the sn field, which can differ from the serial that toBinary encodes.
        return "ReqSwResultDataBean{" +
                "sn='" + sn + '\'' +
                ", startlifttime=" + startlifttime +
                ", startendtime=" + startendtime +
                ", endtime=" + endtime +
                ", lat1=" + lat1 +
                ", lng1=" + lng1 +
                ", groundelevation=" + groundelevation +
                ", courseangle=" + courseangle +
                ", depth=" + depth +
                ", illustratenumber=" + illustratenumber +
                ", illustratedepth=" + illustratedepth +
                ", perpendicularity=" + perpendicularity +
                ", trackstate=" + trackstate +
                ", enteriwa=" + enteriwa +
                ", bearingstrelectric=" + bearingstrelectric +
                ", downavgspeed=" + downavgspeed +
                ", upavgspeed=" + upavgspeed +
                ", watercementratio=" + watercementratio +
                ", waterpressure=" + waterpressure +
                ", barometricpressure=" + barometricpressure +
                '}';
    }
}
