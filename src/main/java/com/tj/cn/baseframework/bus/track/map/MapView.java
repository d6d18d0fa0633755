/*
 * Draws the piles, the selected pile and the rig from a MapControl, and reports taps. Position and
 * data changes arrive through MapControl, which posts a redraw. onDraw takes a snapshot of the
 * volatile fields, centers on the first data it sees, then paints the piles, the selection on top
 * and a rotated rig square. Zoom and location change MapControl directly and call invalidate,
 * which Android requires on the UI thread.
 */
package com.tj.cn.baseframework.bus.track.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.callback.MapViewCallBack;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;

import java.util.List;

/**
 * 桩点地图：画桩点（已打、未打、选中三色）和桩机（方块），点击选桩
 */
public class MapView extends View {

    private static final int COLOR_UNFINISH = Color.RED;
    private static final int COLOR_FINISH = Color.GREEN;
    private static final int COLOR_SELECTED = Color.YELLOW;
    private static final int COLOR_RIG = Color.BLUE;

    private final MapControl map = new MapControl(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MapViewCallBack callBack;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapControl getMap() {
        return map;
    }

    public void setCallBack(MapViewCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 放大一倍
     */
    public void zoomIn(boolean refresh) {
        // Doubling pixels per metre shows half the distance, e.g. 20 becomes 40. Passing refresh
        // false lets a caller batch changes before one redraw.
        map.scale = map.scale * 2;
        if (refresh) {
            invalidate();
        }
    }

    /**
     * 缩小一倍
     */
    public void zoomOut(boolean refresh) {
        map.scale = map.scale / 2;
        if (refresh) {
            invalidate();
        }
    }

    /**
     * 以桩机为中心
     */
    public void location() {
        MouldTrack track = map.track;
        if (track != null) {
            // location does nothing until a first track has arrived.
            map.center(track.getMouldX(), track.getMouldY());
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size is stored so that toScreen and toPlane center on the real view instead of the
        // initial 0x0.
        map.size = new Size(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each field is read once, so a track or source swapped by another thread cannot change
        // during a frame; getPilesInZone returns a fresh copy.
        MouldTrack track = map.track;
        IDataSource ds = map.dataSource;
        List<PilePointModel> piles = ds == null ? null : ds.getPilesInZone();
        //首次有数据时定中心：桩机优先，否则第一个桩点
        if (!map.centered) {
            if (track != null) {
                map.center(track.getMouldX(), track.getMouldY());
            } else if (piles != null && !piles.isEmpty()) {
                map.center(piles.get(0).getDesignX(), piles.get(0).getDesignY());
            }
        }
        paint.setStyle(Paint.Style.FILL);
        // The dot radius is 0.3 m in pixels, clamped to 2..10 px: scale 20 gives about 6, scale 5
        // gives 2 and scale 80 gives 10.
        float r = (float) Math.max(2, Math.min(10, 0.3 * map.scale));
        if (piles != null) {
            for (PilePointModel pile : piles) {
                float[] p = map.toScreen(pile.getDesignX(), pile.getDesignY());
                boolean finish = pile.getIsFinish() == PileFinishStateEnum.FINISH.getMode();
                paint.setColor(finish ? COLOR_FINISH : COLOR_UNFINISH);
                canvas.drawCircle(p[0], p[1], r, paint);
            }
        }
        //选中桩点画在最上层
        PilePointModel sel = map.selected;
        if (sel != null) {
            // The selected pile is drawn even when it is not in the current list.
            float[] p = map.toScreen(sel.getDesignX(), sel.getDesignY());
            paint.setColor(COLOR_SELECTED);
            canvas.drawCircle(p[0], p[1], r, paint);
        }
        //桩机：按航向旋转的方块
        if (track != null) {
            float[] p = map.toScreen(track.getMouldX(), track.getMouldY());
            paint.setColor(COLOR_RIG);
            canvas.save();
            // Canvas.rotate takes clockwise degrees around the rig point, and save/restore keeps
            // the rotation off later drawing. The square stays 16 px at every scale.
            canvas.rotate((float) track.getAngle(), p[0], p[1]);
            canvas.drawRect(p[0] - 8, p[1] - 8, p[0] + 8, p[1] + 8, paint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the gesture coming to this view through ACTION_UP,
        // where the tap is resolved.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            PilePointModel pile = map.pick(event.getX(), event.getY());
            if (callBack != null) {
                // Picking does not change map.selected; the callback only receives the pile or
                // null.
                callBack.selected(pile);
            }
            performClick();
        }
        return true;
    }
}
