/*
 * Runs the app for a set time instead of asserting anything. The loop pumps in 100 ms steps and
 * prints one line of ten view values plus the latest toast whenever that line changes. The mould
 * subject callback stores the newest track in rig. The first non-null rig triggers a single press
 * of the pile-list button. Once the track component's data source lists piles, the nearest pile is
 * tapped once, and each action is guarded by its own flag. After the loop the map is re-centred
 * and the whole window is drawn into a PNG.
 */
package com.fenrania.gravelpile_lot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.track.map.MapControl;
import com.tj.cn.baseframework.bus.track.map.MapView;
import com.tj.cn.baseframework.po.PilePointModel;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.List;

/**
 * 运行程序(README 的启动命令，不在 mvn test 中)：按清单启动 BaseApp 与 GuideActivity_H，设置指向本机替身，
 * 运行 run.seconds 秒，读数变化时打印，结束时把屏幕写成 target/guide.png。
 * 像操作员一样：有卫星后按桩列表下载所在区域(自动模式)，再在地图上点选最近的桩。
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
public class RunApp extends AppTestBase {
    /**
     * Written by the mould callback and read by the loop; volatile so that a write from another
     * thread is seen.
     */
    private volatile MouldTrack rig;

    @Test
    public void run() throws Exception {
        // Set before the screen starts, so the screen opens in auto mode.
        ConfigUtil.getInstance().setAutoStrategy(true);
        startGuide();
        CanBus.Instance().getMould().getMould().bindSubject("RunApp", track -> rig = track);
        int[] ids = {R.id.tv_pilename_guide, R.id.tv_vertical_left, R.id.tv_vertical_qian, R.id.tv_vertical_guide,
                R.id.tv_left_guide, R.id.tv_front_guide, R.id.tv_drillDepth_guide, R.id.tv_isUp_guide,
                R.id.tv_ele_guide, R.id.btn_startpiling_guide};
        String last = "";
        boolean downloaded = false;
        boolean tapped = false;
        // run.seconds is a system property in seconds, and the run lasts 45 s when it is absent.
        long end = System.currentTimeMillis() + Long.getLong("run.seconds", 45) * 1000;
        while (System.currentTimeMillis() < end) {
            pump(100);
            StringBuilder readings = new StringBuilder("GUIDE");
            for (int id : ids) {
                readings.append(" | ").append(activity.getResources().getResourceEntryName(id)).append('=').append(text(id));
            }
            readings.append(" | toast=").append(ShadowToast.getTextOfLatestToast());
            // Printing only changed lines makes each printed line mark a change in the readings.
            if (!readings.toString().equals(last)) {
                last = readings.toString();
                System.out.println(last);
            }
            // A non-null rig means a track has arrived, so the download waits for a position.
            if (rig != null && !downloaded) {
                downloaded = true;
                click(R.id.btn_pilelist_guide);
            }
            List<PilePointModel> piles = CanBus.Instance().getTrack().getComponent().getDataSource().getPilesInZone();
            // Tapping needs both a track for the nearest-pile search and at least one pile in the
            // zone.
            if (rig != null && !tapped && !piles.isEmpty()) {
                tapped = true;
                tapNearest(piles);
            }
        }
        // Re-centres on the machine so that the screenshot shows it.
        click(R.id.btn_locationzoom_guide);
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/guide.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("GUIDE screen written to target/guide.png");
    }

    /** 在地图上点选离钻机最近的桩 */
    private void tapNearest(List<PilePointModel> piles) {
        MapView map = activity.findViewById(R.id.cfgmap_guide);
        // The map is centred before projecting, so a nearby pile's screen point falls inside the
        // view.
        click(R.id.btn_locationzoom_guide);
        PilePointModel pile = MapControl.nearest(piles, rig.getMouldX(), rig.getMouldY(), Double.MAX_VALUE);
        float[] point = map.getMap().toScreen(pile.getDesignX(), pile.getDesignY());
        long time = SystemClock.uptimeMillis();
        // DOWN and UP at the same point and time are dispatched like a real tap, unlike the bare
        // ACTION_UP used in the mode tests.
        map.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        map.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, point[0], point[1], 0));
    }
}
