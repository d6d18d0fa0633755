/*
 * Holds one mixing-data sample (a serial string, a millisecond timestamp, coordinates, several
 * float readings and an integer state) and moves it two ways: through an Android Parcel, and into
 * a flat byte record built by toBinary. The Parcel constructor and writeToParcel must walk the
 * fields in the same order. toBinary appends each field to an ExChange buffer in a fixed sequence,
 * scaling floats to integers and ending with 24 zero bytes. If any step throws, the exception is
 * logged and the bytes appended so far are still returned.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.tj.cn.commonutils.utils.byteHelper.ExChange;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class ReqSwMixingDataBean implements Parcelable {
    private static final String TAG = "ReqSwMixingDataBean";
    private String sn;
    private long time;
    private double lat;
    private double lng;
    private float electric;
    private float depth;
    private int state;
    private float speed;
    private float gravelcontent;

    // 构造方法
    public ReqSwMixingDataBean() {
    }

    // 从Parcel中读取数据的构造方法
    protected ReqSwMixingDataBean(Parcel in) {
        // Reads the fields in exactly the order writeToParcel writes them. If one side changes,
        // the other must change with it, or every later field decodes from the wrong offset.
        sn = in.readString();
        time = in.readLong();
        lat = in.readDouble();
        lng = in.readDouble();
        electric = in.readFloat();
        depth = in.readFloat();
        state = in.readInt();
        speed = in.readFloat();
        gravelcontent = in.readFloat();
    }

    // 将数据写入Parcel的writeToParcel方法
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sn);
        dest.writeLong(time);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeFloat(electric);
        dest.writeFloat(depth);
        dest.writeInt(state);
        dest.writeFloat(speed);
        dest.writeFloat(gravelcontent);
    }

    // describeContents方法
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the protected constructor and
     * to allocate typed arrays of them.
     */
    public static final Parcelable.Creator<ReqSwMixingDataBean> CREATOR = new Parcelable.Creator<ReqSwMixingDataBean>() {
        @Override
        public ReqSwMixingDataBean createFromParcel(Parcel in) {
            return new ReqSwMixingDataBean(in);
        }

        @Override
        public ReqSwMixingDataBean[] newArray(int size) {
            return new ReqSwMixingDataBean[size];
        }
    };

    // Getters and Setters

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public float getElectric() {
        return electric;
    }

    public void setElectric(float electric) {
        this.electric = electric;
    }

    public float getDepth() {
        return depth;
    }

    public void setDepth(float depth) {
        this.depth = depth;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getGravelcontent() {
        return gravelcontent;
    }

    public void setGravelcontent(float gravelcontent) {
        this.gravelcontent = gravelcontent;
    }
    /**
     * The order of the Add calls below is the record layout, so inserting or moving a step shifts
     * every later field.
     */
    public byte[] toBinary() {
        ExChange ex = new ExChange(false);
        try {
        //
        // 机器编号 - 六位数字，每两位一个字节
        //
        int bianhao = Integer.parseInt(sn);
        // Pads the serial to at least six digits, then packs each pair of ASCII digits into one
        // byte. For example, sn "12345" becomes "012345", which gives the pairs 0,1 / 2,3 / 4,5,
        // stored as bytes 1, 23 and 45. A null or non-numeric sn makes parseInt throw before
        // anything is appended. A seven-digit serial yields three bytes built from its first six
        // digits.
        String bianhaostr = String.format("%06d", bianhao, Locale.CHINA);
        byte[] bytes = bianhaostr.getBytes("UTF-8");
        byte[] bianhaobytes = new byte[bytes.length / 2];
        for (int i = 0; i < bianhaobytes.length; i++) {
            int high = bytes[i * 2] - 48;
            int low = bytes[i * 2 + 1] - 48;
            int v = high * 10 + low;
            bianhaobytes[i] = (byte) v;
        }
        ex.AddBytes(bianhaobytes, false);

        //
        // 时间 - 每项一个字节
        //
        Calendar calendar= Calendar.getInstance();
        // Shifts the timestamp back 8 hours (28,800,000 ms) before the Calendar, which uses the
        // default time zone, splits it into fields.
        calendar.setTimeInMillis(time-1000*60*60*8);
        int year = calendar.get(Calendar.YEAR);//获取年份
        int month = calendar.get(Calendar.MONTH)+1;//获取月份 默认0-11
        int day = calendar.get(Calendar.DAY_OF_MONTH);//获取日
        int hour = calendar.get(Calendar.HOUR_OF_DAY);//获取当前小时数 24小时
        int minute = calendar.get(Calendar.MINUTE);//分
        int seconds = calendar.get(Calendar.SECOND);//秒

        // Each time part takes one byte. The year is stored as an offset from 2017, so 2024
        // becomes 7. The month is moved up from Calendar's 0-based value, so March is stored as 3.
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
        // 纬度 - double
        //
        ex.AddDoubleAsBytes(lat);

        //
        // 经度 - double
        //
        ex.AddDoubleAsBytes(lng);

        //
        // 电导率 - int, 乘以1000
        //
        ex.AddIntAsBytes((int)(electric * 1000.0f));

        //
        // 深度 - int
        //
        ex.AddIntAsBytes((int)(depth * 1000.0f));

        //
        // 开仓/关仓状态 - byte
        // 0关仓
        // 1开仓
        //
        if (state == 0) {
            // Only a state of exactly 0 gives byte 0; any other value, not just 1, is written as
            // byte 1.
            byte[] state = new byte[1];
            state[0] = 0;
            ex.AddBytes(state, false);
        } else {
            byte[] state = new byte[1];
            state[0] = 1;
            ex.AddBytes(state, false);
        }

        //
        // 标定重度 - int
        //
        // 取样深度 - int

        ex.AddIntAsBytes((int)( speed* 1000.0f));
        // Like electric and depth above, each float is multiplied by 1000 and cast to int. The
        // cast truncates toward zero, so 2.5 gives 2500 and -0.0009 gives 0. Magnitudes beyond
        // about 2,147,483.647 clamp to the int limits.
        ex.AddIntAsBytes((int)( gravelcontent* 1000.0f));

        //
        // 备用 - 24byte
        //
        byte[] back24bytes = new byte[24];
        // New Java arrays start at zero, so these 24 reserved bytes are all zero.
        ex.AddBytes(back24bytes, false);

        }catch (Exception e){
            // Failures are only logged. The caller gets the partial buffer and cannot assume the
            // full layout is present.
            Log.e(TAG, "toBinary Exception:" + e.getMessage());
        }
        return ex.GetAllBytes();
    }

    @Override
    public String toString() {
        return "ReqSwMixingDataBean{" +
                "sn='" + sn + '\'' +
                ", time=" + time +
                ", lat=" + lat +
                ", lng=" + lng +
                ", electric=" + electric +
                ", depth=" + depth +
                ", state=" + state +
                ", speed=" + speed +
                ", gravelcontent=" + gravelcontent +
                '}';
    }
    private byte[] data(String pilename) {
        String pile = "165X8";
        int pilenamelenth = 8;
        byte[] buf = new byte[pilenamelenth];
        Arrays.fill(buf, (byte) 0);
        byte[] bytes = pile.getBytes();
        System.arraycopy(bytes, 0, buf, 0, Math.min(bytes.length, pilenamelenth));
        return bytes;
    }
}
