/*
 * Confirm/cancel prompt shown over the top activity. The constructor binds the title, the message
 * and both buttons, and the setters change their text, colour and visibility. The buttons forward
 * to DialogCallBack as click(null) and cancel(). Neither button closes the dialog itself; the
 * callback or dismissDialog has to do that.
 */
package com.fenrania.gravelpile_lot.ui.dialog;

import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenrania.gravelpile_lot.R;
import com.fenrania.gravelpile_lot.app.ActivityManager;
import com.tj.cn.commonutils.callback.DialogCallBack;

/**
 * 提示框: 确定回调 click(null), 取消回调 cancel()
 */
public class DialogTip extends Dialog {

    private final TextView tvTitle;
    private final TextView tvMessage;
    private final Button btnCancel;
    private final Button btnConfirm;
    private DialogCallBack callBack;

    public DialogTip() {
        super(ActivityManager.getInstance().currentActivity());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip);
        tvTitle = findViewById(R.id.tv_title_tip);
        tvMessage = findViewById(R.id.tv_message_tip);
        btnCancel = findViewById(R.id.btn_cancel_tip);
        btnConfirm = findViewById(R.id.btn_confirm_tip);
        // callBack is read at tap time, so setCallBack may come after construction, as long as it
        // comes before the first tap.
        btnConfirm.setOnClickListener(v -> callBack.click(null));
        btnCancel.setOnClickListener(v -> callBack.cancel());
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overrides Dialog.setTitle to write into the layout's own title view, because the window
        // title bar is turned off.
        tvTitle.setText(title);
    }

    public void setTitleColor(int color) {
        tvTitle.setTextColor(color);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    /** @param visibility View.VISIBLE / View.GONE */
    public void setIsShowCancel(int visibility) {
        // Takes a View visibility constant; GONE also frees the button's space, while INVISIBLE
        // keeps it.
        btnCancel.setVisibility(visibility);
    }

    public void setIsShowConfirm(int visibility) {
        btnConfirm.setVisibility(visibility);
    }

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    public void setCancelText(String text) {
        btnCancel.setText(text);
    }

    public void setConfirmText(String text) {
        btnConfirm.setText(text);
    }

    /**
     * Cancelling by an outside touch closes the dialog without calling callBack.cancel().
     */
    public void setCanceledOnTouchOutSide(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }

    /**
     * With true, the back key cancels the dialog without calling callBack.cancel().
     */
    public void setCanceledBackKey(boolean cancel) {
        setCancelable(cancel);
    }

    public void dismissDialog() {
        dismiss();
    }
}
