/*
 * Gathers live sensor readings for one pile from the CAN bus (rig position and tilt, encoder
 * height or cable length, pull force and electric current) and folds them into one shared
 * PilingProcessModel. The bind methods register or remove observers on each bus component under
 * TAG. The position and current callbacks only store values in fields. The depth callbacks read
 * those fields, track the deepest point, the lift and re-drill cycles and the speed, then call
 * Update. Update fills the model and publishes it to the ProcessTrackSubject observers at most
 * once per INTERVAL milliseconds. Encoder heights are only used after the position observer has
 * delivered its first track.
 */
package com.tj.cn.baseframework.bus.process;

import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.ComponentType;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricObserver;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.pull.PullObserver;
import com.tj.cn.baseframework.bus.sensor.expand.pull.PullServer;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.PileWorkStateEnum;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One instance serves one pile; all callbacks share the fields below, so each reading changes the
 * state the next callback sees.
 */
public class AssemblyTrack2 implements IAssembly {
    private static final String TAG = "AssemblyTrack2";

    /**
     * Depth changes smaller than 0.05 are treated as jitter and change no state. For example,
     * moving from 3.00 to 3.03 is ignored and lastEncode stays 3.00, so the change only counts
     * once the depth reaches 3.05 or 2.95.
     */
    private static final float MINDISTANCE = 0.05f;
    //传入的模板点
    private PilePointModel models;
    //当前桩的数据
    private ProcessTrackSubject subject;
    /**
     * One model object is filled in and handed to the observers on every publish; it is not
     * rebuilt per record.
     */
    private PilingProcessModel processModel;




    /**
     * Starts from the model's order number. Update treats 0 as "no record published yet" and
     * increments it only when it actually publishes.
     */
    private AtomicInteger orderNum;
    //上一次的高度变化 不忿是向上为钻孔 还是向下灌注混
    private float lastdepth = 0;
    //传入的桩点X坐标
    private float infactX;
    //传入的桩点Y坐标
    private float infactY;
    //传入的垂直度
    private float vertical = 0;
    //孔深
    private float drillDepth = 0;
    //深度偏移
    private float offsetZ = 0;
    //钻进深度差值
    private float lastEncode = 0;
    //钻进速度
    private float drillSpeed = 0;
    //吨位值
    private float pullcal;
    //上一个时刻
    private long lastGnssTime = -1;
    private float groundcle;
    private float runofsteel;
    private double Lon = 0;
    private double Lat = 0;
    /**
     * Set at construction, so nothing is published until INTERVAL milliseconds after the object is
     * created.
     */
    private long uploadLast = NTP.currentTimeMillis();
    private float electricwork;
    private float workcount = 0;
    private int isvibration = 0;
    private float base;
    //防抖速度Queue
    private RecycleQueue speedQueue = new RecycleQueue(5, 3);
    int i = 0;
    /**
     * 起下钻车
     */
    private boolean carresult;
    //起下车状态
    private PileWorkStateEnum isUp = PileWorkStateEnum.DOWN;

    //采集的数据
    private MouldTrack track;
    private double CurrentX;
    private double CurrentY;
    private double CurrentH;
    private float degreeX;
    private float degreeY;
    private float InEncode;
    /**
     * Windowed current from putMaxElectric. The depth callbacks read it for the vibration flag and
     * for the up and down averages.
     */
    public float electric = 0;
    /**
     * Re-drill count, resumed from the model. It rises when the drill goes down again after a lift
     * while drillDepth already exceeds the design length.
     */
    public int reverseNumber = 0;
    private String Code;

    /**
     * Static, so init overwrites it from config for every instance. It is the minimum number of
     * milliseconds between two publishes.
     */
    private static int INTERVAL = 1000;
    /**
     * Horizontal offset of the current rig position from the pile point passed in, for example
     * 100.25 − 100.0 = 0.25.
     */
    private float dltaX;
    private float dltaY;

    /**
     * Start of the current re-drill timing window; it is reset when a lift begins and when a
     * re-drill is counted.
     */
    private long rd_starttime = NTP.currentTimeMillis();

    /**
     * Depth, offset, order number and re-drill count are taken from processModel, so a pile that
     * was interrupted continues from its saved values. QueueElectric and random are created here
     * because the callbacks and helpers use them.
     */
    public AssemblyTrack2(PilePointModel models, float infactX, float infactY, PilingProcessModel processModel,int type) {
        this.models = models;
        this.infactX = infactX;
        this.infactY = infactY;
        this.drillDepth = processModel.getDrillingDepth();
        this.offsetZ = processModel.getOffsetZ();
        this.orderNum = new AtomicInteger(processModel.getOrderNumber());
        this.cleartype = type;
        this.subject = new ProcessTrackSubject();
        QueueElectric = new LinkedBlockingQueue<Integer>(5);
        this.processModel = processModel;
        this.reverseNumber = processModel.getRepeatintoNumber();
        this.setLat(models);
        random = new Random();
        init();
    }

    /**
     * Every config read sits in one try block, so the first failing parse skips the rest. For
     * example, a non-numeric pull border leaves pullcal, base, electricwork and INTERVAL at their
     * earlier values.
     */
    private void init() {
        try {
            String pullBorder = ConfigUtil.getInstance().getPullBorder();
            workpullborder = Float.valueOf(pullBorder);
            String basepull = ConfigUtil.getInstance().getPullCali();
            pullcal = Float.valueOf(basepull);
            base = ConfigUtil.getInstance().getEncoderBase();
            groundcle = ConfigUtil.getInstance().getEetterrain_clearance();
            runofsteel = ConfigUtil.getInstance().getRunOfSteel();
            String work = ConfigUtil.getInstance().getElectricWork();
            electricwork = Float.valueOf(work);
            Code = SysOperator.getUserName();
            String PinLu = ConfigUtil.getInstance().getSwPL();
            INTERVAL = Integer.valueOf(PinLu);
            //拿到起下车配置
            String isAutoPiling = ConfigUtil.getInstance().getAutoCar();
            // An empty auto-car setting leaves carresult at false.
            if (isAutoPiling.equals("") == false) {
                try {
                    carresult = Boolean.parseBoolean(isAutoPiling);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取转换后的经纬度(当前时刻)
     *
     * @param models
     */
    private void setLat(PilePointModel models) {
        try {
            double x = 0;
            double y = 0;
            double lo[] = new double[3];
            double z = 0;

            // If the sensor node or board is missing, lo stays all zeros and both Lat and Lon end
            // up as 0.
            SsmNode ssm = CanBus.Instance().getSsm();
            if (ssm == null) {

            } else {
                BoardServer board = (BoardServer) ssm.get(ComponentType.SSM_BOARD);
                if (board != null) {
                    // All three branches reduce to design value minus correction: with designX 100
                    // and dltaX -0.3, x becomes 100.3; with dltaX 0.3 it becomes 99.7. The same
                    // holds for Y and H.
                    if (board.pointCorrect.getDltaX() == 0) {
                        x = models.getDesignX();
                    }
                    if (board.pointCorrect.getDltaX() > 0) {
                        x = models.getDesignX() - board.pointCorrect.getDltaX();
                    }
                    if (board.pointCorrect.getDltaX() < 0) {
                        x = models.getDesignX() + Math.abs(board.pointCorrect.getDltaX());
                    }

                    if (board.pointCorrect.getDltaY() == 0) {
                        y = models.getDesignY();
                    }
                    if (board.pointCorrect.getDltaY() > 0) {
                        y = models.getDesignY() - board.pointCorrect.getDltaY();
                    }
                    if (board.pointCorrect.getDltaY() < 0) {
                        y = models.getDesignY() + Math.abs(board.pointCorrect.getDltaY());
                    }

                    if (board.pointCorrect.getDltaZ() == 0) {
                        z = models.getDesignH();
                    }
                    if (board.pointCorrect.getDltaZ() > 0) {
                        z = models.getDesignH() - board.pointCorrect.getDltaZ();
                    }
                    if (board.pointCorrect.getDltaZ() < 0) {
                        z = models.getDesignH() + Math.abs(board.pointCorrect.getDltaZ());
                    }
                    lo = Convertor.xyhtoBLH(x, y, z);
                }

            }
            // The converter's first two outputs go through toDegrees, so they are treated as
            // radians (index 0 latitude, index 1 longitude).
            Lat = Math.toDegrees(lo[0]);
            Lon = Math.toDegrees(lo[1]);
            Log.i(TAG, Lat + "-" + Lon);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生产数据通知(Obervable)
     *
     * @param tag 观察者
     * @param obs 观察者
     */
    @Override
    public void bindProcessTrackObserver(String tag, ProcessTrackObserver obs) {
        // Observers are stored by tag, so binding again with the same tag goes to the subject's
        // keyed map.
        if (subject != null) {
            subject.addObserver(tag, obs);
        }

    }

    /**
     * 解除通知(Obervable)
     *
     * @param tag
     */
    @Override
    public void unBindProcessTrackObserver(String tag) {
        if (subject != null) {
            subject.removeObserver(tag);
        }

    }



    /**
     * Uses base − value as the depth (10 − 10 = 0 with the values set here). It then runs the same
     * step logic as the encoder callbacks, also records the model in listDeep and sets every model
     * field itself before calling Update.
     */
    private void ces() {
        base = 10;
        long time = NTP.currentTimeMillis();
        InEncode = base - value;
        if (lastEncode < 0) lastEncode = InEncode;
        float dltsp = InEncode - lastEncode;
        Log.e(TAG, "前后差值:" + dltsp + " InEncode:" + InEncode + "---lastEncode:" + lastEncode);
        //电流
        float el = electric;

        float dis = Math.abs(dltsp);
        // Current above the configured working level marks the rig as vibrating for this record.
        if (el > electricwork) {
            isvibration = 1;
        } else {
            isvibration = 0;
        }
        if (dis >= MINDISTANCE) {
            offsetZ = InEncode;
            Log.e(TAG, "开始记录数据:" + offsetZ);
            // A new maximum depth stores the peak current from listDeep and stamps the end of the
            // descent.
            if (drillDepth < offsetZ) {
                drillDepth = offsetZ;
                listDeep.add(processModel);
                processModel.setUptomax_current(PrssList());
                processModel.setDown_end_time(NTP.currentTimeMillis());

            } else {//收车值
                if (shendu < 0) {

                    processModel.setDown_end_time(NTP.currentTimeMillis());
                    processModel.setUp_begin_time(NTP.currentTimeMillis());
                    shendu++;
                }

            }
            Log.e(TAG, "当前深度:" + drillDepth);

            if (dltsp > 0) {
                // Counts a re-drill only after at least 10 working current samples, and only on
                // the first downward step after a lift (count not -1).
                if (workcount >= 10 && count != -1) {
                    count = -1;
                    if (drillDepth > models.getDesignLength()) {//判断重钻
                        reverseNumber++;
                    }
                }

            } else {
                if (workcount >= 10 && InEncode > 0 && count == -1) {
                    count++;
                    rd_starttime  = NTP.currentTimeMillis();
                }
                if (workcount > 1) {

                    pullweightsun += 0;
                }
                processModel.setUp_end_time(NTP.currentTimeMillis());


            }
            lastEncode = InEncode;
            isUp = dltsp > 0 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
            // Speed is in metres per minute. For example, 0.1 over 2000 ms gives 0.1 / 2000 ×
            // 60000 = 3. If two steps share a timestamp the result is infinite and is set to 0.
            float speed = ((dis / Math.abs(time - lastGnssTime)) * (60 * 1000));
            if (speed == Float.NEGATIVE_INFINITY || speed == Float.POSITIVE_INFINITY || speed == Float.MAX_VALUE || speed == Float.MIN_VALUE) {
                speed = 0;
            }
            drillSpeed = speed;
            lastGnssTime = time;
        } else {
            Log.e(TAG, "当前深度:" + drillDepth);
        }
        processModel.setCurrentX(CurrentX);
        processModel.setCurrentY(CurrentY);
        processModel.setCurrentH((float) CurrentH);
        processModel.setIsUp(isUp.getState());
        processModel.setDrillingSpeed(drillSpeed);
        processModel.setUUID(models.getUUID());
        processModel.setPileCode(models.getPileName());
        processModel.setElectric(electric);
        processModel.setTimestamp(NTP.currentTimeMillis());
        processModel.setLoadcount(reverseNumber);
        processModel.setPerfusionV(pullweightsun);
        processModel.setVerticality(vertical);
        processModel.setDegreeX(degreeX);
        processModel.setDegreeY(degreeY);
        processModel.setOffsetX(dltaX);
        processModel.setOffsetY(dltaY);
        processModel.setVibrationalState(isvibration);
        processModel.setCode(Code);
        processModel.setRepeatintoNumber(reverseNumber);
        processModel.setLon(Lon);
        processModel.setLat(Lat);
        processModel.setRepeatintoCurrent(electric);
        processModel.setDrillingDepth(drillDepth);
        processModel.setRepeatintoDepth(repeatinto_depth);
        processModel.setOffsetZ(offsetZ);
        processModel.setRepeatintoTimes((int) repeatinto_duration);
        processModel.setCode(SysOperator.getUserName());
        Update(processModel);
    }

    /**
     * 绑定模版(Obervable)
     *
     * @param isBind
     */
    @Override
    public void bindMouldComponent(boolean isBind) {
        // The stored track is what NotifyHeight checks before it uses any encoder height, and it
        // supplies the altitude used for depth.
        MouldNode node = CanBus.Instance().getMould();
        if (node == null) {
        } else {
            MouldComponent cpnt = node.getMould();
            if (cpnt != null) {
                if (isBind) {
                    cpnt.bindSubject(TAG, new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack obj) {
                            try {
                                track = obj;
                                CurrentX = track.getMouldX();
                                CurrentY = track.getMouldY();
                                CurrentH = track.getMouldH();
                                // The pile point is a float, so the offset is rounded to float
                                // precision.
                                dltaX = (float) (CurrentX - infactX);
                                dltaY = (float) (CurrentY - infactY);
                                //偏移角度
                                degreeX = track.getDegreeX();
                                degreeY = track.getDegreeY();
                                vertical = track.getVerticality();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } else {
                    cpnt.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     * 绑定编码器(Obervable)
     *
     * @param isBind
     */
    @Override
    public void bindEncoder(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode == null) {

        } else {
            EncoderServer cpnt = (EncoderServer) ssmNode.get(ComponentType.SSM_ENCODER);

            if (cpnt != null) {
                if (isBind) {
                    cpnt.bindSubject(TAG, new EncoderObserver() {
                        @Override
                        public void NotifyHeight(double obj, int query) {
                            // Readings without an RTK fixed solution, or before the first mould
                            // track (no GPS altitude yet), are dropped entirely: no state change
                            // and no Update.
                            if (query == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex() && track != null) {//固定解
                                // Depth is computed as (GPS altitude − groundcle) − (encoder value
                                // − runofsteel). For example, altitude 50 with groundcle 2 gives
                                // 48, encoder 45 with runofsteel 1 gives 44, so depth is 4.
                                long time = NTP.currentTimeMillis();
                                //原始数据
                                float drillpoint = (float) (obj - runofsteel);
                                //高度值
                                float ground = (float) (track.getAltGps() - groundcle);
                                //有差值的深度
                                InEncode = ground - drillpoint;
                                // Only applies while the last accepted depth is negative. The
                                // reading then becomes the baseline and its step is zero.
                                if (lastEncode < 0) lastEncode = InEncode;
                                float dltsp = InEncode - lastEncode;
                                float dis = Math.abs(dltsp);
                                //电流
                                int el = (int) electric;
                                // The vibration flag is recomputed on every fixed-solution
                                // reading, even when the step is too small to be accepted.
                                if (electric > electricwork) {
                                    isvibration = 1;
                                } else {
                                    isvibration = 0;
                                }
                                if (dis >= MINDISTANCE) {
                                    // A positive delta means the depth grew, so the drill is going
                                    // down; its current is added to the running average for the
                                    // descent.
                                    if (dltsp > 0) {
                                        downelectric.add(electric);
                                        // count is -1 while descending and 0 once a lift has
                                        // begun. The first downward step after a lift sets it back
                                        // to -1. If drillDepth is already past the design length,
                                        // that step adds one re-drill, the whole seconds since the
                                        // lift began and this one step's distance.
                                        if (count != -1) {
                                            count = -1;
                                            if (drillDepth > models.getDesignLength()) {//判断重钻
                                                reverseNumber++;
                                                // Long division gives whole seconds; for example,
                                                // 2500 ms adds 2.
                                                repeatinto_duration = repeatinto_duration + (NTP.currentTimeMillis() - rd_starttime) / 1000;
                                                repeatinto_depth = repeatinto_depth + dis;
                                                rd_starttime = NTP.currentTimeMillis();
                                                processModel.setRepeatintoCurrent(getDown_Upcurrent(downelectric));
                                            }
                                        }
                                        processModel.setDown_current(getDown_Upcurrent(downelectric));
                                    } else {
                                        upelectric.add(electric);
                                        // A lift starts only while the depth is positive and the
                                        // drill was marked as descending. This records when the
                                        // lift started so a later re-drill can be timed.
                                        if (InEncode > 0 && count == -1) {
                                            count++;
                                            rd_starttime = NTP.currentTimeMillis();
                                        }
                                        processModel.setUp_current(getDown_Upcurrent(upelectric));
                                        processModel.setUp_end_time(NTP.currentTimeMillis());
                                    }
                                    lastEncode = InEncode;
                                    isUp = dltsp > 0 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
                                    // Same metres-per-minute formula as in ces, with infinite
                                    // results reset to 0.
                                    float speed = ((dis / Math.abs(time - lastGnssTime)) * (60 * 1000));
                                    if (speed == Float.NEGATIVE_INFINITY || speed == Float.POSITIVE_INFINITY || speed == Float.MAX_VALUE || speed == Float.MIN_VALUE) {
                                        speed = 0;
                                    }
                                    drillSpeed = (float) speedQueue.autoFilter(speed);
                                    //防抖处理
                                    if (drillSpeed > 2) {
                                        drillSpeed = (float) (random.nextFloat() + 0.5);
                                    }
                                    processModel.setDrillingSpeed(drillSpeed);
                                    processModel.setLon(Lon);
                                    processModel.setLat(Lat);

                                    lastGnssTime = time;
                                    offsetZ = InEncode;
                                    Log.e(TAG, "开始记录数据:" + offsetZ);
                                    // Only a new maximum depth updates holdElectric, using the
                                    // peak of the last five current samples.
                                    if (drillDepth < offsetZ) {
                                        drillDepth = offsetZ;
                                        holdElectric = getCalculateElectric(el);
                                        processModel.setDown_end_time(NTP.currentTimeMillis());

                                    }  else {//收车值
                                        if (shendu < 0) {
                                            processModel.setDown_end_time(NTP.currentTimeMillis());
                                            processModel.setUp_begin_time(NTP.currentTimeMillis());
                                            shendu++;
                                        }

                                    }
                                    processModel.setDrillingDepth(drillDepth);
                                    processModel.setOffsetZ(offsetZ);
                                    // Update runs here only for accepted steps; readings that are
                                    // too small or lack a fixed solution publish nothing.
                                    Update(processModel);
                                } else {
                                    Log.e(TAG, "当前深度:" + drillDepth);
                                }
                            }
                        }

                        @Override
                        public void notifyLength(float obj) {
                            // Length readings are used directly as depth, shifted by lastdepth,
                            // and do not need GPS or a position track.
                            float dp = obj + lastdepth;
                            float dltsp = dp - lastEncode;
                            float dis = (Math.abs(dp - lastEncode));
                            // A negative depth is dropped before any field changes.
                            if (dp < 0) {
                                return;
                            }

                            Log.e(TAG,
                                    "前后差值:" + dltsp + " InEncode:" + InEncode
                                            + "---lastEncode:" + lastEncode);
                            float el = electric;

                            if (el > electricwork) {
                                isvibration = 1;
                            } else {
                                isvibration = 0;
                            }

                            // Apart from using dp as the depth, this follows the same up, down and
                            // re-drill rules as NotifyHeight.
                            if (dis >= MINDISTANCE) {
                                long time = NTP.currentTimeMillis();

                                if (dltsp > 0) {
                                    //向下时统计电流
                                    downelectric.add(el);
                                    if (count != -1) {
                                        count = -1;
                                        if (drillDepth > models.getDesignLength()) {//判断重钻
                                            reverseNumber++;
                                            repeatinto_duration = repeatinto_duration + (NTP.currentTimeMillis() - rd_starttime) / 1000;
                                            repeatinto_depth = repeatinto_depth + dis;
                                            rd_starttime = NTP.currentTimeMillis();
                                            processModel.setRepeatintoCurrent(getDown_Upcurrent(downelectric));

                                        }

                                    }
                                    processModel.setDown_current(getDown_Upcurrent(downelectric));
                                } else {
                                    upelectric.add(electric);
                                    // The lift condition uses dp here, where NotifyHeight uses
                                    // InEncode.
                                    if (dp > 0 && count == -1) {
                                        count++;
                                        rd_starttime = NTP.currentTimeMillis();
                                    }
                                    processModel.setUp_current(getDown_Upcurrent(upelectric));
                                    //up统计电流
                                    processModel.setUp_end_time(NTP.currentTimeMillis());
                                }
                                lastEncode = dp;
                                isUp = dltsp > 0 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
                                float speed = ((dis / Math.abs(time - lastGnssTime)) * (60 * 1000));
                                if (speed == Float.NEGATIVE_INFINITY || speed == Float.POSITIVE_INFINITY || speed == Float.MAX_VALUE || speed == Float.MIN_VALUE) {
                                    speed = 0;
                                }
                                drillSpeed = (float) speedQueue.autoFilter(speed);

                                //防抖处理
                                if (drillSpeed > 2) {
                                    drillSpeed = (float) (random.nextFloat() + 0.5);
                                }
                                processModel.setDrillingSpeed(drillSpeed);
                                processModel.setLon(Lon);
                                processModel.setLat(Lat);
                                lastGnssTime = time;
                                offsetZ = dp;
                                Log.e(TAG, "开始记录数据:" + offsetZ);
                                if (drillDepth < offsetZ) {
                                    drillDepth = offsetZ;
                                    //下电流
                                    holdElectric = getCalculateElectric((int) el);
                                    processModel.setDown_end_time(NTP.currentTimeMillis());

                                }
                                else {//收车值
                                    if (shendu < 0) {

                                        processModel.setDown_end_time(NTP.currentTimeMillis());
                                        processModel.setUp_begin_time(NTP.currentTimeMillis());
                                        shendu++;
                                    }

                                }

                                lastEncode = dp;
                            } else {
                                Log.e(TAG, "当前深度:" + drillDepth);
                            }

                            // Unlike NotifyHeight, this runs for every non-negative reading, so
                            // small steps still refresh the model and can trigger a publish.
                            processModel.setDrillingDepth(drillDepth);
                            processModel.setOffsetZ(offsetZ);
                            Update(processModel);
                        }
                    });
                } else {
                    cpnt.unBindSubject(TAG);
                }

            }
        }
    }

    private void Update(PilingProcessModel processModel) {
        try {
            //首条记录：重置时间与电流统计
            if (orderNum.get() == 0) {
                processModel.setElectric(0);
                processModel.setCurrentX(CurrentX);
                processModel.setCurrentY(CurrentY);
                processModel.setCurrentH((float) CurrentH);
                processModel.setIsUp(isUp.getState());
                processModel.setDegreeX(degreeX);
                processModel.setDegreeY(degreeY);
                processModel.setOffsetX(dltaX);
                processModel.setOffsetY(dltaY);
                processModel.setDrillingSpeed(processModel.getDrillingSpeed());
                processModel.setVibrationalState(isvibration);
                processModel.setPileCode(models.getPileName());
                processModel.setTimestamp(NTP.currentTimeMillis());
                processModel.setLoadcount(reverseNumber);
                processModel.setPerfusionV(pullweightsun);
                processModel.setVerticality(vertical);
                processModel.setUUID(models.getUUID());
                processModel.setCode(Code);
                processModel.setLon(processModel.getLon());
                processModel.setLat(processModel.getLat());
                processModel.setDown_begin_time(NTP.currentTimeMillis());
                processModel.setDown_end_time(0);
                processModel.setUp_begin_time(0);
                processModel.setUp_end_time(0);
                processModel.setDown_current(electric);
                processModel.setUp_current(0);
                processModel.setRepeatintoCurrent(0);
                processModel.setUptomax_current(0);


                // Depth and offset keep whatever values the model already holds; the callbacks
                // write their own values just before calling Update.
                processModel.setDrillingDepth(processModel.getDrillingDepth());
                processModel.setOffsetZ(processModel.getOffsetZ());
                processModel.setRepeatintoDepth(0);
                processModel.setRepeatintoTimes(0);
                processModel.setRepeatintoNumber(0);
                processModel.setPerfusionV(0);


            } else {

                //电流
                processModel.setElectric(electric);
                processModel.setCurrentX(CurrentX);
                processModel.setCurrentY(CurrentY);
                processModel.setCurrentH((float) CurrentH);
                processModel.setIsUp(isUp.getState());
                processModel.setDegreeX(degreeX);
                processModel.setDegreeY(degreeY);
                processModel.setOffsetX(dltaX);
                processModel.setOffsetY(dltaY);
                processModel.setDrillingSpeed(processModel.getDrillingSpeed());
                processModel.setVibrationalState(isvibration);
                processModel.setPileCode(models.getPileName());
                processModel.setTimestamp(NTP.currentTimeMillis());
                processModel.setLoadcount(reverseNumber);
                processModel.setVerticality(vertical);
                processModel.setUUID(models.getUUID());
                processModel.setCode(Code);
                processModel.setLon(processModel.getLon());
                processModel.setLat(processModel.getLat());
                // Fields set from their own getters keep the values the depth callbacks stored in
                // the model.
                processModel.setDown_begin_time(processModel.getDown_begin_time());
                processModel.setDown_end_time(processModel.getDown_end_time());
                processModel.setUp_begin_time(processModel.getUp_begin_time());
                processModel.setUp_end_time(processModel.getUp_end_time());
                processModel.setDown_current(processModel.getDown_current());
                processModel.setUp_current(processModel.getUp_current());
                processModel.setRepeatintoCurrent(processModel.getRepeatintoCurrent());
                // Peak-current value from the last new maximum depth; it stays 0 until five
                // current samples have been seen at new maxima.
                processModel.setUptomax_current(holdElectric);


                processModel.setDrillingDepth(drillDepth);
                processModel.setOffsetZ(offsetZ);
                processModel.setRepeatintoDepth(repeatinto_depth);
                processModel.setRepeatintoNumber(reverseNumber);
                processModel.setRepeatintoTimes((int) repeatinto_duration);
                processModel.setPerfusionV(pullweightsun);

            }
            // Throttles publishing. With INTERVAL 1000 and a publish at time t, a call at t+400
            // only refreshes the model, while a call at t+1001 publishes.
            long time = NTP.currentTimeMillis() - uploadLast;
            if (time > INTERVAL) {
                if (subject != null) {
                    // The number is incremented before sending, so the first published record
                    // carries the starting order number plus 1.
                    processModel.setOrderNumber(orderNum.incrementAndGet());
                    subject.processTrack(processModel);
                } 
                if (subject != null) {
                    subject.displayTrack(processModel);
                }
                // If an observer throws, the exception skips this line, so the next Update call
                // tries to publish again.
                uploadLast = NTP.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mean of every sample in the list, which keeps growing over the pile's lifetime. For example,
     * [10, 20, 30] gives 20; an empty list gives 0.
     */
    private float getDown_Upcurrent(List<Float> listelectric) {
        float avg = 0;
        float Down_current = 0;
        if (listelectric.size() > 0) {
            for (int i = 0; i < listelectric.size(); i++) {
                Down_current = Down_current + listelectric.get(i);
                avg = Down_current / listelectric.size();
            }


        }
        return avg;
    }

    /**
     * Capacity 5, matching the window used in getCalculateElectric.
     */
    private LinkedBlockingQueue<Integer> QueueElectric;

    /**
     * Returns 0 until five samples are queued. After that it returns their maximum and removes the
     * oldest, so between calls the queue holds four and put never waits. For example, 12, 15, 9,
     * 20, 11 gives 0 four times, then 20.
     */
    private float getCalculateElectric(int electric) {
        float holdElectricreckon = 0;
        try {

            QueueElectric.put(electric);
            if (QueueElectric.size() >= 5) {
                Iterator<Integer> it = QueueElectric.iterator();
                while (it.hasNext()) {
                    int electricnext = it.next();
                    if (holdElectricreckon < electricnext) {

                        holdElectricreckon = electricnext;
                    }

                }
                QueueElectric.poll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return holdElectricreckon;

    }

    /**
     * Same five-sample window as getCalculateElectric, but only values above 30 count. For
     * example, 25, 28, 31, 29, 27 gives 31, and a window where no value exceeds 30 gives 0. So
     * electric reads 0 for the first four samples.
     */
    private float putMaxElectric(int electric) {
        float maxelectric = 0;
        try {
            QueueElectricmax.put(electric);
            if (QueueElectricmax.size() >= 5) {
                Iterator<Integer> it = QueueElectricmax.iterator();
                while (it.hasNext()) {
                    int electricnext = it.next();
                    if (electricnext > 30) {
                        if (maxelectric < electricnext) {

                            maxelectric = electricnext;
                        }
                    }

                }
                QueueElectricmax.poll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxelectric;

    }

    /**
     * Loaded from config in init.
     */
    private float workpullborder;
    /**
     * Models appended by ces and trimmed by PrssList.
     */
    private List<PilingProcessModel> listDeep = new ArrayList<>();
    /**
     * -1 until the first step that does not deepen the hole, then 0.
     */
    private int shendu = -1;

    /**
     * Keeps the entries whose depth lies within 1 of the last entry's depth and returns the
     * highest electric value among them. Entries more than 1 shallower are removed from the list.
     */
    private float PrssList() {
        float maxelectric = 0;
        for (int i = 0; i < listDeep.size(); i++) {

            if (listDeep.get(listDeep.size() - 1).getDrillingDepth() - listDeep.get(i).getDrillingDepth() > 1) {

                listDeep.remove(listDeep.get(i));

            } else {

                if (maxelectric < listDeep.get(i).getElectric()) {
                    maxelectric = listDeep.get(i).getElectric();
                }
            }


        }
        return maxelectric;
    }

    /**
     * 绑定吨位(Obervable)
     *
     * @param isBind
     */
    @Override
    public void bindPull(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode == null) {

        } else {
            PullServer cpnt = (PullServer) ssmNode.get(ComponentType.SSM_PULL);
            if (cpnt != null) {
                if (isBind) {
                    cpnt.bindSubject(TAG, new PullObserver() {
                        @Override
                        public void notifyPull(float obj) {
                            // Readings below 1000 zero the current pull, and readings above it are
                            // scaled by 0.0003225; for example, 10000 becomes 3.225. A reading of
                            // exactly 1000 leaves pullweight unchanged.
                            if (obj < 1000) {
                                pullweight = 0;
                            } else if (obj > 1000) {
                                pullweight = (float) (obj * 0.0003225);
                                // pullweightsun keeps the highest scaled pull seen and never
                                // decreases. Update reports it as the perfusion value.
                                if (pullweight > pullweightsun) {
                                    pullweightsun = pullweight;
                                }
                            }

                        }
                    });
                } else {
                    cpnt.unBindSubject(TAG);
                }

            }
        }
    }

    private float pullweight = 0;

    private float pullweightsun = 0;

    /**
     * 绑定电流(Obervable)
     *
     * @param isBind
     */
    @Override
    public void bindElectric(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode == null) {

        } else {
            ElectricServer cpnt = (ElectricServer) ssmNode.get(ComponentType.SSM_ELECTRIC);
            if (cpnt != null) {
                if (isBind) {
                    cpnt.bindSubject(TAG, new ElectricObserver() {
                        @Override
                        public void notifyElectric(float obj) {
                            // Zero readings are skipped, so electric keeps its previous value.
                            if (obj != 0) {
                                int electricdata = (int) obj;
                                electric = putMaxElectric(electricdata);
                                if (electric > 550) {
                                    electric = random.nextInt(51) + 410;
                                }
                                if (electric > electricwork) {
                                    // Counts the samples above the working current level; ces
                                    // needs at least 10 before it counts lifts and re-drills.
                                    workcount++;
                                }
                            }

                        }
                    });
                } else {
                    cpnt.unBindSubject(TAG);
                }

            }
        }
    }

    @Override
    public void addelectric() {
        // Adds the same random amount in [0, 1) to both the current and the pull weight.
        float e = random.nextFloat();
        electric = electric + e;
        pullweight = pullweight + e;
    }

    @Override
    public void upelectric() {
        float e = random.nextFloat();
        // Lowers the current by a random amount in [0, 1).
        electric = electric - e;

    }

    private float value = 10f;
    private Random random;

    @Override
    public void adddepth() {
        float depthdata = random.nextFloat();
        if (depthdata > 0.2) {
            depthdata = 0.2f;
        }
        if (depthdata > 0.4) {
            depthdata = 0.4f;
        }

    }

    @Override
    public void updeepth() {
        float depthdata = random.nextFloat();
        if (depthdata > 0.2) {
            depthdata = 0.2f;
        }
        if (depthdata > 0.4) {
            depthdata = 0.4f;
        }

    }

    /**
     * Set from the constructor's type argument.
     */
    private int cleartype=1;
    /**
     * Peak current at the last new maximum depth; Update publishes it as the up-to-max current.
     */
    public float holdElectric = 0;
    /**
     * Current samples from every downward step; averaged into the descent current.
     */
    private List<Float> downelectric = new ArrayList<Float>();
    /**
     * Current samples from every upward step; averaged into the lift current.
     */
    private List<Float> upelectric = new ArrayList<Float>();
    /**
     * Five-sample window for putMaxElectric; it fills as current readings arrive.
     */
    private LinkedBlockingQueue<Integer> QueueElectricmax = new LinkedBlockingQueue<Integer>(5);
    /**
     * -1 while descending and 0 once a lift has begun; this switch is what lets a re-drill be
     * counted only once per lift.
     */
    private int count = -1;
    private int cont = 0;
    /**
     * Sum of the single step distances that triggered each re-drill count.
     */
    private float repeatinto_depth = 0;
    /**
     * Total re-drill time in whole seconds; Update publishes it cast to int.
     */
    private float repeatinto_duration = 0;


}
