package com.fenrania.gravelpile_lot.ui.activity;

import android.os.Bundle;

/**
 * 项目管理
 */
public class ProjectManagerActivity extends TitledActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(true, "项目管理", false, false);
    }
}
