/*
 * Queues binary platform packets onto one daemon worker thread, which sends each packet as a
 * single UDP datagram to the host and port that ConfigUtil holds at send time.
 */
package com.tj.cn.baseframework.bus.sensor.expand.swiot;

import com.tj.cn.baseframework.bean.ReqSwMixingDataBean;
import com.tj.cn.baseframework.bean.ReqSwResultDataBean;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 硕旺平台组件：二进制报文以 UDP 发送（单工作线程）
 */
public class SwIotServer {
    private static final String TAG = "SwIotServer";

    /**
     * A single worker keeps sends in submission order, and the daemon flag keeps this thread from
     * holding the process open.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, TAG);
        t.setDaemon(true);
        return t;
    });

    //上传过程数据
    public void uploadRoad(ReqSwMixingDataBean bean) {
        // toBinary runs on the caller's thread, so only the encoded bytes are queued.
        send(bean.toBinary());
    }

    //上传成果
    public void postResult(ReqSwResultDataBean bean) {
        send(bean.toBinary());
    }

    private void send(byte[] data) {
        executor.execute(() -> {
            // Each packet gets a fresh socket, closed by try-with-resources. Failures are only
            // logged, with no retry and no delivery check.
            try (DatagramSocket socket = new DatagramSocket()) {
                InetAddress host = InetAddress.getByName(ConfigUtil.getInstance().getSwHost());
                socket.send(new DatagramPacket(data, data.length, host, ConfigUtil.getInstance().getSwPort()));
            } catch (Exception e) {
                LogToFile.e(TAG, "发送失败:" + e.getMessage());
            }
        });
    }
}
