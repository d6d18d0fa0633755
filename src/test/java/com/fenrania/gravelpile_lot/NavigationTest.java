/*
 * Checks that board lines update the guide screen's verticality and pile-offset readouts and move
 * the machine's position on the map. The five text views are compared with strings that expected
 * rebuilds on its own. The order of IDS sets the order of both shown and expected, so the two
 * arrays can be compared whole. centredOn presses the location button to re-centre the map on the
 * machine, then tests whether a given coordinate lands at the centre of the view.
 */
package com.fenrania.gravelpile_lot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.tj.cn.baseframework.bus.track.map.MapControl;
import com.tj.cn.baseframework.bus.track.map.MapView;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.AngleUtils;

import org.junit.Test;

import java.util.Arrays;
import java.util.Locale;

/** 导航：板卡行 → MouldTrack → 垂直度与对桩偏移显示、地图上的桩机位置 */
public class NavigationTest extends AppTestBase {

    private static final int[] IDS = {R.id.tv_vertical_left, R.id.tv_vertical_qian, R.id.tv_vertical_guide,
            R.id.tv_left_guide, R.id.tv_front_guide};

    private String[] shown() {
        String[] s = new String[IDS.length];
        for (int i = 0; i < IDS.length; i++) s[i] = text(IDS[i]);
        return s;
    }

    private static String tilt(float v, String pos, String neg) {
        // Zero shows 0.0 with no side; otherwise it shows the side and whole degrees, so tilt(3.2,
        // 右, 左) gives 右 3 and tilt(-1.6, 后, 前) gives 前 2.
        return v == 0 ? "0.0" : (v > 0 ? pos : neg) + " " + Math.round(Math.abs(v));
    }

    private static String cm(double v, String pos, String neg) {
        // Metres become whole centimetres with a side word, and zero counts as the positive side.
        return (v >= 0 ? pos : neg) + " " + Math.round(Math.abs(v) * 100) + "cm";
    }

    /** 期望显示：垂直度% = 100·√(tan²X + tan²Y)；偏移 = 桩点相对桩机(北 x, 东 y)按航向(顺时针)转到车身右/前 */
    private static String[] expected(PilePointModel pile, double x, double y, float angle, float degX, float degY) {
        double north = pile.getDesignX() - x, east = pile.getDesignY() - y, a = Math.toRadians(angle);
        double right = east * Math.cos(a) - north * Math.sin(a);
        double front = east * Math.sin(a) + north * Math.cos(a);
        double tx = Math.tan(Math.toRadians(degX)), ty = Math.tan(Math.toRadians(degY));
        float vert = (float) (100 * Math.sqrt(tx * tx + ty * ty));
        return new String[]{tilt(degX, "右", "左"), tilt(degY, "后", "前"), String.format(Locale.ROOT, "%.2f%%", vert),
                cm(right, "向右➡", "向左⬅"), cm(front, "向前⬆", "向后⬇")};
    }

    private boolean centredOn(double x, double y) {
        click(R.id.btn_locationzoom_guide);
        View view = activity.findViewById(R.id.cfgmap_guide);
        MapControl map = ((MapView) view).getMap();
        float[] s = map.toScreen(x, y);
        // Counts as centred only within a thousandth of a pixel of the view centre on both axes.
        return Math.abs(s[0] - view.getWidth() / 2f) < 1e-3 && Math.abs(s[1] - view.getHeight() / 2f) < 1e-3;
    }

    @Test
    public void boardLinesGuideToSelectedPile() throws Exception {
        settings();
        startGuide();
        PilePointModel pile = pile("p1", "A-1", 100.0, 200.0, 8f, "z1");
        activity.selected(pile);
        pump(50);
        assertEquals("A-1", text(R.id.tv_pilename_guide));

        // RTK 固定解：全部更新
        feed("Board", "99.0,200.5,10,30,30,3.2,-1.6,4");
        // North 1 and east -0.5 at heading 30° give right -0.93 and front 0.62, so the offsets
        // read 向左⬅ 93cm and 向前⬆ 62cm, and tilts of 3.2° and 1.6° give 6.25%.
        String[] first = expected(pile, 99.0, 200.5, 30f, 3.2f, -1.6f);
        assertEquals("右 3", first[0]);
        waitUntil(() -> Arrays.equals(first, shown()));

        // 浮点解：地图上的桩机位置随之移动，导航显示不变
        feed("Board", "98.0,201.0,10,30,90,-4,4,5");
        waitUntil(() -> centredOn(98.0, 201.0));
        // The extra time shows that the float fix does not change the readouts later either.
        pump(200);
        assertArrayEquals(first, shown());

        // 坏行被跳过，读取继续
        feed("Board", "garbage,1,2");
        feed("Board", "100.3,199.8,10,30,200,-2.6,0,4");
        // Heading 200° with north -0.3 and east 0.2 gives right -0.29 and front 0.21, so the
        // readouts are 左 3, 0.0, 4.54%, 向左⬅ 29cm and 向前⬆ 21cm.
        String[] third = expected(pile, 100.3, 199.8, 200f, -2.6f, 0f);
        waitUntil(() -> Arrays.equals(third, shown()));
        waitUntil(() -> centredOn(100.3, 199.8));
    }

    /** 顺时针/逆时针旋转 90°：(1,0) → (0,1) / (0,-1) */
    @Test
    public void rotationDirections() {
        assertArrayEquals(new double[]{0, 1}, AngleUtils.rotationMatrix2D(new double[]{1, 0}, 90f, 1), 1e-9);
        assertArrayEquals(new double[]{0, -1}, AngleUtils.rotationMatrix2D(new double[]{1, 0}, 90f, 0), 1e-9);
    }
}
