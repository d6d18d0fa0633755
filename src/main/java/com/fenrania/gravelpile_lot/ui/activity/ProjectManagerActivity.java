/*
 * Login screen for the business server. The button shows a non-cancellable progress dialog and
 * starts LoginTask with the trimmed user name and the password as typed. LoginTask calls Login on
 * the upload server component from a background thread. On a reply with resultcode "0" and a data
 * block, it copies the user fields into SysOperator and saves them; otherwise it keeps the server
 * message. onPostExecute closes the dialog and then either refreshes the user label or shows a
 * failure toast.
 */
package com.fenrania.gravelpile_lot.ui.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrania.gravelpile_lot.R;
import com.fenrania.gravelpile_lot.ui.view.DialogUtils;
import com.fenrania.gravelpile_lot.ui.view.kprogresshud.KProgressHUD;
import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespLoginBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.ComponentType;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;

/**
 * 项目管理：登录业务服务器，登录信息写入 SysOperator
 */
public class ProjectManagerActivity extends TitledActivity {
    private static final String TAG = "ProjectManagerActivity";
    private TextView tvUser;
    private EditText etUserName;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_manager);
        setTitle(true, "项目管理", false, false);
        tvUser = findViewById(R.id.tv_user_project);
        etUserName = findViewById(R.id.et_username_project);
        etPassword = findViewById(R.id.et_password_project);
        findViewById(R.id.btn_login_project).setOnClickListener(v -> {
            KProgressHUD hud = new KProgressHUD(this);
            hud.setLabel("登录中...");
            // The password is not trimmed, so leading or trailing spaces stay part of it;
            // params[0] is the user name and params[1] is the password.
            new LoginTask(hud).execute(etUserName.getText().toString().trim(), etPassword.getText().toString());
        });
        showUser();
    }

    //显示当前登录用户
    private void showUser() {
        // Login state is judged by the stored RandomCode, not the user name: when
        // CharUtils.isEmpty reports the code empty, the label shows the not-logged-in text even if
        // a user name is stored.
        tvUser.setText(CharUtils.isEmpty(SysOperator.getRandomCode()) ? "未登录" : "当前用户：" + SysOperator.getUserName());
    }

    /**
     * 登录
     */
    @SuppressLint("StaticFieldLeak")
    class LoginTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Holds the server message from a rejected reply for the failure toast; it stays null
         * after onError or an exception.
         */
        private String msg;
        private KProgressHUD dialog;

        LoginTask(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(dialog);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // A one-element array lets the anonymous callback set the result; the method returns
            // whatever the array holds once Login returns.
            final boolean[] result = {false};
            try {
                // The SSM_UPLOAD component is cast to UploadServer; if the component is missing or
                // of another type, the call throws, the catch logs it, and the result stays false.
                UploadServer api = (UploadServer) CanBus.Instance().getSsm().get(ComponentType.SSM_UPLOAD);
                api.Login(params[0], params[1], new HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        RespLoginBean bean = new Gson().fromJson(data, RespLoginBean.class);
                        RespLoginBean.DataBean user = bean.getData();
                        // Both a "0" result code and a non-null data block are required; for
                        // example, resultcode "0" with no data counts as a failure and msg takes
                        // the server message.
                        if ("0".equals(bean.getResultcode()) && user != null) {
                            //服务器接受：保存登录信息(当前桩区不变)
                            SysOperator.setUserName(user.getUserName());
                            SysOperator.setRandomCode(user.getRandomCode());
                            SysOperator.setMachineId(user.getMachineId());
                            SysOperator.setTerminalId(user.getTerminalId());
                            // Writes back the whole SysModel row, so site and area values already
                            // held in SysOperator are saved again unchanged.
                            SysOperator.saveConfig();
                            result[0] = true;
                        } else {
                            msg = bean.getMessage();
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // The error is only logged; msg stays unset, so the toast shows the plain
                        // failure text.
                        Log.e(TAG, "Login:" + errorMsg);
                    }
                });
            } catch (Exception ex) {
                Log.e(TAG, "LoginTask Exception:" + ex.getMessage());
            }
            return result[0];
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The dialog is closed before either toast, so it never covers the result message.
            DialogUtils.dismissDialog(dialog);
            if (aBoolean) {
                ToastUtil.showMsg("登录成功");
                showUser();
            } else {
                // Example: a rejected reply with message "X" shows "登录失败：X", while a network error
                // shows just "登录失败".
                ToastUtil.showMsg(CharUtils.isEmpty(msg) ? "登录失败" : "登录失败：" + msg);
            }
        }
    }
}
