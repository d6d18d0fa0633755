/*
 * Progress dialog with a spinner layout and a text label; setCancelable(false) stops the back key
 * and outside touches from cancelling it, so it closes only through dismiss.
 */
package com.fenrania.gravelpile_lot.ui.view.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.fenrania.gravelpile_lot.R;

/**
 * 进度框: 转圈 + 文字, 不可取消
 */
public class KProgressHUD extends Dialog {

    private final TextView tvLabel;

    public KProgressHUD(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.kprogresshud);
        setCancelable(false);
        tvLabel = findViewById(R.id.tv_label_hud);
    }

    /**
     * Sets the label text, for example "登录中..." before the login task shows the dialog.
     */
    public void setLabel(String label) {
        tvLabel.setText(label);
    }
}
