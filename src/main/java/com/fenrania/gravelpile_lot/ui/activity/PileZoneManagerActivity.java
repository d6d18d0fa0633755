/*
 * Pile file management screen that currently only shows a titled action bar with a back arrow.
 */
package com.fenrania.gravelpile_lot.ui.activity;

import android.os.Bundle;

/**
 * 桩文件管理
 */
public class PileZoneManagerActivity extends TitledActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(true, "桩文件管理", false, false);
    }
}
