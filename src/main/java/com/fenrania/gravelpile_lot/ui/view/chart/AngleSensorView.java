/*
 * Tilt indicator that divides the X and Y degrees by MAX_DEGREE to place the dot in
 * CircleDotView's unit circle; for example, 2.5 and -5 degrees put the dot at (0.5, -1).
 */
package com.fenrania.gravelpile_lot.ui.view.chart;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 倾角视图: 圆内的点表示 X(右+)/Y(后+) 倾角, 圆边为 MAX_DEGREE
 */
public class AngleSensorView extends CircleDotView {

    private static final float MAX_DEGREE = 5f;

    public AngleSensorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 垂直度由界面文字显示, 这里只画倾角
     */
    public void setData(float degreeX, float degreeY, float verticality) {
        // setDot clamps larger tilts onto the circle edge; for example, 5 and 5 degrees give
        // length 1.41 and end at about (0.71, 0.71).
        setDot(degreeX / MAX_DEGREE, degreeY / MAX_DEGREE);
    }
}
