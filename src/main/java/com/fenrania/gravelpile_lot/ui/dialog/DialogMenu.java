/*
 * Main-menu dialog shown over the topmost activity from ActivityManager. Every direct child of
 * ll_menu uses this dialog as its click listener. A click closes the dialog first, then calls the
 * DialogMenuCallBack method that matches the view id.
 */
package com.fenrania.gravelpile_lot.ui.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.fenrania.gravelpile_lot.R;
import com.fenrania.gravelpile_lot.app.ActivityManager;

/**
 * 菜单: 点击一项先关闭菜单再回调
 */
public class DialogMenu extends Dialog implements View.OnClickListener {

    private DialogMenuCallBack callBack;

    public DialogMenu() {
        // ActivityManager must already hold an activity, since its current one becomes this
        // dialog's Context.
        super(ActivityManager.getInstance().currentActivity());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_menu);
        ViewGroup menu = findViewById(R.id.ll_menu);
        // Only direct children of ll_menu are wired up; buttons nested deeper inside a child get
        // no listener.
        for (int i = 0; i < menu.getChildCount(); i++) {
            menu.getChildAt(i).setOnClickListener(this);
        }
    }

    /**
     * Set this before the menu can be clicked, because onClick calls callBack without checking for
     * null.
     */
    public void setDialogMenuCallBack(DialogMenuCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        // dismiss runs before the callback, so the menu is already closing when the callback opens
        // the next screen or dialog.
        dismiss();
        // A child whose id matches no case is simply closed, with no callback.
        switch (v.getId()) {
            case R.id.btn_project_menu:
                callBack.btn_ProjectManagement();
                break;
            case R.id.btn_import_menu:
                callBack.btn_ImportFile();
                break;
            case R.id.btn_calibration_menu:
                callBack.btn_Calibration();
                break;
            case R.id.btn_setting_menu:
                callBack.btn_setting();
                break;
            case R.id.btn_updata_menu:
                callBack.btn_UpData();
                break;
            case R.id.btn_exit_menu:
                callBack.btn_exit();
                break;
        }
    }

    /**
     * 菜单回调
     */
    public interface DialogMenuCallBack {
        void btn_ProjectManagement();   //项目管理

        void btn_ImportFile();          //桩文件管理

        void btn_Calibration();         //校准

        void btn_setting();             //设置

        void btn_UpData();              //成果查询

        void btn_exit();                //退出
    }
}
