/*
 * Sends process data and results to the IoT platform as JSON POSTs on one daemon worker thread.
 * Requests go out in the order they were submitted, and callers never wait on the network. A
 * failure is only logged: there is no retry and no callback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.iot;

import com.google.gson.Gson;
import com.tj.cn.baseframework.bean.ReqPilingDataBean;
import com.tj.cn.baseframework.bean.ReqResultDataBean;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 物联网平台组件：过程数据与成果以 JSON POST 上传（单工作线程顺序发送）
 */
public class IotServer {
    private static final String TAG = "IotServer";

    private final Gson gson = new Gson();
    /**
     * A single-thread executor runs tasks one at a time in order. Its daemon thread does not keep
     * the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, TAG);
        t.setDaemon(true);
        return t;
    });

    //上传打桩过程数据
    public void uploadPiling(ReqPilingDataBean bean) {
        post("/piling", gson.toJson(bean));
    }

    //上传成桩成果
    public void UploadPileResult(ReqResultDataBean bean) {
        post("/result", gson.toJson(bean));
    }

    private void post(String api, String json) {
        executor.execute(() -> {
            try {
                // The base address is read from ConfigUtil for each request and joined with the
                // API path, so a changed IotUrl applies to the next request.
                URL url = new URL(ConfigUtil.getInstance().getIotUrl() + api);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // The 3-second connect and read timeouts limit how long one request can hold up
                // the queue.
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(json.getBytes(StandardCharsets.UTF_8));
                }
                // Sends the request and waits for the status. Any code other than 200, including
                // other 2xx codes, is logged as a failure.
                int code = conn.getResponseCode();
                conn.disconnect();
                if (code != HttpURLConnection.HTTP_OK) {
                    LogToFile.e(TAG, api + " 上传失败:HTTP " + code);
                }
            } catch (Exception e) {
                LogToFile.e(TAG, api + " 上传失败:" + e.getMessage());
            }
        });
    }
}
