/*
 * Sends blocking HTTP requests to the configured business server and reports the outcome through
 * an HttpCallback on the calling thread. DownRidPiles issues a GET and Login a JSON POST. Both go
 * through request, which appends the API path to ConfigUtil's server address, reads the body only
 * on status 200 and then calls one of onSuccess or onError. If a call runs on the Android main
 * thread, the NetworkOnMainThreadException is caught like any other failure and reported through
 * onError.
 */
package com.tj.cn.baseframework.bus.sensor.expand.service;

import com.google.gson.Gson;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 业务服务器组件
 */
public class UploadServer {
    private static final String TAG = "UploadServer";

    /**
     * 按区域号下载桩区与桩点（同步请求，返回前已回调）
     */
    public void DownRidPiles(String rid, HttpCallback callback) {
        request("/piles?rid=" + rid, null, callback);
    }

    /**
     * 登录（同步请求，返回前已回调）：POST 用户名与密码(JSON)，应答见 RespLoginBean
     */
    public void Login(String userName, String password, HttpCallback callback) {
        // Gson turns the map into a JSON object with the keys UserName and Password, and request
        // sends it as a POST because the json is non-null.
        Map<String, String> body = new HashMap<>();
        body.put("UserName", userName);
        body.put("Password", password);
        request("/login", new Gson().toJson(body), callback);
    }

    //json 为空时 GET，否则 POST
    private void request(String api, String json, HttpCallback callback) {
        int code;
        String body = "";
        try {
            URL url = new URL(ConfigUtil.getInstance().getServerUrl() + api);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Connect and read each give up after 3000 ms; a timeout throws and ends in onError.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            if (json != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                //InputStream.readAllBytes 需 API 33，minSdk 24 上逐块读取
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    body = new String(out.toByteArray(), StandardCharsets.UTF_8);
                }
            }
            conn.disconnect();
        } catch (Exception e) {
            LogToFile.e(TAG, api + ":" + e.getMessage());
            // String.valueOf turns a null exception message into the text "null" rather than
            // passing null.
            callback.onError(String.valueOf(e.getMessage()));
            return;
        }
        // The callbacks run outside the try, so an exception thrown by onSuccess or onError is not
        // caught here and does not cause a second callback. Any status other than 200, other 2xx
        // codes included, leaves body empty and becomes an error such as "HTTP 404".
        if (code == HttpURLConnection.HTTP_OK) {
            callback.onSuccess(body);
        } else {
            callback.onError("HTTP " + code);
        }
    }
}
