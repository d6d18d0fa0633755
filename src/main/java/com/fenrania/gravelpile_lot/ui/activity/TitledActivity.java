/*
 * Base activity that sets the action-bar title and back arrow, and finishes the activity when that
 * arrow (android.R.id.home) is tapped.
 */
package com.fenrania.gravelpile_lot.ui.activity;

import android.app.Activity;
import android.view.MenuItem;

import com.fenrania.gravelpile_lot.R;

/**
 * 带标题栏(ActionBar)的页面基类
 */
public class TitledActivity extends Activity {

    /**
     * @param showBack 显示返回箭头(点击关闭页面)
     * @param title    标题, 为空时显示应用名
     * @param showRight1 保留(未用)
     * @param showRight2 保留(未用)
     */
    public void setTitle(boolean showBack, String title, boolean showRight1, boolean showRight2) {
        // Only a null title falls back to app_name; an empty string is shown as it is.
        setTitle(title == null ? getString(R.string.app_name) : title);
        // getActionBar returns null when the theme has no action bar, so subclasses need a theme
        // that provides one.
        getActionBar().setDisplayHomeAsUpEnabled(showBack);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
