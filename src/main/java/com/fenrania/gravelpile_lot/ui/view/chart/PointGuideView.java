package com.fenrania.gravelpile_lot.ui.view.chart;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 对桩导航: 圆心为桩机, 点为目标桩的偏移, 圆半径对应 zoom 米
 */
public class PointGuideView extends CircleDotView {

    private final double zoom = 1;

    public PointGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param x 向前偏移(米)
     * @param y 向右偏移(米)
     */
    public void setData(float x, float y) {
        setDot((float) (y / zoom), (float) (-x / zoom));
    }
}
