/*
 * Keeps the map state shared between MapView and outside callers, and converts between plane
 * metres and screen pixels. The setters may be called from any thread because postInvalidate only
 * queues a redraw. MapView reads the volatile fields while drawing and handling touches. pick
 * turns a tap into a plane point and searches the current piles with nearest.
 */
package com.tj.cn.baseframework.bus.track.map;

import android.view.View;

import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.po.PilePointModel;

import java.util.List;

/**
 * 地图控制：比例尺（像素/米）、中心点（平面 x 北, y 东）、桩机位置、选中桩点。
 * 屏幕上北（x）向上、东（y）向右。
 */
public class MapControl {

    //点选范围（像素）
    static final float REACH_PX = 30f;

    private final View view;
    volatile Size size = new Size(0, 0);
    /**
     * Pixels per metre. MapView doubles or halves it, and pick divides REACH_PX by it.
     */
    volatile double scale = 20;
    volatile double centerX;
    volatile double centerY;
    /**
     * Once true, onDraw stops auto-centering, and only location() moves the view.
     */
    volatile boolean centered;
    volatile MouldTrack track;
    volatile PilePointModel selected;
    volatile IDataSource dataSource;

    MapControl(View view) {
        this.view = view;
    }

    public void reSize(Size size) {
        this.size = size;
        view.postInvalidate();
    }

    public void setDataSource(IDataSource dataSource) {
        this.dataSource = dataSource;
        view.postInvalidate();
    }

    public void setSelectedPile(PilePointModel pile) {
        this.selected = pile;
        view.postInvalidate();
    }

    /**
     * 桩机位置
     */
    public void setLocation(MouldTrack track) {
        this.track = track;
        view.postInvalidate();
    }

    /**
     * 以平面点为中心
     */
    void center(double x, double y) {
        // center does not redraw; its callers invalidate the view themselves.
        centerX = x;
        centerY = y;
        centered = true;
    }

    /**
     * 平面坐标 -> 屏幕坐标 {sx, sy}
     */
    public float[] toScreen(double x, double y) {
        // Example: on a 400x600 view centered at (100, 200) with scale 20, point (101, 203) lands
        // at (260, 280), and toPlane maps (260, 280) back to (101, 203).
        float sx = (float) (size.getWidth() / 2.0 + (y - centerY) * scale);
        float sy = (float) (size.getHeight() / 2.0 - (x - centerX) * scale);
        return new float[]{sx, sy};
    }

    /**
     * 屏幕坐标 -> 平面坐标 {x 北, y 东}
     */
    public double[] toPlane(float sx, float sy) {
        double x = centerX - (sy - size.getHeight() / 2.0) / scale;
        double y = centerY + (sx - size.getWidth() / 2.0) / scale;
        return new double[]{x, y};
    }

    /**
     * 点选：屏幕点附近（REACH_PX 内）最近的桩点，没有则 null
     */
    public PilePointModel pick(float sx, float sy) {
        IDataSource ds = dataSource;
        if (ds == null) {
            return null;
        }
        double[] p = toPlane(sx, sy);
        // The pixel reach becomes metres, e.g. 30 / 20 = 1.5 m at the default scale.
        return nearest(ds.getPilesInZone(), p[0], p[1], REACH_PX / scale);
    }

    /**
     * 距 (x, y) 不超过 reach 米的最近桩点，没有则 null
     */
    public static PilePointModel nearest(List<PilePointModel> piles, double x, double y, double reach) {
        PilePointModel best = null;
        double min = reach;
        if (piles == null) {
            return null;
        }
        for (PilePointModel pile : piles) {
            double d = Math.hypot(pile.getDesignX() - x, pile.getDesignY() - y);
            // A pile exactly at reach still counts, and ties go to the later pile.
            if (d <= min) {
                min = d;
                best = pile;
            }
        }
        return best;
    }
}
