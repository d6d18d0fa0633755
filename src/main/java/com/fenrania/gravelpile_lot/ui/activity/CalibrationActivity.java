/*
 * Calibration screen that currently only shows a titled action bar with a back arrow.
 */
package com.fenrania.gravelpile_lot.ui.activity;

import android.os.Bundle;

/**
 * 校准
 */
public class CalibrationActivity extends TitledActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(true, "校准", false, false);
    }
}
