/*
 * Drives the landscape piling-guide screen: it shows the map, live position guidance and the
 * machine's piling readings, and it starts and ends piling jobs on the selected pile. Strategy,
 * track and working callbacks arrive through msgCallback and are posted to mHandler as what-coded
 * Bundles, so all view updates happen in handleMessage. A job starts with checkSetting, then
 * StartTask, which checks zone, login and upload preconditions and calls startWork. It ends with
 * checkFinish, then ReportTask's confirmation dialog, then FinishWorkTask, which saves or uploads
 * the result and calls stopWork. The isWork flag, currentPile, trackData and workmodel are shared
 * by these steps and decide what each button and pile selection is allowed to do.
 */
package com.fenrania.gravelpile_lot.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespPile4RidBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.ComponentType;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.bus.strategy.StrategyObserve;
import com.tj.cn.baseframework.bus.strategy.StrategySource;
import com.tj.cn.baseframework.bus.track.TrackComponent;
import com.tj.cn.baseframework.bus.track.TrackNode;
import com.tj.cn.baseframework.bus.track.callback.MapViewCallBack;
import com.tj.cn.baseframework.bus.track.map.MapView;
import com.tj.cn.baseframework.bus.track.map.Size;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.track.base.module.Point3D;
import com.tj.cn.commonutils.utils.AngleUtils;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.fileHelper.GetRawData;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.tj.cn.commonutils.vo.PileOpenStateEnum;
import com.tj.cn.commonutils.vo.PileWorkStateEnum;
import com.tj.cn.commonutils.vo.PilingZonePileTypeEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;
import com.fenrania.gravelpile_lot.R;
import com.fenrania.gravelpile_lot.app.ActivityManager;
import com.fenrania.gravelpile_lot.app.BaseApp;
import com.fenrania.gravelpile_lot.ui.dialog.DialogMenu;
import com.fenrania.gravelpile_lot.ui.dialog.DialogPileList;
import com.fenrania.gravelpile_lot.ui.dialog.DialogTip;
import com.fenrania.gravelpile_lot.ui.view.DialogUtils;
import com.fenrania.gravelpile_lot.ui.view.chart.AngleSensorView;
import com.fenrania.gravelpile_lot.ui.view.chart.PointGuideView;
import com.fenrania.gravelpile_lot.ui.view.kprogresshud.KProgressHUD;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 简介：实时显示Activity(横屏)
 */
public class GuideActivity_H extends TitledActivity implements View.OnClickListener, MapViewCallBack {
    /**
     * Key for registering and unregistering this screen's observer on the strategy and sensor
     * nodes, and the log tag.
     */
    private static final String TAG = "GuideActivity_H";

    private MapView msgMap;
    public WorkShop workShop;
    /**
     * Guards pile selection, the pile-list refresh and the sign buttons. It is set before
     * StartTask runs and overwritten with StartTask's result. It is cleared when a stop is asked
     * for, and set again if the user chooses to continue.
     */
    private AtomicBoolean isWork = new AtomicBoolean(false);    //是否正在进行作业
    private IDataSource dataSource;
    private final String BUNDLE_PARAMS_PILE = "PileModel";   //参数返回话
    private final String TRACKDATA = "TrackData";   //定位信息
    private UploadServer uploadServer;
    private Properties config;

    /**
     * The what codes for messages posted to mHandler. Each selects one case in handleMessage, and
     * each message carries a Bundle in obj.
     */
    private static final int SHOWWARN = 1; //选中上次作业桩的信息
    private static final int SELECT_PILE = 2; //选中桩的信息
    private static final int WORKING = 3; //作业中 传递作业数据
    private static final int GUIDE = 4; //导航信息
    private static final int START_PILE = 5; //开始打桩
    private static final int FINISH_PILE = 6; //结束打桩

    /**
     * Bundle keys for the WORKING message, written by msgCallback.working and read back in the
     * WORKING case with the same getFloat or getInt type.
     */
    private static final String DROPHEIGHT = "DropHeight";
    private static final String VERTICAL = "Vertical";
    private static final String DRILLDEPTH = "DrillDepth";
    private static final String ELECTRIC = "Electric";
    private static final String PERFUSIONV = "PerfusionV";
    private static final String DRILLINGSPEED = "DrillingSpeed";
    private static final String ISUP = "IsUp";
    private static final String SPRAYAMOUNT = "SPRAYAMOUNT";
    private static final String VIBRATION = "VIBRATION";
    private static final String REPEATION_NUMBER = "REPEATION_NUMBER";
    private static final String REAMINGELEVATION = "REAMINGELEVATION";

    private LinearLayout llSimulation;              //模拟按钮
    private Button llStrategy; //切换模式

    private boolean isNight = false;
    private boolean isHorizontal = false;

    /**
     * currentPile is the pile that guidance, start, sign and finish act on. alreadyPile keeps a
     * copy of the last finished pile so the pile list can open at its position.
     */
    private PilePointModel currentPile; //当前选中的桩点(不是工作桩点)
    private PilePointModel alreadyPile = null;  //记录上一次选中的桩点模型


    private Button mBtnScreen;      //屏幕　
    private Button mBtnNight;      //白天黑夜
    private Button mBtnPlusZoom;       //地图+
    private Button mBtnMinusZoom;      //地图-
    private Button mBtnLocationZoom;       //地图centered
    private Button mBtnStart;       //开始
    private Button mBtnMenu;        //菜单
    private Button mBtnPileList;    //桩列表
    private PointGuideView mNavigationView; //导航

    private TextView mTvPileName;    //桩名
    private TextView mTvZoneName; //桩区名

    private TextView mTvLeft;    //向左
    private TextView mTvFront;    //向后
    private TextView mTvDropHeight;     //下钻高度(真实打桩深度)

    private TextView mTvVertical;    //垂直度

    private TextView mTvDrillDepth;     //进尺
    private TextView mTvSpeed;      //进尺速度
    private TextView mTv_pressure;  //打桩次数
    private TextView mTv_ele; //电流
    private TextView mTvElectric;   //开振状态
    private TextView mTv_piledepth;
    private TextView mTv_perfusionV;    //注入量
    private TextView mTvIsUp;   //上提下钻
    private TextView mTv_reamingelevation; //复拌标高
    private TextView mTv_sprayamount; //喷浆量
    private TextView mTv_reaming;   //复搅深度

    private AngleSensorView mVerticalityView;

    /**
     * Current mode of the start button. It decides what a tap does in onClick, and its title is
     * the button's text.
     */
    private WORKMODEL workmodel;

    private TextView mTvVerticalleft; //垂直度 Ｘ
    private TextView mTvVerticalqian; //垂直度　Ｙ


    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Night mode is applied before setContentView so the layout is inflated in that mode.
        // initView must run before bind, which uses msgMap, and before initMenu, which sets the
        // text of mBtnStart.
        super.onCreate(savedInstanceState);
        isNight = ConfigUtil.getInstance().getNight();
        BaseApp.updateNightMode(isNight);
        isHorizontal = ConfigUtil.getInstance().getDisplay();
        setContentView(R.layout.activity_guide_horizontial);
        ActivityManager.getInstance().pushStack(this);
        setTitle(false, null, true, true);
        initView();
        bind();
        initMenu();
    }

    /**
     * 初始化模式
     */
    private void initMenu() {
        // Resets the start button to its idle mode from the saved strategy: auto mode starts in
        // UNSIGN, because jobs are opened by the strategy, and manual mode starts in START, where
        // the user starts the job.
        boolean isAutoPiling = ConfigUtil.getInstance().getAutoStrategy();

        if (isAutoPiling) {
            //是自动
            workmodel = WORKMODEL.UNSIGN;
        } else {
            workmodel = WORKMODEL.START;
        }
        mBtnStart.setText(workmodel.title);
    }

    /**
     * 绑定服务
     */
    private void bind() {
        // Registers the auto or manual strategy to match the saved setting, so it agrees with the
        // flag that changeStrategy later flips. The strategy's callbacks are then routed to
        // msgCallback under TAG, and the track component draws onto this screen's map.
        StrategyNode strategyNode = CanBus.Instance().getStrategy();
        StrategySource strategySource = strategyNode.getStrategy();

        boolean isAuto = ConfigUtil.getInstance().getAutoStrategy();
        if (isAuto) {
            strategyNode.registerAuto();
        } else {
            strategyNode.registerManual();
        }

        strategySource.bindObserver(TAG, msgCallback);

        TrackNode trackNode = CanBus.Instance().getTrack();
        TrackComponent component = trackNode.getComponent();
        component.bindMap(msgMap.getMap());
    }

    /**
     * 反绑定
     */
    private void unBind() {
        // Removes the observers bound under TAG. Each node is null-checked, so this can run during
        // teardown even if a node was never created.
        SsmNode node = CanBus.Instance().getSsm();
        if (node != null) {
            node.unBindSubject(TAG);
        }
        StrategyNode strategyNode = CanBus.Instance().getStrategy();
        if (strategyNode != null) {
            StrategySource strategySource = strategyNode.getStrategy();
            if (strategySource != null) {
                strategySource.unBindObserver(TAG);
            }
        }
    }


    /**
     * 初始化控件
     */
    private void initView() {

        // Looks up every view and sets this activity as click listener. It also fetches the upload
        // server once and hooks the map to this screen.
        llSimulation = findViewById(R.id.ll_simulation_guide);

        msgMap = findViewById(R.id.cfgmap_guide);

        if (uploadServer == null) {
            uploadServer = (UploadServer) CanBus.Instance().getSsm().get(ComponentType.SSM_UPLOAD);
        }

        // The map can only be sized after layout, when measured sizes exist. The listener resizes
        // the map once and then removes itself. removeOnGlobalLayoutListener needs API 16, which
        // is why the work is inside the JELLY_BEAN check.
        msgMap.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    int width = msgMap.getMeasuredWidth();
                    int height = msgMap.getMeasuredHeight();
                    Log.d(TAG, "W:" + width + "   H:" + height);
                    msgMap.getMap().reSize(new Size(width, height));
                    msgMap.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        msgMap.getMap().setDataSource(dataSource);

        // Map taps on a pile reach selected(PilePointModel) through this callback.
        msgMap.setCallBack(this);


        llStrategy = findViewById(R.id.ll_strategy_guide_h);
        mBtnScreen = findViewById(R.id.btn_screen_guide);
        mBtnNight = findViewById(R.id.btn_night_guide);
        mBtnPlusZoom = findViewById(R.id.btn_pluszoom_guide);
        mBtnMinusZoom = findViewById(R.id.btn_minuszoom_guide);
        mBtnLocationZoom = findViewById(R.id.btn_locationzoom_guide);


        mBtnStart = findViewById(R.id.btn_startpiling_guide);
        mBtnMenu = findViewById(R.id.btn_menu_guide);
        mBtnPileList = findViewById(R.id.btn_pilelist_guide);

        mTvPileName = findViewById(R.id.tv_pilename_guide);
        mTvZoneName = findViewById(R.id.tv_zoneName_guide);

        mNavigationView = findViewById(R.id.navigation_guide);

        mVerticalityView = findViewById(R.id.verticality_guide);

        mTvLeft = findViewById(R.id.tv_left_guide);
        mTvFront = findViewById(R.id.tv_front_guide);
        mTvDropHeight = findViewById(R.id.tv_dropHeight_guide);
        mTvVertical = findViewById(R.id.tv_vertical_guide);
        mTvVerticalleft = findViewById(R.id.tv_vertical_left);
        mTvVerticalqian = findViewById(R.id.tv_vertical_qian);
        mTvSpeed = findViewById(R.id.tv_speet_guide);
        mTvDrillDepth = findViewById(R.id.tv_drillDepth_guide);
        mTv_reaming = findViewById(R.id.tv_reaming_guide);
        mTv_piledepth = findViewById(R.id.tv_piledepth_guide);
        mTvElectric = findViewById(R.id.tv_electric_guide);
        mTv_perfusionV = findViewById(R.id.tv_perfusionv_guide);
        mTvIsUp = findViewById(R.id.tv_isUp_guide);
        mTv_ele = findViewById(R.id.tv_ele_guide);
        mTv_pressure = findViewById(R.id.tv_pressure_guide);
        mTv_reamingelevation = findViewById(R.id.tv_reamingelevation);
        mTv_sprayamount = findViewById(R.id.tv_sprayamount);


        // Four test buttons that change depth and current on workShop.trackAssembly, plus two
        // buttons that mark the selected pile as unpiled or piled.
        mBtnAddDepth = findViewById(R.id.button5);
        mBtnUpDepth = findViewById(R.id.button6);
        mBtnAddElectric = findViewById(R.id.button7);
        mBtnUpElectric = findViewById(R.id.button8);

        mBtnAddDepth.setOnClickListener(this);
        mBtnUpDepth.setOnClickListener(this);
        mBtnAddElectric.setOnClickListener(this);
        mBtnUpElectric.setOnClickListener(this);


        llStrategy.setOnClickListener(this);
        mNavigationView.setOnClickListener(this);
        mBtnScreen.setOnClickListener(this);
        mBtnNight.setOnClickListener(this);
        mBtnPlusZoom.setOnClickListener(this);
        mBtnMinusZoom.setOnClickListener(this);
        mBtnLocationZoom.setOnClickListener(this);
        mBtnStart.setOnClickListener(this);
        mBtnMenu.setOnClickListener(this);
        mBtnPileList.setOnClickListener(this);


        mBtnSetUnpiled = findViewById(R.id.button55);
        mBtnSetUnpiled.setOnClickListener(this);
        mBtnSetPiled = findViewById(R.id.button66);
        mBtnSetPiled.setOnClickListener(this);


    }


    @RequiresApi(api = Build.VERSION_CODES.N)
    private void startWork(PilePointModel pile, float curX, float curY, @Nullable PilingProcessModel pilingProcess, int strategy) {
        try {
            workShop = new WorkShop(pile, curX, curY, pilingProcess, strategy);

            CanBus.Instance().getProcess().bindDataSource(workShop, null);
        } catch (Exception ex) {
            Log.e(TAG, "startWork Exception:" + ex.getMessage());
        }
    }


    /**
     * Unbinds the process node's data source, which ends the feed from the current WorkShop. An
     * exception is logged and swallowed.
     */
    private void stopWork() {
        try {
            CanBus.Instance().getProcess().unBindDataSource(null);
        } catch (Exception ex) {
            Log.e(TAG, "stopWork:" + ex.getMessage());
        }
    }


    /**
     * A no-argument Handler uses the looper of the thread that builds the activity, the main
     * thread. Every message posted from msgCallback, map taps or dialogs is therefore handled
     * where views may be changed.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {         //消息处理
        @Override
        @RequiresApi(api = Build.VERSION_CODES.N)
        public void handleMessage(Message msg) {

            switch (msg.what) {


                case SHOWWARN:

                    // Shown for a pile picked with the check action in the pile list. Only the
                    // confirm button is visible, and confirming selects the pile through
                    // updateCurrentPile.
                    final Bundle data1 = (Bundle) msg.obj;
                    final PilePointModel pile = data1.getParcelable(BUNDLE_PARAMS_PILE);
                    final DialogTip tipDialog = new DialogTip();
                    tipDialog.setTitle("警告");
                    tipDialog.setTitleColor(Color.RED);
                    tipDialog.setMessage("当前桩点已经完成作业，重新开始打桩会删除该桩点原有所有记录，请谨慎操作!");
                    tipDialog.setIsShowCancel(View.GONE);
                    tipDialog.setCallBack(new DialogCallBack() {
                        @Override
                        public void click(Object o) {
                            tipDialog.dismissDialog();
                            updateCurrentPile(pile);
                        }

                        @Override
                        public void cancel() {
                            tipDialog.dismissDialog();
                        }
                    });
                    tipDialog.show();
                    break;

                case SELECT_PILE:

                    // A null pile in the bundle clears the selection, because
                    // updateCurrentPile(null) resets all readings.
                    final Bundle data2 = (Bundle) msg.obj;
                    final PilePointModel pile2 = data2.getParcelable(BUNDLE_PARAMS_PILE);
                    updateCurrentPile(pile2);

                    break;

                case WORKING:

                    // Readings are shown only while a pile is selected. Messages that arrive after
                    // the selection is cleared are dropped.
                    if (currentPile != null) {
                        Bundle data3 = (Bundle) msg.obj;

                        float drop = data3.getFloat(DROPHEIGHT);
                        float vertical = data3.getFloat(VERTICAL);
                        float depth = data3.getFloat(DRILLDEPTH);
                        float electric = data3.getFloat(ELECTRIC);
                        float perfusionV = data3.getFloat(PERFUSIONV);
                        float speed = data3.getFloat(DRILLINGSPEED);
                        int isUp = data3.getInt(ISUP);

                        float Repeatinto_number = data3.getFloat(REPEATION_NUMBER);
                        int vibration = data3.getInt(VIBRATION);
                        float reamingelevation = data3.getFloat(REAMINGELEVATION);

                        String strState;
                        // Any isUp value other than the DOWN state is shown as lifting.
                        if (isUp == PileWorkStateEnum.DOWN.getState())
                            strState = "下钻⬇";
                        else
                            strState = "提钻⬆";

                        mTvIsUp.setText(strState);
                        mTvDropHeight.setText(DecimalConvert.numberFormattwo(drop, "0.00"));
                        mTvVertical.setText(DecimalConvert.numberFormat(vertical, "0.00") + "%");
                        mTvDrillDepth.setText(DecimalConvert.numberFormattwo(depth, "0.00"));
                        mTvSpeed.setText(DecimalConvert.numberFormat(speed, "0.0") + "(m/min)");
                        mTv_ele.setText(DecimalConvert.numberFormat(electric, "0.0") + "(A)");

                        mTv_pressure.setText((int) Repeatinto_number + "(次)");
                        // mTvElectric first gets the current and is then overwritten by the
                        // vibration text below, so it ends up showing the vibration state. The
                        // current in amps stays visible in mTv_ele.
                        mTvElectric.setText(DecimalConvert.numberFormat(electric, "0.00") + "(A)");
                        mTv_perfusionV.setText(DecimalConvert.numberFormat(perfusionV, "0.0") + " (m3)");
                        mTv_reamingelevation.setText(DecimalConvert.numberFormat(reamingelevation, "0.00") + "(m)");
                        if (vibration == 0) {
                            mTvElectric.setText("未开振");
                        } else {
                            mTvElectric.setText("开振");
                        }

                        // Keeps the deepest depth of this job. For example, depths of 2.5, 3.2 and
                        // 3.0 leave drillDepth at 3.2. It returns to 0 only when the selection is
                        // cleared.
                        drillDepth = depth > drillDepth ? depth : drillDepth;
                    }
                    break;

                case GUIDE:
                    final Bundle data4 = (Bundle) msg.obj;
                    final MouldTrack event = data4.getParcelable(TRACKDATA);

                    displayNavigation(event);

                    break;

                case START_PILE:
                    final Bundle data5 = (Bundle) msg.obj;
                    final PilePointModel pile5 = data5.getParcelable(BUNDLE_PARAMS_PILE);
                    checkSetting(pile5);
                    break;

                case FINISH_PILE:
                    final Bundle data6 = (Bundle) msg.obj;
                    // The pile that the strategy closes becomes currentPile before checkFinish, so
                    // the report is built for that pile.
                    currentPile = data6.getParcelable(BUNDLE_PARAMS_PILE);
                    checkFinish(currentPile);   //线程计算
                    break;
            }
        }
    };

    /**
     * 选中桩点
     *
     * @param model
     */
    @Override
    public void selected(PilePointModel model) {
        // Handles a tap on the map. It does nothing during a job, when the same pile (by UUID) is
        // tapped again, or when the pile is finished. Otherwise it posts SELECT_PILE, so the
        // selection runs on the handler thread.
        if (isWork.get()) {
            ToastUtil.showMsg("请先停止当前作业3");
            return;
        }
        if (model != null) {
            if (currentPile != null && model.getUUID().equals(currentPile.getUUID())) {
                //选中桩点与工作桩点一致，退出
                return;
            }

            if (model.getIsFinish() == PileFinishStateEnum.FINISH.getMode()) {
                //桩点作业完毕
                return;
            }

            Message message = new Message();
            message.what = SELECT_PILE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, model);
            message.obj = bundle;
            mHandler.sendMessage(message);
        } else {
            // A tap with no pile clears the selection, but only if one exists, so repeated empty
            // taps post nothing.
            if (currentPile != null) {
                //去掉当前选择桩点
                Message message = new Message();
                message.what = SELECT_PILE;
                Bundle bundle = new Bundle();
                bundle.putParcelable(BUNDLE_PARAMS_PILE, null);
                message.obj = bundle;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Latest fix with RTK fixed quality, kept by displayNavigation. StartTask uses it for the real
     * opening position and the pile-list refresh uses it for the region.
     */
    private MouldTrack trackData = null;

    /**
     * 导航点更新
     *
     * @param event
     */
    private void displayNavigation(MouldTrack event) {
        // Fixes without RTK fixed quality are ignored, so trackData and the guidance views keep
        // the last fixed reading.
        if (event == null || event.getGpsQualityInd1() != GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
            return;
        }
        trackData = event;

        mVerticalityView.setData(trackData.getDegreeX(), trackData.getDegreeY(), trackData.getVerticality());
        mTvVertical.setText(DecimalConvert.numberFormat(trackData.getVerticality(), "0.00") + "%");
        /**X:目标桩 左---右+</br> Y: 目标桩   前---后+*/
        setVertical(trackData.getDegreeX(),trackData.getDegreeY());
        if (currentPile != null) {
            // Offset from the machine's position to the pile's design position, in map
            // coordinates: target minus current.
            double diffX = (currentPile.getDesignX() - event.getMouldX());
            double diffY = (currentPile.getDesignY() - event.getMouldY());

            float angle = event.getAngle();    //获取方向角 (顺时针0-360)-(逆时针0-180)
            int direction = 1;  //0:逆时针    1:顺时针
            //获取误差点在设备坐标系下角度坐标
            double[] result = AngleUtils.rotationMatrix2D(new double[]{diffY, diffX}, angle, direction);
            if (result != null) {
                // The guide view takes the values in the opposite order: front/back first, then
                // left/right.
                mNavigationView.setData((float) result[1], (float) result[0]);
                judgeLeftFront(result[0], result[1]);
            }

        }
    }
    /*
    * x   module 左  GPS 右
    * y      module 前  GPS  后
    * */
    private void setVertical(float x,float y){
        // Formats the tilt on both axes. Zero is shown with one decimal and no side. A positive x
        // shows 右 and a negative x shows 左, and a positive y shows 后 and a negative y shows 前,
        // each with the magnitude and no decimals. For example, x = -2.0 gives "左 2". A NaN
        // matches no branch and leaves the old text.
        if (x == 0.0){
            mTvVerticalleft.setText(DecimalConvert.numberFormat(Math.abs(x), "0.0")); //左
        }
        if (y == 0.0){
            mTvVerticalqian.setText(DecimalConvert.numberFormat(Math.abs(y), "0.0")); //前
        }
        if (x > 0.0) {
            mTvVerticalleft.setText("右 "+ DecimalConvert.numberFormat(Math.abs(x), "0")); //左
        }
        if ( x < 0.0 ){
            mTvVerticalleft.setText("左 "+ DecimalConvert.numberFormat(Math.abs(x), "0")); //左
        }
        if (y > 0.0) {
            mTvVerticalqian.setText("后 "+ DecimalConvert.numberFormat(Math.abs(y), "0")); //前
        }
        if (y < 0.0) {
            mTvVerticalqian.setText("前 "+ DecimalConvert.numberFormat(Math.abs(y), "0")); //前
        }
    }

    /**
     * 判断左边、前边
     *
     * @param left  左/右
     * @param front 前/后
     */
    private void judgeLeftFront(double left, double front) {

        // Turns the offsets in metres into labels in whole centimetres. For example, left = -0.23
        // gives "向左⬅ 23cm" and front = 0.5 gives "向前⬆ 50cm". Zero counts as right and front,
        // because the tests use >= 0.
        StringBuilder stringBuilder = new StringBuilder();
        if (left >= 0.0) {
            stringBuilder.append("向右➡ ");
            stringBuilder.append(DecimalConvert.numberFormat(Math.abs(left) * 100, "0"));
            stringBuilder.append("cm");
            mTvLeft.setText(stringBuilder.toString());
        } else {
            stringBuilder.append("向左⬅ ");
            stringBuilder.append(DecimalConvert.numberFormat(Math.abs(left) * 100, "0"));
            stringBuilder.append("cm");
            mTvLeft.setText(stringBuilder.toString());
        }

        StringBuilder stringBuilder1 = new StringBuilder();
        if (front >= 0.0) {
            stringBuilder1.append("向前⬆ ");
            stringBuilder1.append(DecimalConvert.numberFormat(Math.abs(front) * 100, "0"));
            stringBuilder1.append("cm");
            mTvFront.setText(stringBuilder1.toString());
        } else {
            stringBuilder1.append("向后⬇ ");
            stringBuilder1.append(DecimalConvert.numberFormat(Math.abs(front) * 100, "0"));
            stringBuilder1.append("cm");
            mTvFront.setText(stringBuilder1.toString());
        }
    }

    /**
     * Package-visible field. It is raised in the WORKING case and reset in
     * updateCurrentPile(null).
     */
    float drillDepth = 0; //本次打桩最高深度

    /**
     * 更新当前桩点
     */
    private void updateCurrentPile(PilePointModel entity) {
        // Old guidance text is cleared first, because it belonged to the previous pile. It
        // refreshes only on the next RTK fixed fix.
        mTvLeft.setText("");
        mTvFront.setText("");

        currentPile = entity;

        if (currentPile != null) {
            mTvPileName.setText(currentPile.getPileName() == null ? "" : currentPile.getPileName());
            mTvZoneName.setText(currentPile.getPilingZoneName() == null ? "" : currentPile.getPilingZoneName());
            mTv_piledepth.setText("设计桩长:" + currentPile.getDpLength());
        } else {
            // With no pile, every reading goes back to its zero text and the deepest-depth tracker
            // is reset, ready for the next job.
            drillDepth = 0;
            mTvPileName.setText("");
            mTv_piledepth.setText("");
            mTvZoneName.setText("");
            mTvDropHeight.setText("0 (m)");
            mTvVertical.setText("0 (m)");
            mTvDrillDepth.setText("0 (m)");
            mTvSpeed.setText("0.0(m/min)");
            mTvElectric.setText("未开振");
            mTv_perfusionV.setText("0.0 (m3)");
            mTvIsUp.setText("引导开始");
            mTv_pressure.setText("0（次）");
            mTv_ele.setText("0（A）");
            mTv_reamingelevation.setText("0 (m)");
            mTv_sprayamount.setText("0");
            mTv_reaming.setText("0 (m)");
        }

        // The map is told in both cases, so a null clears the highlighted pile.
        msgMap.getMap().setSelectedPile(entity);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_pluszoom_guide:

                msgMap.zoomIn(true);
                break;

            case R.id.btn_minuszoom_guide:

                msgMap.zoomOut(true);
                break;

            case R.id.btn_locationzoom_guide:
                msgMap.location();
                break;

            case R.id.btn_screen_guide:
                //屏幕切换
                DialogTip dialogTip = new DialogTip();
                dialogTip.setTitle("屏幕切换");
                // Confirming saves the flipped orientation and then throws out of the click
                // handler. The message promises an automatic restart, and onCreate reads the saved
                // display flag when the screen is created again.
                dialogTip.setMessage("是否切换为" + (isHorizontal ? "竖屏" : "横屏") + ",确认后系统将自动重启");
                dialogTip.setIsShowCancel(View.VISIBLE);
                dialogTip.setIsShowConfirm(View.VISIBLE);
                dialogTip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object o) {
                        dialogTip.dismissDialog();
                        ConfigUtil.getInstance().setDisplay(!isHorizontal);
                        ToastUtil.showMsg("正在重启系统,请稍等");
                        throw new IllegalStateException("屏幕切换，重启系统");
                    }

                    @Override
                    public void cancel() {
                        dialogTip.dismissDialog();
                    }
                });
                dialogTip.show();
                break;

            case R.id.btn_night_guide:
                //模式切换
                DialogTip dialogTip1 = new DialogTip();
                dialogTip1.setTitle("模式切换");
                dialogTip1.setMessage("是否切换为" + (isNight ? "日间模式" : "夜间模式") + ",确认后系统将自动重启");
                dialogTip1.setIsShowCancel(View.VISIBLE);
                dialogTip1.setIsShowConfirm(View.VISIBLE);
                dialogTip1.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object o) {
                        dialogTip1.dismissDialog();
                        // Same pattern as the screen switch: the flipped night flag is saved
                        // before the throw, and onCreate applies it through
                        // BaseApp.updateNightMode.
                        ConfigUtil.getInstance().setNight(!isNight);
                        ToastUtil.showMsg("正在重启系统,请稍等");
                        throw new IllegalStateException("切换模式，重启系统");
                    }

                    @Override
                    public void cancel() {
                        dialogTip1.dismissDialog();
                    }
                });
                dialogTip1.show();
                break;

            case R.id.btn_startpiling_guide:

                // The button's behaviour follows workmodel. START begins a job; STOP clears isWork
                // and asks whether to end it (continuing sets isWork again); UNSIGN and SIGNED
                // toggle the SIGN flag, and only while a job runs.
                switch (workmodel) {

                    case START:

                        checkSetting(currentPile);

                        break;

                    case STOP:

                        // isWork is cleared before the report dialog, so a choice to continue has
                        // to set it back, which ReportTask's dialog does.
                        isWork.set(false);
                        checkFinish(currentPile);
                        break;


                    case UNSIGN:

                        if (isWork.get())
                            checkSign(currentPile);
                        else
                            ToastUtil.showMsg("当前未开始工作");

                        break;


                    case SIGNED:

                        if (isWork.get())
                            checkUnSign(currentPile);
                        else
                            ToastUtil.showMsg("当前未开始工作");

                        break;
                }

                break;

            case R.id.btn_menu_guide:
                try {
                    DialogMenu menuCFG = new DialogMenu();
                    menuCFG.setDialogMenuCallBack(menuCallback);
                    menuCFG.show();
                } catch (Exception ex) {
                    Log.e("Dialog", "菜单弹出异常:" + ex.getMessage());
                }
                break;

            case R.id.btn_pilelist_guide:

                // In auto mode the list comes from a server download around the last fixed
                // position. That needs no running job and at least one RTK fixed fix. Manual mode
                // only reads the local zone's piles.
                boolean isAuto = ConfigUtil.getInstance().getAutoStrategy();
                if (isAuto) {
                    if (isWork.get()) {
                        ToastUtil.showMsg("请先停止当前作业4");
                        return;
                    }

                    KProgressHUD hud = new KProgressHUD(this);
                    hud.setLabel("更新中...");
                    if (trackData != null) {
                        Point2D pt = new Point2D(trackData.getMouldX(), trackData.getMouldY());
                        RefreshRegion task = new RefreshRegion(hud, pt);
                        task.execute();
                    } else {
                        ToastUtil.showMsg("当前无卫星");
                    }
                } else {
                    //启动AsyncTask加载数据
                    KProgressHUD hud = new KProgressHUD(this);
                    hud.setLabel("加载中...");
                    LoadPileList task = new LoadPileList(hud);
                    task.execute();
                }
                break;

            case R.id.ll_strategy_guide_h:
                //模式切换
                boolean isAuto1 = ConfigUtil.getInstance().getAutoStrategy();
                DialogTip dialogTip2 = new DialogTip();
                dialogTip2.setTitle("模式切换");
                dialogTip2.setMessage("是否切换为" + (isAuto1 ? "手动" : "自动") + "模式,确认后将进行切换");
                dialogTip2.setIsShowCancel(View.VISIBLE);
                dialogTip2.setIsShowConfirm(View.VISIBLE);
                dialogTip2.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object o) {
                        dialogTip2.dismissDialog();
                        // If a job is running, it is ended and uploaded first, and FinishWorkTask
                        // switches the strategy in its finally block. Otherwise the strategy
                        // switches now and the button is reset.
                        if (isWork.get()) {
                            KProgressHUD dialog = new KProgressHUD(GuideActivity_H.this);
                            dialog.setLabel("上传中...");
                            GuideActivity_H.FinishWorkTask task = new GuideActivity_H.FinishWorkTask(true, dialog, true);
                            task.execute();
                        } else {
                            changeStrategy();
                            initMenu();
                        }
                        ToastUtil.showMsg("正在切换模式,请稍等");
                    }

                    @Override
                    public void cancel() {
                        dialogTip2.dismissDialog();
                    }
                });
                dialogTip2.show();
                break;

            // The four test buttons need workShop, which is assigned only by startWork or
            // FinishWorkTask.
            case R.id.button5:

                workShop.trackAssembly.adddepth();
                break;

            case R.id.button6:
                workShop.trackAssembly.updeepth();

                break;

            case R.id.button7:
                workShop.trackAssembly.addelectric();
                break;

            case R.id.button8:
                workShop.trackAssembly.upelectric();
                break;

            case R.id.button55: //桩设置未打桩

                // Saves the selected pile as first-time and unfinished, matched by UUID. The
                // in-memory currentPile is changed too, so a later StartTask treats it as a new
                // opening.
                if (currentPile != null) {


                    PilePointDao pilePointDao = new PilePointDaoImpl();
                    currentPile.setIsFirst(PileOpenStateEnum.ISFIRST.getMode());
                    currentPile.setIsFinish(PileFinishStateEnum.UNFINISH.getMode());

                    SqlParam pilePointParam = new SqlParam.Builder(PilePointModel.class)
                            .selection("UUID = ?", new String[]{currentPile.getUUID()})
                            .build();
                    pilePointDao.update(pilePointParam, new UpdateCallback() {
                        @Override
                        public ContentValues updateReal(int position) {
                            return currentPile.getContentValues();
                        }
                    });
                } else {
                    ToastUtil.showMsg("当前无选中桩点");
                }
                break;

            case R.id.button66: //桩设置已打桩

                // The reverse of button55: the pile is saved as not first and finished. A finished
                // pile is then ignored by map taps in selected().
                if (currentPile != null) {

                    PilePointDao pilePointDao = new PilePointDaoImpl();
                    currentPile.setIsFirst(PileOpenStateEnum.UNFIRST.getMode());
                    currentPile.setIsFinish(PileFinishStateEnum.FINISH.getMode());
                    SqlParam pilePointParam = new SqlParam.Builder(PilePointModel.class)
                            .selection("UUID = ?", new String[]{currentPile.getUUID()})
                            .build();
                    pilePointDao.update(pilePointParam, new UpdateCallback() {
                        @Override
                        public ContentValues updateReal(int position) {
                            return currentPile.getContentValues();
                        }
                    });
                } else {
                    ToastUtil.showMsg("当前无选中桩点");
                }
                break;


        }
    }

    private Button mBtnAddDepth, mBtnUpDepth, mBtnAddElectric, mBtnUpElectric;
    private Button mBtnSetUnpiled;
    private Button mBtnSetPiled;


    /**
     * 开始按钮的工作模式
     */
    enum WORKMODEL {
        /**
         * Each mode's title is the start button's text. START and STOP are used in manual mode,
         * and UNSIGN and SIGNED in auto mode.
         */
        START("开始"),
        STOP("停止"),
        UNSIGN("标记"),
        SIGNED("已标记");

        WORKMODEL(String text) {
            title = text;
        }

        String title = "";
    }

    /**
     * 策略回调
     */
    private StrategyObserve msgCallback = new StrategyObserve() {
        // Each strategy callback turns its data into a message for mHandler, so work done off the
        // main thread never touches views here. openWork and closeWork always return true.
        @Override
        public boolean openWork(PilePointModel pile) {
            Message message = new Message();
            message.what = START_PILE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, pile);
            message.obj = bundle;
            mHandler.sendMessage(message);
            return true;
        }

        @Override
        public boolean closeWork(PilePointModel pile) {
            Message message = new Message();
            message.what = FINISH_PILE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, pile);
            message.obj = bundle;
            mHandler.sendMessage(message);
            return true;
        }

        @Override
        public void isHaveWorking(MouldTrack data) {
            Message message = new Message();
            message.what = GUIDE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(TRACKDATA, data);
            message.obj = bundle;
            mHandler.sendMessage(message);
        }

        @Override
        public void selected(PilePointModel model) {
            Message message = new Message();
            message.what = SELECT_PILE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, model);
            message.obj = bundle;
            mHandler.sendMessage(message);
        }

        @Override
        public void rotaryCar(double angle) {

        }

        @Override
        public void working(PilingProcessModel pilingProcess) {
            // Throttles the readings to at most one UI update per 1000 ms of NTP time. For
            // example, with lastWorkingTime at t, calls at t+400 and t+900 are dropped and a call
            // at t+1100 is posted. The new time is stored only when a message is sent.
            if (NTP.currentTimeMillis() - lastWorkingTime > 1000) {
                Message message = Message.obtain();
                message.what = WORKING;
                Bundle bundle = new Bundle();
                bundle.putFloat(VERTICAL, pilingProcess.getVerticality());
                bundle.putFloat(DROPHEIGHT, pilingProcess.getOffsetZ());
                bundle.putFloat(DRILLDEPTH, pilingProcess.getDrillingDepth());
                bundle.putFloat(ELECTRIC, pilingProcess.getElectric());
                bundle.putFloat(PERFUSIONV, pilingProcess.getPerfusionV());
                bundle.putFloat(DRILLINGSPEED, pilingProcess.getDrillingSpeed());
                bundle.putInt(ISUP, pilingProcess.getIsUp());
                bundle.putFloat(REPEATION_NUMBER, pilingProcess.getRepeatintoNumber());
                bundle.putInt(VIBRATION, pilingProcess.getVibrationalState());
                bundle.putFloat(REAMINGELEVATION, pilingProcess.getRepeatintoDepth());
                message.obj = bundle;
                mHandler.sendMessage(message);
                lastWorkingTime = NTP.currentTimeMillis();
            }
        }
    };


    /**
     * Starts at construction time, so the first reading within one second of opening the screen is
     * dropped.
     */
    private long lastWorkingTime = NTP.currentTimeMillis();

    /**
     * 开始作业前检查桩点
     *
     * @param pile
     */
    public void checkSetting(PilePointModel pile) {

        // isWork is set before the task starts, so selections and list refreshes are refused while
        // the start is running. StartTask's result then overwrites it. When auto-download is on,
        // the pile's site, area, zone name and interval become the current project settings, and
        // they are saved before the task reads them.
        if (pile == null) {
            ToastUtil.showMsg("请选择桩点");
        } else {
            isWork.set(true);
            if (SysOperator.isAutoDownload) {
                //更新当前桩区信息
                SysOperator.setSiteId(pile.getSiteId());
                SysOperator.setAreaId(pile.getAreaId());
                SysOperator.setSectName(CharUtils.isEmpty(pile.getPilingZoneName()) ? "" : pile.getPilingZoneName());
                SysOperator.setSiteIntervalId(pile.getSiteIntervalId());
                SysOperator.saveConfig();
            }
            startAsynTask(true, pile);
        }
    }

    /**
     * Shows the progress dialog and runs StartTask with the pile. checkSetting always passes
     * isClear = true, so startWork gets strategy 1.
     */
    private void startAsynTask(boolean isClear, PilePointModel pile) {
        KProgressHUD hud = new KProgressHUD(this);
        hud.setLabel("初始化中...");
        GuideActivity_H.StartTask task = new GuideActivity_H.StartTask(hud, isClear);
        task.execute(pile);
    }

    /**
     * 开始作业
     */
    @SuppressLint("StaticFieldLeak")
    class StartTask extends AsyncTask<PilePointModel, Void, Boolean> {
        /**
         * msg holds the reason shown when doInBackground fails. isNeedUpload is set from the zone
         * query. pilingProcessModel stays a blank model unless a resumed pile has an earlier
         * process record.
         */
        private String msg;
        private PilePointModel pile;
        private boolean isNeedUpload = false;
        private Long time = NTP.currentTimeMillis();
        PilingProcessModel pilingProcessModel = new PilingProcessModel();
        private KProgressHUD dialog;
        private boolean isClear;

        StartTask(KProgressHUD dialog, boolean isClearpile) {
            this.dialog = dialog;
            this.isClear = isClearpile;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtils.showDialog(dialog);
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected Boolean doInBackground(PilePointModel... params) {
            try {
                pile = params[0];
                String siteIntervalId = SysOperator.getSiteIntervalId();
                // Each precondition fails with its own message: no current interval id, no stored
                // zone for it, or a network zone without a login code or upload server. Local
                // zones skip the last two checks.
                if (CharUtils.isEmpty(siteIntervalId)) {
                    msg = "当前无桩区信息";
                    return false;
                }

                PilingZoneDao pilingZoneDao = new PilingZoneDaoImpl();
                SqlParam pilingZoneSql = new SqlParam.Builder(PilingZoneModel.class)
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                        .build();
                if (pilingZoneDao.queryCount(pilingZoneSql) == 0) {
                    msg = "无当前桩区记录";
                    return false;
                }

                //网络桩区需要登录且开启上传
                pilingZoneDao.query(pilingZoneSql, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        PilingZoneModel model = new PilingZoneModel();
                        model.fromDbCursor(cursor);
                        isNeedUpload = model.getType() == PilingZoneTypeEnum.network.type;
                    }

                    @Override
                    protected void queryEmptyReal(String info) {

                    }
                });

                if (isNeedUpload) {
                    String randomCode = SysOperator.getRandomCode();
                    if (CharUtils.isEmpty(randomCode)) {
                        msg = "用户未登录，请到项目管理中登录";
                        return false;
                    }
                    UploadServer uploadServer = (UploadServer) CanBus.Instance().getSsm().get(ComponentType.SSM_UPLOAD);
                    if (uploadServer == null) {
                        msg = "当前未开启数据上传，请开启";
                        return false;
                    }
                }

                boolean isFirst = pile.getIsFirst() == PileOpenStateEnum.ISFIRST.getMode();
                // On a pile's first start, the real opening position is taken from the latest RTK
                // fixed fix if there is one, and from the design coordinates otherwise. The pile
                // is then saved as not first, so later starts resume instead.
                if (isFirst) {
                    //首次打桩：记录实际开孔位置
                    Point3D currentPosition = new Point3D();
                    if (trackData != null
                            && trackData.getGpsQualityInd1() == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                        currentPosition.x = trackData.getMouldX();
                        currentPosition.y = trackData.getMouldY();
                        currentPosition.z = trackData.getMouldH();
                    } else {
                        currentPosition.x = pile.getDesignX();
                        currentPosition.y = pile.getDesignY();
                        currentPosition.z = pile.getDesignH();
                    }
                    pile.setIsFirst(PileOpenStateEnum.UNFIRST.getMode());
                    pile.setInfactX(currentPosition.x);
                    pile.setInfactY(currentPosition.y);
                    pile.setInfactH((float) currentPosition.z);

                    PilePointDao pilePointDao = new PilePointDaoImpl();
                    SqlParam pilePointParam = new SqlParam.Builder(PilePointModel.class)
                            .selection("UUID = ?", new String[]{pile.getUUID()})
                            .build();
                    pilePointDao.update(pilePointParam, new UpdateCallback() {
                        @Override
                        public ContentValues updateReal(int position) {
                            return pile.getContentValues();
                        }
                    });
                } else {
                    //续打：读取最后一条作业过程
                    PilingProcessDao pilingProcessDao = new PilingProcessDaoImpl();
                    // For a resumed pile, only the newest process record is loaded (highest
                    // OrderNumber, limit 1), so the WorkShop continues from it.
                    SqlParam pilingSqlParam = new SqlParam.Builder(PilingProcessModel.class)
                            .selection("UUID = ?", new String[]{pile.getUUID()})
                            .orderBy("OrderNumber DESC")
                            .limit("1")
                            .build();
                    pilingProcessDao.query(pilingSqlParam, new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {
                            pilingProcessModel.fromDbCursor(cursor);
                        }

                        @Override
                        protected void queryEmptyReal(String info) {

                        }
                    });
                }

                // The start position always comes from the stored real position. For a first start
                // this is the value just recorded above.
                float infactX = (float) pile.getInfactX();
                float infactY = (float) pile.getInfactY();
                if (isClear) {
                    startWork(pile, infactX, infactY, pilingProcessModel, 1);
                } else {
                    startWork(pile, infactX, infactY, pilingProcessModel, 0);
                }
                return true;
            } catch (Exception ex) {
                Log.e(TAG, "StartTask Exception:" + ex.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            try {
                // isWork follows the start result, so a failed start frees the screen again. On
                // success, auto mode shows SIGNED for a pile already signed and UNSIGN otherwise,
                // and manual mode shows STOP.
                isWork.set(aBoolean);
                if (aBoolean) {
                    ToastUtil.showMsg("记录");
                    boolean isAutoPiling = ConfigUtil.getInstance().getAutoStrategy();
                    if (isAutoPiling) {
                        if (pile.getIsFirst() == PileOpenStateEnum.SIGN.getMode()) {
                            workmodel = WORKMODEL.SIGNED;
                        } else {
                            workmodel = WORKMODEL.UNSIGN;
                        }
                    } else {
                        workmodel = WORKMODEL.STOP;
                    }
                    mBtnStart.setText(workmodel.title);
                } else {
                    ToastUtil.showMsg("" + msg);
                }
            } catch (Exception ex) {
                Log.e(TAG, "Start Exception:" + ex.getMessage());
            } finally {
                DialogUtils.dismissDialog(dialog);
            }
        }
    }

    /**
     * The report is built for currentPile. Both callers pass currentPile, or in FINISH_PILE a pile
     * that has just been stored there.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void checkFinish(PilePointModel pile) {
        if (pile == null) {
            ToastUtil.showMsg("无工作桩点");
        } else {
            ReportTask reportTask = new ReportTask(currentPile);
            reportTask.execute();
        }
    }


    /**
     * Builds the job report off the main thread, then asks whether the resink count meets the
     * design. Confirming starts FinishWorkTask with upload on and no strategy switch.
     */
    public class ReportTask extends AsyncTask<String, Integer, ReportModel> {
        ReportModel reportModel;
        private PilePointModel pile;

        public ReportTask(PilePointModel currentPile) {
            this.pile = currentPile;
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected ReportModel doInBackground(String... strings) {
            // With no current pile the report is not built, and the unset field is returned.
            if (currentPile != null) {
                reportModel = workShop.getReport(pile);
            }
            return reportModel;
        }

        @Override
        protected void onPostExecute(ReportModel reportModeldata) {
            super.onPostExecute(reportModel);


            final DialogTip alert = new DialogTip();
            alert.setTitle("结束状态确认");
            // The resink count is shown for a decision. "继续施工" closes the dialog and the job
            // keeps running, with isWork set again; "结束打桩" uploads and ends the job.
            alert.setMessage("当前反插为" + reportModeldata.getResinkCount() + "次" + "是否满足设计要求，不满足请继续施工？");
            alert.setCancelText("继续施工");
            alert.setConfirmText("结束打桩");
            alert.setCanceledOnTouchOutSide(true);
            alert.setCanceledBackKey(true);
            alert.setCallBack(new DialogCallBack() {
                @Override
                public void click(Object o) {
                    alert.dismiss();

                    KProgressHUD hud1 = new KProgressHUD(GuideActivity_H.this);
                    hud1.setLabel("上传中...");
                    FinishWorkTask task = new FinishWorkTask(true, hud1, false);
                    task.execute();
                }

                @Override
                public void cancel() {
                    alert.dismiss();
                    isWork.set(true);//继续施工
                }
            });
            //点框外或返回键同为继续施工
            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    isWork.set(true);
                }
            });
            alert.show();
        }
    }

    /**
     * Runs only from the UNSIGN button while a job is running, and switches the button to SIGNED.
     */
    private void checkSign(PilePointModel pile) {
        if (pile == null) {
            ToastUtil.showMsg("无工作桩点");
        } else {

            // The SIGN flag is saved at once by UUID. FinishWorkTask later ends such a pile without
            // uploading.
            pile.setIsFirst(PileOpenStateEnum.SIGN.getMode());
            PilePointDao pilePointDao = new PilePointDaoImpl();
            SqlParam pilePointParam = new SqlParam.Builder(PilePointModel.class)
                    .selection("UUID = ?", new String[]{pile.getUUID()})
                    .build();

            pilePointDao.update(pilePointParam, new UpdateCallback() {
                @Override
                public ContentValues updateReal(int position) {
                    return pile.getContentValues();
                }
            });

            ToastUtil.showMsg("标记成功");
            workmodel = WORKMODEL.SIGNED;
            mBtnStart.setText(workmodel.title);
        }
    }

    /**
     * Undoes checkSign by saving the pile as not first, so FinishWorkTask handles it as a normal
     * pile and may upload it. The button goes back to UNSIGN.
     */
    private void
    checkUnSign(PilePointModel pile) {
        if (pile == null) {
            ToastUtil.showMsg("无工作桩点");
        } else {
            pile.setIsFirst(PileOpenStateEnum.UNFIRST.getMode());

            PilePointDao pilePointDao = new PilePointDaoImpl();
            SqlParam pilePointParam = new SqlParam.Builder(PilePointModel.class)
                    .selection("UUID = ?", new String[]{pile.getUUID()})
                    .build();

            pilePointDao.update(pilePointParam, new UpdateCallback() {
                @Override
                public ContentValues updateReal(int position) {
                    return pile.getContentValues();
                }
            });

            ToastUtil.showMsg("取消标记成功");
            workmodel = WORKMODEL.UNSIGN;
            mBtnStart.setText(workmodel.title);
        }
    }

    /**
     * finishiWork 上传数据
     */
    class FinishWorkTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Ends the current job. isUpload decides whether a normal pile's report is sent, and
         * strategy decides whether the auto/manual strategy is flipped afterwards. doInBackground
         * returns false if there is no WorkShop or an exception occurs.
         */
        private KProgressHUD hud;
        private boolean strategy;
        private boolean isUpload;

        FinishWorkTask(boolean isUpload, KProgressHUD hud, boolean strategy) {
            this.hud = hud;
            this.isUpload = isUpload;
            this.strategy = strategy;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean result = false;
            try {
                // Takes the WorkShop that is bound in the process node now, and stores it in the
                // field as well.
                workShop = CanBus.Instance().getProcess().getWorkShop();
                if (workShop != null) {
                    // Works on a clone of currentPile, so the database changes below do not touch
                    // the selected object in memory.
                    PilePointModel pilePoint = currentPile.clone();
                    ReportModel reportModel = workShop.getReport(pilePoint);

                    // A job deeper than 1 m counts as piled. For example, a depth of 0.6 resets
                    // the pile to unpiled: real position, top height and material are cleared so
                    // it can be started fresh. A depth of exactly 1.0 is not below 1 and goes to
                    // the other branches.
                    if (reportModel.getPileDrillDepth() < 1) {
                        //未打桩
                        Log.d(TAG, "经过桩点未打");

                        PilePointDao pilePointDao = new PilePointDaoImpl();
                        pilePoint.setIsFirst(PileOpenStateEnum.ISFIRST.getMode());
                        pilePoint.setIsFinish(PileFinishStateEnum.UNFINISH.getMode());
                        pilePoint.setInfactX(0.0d);
                        pilePoint.setInfactY(0.0d);
                        pilePoint.setInfactH(0.0f);
                        pilePoint.setTopHeight(0.0f);
                        pilePoint.setMaterial(null);
                        SqlParam pilePointParam = new SqlParam.Builder(PilePointModel.class)
                                .selection("UUID = ?", new String[]{pilePoint.getUUID()})
                                .build();
                        pilePointDao.update(pilePointParam, new UpdateCallback() {
                            @Override
                            public ContentValues updateReal(int position) {
                                return pilePoint.getContentValues();
                            }
                        });

                        result = true;
                    } else if (currentPile.getIsFirst() == PileOpenStateEnum.SIGN.getMode()) {
                        //异常点
                        Log.d(TAG, "异常点");
                        result = true;
                    } else {
                        //首次打桩

                        reportModel.setHolePeople(SysOperator.getUserName());
                        reportModel.setPilePeople(SysOperator.getUserName());
                        reportModel.setStatus("0");
                        reportModel.setGeoCondition("");
                        reportModel.setConclusion("");
                        reportModel.setHolePhone(SysOperator.getUserName());
                        reportModel.setPilePhone("");
                        reportModel.setPileDiameter(pilePoint.getPileDiameter());
                        reportModel.setCooileTop(pilePoint.getCooileTop());
                        reportModel.setTopHeight(pilePoint.getTopHeight());
                        // Names, status and design values are filled in before the report goes to
                        // the IoT upload. The clone is sent marked as not first.
                        pilePoint.setIsFirst(PileOpenStateEnum.UNFIRST.getMode());

                        if (isUpload) {
                            CanBus.Instance().getIot().getIotComponent().uploadResult(reportModel, pilePoint, null);
                        }
                        result = true;
                    }
                }

            } catch (Exception ex) {
                LogToFile.e(TAG, "FinishWorkTask:" + ex.getMessage());
            }
            return result;
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected void onPostExecute(Boolean aboolean) {
            try {
                // stopWork runs even when the background step failed. On success, the strategy's
                // data source reloads the current interval, so pile states on the map are
                // refreshed.
                stopWork();
                if (aboolean) {
                    ToastUtil.showMsg("已加入上传队列");

                    String siteIntervalId = SysOperator.getSiteIntervalId();
                    CanBus.Instance().getStrategy().getDataSource().asynLoadData(siteIntervalId);
                }

                // The finished pile is remembered for the pile list's position, and then the
                // selection and all readings are cleared.
                alreadyPile = currentPile.clone();
                currentPile = null;
                isWork.set(false);
                updateCurrentPile(null);

            } catch (Exception ex) {
                LogToFile.e(TAG, "Stop Exception:" + ex.getMessage());
            } finally {
                // The finally block always frees the screen: isWork is cleared, the strategy is
                // optionally flipped, the button is reset for the active strategy, and the
                // progress dialog is closed. It also runs if clearing the pile above throws.
                isWork.set(false);
                if (strategy)
                    changeStrategy();
                initMenu();
                DialogUtils.dismissDialog(hud);
            }
        }
    }

    /**
     * 加载桩列表
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadPileList extends AsyncTask<Void, Void, List<PilePointModel>> {
        /**
         * Loads the current zone's piles from the track component's data source and stores that
         * data source in the field. If any link is missing, the list is null and only the progress
         * dialog is closed.
         */
        private KProgressHUD hud;

        LoadPileList(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected List<PilePointModel> doInBackground(Void... voids) {

            TrackNode trackNode = CanBus.Instance().getTrack();
            if (trackNode != null) {
                TrackComponent trackComponent = trackNode.getComponent();
                if (trackComponent != null) {
                    dataSource = trackComponent.getDataSource();
                    if (dataSource != null) {
                        return dataSource.getPilesInZone();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<PilePointModel> list) {
            if (list != null) {
                DialogPileList dialogPileList = new DialogPileList();
                dialogPileList.setData(list);
                dialogPileList.setPosition(alreadyPile);
                dialogPileList.setCallBack(pilelistCallback);
                dialogPileList.show();
            }
            DialogUtils.dismissDialog(hud);
        }
    }

    /**
     * 选择桩点确认
     */
    private DialogPileList.PileListCFGCallBack pilelistCallback = new DialogPileList.PileListCFGCallBack() {
        // The check action goes through the SHOWWARN dialog before selecting. The select action
        // goes straight to SELECT_PILE. Both refuse while a job is running.
        @Override
        public void pileChecked(int position, PilePointModel entity, Dialog dialog) {
            if (dialog != null)
                dialog.dismiss();

            if (isWork.get()) {
                ToastUtil.showMsg("请先停止当前作业1");
            } else {
                Message message = new Message();
                message.what = SHOWWARN;
                Bundle bundle = new Bundle();
                bundle.putParcelable(BUNDLE_PARAMS_PILE, entity);
                message.obj = bundle;
                mHandler.sendMessage(message);
            }
        }

        @Override
        public void pileSelected(int position, PilePointModel entity, Dialog dialog) {
            if (dialog != null)
                dialog.dismiss();

            if (isWork.get()) {
                ToastUtil.showMsg("请先停止当前作业2");
            } else {
                Message message = new Message();
                message.what = SELECT_PILE;
                Bundle bundle = new Bundle();
                bundle.putParcelable(BUNDLE_PARAMS_PILE, entity);
                message.obj = bundle;
                mHandler.sendMessage(message);
            }
        }

        @Override
        public List<PilePointModel> query(int row, int col) {
            List<PilePointModel> result = new ArrayList<>();
            TrackNode trackNode = CanBus.Instance().getTrack();
            TrackComponent trackComponent = trackNode.getComponent();
            IDataSource dataSource = trackComponent.getDataSource();

            if (dataSource != null) {
                if (row != -1) {
                    List<PilePointModel> list = dataSource.getPilesInZone();
                    for (PilePointModel pile : list) {
                        if (pile.getRow() == row) {
                            if (col == -1) {
                                result.add(pile);
                            } else {
                                if (pile.getSequence() == col) {
                                    result.add(pile);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    result = dataSource.getPilesInZone();
                }
            }
            return result;
        }

        @Override
        public List<PilePointModel> query(String name) {
            List<PilePointModel> result = new ArrayList<>();
            TrackNode trackNode = CanBus.Instance().getTrack();
            TrackComponent trackComponent = trackNode.getComponent();
            IDataSource dataSource = trackComponent.getDataSource();

            if (dataSource != null) {
                if (CharUtils.isEmpty(name)) {
                    result = dataSource.getPilesInZone();
                } else {
                    List<PilePointModel> list = dataSource.getPilesInZone();
                    for (PilePointModel pile : list) {
                        if (pile.getPileName().contains(name)) {
                            result.add(pile);
                        }
                    }
                }
            }
            return result;
        }
    };


    /**
     * 按钮回调事件
     */
    private DialogMenu.DialogMenuCallBack menuCallback = new DialogMenu.DialogMenuCallBack() {

        // Each menu entry opens one screen. Exit asks for confirmation and then runs ExitTask.
        @Override
        public void btn_ProjectManagement() {
            //项目管理
            Intent intent = new Intent(GuideActivity_H.this, ProjectManagerActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_ImportFile() {
            //桩文件管理
            Intent intent = new Intent(GuideActivity_H.this, PileZoneManagerActivity.class);
            startActivity(intent);
        }


        @Override
        public void btn_Calibration() {

            //启动校准activity
            Intent intent = new Intent(GuideActivity_H.this, CalibrationActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_setting() {
            //设置界面
            Intent intent = new Intent(GuideActivity_H.this, SettingActivity.class);
            startActivity(intent);
        }


        @Override
        public void btn_UpData() {

            //成果查询
            Intent intent = new Intent(GuideActivity_H.this, ResultQueryActivity.class);
            startActivity(intent);
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public void btn_exit() {

            //退出
            final DialogTip alert = new DialogTip();
            alert.setTitle("警告");
            alert.setTitleColor(Color.RED);
            alert.setMessage("是否确认退出?");
            alert.setCallBack(new DialogCallBack() {
                @Override
                public void click(Object o) {
                    alert.dismissDialog();

                    //保存所有正在记录的txt文件并退出程序
                    KProgressHUD hud = new KProgressHUD(GuideActivity_H.this);
                    hud.setLabel("保存数据中...");
                    GuideActivity_H.ExitTask task = new GuideActivity_H.ExitTask(hud);
                    task.execute();

                }

                @Override
                public void cancel() {
                    alert.dismissDialog();
                }
            });
            alert.show();
        }
    };

    /**
     * 切换策略
     */
    private void changeStrategy() {
        // Flips the registered strategy from the saved flag and then saves the opposite value. The
        // flag must be read before it is written, or the registration and the saved setting would
        // disagree.
        boolean isAuto = ConfigUtil.getInstance().getAutoStrategy();
        StrategyNode node = CanBus.Instance().getStrategy();
        if (isAuto)
            node.registerManual();
        else {
            node.registerAuto();
        }
        ConfigUtil.getInstance().setAutoStrategy(!isAuto);
    }



    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onDestroy() {
        // Observers are removed before the activity is torn down. System.exit then ends the whole
        // process.
        unBind();
        super.onDestroy();
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks HOME as handled, so other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {    //禁用Home键(但不能拦截用户长按Home键的行为)
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //禁用状态栏
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On every focus change, collapsePanels is called on StatusBarManager through reflection,
        // because that class is not public API. Any failure is only printed.
        super.onWindowFocusChanged(hasFocus);
        try {
            Object sbservice = getSystemService("statusbar");
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            Method collapse = statusBarManager.getMethod("collapsePanels");
            collapse.invoke(sbservice);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Closes the raw data output streams, waits 2000 ms, and then exits the app through
     * ActivityManager. Errors are logged and the exit still runs.
     */
    @SuppressLint("StaticFieldLeak")
    private class ExitTask extends AsyncTask<Void, Void, Boolean> {

        private KProgressHUD hud;
        ExitTask(KProgressHUD hud) {
            this.hud = hud;
        }
        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                GetRawData.getInstance().closeFos();
                Thread.sleep(2000);
            } catch (Exception ex) {
                Log.e(TAG, "ExitTask Exception:" + ex.getMessage());
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            try {
                DialogUtils.dismissDialog(hud);
                ActivityManager.getInstance().AppExit(BaseApp.mContext);
            } catch (Exception ex) {
                Log.e(TAG, "ExitTask Exception:" + ex.getMessage());
            }
        }
    }

    /**
     * 桩区域
     */
    @SuppressLint("StaticFieldLeak")
    private class RefreshRegion extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Downloads the piles of the region that holds the given position and saves them locally,
         * then reloads the map's data around that position.
         */
        private Gson gson = new Gson();
        private KProgressHUD dialog;
        private Point2D location;

        public RefreshRegion(KProgressHUD hud, Point2D pt) {
            dialog = hud;
            location = pt;
        }

        /**
         * 初始化
         */
        @Override
        protected void onPreExecute() {
            //启动加载转菊花Dialog
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }

        /**
         * 加载Pile列表
         *
         * @param voids
         * @return
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            // The one-element array lets the anonymous callback write the outcome. doInBackground
            // returns whatever the array holds after DownRidPiles returns. With no upload server
            // it stays false.
            final boolean[] result = {false};
            String rid = CutToRid.combine2Rid(location.X, location.Y);

            //从网络加载
            UploadServer api = (UploadServer) CanBus.Instance().getSsm().get(ComponentType.SSM_UPLOAD);
            if (api != null) {
                api.DownRidPiles(rid, new HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        if (gson == null) {
                            gson = new Gson();
                        }
                        RespPile4RidBean bean = gson.fromJson(data, RespPile4RidBean.class);
                        // A result code of "0" counts as success even when the data list is empty.
                        // Each zone is saved with REPLACE and marked network and grout pile. Its
                        // piles are inserted with IGNORE, so existing local pile rows and their
                        // work states are kept.
                        if ("0".equals(bean.getResultcode())) {
                            //保存数据
                            final List<RespPile4RidBean.DataBean> dataBean = bean.getData();
                            if (dataBean != null && dataBean.size() != 0) {

                                PilingZoneDao pilingZoneDao = new PilingZoneDaoImpl();
                                SqlParam pilingZoneSql = new SqlParam.Builder(PilingZoneModel.class).build();

                                for (final RespPile4RidBean.DataBean pilingZone : dataBean) {

                                    pilingZoneDao.insert(pilingZoneSql, Strategy.REPLACE, new InsertCallback() {

                                        @Override
                                        public ContentValues insertReal(int position) {
                                            PilingZoneModel model = new PilingZoneModel();
                                            model.setSiteIntervalId(pilingZone.getSiteIntervalId());
                                            model.setPileType(PilingZonePileTypeEnum.GROUTPILE.getIndex());
                                            model.setPilingZoneName(pilingZone.getPilingZoneName());
                                            model.setType(PilingZoneTypeEnum.network.type);

                                            Log.d(TAG, "保存桩区:" + pilingZone.getPilingZoneName() + " 桩区性质:" + model.getType());

                                            return model.getContentValues();
                                        }
                                    });

                                    List<PilePointModel> piles = pilingZone.getList();
                                    PilePointDao dao = new PilePointDaoImpl();
                                    SqlParam sqlParam = new SqlParam.Builder(PilePointModel.class).build();
                                    dao.insertAll(sqlParam, Strategy.IGNORE, piles);
                                }
                            }
                            result[0] = true;
                        }
                    }

                    /**
                     * 失败
                     */
                    @Override
                    public void onError(String errorMsg) {
                        result[0] = false;
                    }
                });
            }
            return result[0];
        }


        /**
         * 刷新桩区域
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                // The position is turned into the two grid indices that loadAllData takes. The
                // true flag is passed through unchanged.
                int x = CutToRid.north2High(location.X);
                int y = CutToRid.east2Low(location.Y);
                IDataSource dataSource = CanBus.Instance().getTrack().getComponent().getDataSource();
                if (dataSource != null) {
                    dataSource.loadAllData(true, x, y);
                }
                ToastUtil.showMsg("更新成功");
            } else {
                ToastUtil.showMsg("更新失败");
            }
            //关闭加载转菊花Dialog
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
