/*
 * Base view that draws a circle with crosshairs and an optional red dot whose position is given in
 * units of the radius. setDot clamps the dot to the circle and asks for a redraw; onDraw maps it
 * to pixels around the view's centre.
 */
package com.fenrania.gravelpile_lot.ui.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fenrania.gravelpile_lot.R;

/**
 * 圆形指示: 圆、十字线和一个偏移点(以半径为1, 右/下为正, 超出画在圆边)
 */
abstract class CircleDotView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int lineColor;
    /**
     * Stays NaN until the first setDot call; onDraw uses that to skip drawing the dot.
     */
    private float dotX = Float.NaN;     //未设置时不画点
    private float dotY;

    CircleDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colour is read once, when the view is built, so a later night-mode switch only
        // affects views created after it.
        lineColor = context.getColor(R.color.text);   //随日间/夜间
        paint.setStrokeWidth(2);
    }

    void setDot(float x, float y) {
        float len = (float) Math.hypot(x, y);
        // Example: (3, 4) has length 5 and becomes (0.6, 0.8) on the edge, while (0.3, 0.4) is
        // kept as it is.
        if (len > 1) {
            x /= len;
            y /= len;
        }
        dotX = x;
        dotY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius uses the shorter half-side minus 4 px; for a 200×100 view that gives r = 46
        // around (100, 50).
        float r = Math.min(cx, cy) - 4;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        canvas.drawCircle(cx, cy, r, paint);
        canvas.drawLine(cx - r, cy, cx + r, cy, paint);
        canvas.drawLine(cx, cy - r, cx, cy + r, paint);
        if (!Float.isNaN(dotX)) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            // The dot radius is one eighth of the circle radius, so for r = 46 it is 5.75 px.
            canvas.drawCircle(cx + dotX * r, cy + dotY * r, r / 8, paint);
        }
    }
}
