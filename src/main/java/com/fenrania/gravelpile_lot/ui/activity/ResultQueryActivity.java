/*
 * Result query screen that currently only shows a titled action bar with a back arrow.
 */
package com.fenrania.gravelpile_lot.ui.activity;

import android.os.Bundle;

/**
 * 成果查询
 */
public class ResultQueryActivity extends TitledActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(true, "成果查询", false, false);
    }
}
