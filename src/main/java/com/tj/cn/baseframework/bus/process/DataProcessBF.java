/*
 * Replays the stored drilling record of one finished pile and uploads both its per-point data and
 * a summary result. Callers queue a ResultModel with init, and start launches a single worker that
 * takes queued results one at a time, runs a ProcessTask for each and waits for it to finish. The
 * task converts the pile's design position to latitude and longitude, then walks the process rows
 * in timestamp order to derive speed, lift phase and repeat-drilling figures. When the upload tag
 * is 2 it also sends each kept point to both IoT servers. Its onPostExecute copies the totals into
 * the ResultModel and uploadResult posts them, after which Clear resets the per-pile fields that
 * every task shares through this singleton.
 */
package com.tj.cn.baseframework.bus.process;

import android.os.AsyncTask;
import android.util.Log;

import com.tj.cn.baseframework.bean.ReqPilingDataBean;
import com.tj.cn.baseframework.bean.ReqResultDataBean;
import com.tj.cn.baseframework.bean.ReqSwMixingDataBean;
import com.tj.cn.baseframework.bean.ReqSwResultDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.ComponentType;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.bus.sensor.expand.swiot.SwIotServer;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DataProcessBF {

    private static final String TAG = "DataProcess";
    // 定义单例
    private volatile static DataProcessBF instance;
    // 并发支持
    private ExecutorService executors;
    /**
     * Looked up lazily in init and then kept; each upload path skips its send while the matching
     * server is null.
     */
    private IotServer iotServer;
    private SwIotServer swIotServer;
    /**
     * Capacity of resultQueue; once it holds 10 results, init's put blocks the caller until the
     * worker takes one out.
     */
    private static final int QUEUE_MAX = 10;
    // 成果集合
    private LinkedBlockingQueue<ResultModel> resultQueue = new LinkedBlockingQueue<ResultModel>(QUEUE_MAX);
    /**
     * Set by start and cleared by stop, so a second start while the worker runs only logs a
     * message.
     */
    private boolean brunThread;
    /**
     * Once set by the lift check in doInBackground it stays true for the rest of the pile, until
     * Clear.
     */
    boolean isLifted = false;//是否提起
    /**
     * Copied from the latest deeper-than-before row and stamped on every lift-phase point.
     */
    float uptomaxCurrent = 0.0f;//最大提杆电流
    /**
     * Running mean of the currents in intoelectric, recomputed on each repeat-drilling step.
     */
    float intoCurrent = 0.0f;//重钻电流
    float downCurrent = 0.0f;//下沉电流
    float upCurrent = 0.0f;//提杆电流
    //上次点时间
    long lasttime = NTP.currentTimeMillis();
    //当前点时间
    long time = NTP.currentTimeMillis();
    /**
     * Sum of the downward steps counted as repeat drilling during the lift phase.
     */
    float repeatDepth = 0;//重复深度
    /**
     * Accumulated downward movement in the current descent of the lift phase; it is reset to 0
     * whenever the bit does not go deeper.
     */
    float Depth = 0.0f;//计算深度
    /**
     * Repeat-drilling duration in whole seconds, summed from truncated per-step gaps.
     */
    int repeatDuration = 0;//重复时长
    /**
     * Number of separate lift-phase descents that went more than 0.5 deep; it also feeds
     * Loadcount.
     */
    int repeattime = 0;//记录重钻次数
    /**
     * Keeps one descent from being counted twice; cleared when the bit stops going deeper.
     */
    boolean isCount = false;//是否记录重钻次数
    /**
     * Deepest OffsetZ reached so far in this pile; it only changes when a point goes deeper, so a
     * point at or above it counts as lifting.
     */
    float lastSinkDepth = 0;//实时设计深度
    /**
     * Order number of the deepest row, captured on the first switch to the lift phase.
     */
    int sinksOr = 0;//记录最大深度时间
    /**
     * Previous kept point: the base for speed and for the repeat-drilling step, and the value
     * onPostExecute reads the pile depth from.
     */
    PilingProcessModel lastPilingProcess = null;//记录上一个点

    private List<Float> downelectric = new ArrayList<>();//下沉电流

    private List<Float> upelectric = new ArrayList<>();//提杆电流

    private List<Float> intoelectric = new ArrayList<>();//重复电流
    /**
     * Upload mode shared by the whole instance, so a task reads whatever value the most recent
     * init set; per-point uploads run only when it is 2.
     */
    private int tag=0;


    private DataProcessBF() {
        // One thread means at most one consumer, so queued results are handled strictly one after
        // another.
        executors = Executors.newFixedThreadPool(1);
        brunThread = false;
    }

    /**
     * Double-checked locking: the volatile field plus the second null check inside the lock make
     * only one instance get built even if several threads call this at once.
     */
    public static DataProcessBF getUniqueInstance() {
        if (instance == null) {
            synchronized (DataProcessBF.class) {
                if (instance == null) {
                    instance = new DataProcessBF();
                }
            }
        }
        return instance;
    }

    /**
     * Enqueues one finished pile for the worker; the IoT servers are fetched from the CanBus
     * sensor node on the first call only. An interrupt or failure while waiting on a full queue is
     * printed and the result is dropped.
     */
    public void init(ResultModel resultModel,int uploadtag) {
        try {
            tag=uploadtag;
            if (iotServer == null) {
                iotServer = (IotServer) CanBus.Instance().getSsm().get(ComponentType.SSM_IOT);
            }
            if (swIotServer == null) {
                swIotServer = (SwIotServer) CanBus.Instance().getSsm().get(ComponentType.SSM_SWIOT);
            }
            // put blocks while the queue holds QUEUE_MAX results, so the caller waits for the
            // worker instead of losing data.
            resultQueue.put(resultModel);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Written by LinLon and read both for every processed point and for the summary; they keep
     * their last values between piles.
     */
    private double Lat=0;
    private double Lon=0;
    /**
     * Turns the pile's design X, Y and H, shifted by the board's point correction, into latitude
     * and longitude stored in Lat and Lon.
     */
    private void LinLon(PilePointModel models){
        try {
            // Stays all zeros when there is no sensor node or board, so Lat and Lon come out as 0
            // in that case.
            double [] lo=new double[3];
            double X=0;
            double Y=0;
            double Z=0;
            SsmNode ssmNode = CanBus.Instance().getSsm();
            if(ssmNode!=null){
                BoardServer board = (BoardServer) ssmNode.get(ComponentType.SSM_BOARD);
                if (board != null) {
                    // In all three branches per axis the result equals design minus delta; for
                    // example design X 100.0 with DltaX -2.0 gives 100.0 + 2.0 = 102.0.
                    if (board.pointCorrect.getDltaX()==0) {
                        X = models.getDesignX();
                    }
                    if (board.pointCorrect.getDltaX()>0) {
                        X = models.getDesignX()-board.pointCorrect.getDltaX();
                    }
                    if (board.pointCorrect.getDltaX()<0) {
                        X = models.getDesignX()+Math.abs(board.pointCorrect.getDltaX());
                    }
                    if (board.pointCorrect.getDltaY()==0) {
                        Y = models.getDesignY();
                    }
                    if (board.pointCorrect.getDltaY()>0) {
                        Y = models.getDesignY()-board.pointCorrect.getDltaY();
                    }
                    if (board.pointCorrect.getDltaY()<0) {
                        Y = models.getDesignY()+Math.abs(board.pointCorrect.getDltaY());
                    }
                    if (board.pointCorrect.getDltaZ()==0) {
                        Z = models.getDesignH();
                    }
                    if (board.pointCorrect.getDltaZ()>0) {
                        Z = models.getDesignH()-board.pointCorrect.getDltaZ();
                    }
                    if (board.pointCorrect.getDltaZ()<0) {
                        Z = models.getDesignH()+Math.abs(board.pointCorrect.getDltaZ());
                    }
                    // The first two entries are radians, hence the toDegrees conversions below.
                    lo=Convertor.xyhtoBLH(X,Y,Z);
                }
            }

            Lat= Math.toDegrees(lo[0]);
            Lon=Math.toDegrees(lo[1]);
            Log.i(TAG,"--"+Lat+Lon);
        }catch (Exception ex){
            ex.printStackTrace();
        }



    }

    //著力点平均电流
    private float getDown_Upcurrent(List<Float> listelectric) {
        // Returns the arithmetic mean of the list, or 0 when it is empty; for example 2, 4 and 6
        // give a running sum of 12 divided by 3, so 4.
        float avg = 0f;
        float Down_current = 0f;
        if (listelectric.size() > 0) {
            for (int i = 0; i < listelectric.size(); i++) {
                Down_current += listelectric.get(i);
                avg = Down_current / listelectric.size();
            }
        }
        return avg;
    }

    //找集合Z值最大值
    private PilingProcessModel MaxDepth(List<PilingProcessModel> list) {
        // Picks the row with the largest OffsetZ. Collections.max throws NoSuchElementException on
        // an empty list, which in doInBackground lands in the outer catch and makes the task
        // return false.
        return Collections.max(list, new Comparator<PilingProcessModel>() {
            @Override
            public int compare(PilingProcessModel o1, PilingProcessModel o2) {
                // Returns -1, 0 or 1 from the sign of the float difference instead of casting it
                // to int, so a gap such as 0.4 is not truncated to equal.
                return o1.getOffsetZ() - o2.getOffsetZ() < 0 ? -1 : (o1.getOffsetZ() - o2.getOffsetZ() > 0 ? 1 : 0);
            }
        });
    }

    /**
     * Maps one processed point onto a ReqPilingDataBean and hands it to iotServer; any exception
     * is logged so the replay loop carries on.
     */
    private void addUploadBean(PilingProcessModel data) {
        try {
            if (iotServer != null) {
                // The model's timestamp is sent as a formatted string, while the other time fields
                // are passed through as stored.
                String timestamp= TimeConvert.getTimeToString(data.getTimestamp());
                ReqPilingDataBean reqPilingDataBean = new ReqPilingDataBean();
                reqPilingDataBean.setCurrentX(data.getCurrentX());
                reqPilingDataBean.setCurrentY(data.getCurrentY());
                reqPilingDataBean.setCurrentH(data.getCurrentH());
                reqPilingDataBean.setDepth(data.getOffsetZ());
                reqPilingDataBean.setDown_depth(data.getDrillingDepth());//著力点深度
                reqPilingDataBean.setIsUp(data.getIsUp());
                reqPilingDataBean.setSpeed(data.getDrillingSpeed());
                reqPilingDataBean.setPileName(data.getPileCode());
                reqPilingDataBean.setUUID(data.getUUID());
                reqPilingDataBean.setElectric(data.getElectric());
                reqPilingDataBean.setTimeStamp(timestamp);
                reqPilingDataBean.setLoadcount(data.getLoadcount());//剔桩次数
                reqPilingDataBean.setPerfusionV(data.getPerfusionV());
                reqPilingDataBean.setVertical(data.getVerticality());
                reqPilingDataBean.setOffsetX(data.getOffsetX());
                reqPilingDataBean.setOffsetY(data.getOffsetY());
                reqPilingDataBean.setOrderNumber(data.getOrderNumber());
                reqPilingDataBean.setVibrationalState(data.getVibrationalState());
                //重钻属性
                reqPilingDataBean.setResinkCount(data.getRepeatintoNumber());//重钻次数
                // Longitude first, then latitude, joined by the same separator that onPostExecute
                // uses for the result.
                reqPilingDataBean.setLonAndLat(data.getLon()+"λ"+data.getLat());//经纬度
                reqPilingDataBean.setRepeatintoCurrent(data.getRepeatintoCurrent());//重钻电流

                reqPilingDataBean.setDown_begin_time(data.getDown_begin_time());//下沉开始时间
                reqPilingDataBean.setDown_end_time(data.getDown_end_time());//下沉结束时间
                reqPilingDataBean.setUp_begin_time(data.getUp_begin_time());//提杆开始时间
                reqPilingDataBean.setUp_end_time(data.getUp_end_time());//提杆结束时间

                reqPilingDataBean.setDown_current(data.getDown_current());//著力点电流
                reqPilingDataBean.setUp_current(data.getUp_current());//提杆电流
                reqPilingDataBean.setUptomax_current(data.getUptomax_current());//提杆平均电流

                reqPilingDataBean.setRepeatinto_depth(data.getRepeatintoDepth());//重钻深度
                reqPilingDataBean.setRepeatinto_times(data.getRepeatintoTimes());//重钻时间

                reqPilingDataBean.setFreedom1("0");
                iotServer.uploadPiling(reqPilingDataBean);
            }
        } catch (Exception ex) {
            Log.e(TAG, "addUploadBean Exception:" + ex.getMessage());
        }
    }

    /**
     * Sends a smaller per-point record to swIotServer, tagged with the serial number from the
     * configuration; nothing is sent while that server is null.
     */
    private void addSwUploadBean(PilingProcessModel data) {
        try {
            if (swIotServer != null) {
                String sn =  ConfigUtil.getInstance().getSwSn();
                ReqSwMixingDataBean reqSwMixingDataBean = new ReqSwMixingDataBean();
                reqSwMixingDataBean.setSn(sn);
                reqSwMixingDataBean.setTime(data.getTimestamp());
                //经纬度
                reqSwMixingDataBean.setLat(data.getLat());
                reqSwMixingDataBean.setLng(data.getLon());
                reqSwMixingDataBean.setElectric(data.getElectric());
                reqSwMixingDataBean.setDepth(data.getOffsetZ());
                reqSwMixingDataBean.setState(data.getIsUp());
                reqSwMixingDataBean.setSpeed(data.getDrillingSpeed());
                reqSwMixingDataBean.setGravelcontent(0f);//料位
                swIotServer.uploadRoad(reqSwMixingDataBean);

            }
        } catch (Exception ex) {
            Log.e(TAG, "addUploadBean Exception:" + ex.getMessage());
        }
    }

    //打桩成果补传
    private void uploadResult(ResultModel resultModel) {


        // Builds two summaries of the same ResultModel, one for each IoT server. A parse failure
        // anywhere below skips both sends, but the finally block still clears the pile state.
        try {
            ReqResultDataBean reqResultDataBean = new ReqResultDataBean();
            reqResultDataBean.setPileDiameter(resultModel.getPileDiameter());
            reqResultDataBean.setUUID(resultModel.getUUID());
            reqResultDataBean.setPileAreaId(resultModel.getSiteIntervalId());
            reqResultDataBean.setPileName(resultModel.getPileNo());
            reqResultDataBean.setDesignLength(resultModel.getDesignL());
            //桩径
            reqResultDataBean.setPileDiameter(resultModel.getDrillDiameter());
            //时间
            String sinkstarttime = TimeConvert.getDateToString(resultModel.getSinksTime());
            String sinkendtime = TimeConvert.getDateToString(resultModel.getSinkeTime());
            String liftstarttime = TimeConvert.getDateToString(resultModel.getLiftsTime());
            String liftendtime = TimeConvert.getDateToString(resultModel.getLifteTime());
            // Durations are converted from milliseconds to seconds and rounded; for example 90500
            // ms becomes 90.5 and rounds to 91.
            long sinktotaltime =  Math.round(resultModel.getSinkaTime()/1000.0f);
            long lifttotaltime =  Math.round(resultModel.getLiftaTime()/1000.0f);

            reqResultDataBean.setSinksTime(sinkstarttime);
            reqResultDataBean.setSinkeTime(sinkendtime);
            reqResultDataBean.setSinkaTime(sinktotaltime);
            reqResultDataBean.setLiftsTime(liftstarttime);
            reqResultDataBean.setLifteTime(liftendtime);
            reqResultDataBean.setLiftaTime(lifttotaltime);
            // The pile time is the sum of the two rounded durations, so 90.5 s plus 60.4 s gives
            // 91 + 60 = 151.
            reqResultDataBean.setPileTime(Math.round(resultModel.getSinkaTime()/1000.0f)+Math.round(resultModel.getLiftaTime()/1000.0f));
            reqResultDataBean.setAvliftSpeed(resultModel.getAvliftspd());
            reqResultDataBean.setPileDepth(resultModel.getPileDepth());
            reqResultDataBean.setProcessCount(resultModel.getPileDepthCount());
            //设备编号
            reqResultDataBean.setMachineId(Integer.parseInt(resultModel.getMachineId()));
            reqResultDataBean.setRow(resultModel.getRow());
            //成孔顺序
            reqResultDataBean.setSequence(resultModel.getSequence());
            //偏移X
            reqResultDataBean.setOffsetX(resultModel.getHoleDeviationX());
            //偏移Y
            reqResultDataBean.setOffsetY(resultModel.getHoleDeviationY());
            //桩位中心点X Y H
            String[] currentLocation = resultModel.getActualloc().split("λ");
            String[] designLocation = resultModel.getDesignloc().split("λ");
            // Each location string must hold at least three parts, X, Y and H in that order, or
            // the index throws and the upload is skipped.
            double currentX = Double.parseDouble(currentLocation[0]);
            double currentY = Double.parseDouble(currentLocation[1]);
            double currentH = Double.parseDouble(currentLocation[2]);
            reqResultDataBean.setCurrentX(currentX);
            reqResultDataBean.setCurrentY(currentY);
            reqResultDataBean.setCurrentH(currentH);//著力点坐标高

            double designX = Double.parseDouble(designLocation[0]);
            double designY = Double.parseDouble(designLocation[1]);
            double designH = Double.parseDouble(designLocation[2]);
            reqResultDataBean.setDesignX(designX);
            reqResultDataBean.setDesignY(designY);
            reqResultDataBean.setDesignH(designH);
            //电流
            reqResultDataBean.setElectric(resultModel.getHoldingI());
            reqResultDataBean.setLonAndlat(resultModel.getLonAndlat());//经纬度
            reqResultDataBean.setResinkAvgtime(resultModel.getResinkAvgtime());//平均复钻时长
            //剔桩次数
            reqResultDataBean.setLoadcount(resultModel.getLoadcount());
            reqResultDataBean.setResinkCount(resultModel.getResinkCount());//重钻次数
            reqResultDataBean.setResinkAvgdepth(resultModel.getResinkAvgdepth());//平均复钻深度
            //成桩偏差
            reqResultDataBean.setVertical(resultModel.getVerticality());
            reqResultDataBean.setFreedom1("0");
            reqResultDataBean.setFreedom2("");
            reqResultDataBean.setFreedom3("");
            reqResultDataBean.setFreedom4("");
            reqResultDataBean.setFreedom5("");

            // This is the elapsed time in milliseconds from sink start to sink end.
            long downspeed =  resultModel.getSinkeTime() - resultModel.getSinksTime();
            //下沉速度(下沉时长为0时记0)
            double sp = downspeed > 0 ? resultModel.getPileDepth()/(downspeed/60000.0f) : 0;
            String sn = ConfigUtil.getInstance().getSwSn();
            ReqSwResultDataBean reqSwResultDataBean=new ReqSwResultDataBean();
            reqSwResultDataBean.setSn(sn);
            reqSwResultDataBean.setStartlifttime(resultModel.getSinksTime());//提杆开始时间
            reqSwResultDataBean.setStartendtime(resultModel.getSinkeTime());//提杆结束时间
            reqSwResultDataBean.setEndtime(resultModel.getLifteTime());//完成时间
            reqSwResultDataBean.setLat1(CharUtils.substring(1,resultModel.getLonAndlat()));//维度
            reqSwResultDataBean.setLng1( CharUtils.substring(0,resultModel.getLonAndlat()));//经度
            reqSwResultDataBean.setGroundelevation(5.333f);//地面高程
            reqSwResultDataBean.setCourseangle(36.5f);//进角
            reqSwResultDataBean.setDepth(resultModel.getPileDepth());//深度
            reqSwResultDataBean.setCourseangle(resultModel.getPileDepth());//总进尺
            reqSwResultDataBean.setIllustratenumber(resultModel.getResinkCount());//复打次数
            reqSwResultDataBean.setPerpendicularity(resultModel.getVerticality());//垂直度
            reqSwResultDataBean.setTrackstate(4);//成孔状态
            reqSwResultDataBean.setEnteriwa(0);//进水量
            reqSwResultDataBean.setBearingstrelectric(resultModel.getHoldingI());//承重杆电流
            // Sink depth per minute; for example 12.0 m over 240000 ms gives 12.0 / 4.0 = 3.0, and
            // a zero or negative span gives 0.
            reqSwResultDataBean.setDownavgspeed((float)sp);//下沉平均速度
            reqSwResultDataBean.setUpavgspeed(resultModel.getAvliftspd());//提杆平均速度
            reqSwResultDataBean.setWatercementratio(0f);//水灰比
            // Takes the instance's repeat-drilling mean current, which Clear has not yet reset at
            // this point.
            reqSwResultDataBean.setWaterpressure(intoCurrent);//水压
            reqSwResultDataBean.setBarometricpressure(resultModel.getResinkAvgtime());//平均复钻时间
            reqSwResultDataBean.setIllustratedepth(resultModel.getResinkAvgdepth());//平均复钻深度

            // The SwIot result is posted before the IoT result, and each is sent only if its
            // server was found in init.
            if (swIotServer != null) {
                swIotServer.postResult(reqSwResultDataBean);
            }
            if (iotServer != null) {
                iotServer.UploadPileResult(reqResultDataBean);
            }
            Log.i(TAG, "成果补传" + reqResultDataBean.toString());
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            //无论上传是否成功，都清空本桩回放状态
            Clear();
        }

    }
    /**
     * Resets the per-pile replay state so the next ProcessTask starts fresh; it must run only
     * after the result for the current pile has been built.
     */
    private void Clear() {
        isLifted = false;
        uptomaxCurrent = 0.0f;//最大提杆电流
        intoCurrent = 0.0f;//重钻电流
        downCurrent = 0.0f;//下沉电流
        upCurrent = 0.0f;//提杆电流
        // Timestamps are reset to the device clock here, while the field initializers use NTP
        // time.
        lasttime = System.currentTimeMillis();//上次点时间
        time = System.currentTimeMillis();//当前点时间
        repeatDepth = 0.0f;//重钻深度
        Depth = 0.0f;//计算深度
        lastSinkDepth = 0;//实时设计深度
        repeatDuration = 0;//重钻时长
        repeattime = 0;//记录重钻次数
        isCount = false;//是否记录重钻次数
        lastPilingProcess=null;//上一个点清空
        downelectric.clear();
        intoelectric.clear();
    }

    /**
     * 并发启动入口
     */
    public void start() {
        // The flag only stops a second submit. After stop has shut the pool down, a new one is
        // made.
        if (!brunThread) {
            // Setting the flag before submitting keeps a second call from queuing another worker
            // on the same pool.
            brunThread = true;
            if (executors.isShutdown()) {
                executors = Executors.newFixedThreadPool(1);
            }
            executors.execute(postResult2Server);
        } else {
            Log.d(TAG, "上传管理器已经开启");
        }
    }

    /**
     * 关闭并发
     */
    public void stop() {
        // The worker never returns by itself, so shutdown alone leaves it running; after the 100
        // ms wait shutdownNow interrupts it, and its sleep throws InterruptedException, which ends
        // run.
        brunThread = false;
        try {
            executors.shutdown();
            if (!executors.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                executors.shutdownNow();
            }
        } catch (Exception e) {
            Log.e(TAG, "stop Exception:" + e.getMessage());
        }
    }

    /**
     * Replays one pile: doInBackground derives the per-point values on a background thread, and
     * onPostExecute turns the totals into the uploaded result.
     */
    class ProcessTask extends AsyncTask<ResultModel, Integer, Boolean> {
        private ResultModel resultModel;

        @Override
        protected void onPreExecute() {

        }

        /**
         * Reads the pile point and process rows for the result's UUID and updates the shared
         * singleton fields row by row. It returns false on a null result or an outer failure, and
         * true otherwise.
         */
        @Override
        protected Boolean doInBackground(ResultModel... args) {
            try {
                resultModel = args[0];

                if (resultModel == null) {
                    return false;
                }
                //坐标转换
                PilePointDao pilePointDao=new PilePointDaoImpl();
                // The result's UUID links it to both the pile point table and the process table.
                SqlParam param=new SqlParam.Builder(PilePointModel.class)
                        .selection("UUID = ?", new String[]{resultModel.getUUID()})
                        .build();
                List<PilePointModel>modes=pilePointDao.queryAll(param);
                // An empty query result makes get(0) throw, and the outer catch returns false
                // without touching the process rows.
                LinLon(modes.get(0));
                //从表读取数据进行处理
                PilingProcessDao processDao = new PilingProcessDaoImpl();
                // Rows must come in timestamp order, because speed, the deepest-so-far depth and
                // repeat drilling all compare each row with the one before it.
                SqlParam sqlParam = new SqlParam.Builder(PilingProcessModel.class)
                        .selection("UUID = ?", new String[]{resultModel.getUUID()})
                        .orderBy("Timestamp")
                        .build();
                List<PilingProcessModel> pilings = processDao.queryAll(sqlParam);
                // The maximum is taken over every row, including those the -1 filter below skips.
                PilingProcessModel maxDepthModel = MaxDepth(pilings);//获取Z值最大值
                Log.i(TAG,"---"+pilings.size());
                if (pilings.size() > 0) {
                    for (int i = 0; i < pilings.size(); i++) {
                        // Rows with OffsetZ of -1 or less are skipped entirely, so they never
                        // become lastPilingProcess and never enter the speed calculation.
                        if (pilings.get(i).getOffsetZ() > -1) {
                            PilingProcessModel processModel = new PilingProcessModel();
                            try {
                                processModel.setElectric(pilings.get(i).getElectric());//点位电流
                                processModel.setCurrentX(pilings.get(i).getCurrentX());//设置当前x点
                                processModel.setCurrentY(pilings.get(i).getCurrentY());//设置当前y点
                                processModel.setCurrentH(pilings.get(i).getCurrentH());//设置当前高程点
                                processModel.setIsUp(pilings.get(i).getIsUp());
                                processModel.setDegreeX(pilings.get(i).getDegreeX());
                                processModel.setDegreeY(pilings.get(i).getDegreeY());
                                processModel.setOffsetX(pilings.get(i).getOffsetX());
                                processModel.setOffsetY(pilings.get(i).getOffsetY());
                                processModel.setVibrationalState(pilings.get(i).getVibrationalState());
                                processModel.setPileCode(pilings.get(i).getPileCode());
                                processModel.setTimestamp(pilings.get(i).getTimestamp());
                                processModel.setPerfusionV(pilings.get(i).getPerfusionV());
                                processModel.setVerticality(pilings.get(i).getVerticality());
                                processModel.setUUID(pilings.get(i).getUUID());
                                processModel.setCode(pilings.get(i).getCode());
                                processModel.setLon(Lon);
                                processModel.setLat(Lat);

                                // The sink start is always the first row's timestamp, even when
                                // that row was filtered out.
                                processModel.setDown_begin_time(pilings.get(0).getTimestamp());//下沉开始时间
                                processModel.setDown_current(pilings.get(i).getDown_current());//下沉平均电流


                                processModel.setPerfusionV(pilings.get(i).getPerfusionV());
                                processModel.setOffsetZ( pilings.get(i).getOffsetZ());
                                processModel.setOrderNumber(pilings.get(i).getOrderNumber());//索引编号
                                // The first kept point has speed 0; each later one is measured
                                // against the previous kept point.
                                if(lastPilingProcess==null){
                                    lasttime= pilings.get(i).getTimestamp();
                                    processModel.setDrillingSpeed(0f);
                                }else {
                                    //速度
                                    float dis = Math.abs(processModel.getOffsetZ()-lastPilingProcess.getOffsetZ());
                                    // Depth change per millisecond scaled to per minute; for
                                    // example a 0.5 change over 30000 ms gives 0.5 / 30000 * 60000
                                    // = 1.0.
                                    float speed = (dis / (Math.abs(pilings.get(i).getTimestamp() - lasttime))) * 60000f;
                                    lasttime= pilings.get(i).getTimestamp();
                                    // A zero time gap with a nonzero depth change divides to
                                    // infinity, which is reported as 0.
                                    if(speed==Float.NEGATIVE_INFINITY||speed==Float.POSITIVE_INFINITY||speed==Float.MAX_VALUE||speed==Float.MIN_VALUE){
                                        speed=0;
                                    }
                                    processModel.setDrillingSpeed(speed);//下沉速度
                                }
                                // A point at or above the deepest depth reached so far counts as
                                // lifting; only a deeper point extends the sinking phase.
                                boolean isUp = processModel.getOffsetZ() - lastSinkDepth <= 0;//是否上提
                                if (isUp) {
                                    // The lift phase starts only once the deepest point is within
                                    // 0.1 of the pile's maximum; with a maximum of 12.0, 11.95
                                    // qualifies but 11.8 does not.
                                    if (lastSinkDepth >= maxDepthModel.getOffsetZ() - 0.1) {
                                        if (!isLifted) {
                                            sinksOr = maxDepthModel.getOrderNumber();
                                        }
                                        isLifted = true;//设置为提杆
                                    }
                                } else {
                                    // Only deeper rows move lastSinkDepth and refresh the
                                    // sink-phase currents that the lift phase will stamp on its
                                    // points.
                                    lastSinkDepth = processModel.getOffsetZ();//当前点进行赋值
                                    uptomaxCurrent = pilings.get(i).getUptomax_current();
                                    downCurrent = processModel.getDown_current();
                                }
                                if (isLifted) {
                                    //提杆阶段

                                    processModel.setDrillingDepth(lastSinkDepth);//著力点深度
                                    processModel.setDown_begin_time(pilings.get(0).getTimestamp());//下沉开始时间

                                    // time still holds the timestamp of the last sinking row, so
                                    // it marks both the end of sinking and the start of lifting.
                                    processModel.setDown_end_time(time);//下沉结束时间
                                    processModel.setUp_begin_time(time);//提杆开始时间
                                    processModel.setUp_end_time(pilings.get(i).getTimestamp());//提杆结束时间

                                    processModel.setUptomax_current(uptomaxCurrent);//提杆平均电流
                                    processModel.setDown_current(downCurrent);//下沉电流

                                    // True only when this point is deeper than the previous kept
                                    // point; equal depth counts as rising and resets the descent.
                                    boolean isDrill = lastPilingProcess.getOffsetZ() - processModel.getOffsetZ() < 0;
                                    if (isDrill) {
                                        //钻头下沉
                                        float Z = processModel.getOffsetZ() - lastPilingProcess.getOffsetZ();
                                        Depth += Z;//计算深度
                                        // Repeat drilling is counted only once a single descent
                                        // goes more than 0.5 deep; for steps of 0.3 and 0.3, Depth
                                        // reaches 0.6 on the second step, repeattime rises by 1,
                                        // and only that second 0.3 is added to repeatDepth.
                                        if (Depth > 0.5) {
                                            if (!isCount) {
                                                isCount = true;
                                                repeattime += 1;
                                                lastPilingProcess.setRepeatintoNumber(repeattime);//重钻次数
                                            }
                                            float dlta = processModel.getOffsetZ() - lastPilingProcess.getOffsetZ();
                                            repeatDepth += dlta;//重钻深度
                                            // The step's gap is truncated to whole seconds, so
                                            // 1500 ms adds 1.
                                            int interval = (int) ((processModel.getTimestamp() - lastPilingProcess.getTimestamp()) / 1000);
                                            repeatDuration += interval;  //重钻时长
                                            intoelectric.add(pilings.get(i).getElectric());
                                            intoCurrent = getDown_Upcurrent(intoelectric);
                                        }
                                    } else {
                                        //钻头上升
                                        if (isCount) {
                                            isCount = false;
                                        }
                                        Depth = 0;//记深度置0
                                    }
                                    processModel.setRepeatintoTimes(repeatDuration);
                                    processModel.setRepeatintoDepth(repeatDepth);
                                    processModel.setRepeatintoNumber(repeattime);
                                    // Loadcount is reported with the same value as the
                                    // repeat-drilling count.
                                    processModel.setLoadcount(repeattime);
                                    processModel.setRepeatintoCurrent(intoCurrent);
                                } else {
                                    //下沉
                                    processModel.setDrillingDepth(processModel.getOffsetZ());
                                    processModel.setDown_begin_time(pilings.get(0).getTimestamp());//下沉开始时间
                                    // Updated on every sinking row so the lift phase can use the
                                    // last one as its boundary.
                                    time= pilings.get(i).getTimestamp();
                                    processModel.setDown_end_time(time);//下沉结束时间
                                    processModel.setUp_begin_time(0L);//提杆开始时间
                                    processModel.setUp_end_time(0L);//提杆结束时间
                                }
                                // Kept even when not uploaded, because the next row's speed and
                                // step are measured against it and onPostExecute reads its
                                // drilling depth.
                                lastPilingProcess = processModel;//记录为上一个点
                                // Per-point uploads happen only in mode 2; in other modes the
                                // points are only replayed to build the summary.
                                if(tag==2){
                                    addUploadBean(lastPilingProcess);
                                    //上传开路点
                                    addSwUploadBean(lastPilingProcess);
                                }

                                Log.i(TAG,processModel.toString());
                                // Pauses 10 ms between rows, which spaces out the per-point
                                // uploads.
                                Thread.sleep(10);
                            } catch (Exception ex) {
                                // A failure on one row is logged and the loop moves on; if it
                                // happened before lastPilingProcess was set, the next row compares
                                // with the older point.
                                Log.i(TAG,ex.getMessage()+"异常");
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                Log.i(TAG,ex.getMessage()+"----");
                return false;
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        /**
         * Runs on the main thread after doInBackground and does not look at aBoolean. Any
         * exception, such as a null lastPilingProcess, is printed, and in that case uploadResult
         * is not reached.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            try {
                resultModel.setLonAndlat(resultModel.getLonAndlat());
                resultModel.setLoadcount(repeattime);
                resultModel.setResinkCount(repeattime);//重钻次数
                resultModel.setResinkAvgdepth(repeatDepth);//重钻深度
                resultModel.setResinkAvgtime(repeatDuration);//重钻时长（秒）
                // Overwrites the value set above with the Lon and Lat found by LinLon, joined in
                // the same order as the per-point uploads.
                resultModel.setLonAndlat(Lon+"λ"+Lat);
                // The pile depth is the last kept point's drilling depth, which in the lift phase
                // is the deepest depth reached.
                resultModel.setPileDepth(lastPilingProcess.getDrillingDepth());
               //上传着力点和结果
                uploadResult(resultModel);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 定义捡拾消息线程负责从队列中获取打桩数据，并上传互联网
     */
    private Runnable postResult2Server = new Runnable() {
        // Polls the queue about once a second and blocks on each ProcessTask until it reaches
        // FINISHED, so results are replayed strictly one at a time and in queue order.
        @Override
        public void run() {
            // The outer loop restarts the consumer after any exception but an interrupt, so one
            // failed result does not end the worker.
            while (true) {
                try {
                    while (true) {
                        // 读取成果队列
                        if (resultQueue.size() > 0) {
                            // The size check above already saw an element, so the 1000 ms timeout
                            // matters only if the element disappears in between.
                            ResultModel resultModel = resultQueue.poll(1000, TimeUnit.MILLISECONDS);
                            if (resultModel != null) {
                                Log.d(TAG, "上传成果");
                                ProcessTask task = new ProcessTask();
                                // Tasks all read and write this singleton's per-pile fields, so
                                // the next one starts only after this one's onPostExecute.
                                task.execute(resultModel);
                                while (task.getStatus() != AsyncTask.Status.FINISHED) {
                                    Thread.sleep(50);
                                }
                            }
                        }
                        // This sleep runs after every pass, even after a result has just been
                        // handled, so the queue is drained at most about one result per second
                        // plus task time.
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException ex) {
                    //stop() 中断：结束线程
                    return;
                } catch (Exception ex) {
                    // Any other exception is logged and the outer loop re-enters the inner one, so
                    // the worker keeps going.
                    Log.e(TAG, "成果数据上传:" + ex.getMessage());
                }
            }
        }
    };
}
