/*
 * Settings screen that currently only shows a titled action bar with a back arrow.
 */
package com.fenrania.gravelpile_lot.ui.activity;

import android.os.Bundle;

/**
 * 设置
 */
public class SettingActivity extends TitledActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(true, "设置", false, false);
    }
}
