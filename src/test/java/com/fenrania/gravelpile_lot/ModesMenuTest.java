/*
 * Drives the guide screen through mode switches, display and night flags, the menu and exit path,
 * and the simulation buttons, with Robolectric in place of a device. seed writes local zone Z1
 * with pile A-1 and saves it as the current zone. It then waits until the bus strategy's data
 * source holds that pile before opening the screen, so each test built on it starts from one known
 * pile. startManualJob taps that pile on the map and presses start, leaving a running manual job
 * for the tests that need one. dialogText and dialogClick both act on the most recent dialog
 * Robolectric recorded.
 */
package com.fenrania.gravelpile_lot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrania.gravelpile_lot.app.BaseApp;
import com.fenrania.gravelpile_lot.ui.activity.*;
import com.fenrania.gravelpile_lot.ui.dialog.DialogMenu;
import com.fenrania.gravelpile_lot.ui.dialog.DialogTip;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.process.AssemblyTrack2;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.track.map.MapView;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.fileHelper.GetRawData;
import com.tj.cn.commonutils.vo.PileOpenStateEnum;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** 模式切换、屏幕/夜间、菜单与退出、模拟按钮 */
public class ModesMenuTest extends AppTestBase {

    /** 本地桩区 Z1 与一根桩 A-1，设为当前桩区，重启总线后等数据源载入，再打开引导页 */
    private PilePointModel seed(String... keyValues) throws Exception {
        // Zone type 0 is paired with a local zone here, and type 1 with a network zone in the
        // login-refusal test.
        seedZone("Z1", 0);
        PilePointModel p = pile("U1", "A-1", 3000000, 500000, 10, "Z1");
        seedPiles(p);
        SysOperator.setSiteIntervalId("Z1");
        SysOperator.saveConfig();
        // The key/value pairs pass straight through, so callers choose AutoStrategy or SwPL for
        // the bus that settings restarts.
        settings(keyValues);
        // Polls until the data source lists exactly the one seeded pile, so the steps that follow
        // do not race the reload.
        waitUntil(() -> CanBus.Instance().getStrategy().getDataSource().getPilesInZone().size() == 1);
        startGuide();
        return p;
    }

    /** 手动：地图点选桩，点开始，等到"停止" */
    private void startManualJob(PilePointModel p) throws Exception {
        MapView map = activity.findViewById(R.id.cfgmap_guide);
        // Design coordinates go through the map's own projection, so the tap lands on the pile
        // however the map is panned or zoomed.
        float[] s = map.getMap().toScreen(p.getDesignX(), p.getDesignY());
        // Only an ACTION_UP is sent, straight to onTouchEvent; the name label checked next is what
        // confirms this selected the pile.
        map.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, s[0], s[1], 0));
        waitUntil(() -> "A-1".equals(text(R.id.tv_pilename_guide)));
        click(R.id.btn_startpiling_guide);
        // The button reading 停止 is taken as the sign that the job is running; callers act on the
        // job only after this.
        waitUntil(() -> "停止".equals(text(R.id.btn_startpiling_guide)));
    }

    private String dialogText(int id) {
        // Throws if no dialog was shown or the view is absent or not a TextView, so a wrong dialog
        // fails the test instead of passing quietly.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private void dialogClick(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted, so the assertions that follow see
        // its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int background(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // Reads the first child of the content frame; the cast expects a plain colour background,
        // and any other drawable fails with ClassCastException.
        return ((ColorDrawable) content.getChildAt(0).getBackground()).getColor();
    }

    private int color(int nightMode) {
        // Starts from a copy of the app's current configuration, so only the night bits differ.
        Configuration c = new Configuration(BaseApp.mContext.getResources().getConfiguration());
        // Clears the night bits and sets the wanted one: UI_MODE_NIGHT_YES (0x20) over a day value
        // of 0x11 gives 0x21, and the type bits are kept.
        c.uiMode = (c.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | nightMode;
        // Resolving R.color.bg through a context built on that configuration yields the colour the
        // app would use in that mode.
        return BaseApp.mContext.createConfigurationContext(c).getColor(R.color.bg);
    }

    @Test
    public void strategyButtonSwitchesModeFinishingRunningJobFirst() throws Exception {
        startManualJob(seed());
        click(R.id.ll_strategy_guide_h);
        // The prompt names the target mode, 自动 here, because the app starts in manual mode.
        assertTrue(dialogText(R.id.tv_message_tip).contains("自动"));
        dialogClick(R.id.btn_confirm_tip);
        // The first switch, which has to end the running job, is waited for; the switch back, with
        // no job running, is asserted straight after its click.
        waitUntil(() -> ConfigUtil.getInstance().getAutoStrategy() && "标记".equals(text(R.id.btn_startpiling_guide)));
        assertNull(CanBus.Instance().getProcess().getWorkShop());
        assertEquals("", text(R.id.tv_pilename_guide));

        click(R.id.ll_strategy_guide_h);
        assertTrue(dialogText(R.id.tv_message_tip).contains("手动"));
        dialogClick(R.id.btn_confirm_tip);
        assertFalse(ConfigUtil.getInstance().getAutoStrategy());
        assertEquals("开始", text(R.id.btn_startpiling_guide));
    }

    @Test
    public void autoStrategyOpensNearPileAndAsksToFinishAway() throws Exception {
        seed("AutoStrategy", "true", "SwPL", "100");
        // A fix with quality 4, 0.3 north and 0.2 east of A-1 (about 0.36 m away), is close enough
        // for auto mode to open the pile and show the toast 记录.
        feed("Board", "3000000.3,500000.2,10,10,0,0,0,4");
        waitUntil(() -> "记录".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(CanBus.Instance().getProcess().getWorkShop());
        assertEquals("A-1", text(R.id.tv_pilename_guide));
        assertEquals("标记", text(R.id.btn_startpiling_guide));
        PilePointModel row = new PilePointDaoImpl().queryAll(new SqlParam.Builder(PilePointModel.class).build()).get(0);
        // The stored row, not just the screen, shows the pile opened in the UNFIRST state.
        assertEquals(PileOpenStateEnum.UNFIRST.getMode(), row.getIsFirst());

        // Moving 2.5 m north of the pile has to bring up the end-state confirmation.
        feed("Board", "3000002.5,500000,10,10,0,0,0,4");
        // isShowing is checked as well, because a dismissed dialog can still be the latest one
        // recorded.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "结束状态确认".equals(dialogText(R.id.tv_title_tip)));
    }

    @Test
    public void refusedAutoStartThenLeavingForgetsPileAndOpensNext() throws Exception {
        // Exceptions from any thread collect in this thread-safe list instead of reaching the
        // previous handler, so a background crash fails the assertions below.
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            // 未登录，网络桩区 N 的两根桩
            seedZone("N", 1);
            // The two piles are 3 m apart along x, with N-1-2 farther north.
            seedPiles(pile("N1", "N-1-1", 3012365, 412365, 10, "N"), pile("N2", "N-1-2", 3012368, 412365, 10, "N"));
            SysOperator.setSiteIntervalId("N");
            SysOperator.saveConfig();
            settings("AutoStrategy", "true");
            waitUntil(() -> CanBus.Instance().getStrategy().getDataSource().getPilesInZone().size() == 2);
            startGuide();
            feed("Board", "3012365.100,412365.100,7.9,20.1,0.0,0.0,0.0,4");
            // A network zone with no login refuses the automatic start with this toast.
            waitUntil(() -> "用户未登录，请到项目管理中登录".equals(ShadowToast.getTextOfLatestToast()));
            // Cleared so that the later wait can only match a new toast.
            ShadowToast.reset();
            // This point is about 7.1 m from N-1-1 and 5.4 m from N-1-2, farther from both than
            // the first fix; leaving must not throw or raise a DialogTip, since no job began.
            feed("Board", "3012370.000,412370.000,7.9,20.1,0.0,0.0,0.0,4");
            pump(1000);
            assertTrue(uncaught.isEmpty());
            assertFalse(ShadowDialog.getLatestDialog() instanceof DialogTip);
            // Standing exactly on N-1-2 makes it the next pile, and the refusal repeats for it.
            feed("Board", "3012368.000,412365.000,7.9,20.1,0.0,0.0,0.0,4");
            waitUntil(() -> "用户未登录，请到项目管理中登录".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("N-1-2", text(R.id.tv_pilename_guide));
            assertTrue(uncaught.isEmpty());
        } finally {
            // Restores the previous handler even when an assertion fails, so later tests keep
            // normal crash handling.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void screenAndNightFlagsSavedAndReadAtNextStart() throws Exception {
        settings();
        startGuide();
        // Day and night colours must differ, or the background checks would prove nothing.
        int day = color(Configuration.UI_MODE_NIGHT_NO), night = color(Configuration.UI_MODE_NIGHT_YES);
        assertNotEquals(day, night);
        assertEquals(day, background(activity));

        click(R.id.btn_screen_guide);
        // The test expects the confirm click to throw IllegalStateException; the assertion after
        // it shows the flag was stored anyway.
        assertThrows(IllegalStateException.class, () -> dialogClick(R.id.btn_confirm_tip));
        assertFalse(ConfigUtil.getInstance().getDisplay());
        click(R.id.btn_night_guide);
        assertThrows(IllegalStateException.class, () -> dialogClick(R.id.btn_confirm_tip));
        assertTrue(ConfigUtil.getInstance().getNight());

        // Reopening shows that the stored flags are read at start: a night background, and each
        // button's prompt now offering the other choice.
        startGuide();
        assertEquals(night, background(activity));
        click(R.id.btn_screen_guide);
        assertTrue(dialogText(R.id.tv_message_tip).contains("横屏"));
        click(R.id.btn_night_guide);
        assertTrue(dialogText(R.id.tv_message_tip).contains("日间模式"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void menuOpensTheFiveScreensAndExitClosesRawFiles() throws Exception {
        settings();
        startGuide();
        // ids, screens and titles are index-aligned: a menu button, the activity it must start,
        // and that activity's title.
        int[] ids = {R.id.btn_project_menu, R.id.btn_import_menu, R.id.btn_calibration_menu,
                R.id.btn_setting_menu, R.id.btn_updata_menu};
        Class<?>[] screens = {ProjectManagerActivity.class, PileZoneManagerActivity.class,
                CalibrationActivity.class, SettingActivity.class, ResultQueryActivity.class};
        String[] titles = {"项目管理", "桩文件管理", "校准", "设置", "成果查询"};
        for (int i = 0; i < ids.length; i++) {
            click(R.id.btn_menu_guide);
            // The menu is reopened on each pass, and this check confirms that the latest dialog is
            // the menu before its button is clicked.
            assertTrue(ShadowDialog.getLatestDialog() instanceof DialogMenu);
            dialogClick(ids[i]);
            assertEquals(screens[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i]).setup().get();
            assertEquals(titles[i], screen.getTitle().toString());
        }

        // Reflection reaches GetRawData's private map of open streams, so the test can check that
        // exit closes them.
        Field field = GetRawData.class.getDeclaredField("fosMap");
        field.setAccessible(true);
        Map<String, FileOutputStream> files = (Map<String, FileOutputStream>) field.get(GetRawData.getInstance());
        // A board line makes a stream appear under the key board.
        feed("Board", "1,2,3,4,5,6,7,4");
        waitUntil(() -> files.containsKey("board"));
        FileOutputStream board = files.get("board");

        click(R.id.btn_menu_guide);
        dialogClick(R.id.btn_exit_menu);
        assertEquals("是否确认退出?", dialogText(R.id.tv_message_tip));
        // Confirming exit must kill the process, close the board stream's channel and finish the
        // activity.
        dialogClick(R.id.btn_confirm_tip);
        waitUntil(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(board.getChannel().isOpen());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void simulationButtonsActOnRunningJobsAssembly() throws Exception {
        startManualJob(seed());
        // The cast expects the workshop's assembly to be an AssemblyTrack2, the type whose
        // electric field the buttons change.
        AssemblyTrack2 assembly = (AssemblyTrack2) activity.workShop.trackAssembly;
        float electric = assembly.electric;
        // button7 must raise electric and button8 must lower it, each compared with the value just
        // before the click.
        click(R.id.button7);
        assertTrue(assembly.electric > electric);
        electric = assembly.electric;
        click(R.id.button8);
        assertTrue(assembly.electric < electric);
        // button5 and button6 must leave the job running.
        click(R.id.button5);
        click(R.id.button6);
        assertEquals("停止", text(R.id.btn_startpiling_guide));
    }
}
