/*
 * Null-tolerant helpers that show a progress dialog only when it is hidden and dismiss it only
 * when it is showing, so repeated calls do nothing.
 */
package com.fenrania.gravelpile_lot.ui.view;

import com.fenrania.gravelpile_lot.ui.view.kprogresshud.KProgressHUD;

/**
 * 进度框显示/关闭(可为空)
 */
public class DialogUtils {

    public static void showDialog(KProgressHUD hud) {
        if (hud != null && !hud.isShowing()) {
            hud.show();
        }
    }

    public static void dismissDialog(KProgressHUD hud) {
        if (hud != null && hud.isShowing()) {
            hud.dismiss();
        }
    }
}
