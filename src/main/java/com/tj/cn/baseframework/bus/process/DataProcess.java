/*
 * Replays the stored drilling records of finished piles and sends them to two upload services.
 * init records the upload mode, looks up the two services and puts a ResultModel on a queue that
 * holds at most 10. start runs a polling loop on a one-thread executor. The loop takes one model
 * at a time, runs a ProcessTask on it and waits for that task to finish. The task finds the pile's
 * latitude and longitude, then walks its process points in time order and rebuilds depth, speed,
 * lift and repeat-entry figures in this singleton's shared fields, uploading each point when the
 * mode is 2; it then writes the totals back into the model. uploadResult turns a model into one
 * result bean per service and then resets the shared state through Clear.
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

public class DataProcess {
    /**
     * Capacity of resultQueue; once 10 models are waiting, the put in init blocks until the loop
     * takes one.
     */
    private static final int QUEUE_MAX = 10;
    private static final String TAG = "DataProcess";
    /**
     * volatile lets the double-checked locking in getUniqueInstance hand other threads a fully
     * built instance.
     */
    private static volatile DataProcess instance;
    private LinkedBlockingQueue<ResultModel > resultQueue = new LinkedBlockingQueue<>(QUEUE_MAX);
    /**
     * Becomes true at the first kept point after the deepest point once the sink depth has come
     * within 0.1 of the maximum, and stays true until Clear.
     */
    boolean isLifted = false;
    float uptomaxCurrent = 0f ;// 上限点最大电流
    float intoCurrent=0f;//重复进入平均电流
    float downCurrent=0f;//下钻阶段平均电流
    float upCurrent = 0f;//上钻阶段平均电流
    /**
     * Timestamp of the previous kept point; drilling speed is measured against it.
     */
    long lasttime = NTP.currentTimeMillis();
    /**
     * Timestamp of the last kept point before lifting; it becomes both the end of sinking and the
     * start of lifting.
     */
    long time = NTP.currentTimeMillis();
    float repeatDepth = 0f;//重复进入深度
    /**
     * Adds up consecutive downward steps while lifting; any upward or level step sets it back to
     * 0.
     */
    float Depth = 0f; //变化深度
    int repeatDuration =0;//重孔时长
    int  repeattime=0;//重孔次数
    /**
     * Makes one downward run count once in repeattime, however many points it spans.
     */
    boolean isCount =false;//是否计算重复进入
    float lastSinkDepth = 0f;//下钻最大深度
    /**
     * Order number of the deepest point, taken only when lifting is first detected.
     */
    int sinksOr = 0;//下钻最大的序号
    PilingProcessModel lastPilingProcess = null;//最后一次点位信息
    private List<Float> downelectric = new ArrayList<Float>();
    private List<Float> upelectric = new ArrayList<Float>();
    /**
     * Electric readings of the points in counted repeat runs; intoCurrent is their running mean.
     */
    private List<Float> intoelectric = new ArrayList<Float>();
    //上传服务
    private IotServer iotServer;
    private SwIotServer swIotServer;

    /**
     * Upload mode; only the value 2 makes the replay send each process point.
     */
    private int tag =0;//上传标识，为2时上传过程数据

    private DataProcess() {

    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet, and the second
     * null check stops two threads from both creating one.
     */
    public static DataProcess getUniqueInstance() {
        if (instance == null) {
            synchronized (DataProcess.class) {
                if (instance == null){
                    instance = new DataProcess();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(ResultModel resultModel,int uploadtag) {
        // The mode is replaced on every call, but each service is looked up only while its field
        // is still null. A failed cast, a full queue that gets interrupted, or any other exception
        // is printed, and the model is then not queued.
        try {
            tag=uploadtag;
            if (iotServer == null) {
                iotServer = (IotServer) CanBus.Instance().getSsm().get(ComponentType.SSM_IOT);
            }
            if (swIotServer == null) {
                swIotServer = (SwIotServer) CanBus.Instance().getSsm().get(ComponentType.SSM_SWIOT);
            }
            resultQueue.put(resultModel);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Degrees written by LinLon and read by the task for every point and by onPostExecute; they
     * keep their old values if LinLon throws before assigning them.
     */
    private double Lat =0;
    private double Lon =0;
    /**
     * 坐标转换
     * @param models
     */
    private void LinLon(PilePointModel models){
        // Applies the board's correction to the design coordinates and converts them to latitude
        // and longitude. Without an SSM node or a board, lo stays all zeros, so Lat and Lon become
        // 0.
        try {
            double B = 0;
            double L = 0;
            double H = 0;
            double[] lo = new double[]{0,0,0};
            SsmNode ssmNode = CanBus.Instance().getSsm();
            if(ssmNode!=null){
                BoardServer board = (BoardServer) ssmNode.get(ComponentType.SSM_BOARD);
                if(board!=null){
                    // For each axis the three branches come down to the design value minus the
                    // delta; for example, design X 100 and delta -2 give B = 100 + 2 = 102.
                    if(board.pointCorrect.getDltaX()==0) B = models.getDesignX();
                    if(board.pointCorrect.getDltaX()>0 ) B = models.getDesignX()-board.pointCorrect.getDltaX();
                    if(board.pointCorrect.getDltaX()<0) B = models.getDesignX()+Math.abs(board.pointCorrect.getDltaX());

                    if(board.pointCorrect.getDltaY()==0) L = models.getDesignY();
                    if(board.pointCorrect.getDltaY()>0 ) L = models.getDesignY()-board.pointCorrect.getDltaY();
                    if(board.pointCorrect.getDltaY()<0) L = models.getDesignY()+Math.abs(board.pointCorrect.getDltaY());

                    if(board.pointCorrect.getDltaZ()==0) H = models.getDesignH();
                    if(board.pointCorrect.getDltaZ()>0 ) H = models.getDesignH()-board.pointCorrect.getDltaZ();
                    if(board.pointCorrect.getDltaZ()<0) H = models.getDesignH()+Math.abs(board.pointCorrect.getDltaZ());

                    lo = Convertor.xyhtoBLH(B,L,H);
                }
            }
            // The first two elements returned by xyhtoBLH are treated as radians and turned into
            // degrees.
            Lat = Math.toDegrees(lo[0]);
            Lon = Math.toDegrees(lo[1]);
            Log.i(TAG,"--"+Lat+Lon);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 求电流平均值
     * @param listelectric
     * @return
     */
    private  float getDown_Upcurrent(List<Float> listelectric) {
        // avg is recomputed on every pass, so the last pass leaves sum divided by size; for
        // example, [2, 4, 6] gives 12 / 3 = 4. An empty list returns 0.
        float avg = 0f;
        float Down_current = 0f;
        if(listelectric.size()>0){
            for(int i=0;i<listelectric.size();i++) {
                Down_current+= listelectric.get(i);
                avg = Down_current / listelectric.size();
            }
        }
        return avg;
    }
    /**
     * 最大值比较 查找下钻最大深度
     * @param list
     * @return
     */
    private PilingProcessModel MaxDepth(List<PilingProcessModel> list){
        // Picks the point with the largest offsetZ, which the rest of this code treats as the
        // deepest one. An empty list makes Collections.max throw NoSuchElementException; the
        // task's outer catch handles it and returns false.
        return Collections.max(list, new Comparator<PilingProcessModel>() {
            @Override
            public int compare(PilingProcessModel o1, PilingProcessModel o2) {
                return o1.getOffsetZ()-o2.getOffsetZ()<0?-1:o1.getOffsetZ()-o2.getOffsetZ()>0?1:0;
            }
        });
    }
    /**
     * 增加成果的过程数据
     */
    private void addUploadBean(PilingProcessModel data){
        // Sends a point only when the IoT service was found in init. The timestamp is formatted as
        // text first, and any exception is only logged, so one failed point does not stop the
        // replay.
        try{
            if(iotServer != null){
                String timestamp = TimeConvert.getTimeToString(data.getTimestamp());
                ReqPilingDataBean reqPilingDataBean = new ReqPilingDataBean();
                reqPilingDataBean.setCurrentX(data.getCurrentX());
                reqPilingDataBean.setCurrentY(data.getCurrentY());
                reqPilingDataBean.setCurrentH(data.getCurrentH());
                reqPilingDataBean.setDepth(data.getOffsetZ());
                reqPilingDataBean.setDown_depth(data.getDrillingDepth());
                reqPilingDataBean.setIsUp(data.getIsUp());
                reqPilingDataBean.setSpeed(data.getDrillingSpeed());
                reqPilingDataBean.setPileName(data.getPileCode());
                reqPilingDataBean.setUUID(data.getUUID());
                reqPilingDataBean.setElectric(data.getElectric());
                reqPilingDataBean.setTimeStamp(timestamp);
                reqPilingDataBean.setLoadcount(data.getLoadcount());
                reqPilingDataBean.setPerfusionV(data.getPerfusionV());
                reqPilingDataBean.setVertical(data.getVerticality());
                reqPilingDataBean.setOffsetX(data.getOffsetX());
                reqPilingDataBean.setOffsetY(data.getOffsetY());
                reqPilingDataBean.setOrderNumber(data.getOrderNumber());
                reqPilingDataBean.setVibrationalState(data.getVibrationalState());
                reqPilingDataBean.setResinkCount(data.getRepeatintoNumber());//重孔次数
                // Longitude comes first and latitude second, joined by "λ", the same order
                // onPostExecute uses.
                reqPilingDataBean.setLonAndLat(data.getLon()+"λ"+data.getLat());//经纬度
                reqPilingDataBean.setRepeatintoCurrent(data.getRepeatintoCurrent());//重孔电流
                reqPilingDataBean.setDown_begin_time(data.getDown_begin_time());
                reqPilingDataBean.setDown_end_time(data.getDown_end_time());
                reqPilingDataBean.setUp_begin_time(data.getUp_begin_time());
                reqPilingDataBean.setUp_end_time(data.getUp_end_time());
                reqPilingDataBean.setDown_current(data.getDown_current());
                reqPilingDataBean.setUp_current(data.getUp_current());
                reqPilingDataBean.setUptomax_current(data.getUptomax_current());
                reqPilingDataBean.setRepeatinto_depth(data.getRepeatintoDepth());
                reqPilingDataBean.setRepeatinto_times(data.getRepeatintoTimes());
                reqPilingDataBean.setFreedom1("0");
                iotServer.uploadPiling(reqPilingDataBean);
            }
        }catch (Exception ex){
            Log.e(TAG,"addUploadBean Exception:"+ex.getMessage());
        }
    }
    /**
     * Sends a point to the second service only when that service was found; the device number is
     * read from config on each call, and the raw timestamp and the isUp flag are passed through
     * unchanged.
     */
    private void addSwUploadBean(PilingProcessModel data){
        try{
            if(swIotServer != null){
                String sn = ConfigUtil.getInstance().getSwSn();  //设备sn号
                ReqSwMixingDataBean reqSwMixingDataBean = new ReqSwMixingDataBean();
                reqSwMixingDataBean.setSn(sn);
                reqSwMixingDataBean.setTime(data.getTimestamp());
                reqSwMixingDataBean.setLat(data.getLat());
                reqSwMixingDataBean.setLng(data.getLon());
                reqSwMixingDataBean.setElectric(data.getElectric());
                reqSwMixingDataBean.setDepth(data.getOffsetZ());
                reqSwMixingDataBean.setState(data.getIsUp());
                reqSwMixingDataBean.setSpeed(data.getDrillingSpeed());
                reqSwMixingDataBean.setGravelcontent(0.0f);//碎石含量比
                swIotServer.uploadRoad(reqSwMixingDataBean);
            }
        }catch (Exception ex){
            Log.e(TAG,"addUploadBean Exception:"+ex.getMessage());
        }
    }
    /**
     * 成果补传
     * @param resultModel
     */
    private void uploadResult(ResultModel resultModel) {
        // Both beans are fully built before either is sent, so an exception at any step skips both
        // uploads, and the finally block still resets the replay state.
        try {
            ReqResultDataBean reqResultDataBean = new ReqResultDataBean();
            // The drill diameter set a few lines below replaces this value in the same bean.
            reqResultDataBean.setPileDiameter(resultModel.getPileDiameter());
            reqResultDataBean.setUUID(resultModel.getUUID());
            reqResultDataBean.setPileAreaId(resultModel.getSiteIntervalId());
            reqResultDataBean.setPileName(resultModel.getPileNo());//桩号
            reqResultDataBean.setDesignLength(resultModel.getDesignL());//设计桩长
            reqResultDataBean.setPileDiameter(resultModel.getDrillDiameter());//钻孔直径

            String sinkstarttime =  TimeConvert.getDateToString(resultModel.getSinksTime());
            String sinkendtime =  TimeConvert.getDateToString(resultModel.getSinkeTime());
            String liftstarttime =  TimeConvert.getDateToString(resultModel.getLiftsTime());
            String liftendtime =  TimeConvert.getDateToString(resultModel.getLifteTime());

            // The durations are stored in milliseconds and rounded to whole seconds; for example,
            // 90400 ms becomes 90.
            long sinktotaltime = Math.round(resultModel.getSinkaTime()/1000f);
            long lifttotaltime = Math.round(resultModel.getLiftaTime()/1000f);

            reqResultDataBean.setSinksTime(sinkstarttime);//下钻开始时间
            reqResultDataBean.setSinkeTime(sinkendtime);//下钻结束时间
            reqResultDataBean.setSinkaTime(sinktotaltime);//下钻总时长
            reqResultDataBean.setLiftsTime(liftstarttime);//上拔开始时间
            reqResultDataBean.setLifteTime(liftendtime);//上拔结束时间

            reqResultDataBean.setLiftaTime(lifttotaltime);//上拔总时长

            // Sum of the two rounded durations; for example, 90 s of sinking plus 45 s of lifting
            // gives 135.
            reqResultDataBean.setPileTime((Math.round(resultModel.getSinkaTime()/1000f)+Math.round(resultModel.getLiftaTime()/1000f)));//成桩时间

            reqResultDataBean.setAvliftSpeed(resultModel.getAvliftspd());//平均上拔速度
            reqResultDataBean.setPileDepth(resultModel.getPileDepth());//成桩深度:下钻最大深度
            reqResultDataBean.setProcessCount(resultModel.getPileDepthCount());//成桩过程数据点位数
            // A machine id that is not an integer throws NumberFormatException here, which skips
            // both uploads.
            reqResultDataBean.setMachineId(Integer.parseInt(resultModel.getMachineId()));
            reqResultDataBean.setRow(resultModel.getRow());
            reqResultDataBean.setSequence(resultModel.getSequence());
            reqResultDataBean.setOffsetX(resultModel.getHoleDeviationX());//钻孔中心水平X方向偏位
            reqResultDataBean.setOffsetY(resultModel.getHoleDeviationY());//钻孔中心水平Y方向偏位

            // Both locations must hold at least three parts separated by "λ". Fewer parts or a
            // non-number throws, which skips both uploads.
            String[] currentLocation = resultModel.getActualloc().split("λ");
            String[] designLocation = resultModel.getDesignloc().split("λ");
            double currentX  = Double.parseDouble(currentLocation[0]);
            double currentY  = Double.parseDouble(currentLocation[1]);
            double currentH  = Double.parseDouble(currentLocation[2]);
            reqResultDataBean.setCurrentX(currentX );//当前位置x坐标
            reqResultDataBean.setCurrentY(currentY );//当前位置y坐标
            reqResultDataBean.setCurrentH(currentH );//当前位置高程
            double designX  = Double.parseDouble(designLocation[0]);
            double designY  = Double.parseDouble(designLocation[1]);
            double designH  = Double.parseDouble(designLocation[2]);
            reqResultDataBean.setDesignX(designX );//设计位置x坐标
            reqResultDataBean.setDesignY(designY );//设计位置y坐标
            reqResultDataBean.setDesignH(designH );//设计位置高程
            reqResultDataBean.setElectric(resultModel.getHoldingI());//使用小卷扬维持电流

            reqResultDataBean.setLonAndlat(resultModel.getLonAndlat());//经纬度
            reqResultDataBean.setResinkAvgtime(resultModel.getResinkAvgtime());//重孔平均时长
            reqResultDataBean.setLoadcount(resultModel.getLoadcount());
            reqResultDataBean.setResinkCount(resultModel.getResinkCount());//重孔次数
            reqResultDataBean.setResinkAvgdepth(resultModel.getResinkAvgdepth());//重孔平均深度
            reqResultDataBean.setVertical(resultModel.getVerticality());//垂直度

            reqResultDataBean.setFreedom1("0");
            reqResultDataBean.setFreedom2("");//保留2
            reqResultDataBean.setFreedom3("");//保留3
            reqResultDataBean.setFreedom4("");//保留4
            reqResultDataBean.setFreedom5("");//保留5
            /*****************成孔数据**********/
            long downspeed =    resultModel.getSinkeTime() - resultModel.getSinksTime();
            // Sinking speed in depth per minute; for example, depth 12 over 240000 ms is 4
            // minutes, giving 3. An end time at or before the start gives 0.
            double sp = downspeed > 0 ? resultModel.getPileDepth()/(downspeed/60000f) : 0;
            String sn = ConfigUtil.getInstance().getSwSn(); //设备sn号
            ReqSwResultDataBean reqSwResultDataBean  = new ReqSwResultDataBean();
            reqSwResultDataBean.setSn(sn);
            reqSwResultDataBean.setStartlifttime(resultModel.getSinksTime());//下钻开始时间
            reqSwResultDataBean.setStartendtime(resultModel.getSinkeTime());//下钻结束时间
            reqSwResultDataBean.setEndtime(resultModel.getLifteTime());
            reqSwResultDataBean.setLat1(CharUtils.substring(1,resultModel.getLonAndlat()));//经纬度
            reqSwResultDataBean.setLng1(CharUtils.substring(0,resultModel.getLonAndlat()));//经纬度
            reqSwResultDataBean.setGroundelevation(5.333f);
            reqSwResultDataBean.setCourseangle(36.5f);
            reqSwResultDataBean.setDepth(resultModel.getPileDepth());
            reqSwResultDataBean.setCourseangle(resultModel.getPileDepth());
            reqSwResultDataBean.setIllustratenumber(resultModel.getResinkCount());//重孔次数
            reqSwResultDataBean.setPerpendicularity(resultModel.getVerticality());
            reqSwResultDataBean.setTrackstate(4);
            reqSwResultDataBean.setEnteriwa(0);
            reqSwResultDataBean.setBearingstrelectric(resultModel.getHoldingI());//小卷扬维持电流
            reqSwResultDataBean.setDownavgspeed((float) sp);//钻头下沉速度
            reqSwResultDataBean.setUpavgspeed(resultModel.getAvliftspd());//钻头上拔速度
            reqSwResultDataBean.setWatercementratio(0f);//水灰比
            // Read from the shared field, so it holds the mean left by the last replay rather than
            // a value from resultModel.
            reqSwResultDataBean.setWaterpressure(intoCurrent);//用水压力（重复下拔平均电流）
            reqSwResultDataBean.setBarometricpressure(resultModel.getResinkAvgtime());//重复下拔平均时间
            reqSwResultDataBean.setIllustratedepth(resultModel.getResinkAvgdepth());//重复下拔平均长度
            // Each bean is sent only if its service was found in init.
            if(swIotServer != null){
                swIotServer.postResult(reqSwResultDataBean);
            }
            if(iotServer != null){
                iotServer.UploadPileResult(reqResultDataBean);
            }
            Log.i(TAG,"成果补传"+reqResultDataBean.toString());
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            //无论上传是否成功，都清空本桩回放状态
            Clear();
        }
    }

    /**
     * Resets the figures one replay builds up, so the next pile's counts start at zero; with
     * lastPilingProcess null again, the next kept point becomes a new speed baseline with speed 0.
     */
    private void Clear(){
        isLifted = false;
        uptomaxCurrent = 0f ;// 上限点最大电流
        intoCurrent = 0f;//重复进入平均电流
        downCurrent = 0f;//下钻阶段平均电流
        upCurrent = 0f;//上钻阶段平均电流
        lasttime = System.currentTimeMillis();
        time = System.currentTimeMillis();
        repeatDepth = 0f;//重复进入深度
        Depth = 0f; //变化深度
        lastSinkDepth = 0f;//下钻最大深度
        repeatDuration =0;//重孔时长
        repeattime=0;//重孔次数
        isCount =false;//是否计算重复进入
        lastPilingProcess = null;//最后一次点位信息
        downelectric.clear();
        intoelectric.clear();
    }

    /****************************************************
        以下处理多线程代码
     ********************************************************/
    private Runnable postResult2Server = new Runnable() {
        @Override
        public void run() {
            // Runs until interrupted and handles at most one model at a time, with a one-second
            // pause on every pass.
            while (true){
                try {
                    if(resultQueue.size()>0){
                        // poll waits up to one second and can return null, which is why the result
                        // is checked before use.
                        ResultModel resultModel = resultQueue.poll(1000,TimeUnit.MILLISECONDS);
                        if(resultModel!=null) {
                            Log.d(TAG,"上传成果");
                            ProcessTask task = new ProcessTask();
                            // Replays share the fields of this class, so the next one starts only
                            // after this one's onPostExecute has read them.
                            task.execute(resultModel);
                            while (task.getStatus() != AsyncTask.Status.FINISHED) {
                                Thread.sleep(50);
                            }
                        }
                    }

                    Thread.sleep(1000);
                }catch (InterruptedException e){
                    //stop() 中断：结束线程
                    return;
                }catch (Exception e){
                    // Any other exception is only logged, and the loop keeps polling.
                    Log.e(TAG,"成果数据上传:"+e.getMessage());
                }
            }
        }
    };
    /**
     * 任务执行线程
     */
    class ProcessTask extends AsyncTask<ResultModel,Integer,Boolean>{
        /**
         * Holds the queued model so onPostExecute can write the totals back into the same object
         * that was queued.
         */
        private ResultModel resultModel;
        @Override
        protected Boolean doInBackground(ResultModel... resultModels) {
            // Reads the pile point and the process points by the model's UUID. If either step
            // throws, the task returns false, and onPostExecute still runs.
            try {
                resultModel = resultModels[0];
                if(resultModel == null)return false;

                PilePointDao pilePointDao = new PilePointDaoImpl();
                SqlParam param = new SqlParam.Builder(PilePointModel.class)
                        .selection("UUID = ?",new String[]{resultModel.getUUID()})
                        .build();
                // If no pile point has this UUID, get(0) throws and the task returns false before
                // any point is processed.
                List<PilePointModel> modes =  pilePointDao.queryAll(param);
                LinLon(modes.get(0));

                PilingProcessDao processDao = new PilingProcessDaoImpl();
                SqlParam sqlParam = new SqlParam.Builder(PilingProcessModel.class)
                        .selection("UUID = ?",new String[]{resultModel.getUUID()})
                        .orderBy("Timestamp")
                        .build();
                // Sorting by Timestamp lets speed, lift and repeat-entry detection compare each
                // point with the one just before it in time.
                List<PilingProcessModel> pilings = processDao.queryAll(sqlParam);
                // The maximum is taken over all points, including the ones the filter below drops.
                PilingProcessModel maxDepthModel = MaxDepth(pilings);
                Log.i(TAG,"---"+pilings.size());
                if (pilings.size()>0){
                    for(int i=0;i<pilings.size();i++){
                        // A point with offsetZ at or below -1 is skipped completely; it never
                        // becomes lastPilingProcess, so speed and depth changes are measured
                        // across it.
                        if(pilings.get(i).getOffsetZ()>-1f){//排除脏数据
                            PilingProcessModel processModel = new PilingProcessModel();
                            try {
                                processModel.setElectric(pilings.get(i).getElectric());
                                processModel.setCurrentX(pilings.get(i).getCurrentX());
                                processModel.setCurrentY(pilings.get(i).getCurrentY());
                                processModel.setCurrentH(pilings.get(i).getCurrentH());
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
                                // Sinking always starts at the first queried point, even if that
                                // point is filtered out.
                                processModel.setDown_begin_time(pilings.get(0).getTimestamp());
                                processModel.setDown_current(pilings.get(i).getDown_current());
                                processModel.setPerfusionV(pilings.get(i).getPerfusionV());
                                processModel.setOffsetZ(pilings.get(i).getOffsetZ());
                                processModel.setOrderNumber(pilings.get(i).getOrderNumber());

                                // The first kept point sets the time baseline for speed and has
                                // speed 0; each later one is measured against the previous kept
                                // point.
                                if(lastPilingProcess==null){
                                    lasttime  = pilings.get(i).getTimestamp();
                                    processModel.setDrillingSpeed(0);
                                }
                                else {
                                    float dis = Math.abs(processModel.getOffsetZ()-lastPilingProcess.getOffsetZ());
                                    // Example: 0.5 of depth over 30000 ms gives 0.5 / 30000 *
                                    // 60000 = 1.0 per minute. Two points with the same timestamp
                                    // divide by zero and give infinity, which the next check turns
                                    // into 0.
                                    float speed = dis/Math.abs((pilings.get(i).getTimestamp()-lasttime))*60000f;
                                    lasttime  = pilings.get(i).getTimestamp();
                                    if(speed==Float.NEGATIVE_INFINITY||speed==Float.POSITIVE_INFINITY||speed==Float.MAX_VALUE||speed==Float.MIN_VALUE) speed=0;
                                    processModel.setDrillingSpeed(speed);
                                }
                                // A point after the deepest one counts as lifting only if the last
                                // sink depth reached within 0.1 of the maximum; for example, a
                                // maximum of 12.0 and a sink depth of 11.95 give 11.95 >= 11.9, so
                                // lifting starts.
                                if(processModel.getOrderNumber()>maxDepthModel.getOrderNumber()){//已上拔
                                    if(lastSinkDepth >= maxDepthModel.getOffsetZ()-0.1){
                                        if(!isLifted) {
                                            sinksOr = maxDepthModel.getOrderNumber();
                                        }
                                        isLifted =true;
                                    }
                                }else {
                                    // At or before the deepest point, each kept point updates the
                                    // sink depth and both current figures, so after lifting they
                                    // hold the values of the last sinking point.
                                    lastSinkDepth = processModel.getOffsetZ();
                                    uptomaxCurrent = pilings.get(i).getUptomax_current();
                                    downCurrent = processModel.getDown_current();
                                }
                                // Every lifting point reports the final sink depth as its drilling
                                // depth and the shared time as both the end of sinking and the
                                // start of lifting.
                                if(isLifted){//已上拔
                                    processModel.setDrillingDepth(lastSinkDepth);
                                    processModel.setDown_begin_time(pilings.get(0).getTimestamp());
                                    processModel.setDown_end_time(time);
                                    processModel.setUp_begin_time(time);
                                    processModel.setUp_end_time(pilings.get(i).getTimestamp());
                                    processModel.setUptomax_current(uptomaxCurrent);//最大电流
                                    processModel.setDown_current(downCurrent);

                                    // A point deeper than the one before it counts as a downward
                                    // step during lifting.
                                    boolean isDrill = (lastPilingProcess.getOffsetZ()-processModel.getOffsetZ())<0;//上钻深度小于零表示下钻
                                    if (isDrill){
                                        //重复进入
                                        float Z = processModel.getOffsetZ()-lastPilingProcess.getOffsetZ();//变化深度
                                        Depth +=Z;
                                        // Example: steps of 0.3 and then 0.3 bring Depth to 0.6 at
                                        // the second step. That run is counted once, and only the
                                        // second step's 0.3, its seconds and its current are added
                                        // to the repeat totals.
                                        if(Depth>0.5) {
                                            if (!isCount) {
                                                isCount = true;
                                                repeattime = repeattime + 1;
                                                // This writes only to the previous point object;
                                                // when the mode is 2, that point was already handed
                                                // to the uploads.
                                                lastPilingProcess.setRepeatintoNumber(repeattime);//重孔次数
                                            }
                                            float dlta = processModel.getOffsetZ() - lastPilingProcess.getOffsetZ();
                                            repeatDepth += dlta;//重复进入深度
                                            // Whole seconds, truncated; for example, 1500 ms adds
                                            // 1.
                                            int interval = (int) ((processModel.getTimestamp() -lastPilingProcess.getTimestamp()) / 1000);
                                            repeatDuration += interval;//重孔时长
                                            intoelectric.add(pilings.get(i).getElectric());
                                            intoCurrent = getDown_Upcurrent(intoelectric);
                                        }
                                    }else {//上钻
                                        // An upward or level step ends the run, so a later
                                        // downward run must again go past 0.5 to be counted.
                                        if(isCount){
                                            isCount =false;
                                        }
                                        Depth = 0f;
                                    }
                                    processModel.setRepeatintoTimes(repeatDuration);//重孔时长
                                    processModel.setRepeatintoDepth(repeatDepth);//重孔深度
                                    processModel.setRepeatintoNumber(repeattime);//重孔次数
                                    // The load count reports the same repeat count.
                                    processModel.setLoadcount(repeattime);
                                    processModel.setRepeatintoCurrent(intoCurrent);//重复进入平均电流
                                }else {//未上拔
                                    processModel.setDrillingDepth(processModel.getOffsetZ());
                                    processModel.setDown_begin_time(pilings.get(0).getTimestamp());
                                    // Moves forward with each point before lifting, so lifting
                                    // starts at the last sinking point's timestamp.
                                    time = pilings.get(i).getTimestamp();
                                    processModel.setDown_end_time(time);
                                    processModel.setUp_begin_time(0l);
                                    processModel.setUp_end_time(0l);
                                }
                                // Replaced only after the point is fully built, so all the
                                // comparisons above use the previous kept point.
                                lastPilingProcess = processModel;
                                if(tag==2) {
                                    addUploadBean(lastPilingProcess);//数据上传
                                    addSwUploadBean(lastPilingProcess);
                                }
                                Log.i(TAG, processModel.toString());
                                // Adds 10 ms per kept point; for example, 500 kept points take at
                                // least 5 s.
                                Thread.sleep(10);
                            }catch (Exception e){
                                // A failure in one point is logged and the loop moves on;
                                // lastPilingProcess is then not updated for that point.
                                Log.i(TAG,e.getMessage()+"异常");
                            }
                        }
                    }
                }
                return true;
            }catch (Exception e){
                Log.i(TAG,e.getMessage()+"----");
                return false;
            }
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
        }
        @Override
        protected void onPreExecute(){

        }
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Runs after doInBackground even when it returned false. If no point was kept,
            // lastPilingProcess is null, and the exception stops the remaining writes after the
            // location has been stored.
            try {
                resultModel.setLonAndlat(resultModel.getLonAndlat());
                resultModel.setLoadcount(repeattime);//重孔次数
                resultModel.setResinkCount(repeattime);//重孔次数
                resultModel.setResinkAvgdepth(repeatDepth);//重孔深度
                resultModel.setResinkAvgtime(repeatDuration);//重孔时长
                // Longitude first, then latitude, in degrees from LinLon, joined by "λ".
                resultModel.setLonAndlat(Lon+"λ"+Lat);
                // Once lifting started, this is the final sink depth; otherwise it is the depth of
                // the last kept point.
                resultModel.setPileDepth(lastPilingProcess.getDrillingDepth());//成桩深度
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Tells start whether the polling loop has already been submitted; stop clears it.
     */
    private boolean brunThread = false;

    /**
     * Only the first call after construction or stop submits the polling loop. Later calls just
     * log.
     */
    public void start() {
        if (!brunThread) {
            brunThread = true;
            // A shut-down executor accepts no new tasks, so after stop a new one-thread pool takes
            // its place.
            if (executors.isShutdown()) {
                executors = Executors.newFixedThreadPool(1);
            }
            executors.execute(postResult2Server);
        } else {
            Log.d(TAG, "上传管理器已经开启");
        }
    }

    public void stop() {
        // Clearing the flag lets a later start submit the loop again.
        brunThread = false;
        try {
            // shutdown alone does not end the loop, which never returns by itself. If it is still
            // running after 100 ms, shutdownNow interrupts it, and the next sleep or poll throws
            // InterruptedException, which returns from run.
            executors.shutdown();
            if (!executors.awaitTermination(100L, TimeUnit.MILLISECONDS)) {
                executors.shutdownNow();
            }
        } catch (Exception e) {
            Log.e(TAG, "stop Exception:" + e.getMessage());
        }
    }
    /**
     * Initialized when the instance is created, like every field initializer, so start and stop
     * always find an executor even though it is declared last.
     */
    private ExecutorService executors = Executors.newFixedThreadPool(1);
}
