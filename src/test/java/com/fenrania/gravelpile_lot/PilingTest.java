/*
 * Runs manual piling jobs on the guide screen and checks what the database records and what the
 * screen shows. rig applies the SwPL setting, seeds local zone Z1 with piles A1 and B1 3 m apart,
 * and opens the screen. press selects a pile and presses start, and start also waits for the job
 * to run. step drives the records: it feeds an encoder length until exactly one new row for pile A
 * appears, and retries because a length sent inside the record interval yields no row. records and
 * dbPile read the results back through the DAOs.
 */
package com.fenrania.gravelpile_lot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.process.AssemblyTrack2;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** 开始打桩与过程记录：手动模式，本地桩区 Z1 两根桩，当前桩区已保存 */
public class PilingTest extends AppTestBase {
    private PilePointModel a;

    private void rig(String swPL, float length) throws Exception {
        // The tests treat SwPL as the record interval in milliseconds: 100 for quick runs, 3000
        // where the wait itself is checked.
        settings("SwPL", swPL);
        seedZone("Z1", 0);
        // The design length of both piles comes from the length argument, and the redrill test
        // sets it to 1.0.
        a = pile("A", "A1", 1000, 2000, length, "Z1");
        seedPiles(a, pile("B", "B1", 1003, 2000, length, "Z1"));
        SysOperator.setSiteIntervalId("Z1");
        SysOperator.saveConfig();
        startGuide();
    }

    /** 地图选桩后按开始 */
    private void press(PilePointModel p) {
        activity.selected(p);
        // Idles so that the selection is applied before start is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.btn_startpiling_guide);
    }

    private void start(PilePointModel p) throws Exception {
        press(p);
        waitUntil(() -> "停止".equals(text(R.id.btn_startpiling_guide)));
    }

    private PilePointModel dbPile(String uuid) {
        return new PilePointDaoImpl().queryAll(new SqlParam.Builder(PilePointModel.class)
                .selection("UUID = ?", new String[]{uuid}).build()).get(0);
    }

    private List<PilingProcessModel> records() {
        // Ordering by OrderNumber makes index n in step the row just added.
        return new PilingProcessDaoImpl().queryAll(new SqlParam.Builder(PilingProcessModel.class)
                .selection("UUID = ?", new String[]{"A"}).orderBy("OrderNumber").build());
    }

    /** 过了记录间隔再送一个长度，返回它的记录(间隔内未发出时重送同一长度，只触发发出) */
    private PilingProcessModel step(float length) throws Exception {
        int n = records().size();
        // Stops as soon as a row appears; four attempts of up to about 2.65 s each bound the total
        // wait.
        for (int k = 0; k < 4 && records().size() == n; k++) {
            pump(150);
            feed("Encoder", "L," + length);
            long end = System.currentTimeMillis() + 2500;
            while (records().size() == n && System.currentTimeMillis() < end) pump(10);
        }
        List<PilingProcessModel> list = records();
        // Exactly one new row is required, so a duplicate record also fails.
        assertEquals(n + 1, list.size());
        return list.get(n);
    }

    @Test
    public void startSavesOpeningPosition() throws Exception {
        rig("100", 10);
        activity.selected(a);
        shadowOf(Looper.getMainLooper()).idle();
        feed("Board", "1000.4,2000.3,12.5,50,0,0,0,4");
        // Waits until the fix reaches the screen, so start saves this position.
        waitUntil(() -> !text(R.id.tv_left_guide).isEmpty());
        click(R.id.btn_startpiling_guide);
        waitUntil(() -> "停止".equals(text(R.id.btn_startpiling_guide)));
        PilePointModel row = dbPile("A");
        // Start marks A as opened (1) and stores the board's x, y and height, while B stays at 0.
        assertEquals(1, row.getIsFirst());
        assertEquals(1000.4, row.getInfactX(), 1e-6);
        assertEquals(2000.3, row.getInfactY(), 1e-6);
        assertEquals(12.5f, row.getInfactH(), 1e-6);
        assertEquals(0, dbPile("B").getIsFirst());
    }

    @Test
    public void startRefusedWithoutZoneOrLogin() throws Exception {
        rig("100", 10);
        seedZone("N1", 1);
        // Each pair gives a pile's zone and the toast it must raise: an empty zone, a zone that is
        // not in the database, and network zone N1 with no login.
        String[][] cases = {{"", "当前无桩区信息"}, {"Z9", "无当前桩区记录"}, {"N1", "用户未登录，请到项目管理中登录"}};
        for (String[] c : cases) {
            // A new pile in that zone is made for each case; the button has to stay 开始, and no
            // process row may be written in any case.
            press(pile("P" + c[0], "P", 1000, 2000, 10, c[0]));
            waitUntil(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("开始", text(R.id.btn_startpiling_guide));
        }
        assertTrue(records().isEmpty());
    }

    @Test
    public void drillingIsRecordedAndShown() throws Exception {
        rig("100", 10);
        start(a);
        // Six current readings are fed, and the wait confirms that the assembly then holds 45.
        for (int i = 0; i < 6; i++) feed("Electric", "45");
        AssemblyTrack2 at2 = (AssemblyTrack2) CanBus.Instance().getProcess().getWorkShop().trackAssembly;
        waitUntil(() -> at2.electric == 45);
        feed("Board", "1000,2000,12.5,50,0,3,4,4");   // 倾角3°、4°：垂直度 8.74%
        waitUntil(() -> "8.74%".equals(text(R.id.tv_vertical_guide)));
        float[] lengths = {0.5f, 1.0f, 1.5f};
        PilingProcessModel r = null;
        for (int i = 0; i < lengths.length; i++) {
            if (i == 2) pump(1000); // 界面每秒最多刷新一次
            r = step(lengths[i]);
            assertEquals(i + 1, r.getOrderNumber());
            assertEquals(lengths[i], r.getDrillingDepth(), 1e-5);
            assertEquals(1, r.getVibrationalState());
            // tan 3° = 0.0524 and tan 4° = 0.0699, and √(0.00275 + 0.00489) = 0.0874, which gives
            // 8.7386%.
            assertEquals(8.7386, r.getVerticality(), 1e-3);   // 记录的是实测垂直度
        }
        waitUntil(() -> "1.50".equals(text(R.id.tv_drillDepth_guide)));
        // The speed shown is the last record's speed, formatted to one decimal.
        assertEquals(DecimalConvert.numberFormat(r.getDrillingSpeed(), "0.0") + "(m/min)", text(R.id.tv_speet_guide));
        assertEquals("45.0(A)", text(R.id.tv_ele_guide));
        assertEquals("下钻⬇", text(R.id.tv_isUp_guide));
        pump(1000);
        // 1.2 after 1.5 is a move upward, so IsUp is 1, while the recorded depth stays at the
        // deepest value, 1.5.
        r = step(1.2f);
        assertEquals(1, r.getIsUp());
        assertEquals(1.5f, r.getDrillingDepth(), 1e-5);
        waitUntil(() -> "提钻⬆".equals(text(R.id.tv_isUp_guide)));
    }

    @Test
    public void restartResumesPile() throws Exception {
        rig("100", 10);
        start(a);
        step(0.5f);
        step(1.0f);
        // 重启：总线与设备重建(旧作业随旧设备停止)，新的主界面打开库中的同一桩
        settings("SwPL", "100");
        startGuide();
        // Starting from the database row makes the resume depend on what was stored.
        start(dbPile("A"));
        PilingProcessModel r = step(0.8f);
        // Numbering goes on at 3, and the depth stays at the earlier deepest 1.0 although 0.8 was
        // fed.
        assertEquals(3, r.getOrderNumber());
        assertEquals(1.0f, r.getDrillingDepth(), 1e-5);
    }

    @Test
    public void redrillCountsOnlyPastDesignLength() throws Exception {
        rig("100", 1.0f);
        start(a);
        float[] lengths = {0.5f, 0.3f, 0.6f, 1.5f, 1.2f, 1.4f, 1.6f};
        // Aligned with lengths: the lift from 0.5 to 0.3 and back stays shallower than the 1.0
        // design length and counts nothing, while going back down to 1.4 after 1.5 and 1.2 counts
        // one.
        int[] redrills = {0, 0, 0, 0, 0, 1, 1};
        for (int i = 0; i < lengths.length; i++) {
            assertEquals("step " + i, redrills[i], step(lengths[i]).getRepeatintoNumber());
        }
        pump(1000);
        step(1.7f);
        // 0.20 equals the new 1.7 less the previous deepest 1.5.
        waitUntil(() -> "0.20(m)".equals(text(R.id.tv_reamingelevation)));   // 复拌标高：重钻深度
    }

    @Test
    public void continueAfterStopKeepsJobAndPile() throws Exception {
        rig("100", 10);
        start(a);
        PilePointModel b = dbPile("B");
        // Two exits from the stop prompt are tried, the cancel button and cancelling the dialog,
        // and both must keep the job on A1.
        for (int k = 0; k < 2; k++) {
            Dialog before = ShadowDialog.getLatestDialog();
            click(R.id.btn_startpiling_guide);
            // Waits for a new dialog that is showing, so a stale one from the previous pass cannot
            // match.
            waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
            Dialog tip = ShadowDialog.getLatestDialog();
            if (k == 0) tip.findViewById(R.id.btn_cancel_tip).performClick();   // 继续施工
            else tip.cancel();                                                  // 点框外或返回键
            shadowOf(Looper.getMainLooper()).idle();
            activity.selected(b);
            shadowOf(Looper.getMainLooper()).idle();
            // Selecting another pile during a job must be refused with this toast.
            assertEquals("请先停止当前作业3", ShadowToast.getTextOfLatestToast());
            assertEquals("A1", text(R.id.tv_pilename_guide));
            assertEquals("停止", text(R.id.btn_startpiling_guide));
        }
    }

    @Test
    public void recordWaitsForInterval() throws Exception {
        rig("3000", 10);
        start(a);
        long started = System.currentTimeMillis(); // 作业(及其间隔)在此之前开始
        feed("Encoder", "L,0.5");
        // 300 ms is well inside the 3000 ms interval, so no row may exist yet.
        pump(300);
        assertTrue(records().isEmpty());
        // Pumps the rest of the interval, counted from just after the job started.
        pump(started + 3000 - System.currentTimeMillis());
        PilingProcessModel r = step(1.0f);
        assertEquals(1, r.getOrderNumber());
        // A new length right after the first record is again held back by the interval.
        feed("Encoder", "L,1.5");
        pump(300);
        assertEquals(1, records().size());
    }

    @Test
    public void speedFilterDropsMaxAndMin() {
        // Window of 5, with trimming only from 3 values on: 1, 9 and 2 pass unchanged; [1,9,2,4]
        // drops 9 and 1 to give 3; [1,9,2,4,6] gives (2+4+6)/3 = 4; 100 pushes out 1, and
        // [9,2,4,6,100] drops 100 and 2 to give 19/3.
        RecycleQueue q = new RecycleQueue(5, 3);
        float[] in = {1, 9, 2, 4, 6, 100};
        double[] out = {1, 9, 2, 3, 4, 19 / 3.0}; // 不足3个原样；窗口5个
        for (int i = 0; i < in.length; i++) assertEquals(out[i], q.autoFilter(in[i]), 1e-6);
    }
}
