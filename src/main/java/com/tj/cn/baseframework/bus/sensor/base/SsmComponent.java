/*
 * Base for line-oriented device readers. start launches a daemon thread that waits for the path to
 * exist, opens it as a FileChannel and splits the bytes on newline. Each trimmed line is recorded
 * raw through GetRawData and then passed to the subclass's parse, which notifies the observers in
 * the map. stop clears the running flag, interrupts the thread and closes the channel.
 */
package com.tj.cn.baseframework.bus.sensor.base;

import android.util.Log;

import com.tj.cn.commonutils.utils.fileHelper.GetRawData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备组件基类：读取线程按行读取设备数据（串口/命名管道/文件），逐行记录并解析后通知观察者
 *
 * @param <T> 观察者类型
 */
public abstract class SsmComponent<T> {
    private static final String TAG = "SsmComponent";

    /**
     * Concurrent because parse iterates it on the reader thread while binding happens on other
     * threads.
     */
    protected final Map<String, T> observers = new ConcurrentHashMap<>();
    private final String name;
    private final String path;
    /**
     * Volatile so that a stop called on another thread is seen by the read loop.
     */
    private volatile boolean running;
    private volatile FileChannel channel;
    private Thread thread;

    public SsmComponent(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public void bindSubject(String tag, T observer) {
        observers.put(tag, observer);
    }

    public void unBindSubject(String tag) {
        observers.remove(tag);
    }

    /**
     * 解析一行数据并通知观察者，格式错误直接抛出
     */
    protected abstract void parse(String line);

    public void start() {
        running = true;
        // The thread is named after the component for logs. It is a daemon so it does not keep the
        // process alive.
        thread = new Thread(this::read, name);
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        running = false;
        if (thread != null) {
            thread.interrupt();
        }
        // Closing the channel makes a blocked read fail. Interrupting a thread blocked in
        // FileChannel.read also closes the channel, since FileChannel is an InterruptibleChannel.
        try {
            if (channel != null) {
                channel.close();
            }
        } catch (Exception e) {
            Log.e(TAG, name + " close:" + e.getMessage());
        }
    }

    private void read() {
        File file = new File(path);
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        ByteBuffer buf = ByteBuffer.allocate(1024);
        try {
            //等待设备路径出现
            while (running && !file.exists()) {
                Thread.sleep(50);
            }
            //命名管道在写端打开前会阻塞在这里
            channel = new FileInputStream(file).getChannel();   //java.nio.file 需 API 26
            while (running) {
                buf.clear();
                // After clear, read fills the buffer from position 0, so the absolute get(i) reads
                // the n new bytes without a flip.
                int n = channel.read(buf);
                // -1 means end of stream; a read of 0 bytes simply loops.
                if (n < 0) {
                    //读到末尾：稍等后继续读（文件追加/管道再次写入）
                    Thread.sleep(20);
                    continue;
                }
                for (int i = 0; i < n; i++) {
                    byte b = buf.get(i);
                    // Bytes are collected up to '\n' and decoded as a whole, so a multi-byte UTF-8
                    // character split across reads still decodes. trim drops the '\r' of CRLF, so
                    // "12.5\r\n" becomes "12.5". Bytes after the last newline wait for the next
                    // one.
                    if (b == '\n') {
                        handle(new String(line.toByteArray(), StandardCharsets.UTF_8).trim());
                        line.reset();
                    } else {
                        line.write(b);
                    }
                }
            }
        } catch (Exception e) {
            // After stop, the closed channel makes read throw; that expected error is not logged.
            if (running) {
                Log.e(TAG, name + " read:" + e.getMessage());
            }
        } finally {
            try {
                if (channel != null) {
                    channel.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The raw line is recorded before parsing, so malformed lines are kept too. Exceptions are
     * caught per line, so a bad or empty line is logged and the reader continues.
     */
    private void handle(String line) {
        GetRawData.getInstance().record(name, line);
        try {
            parse(line);
        } catch (Exception e) {
            //错误数据跳过
            Log.w(TAG, name + " bad line:" + line);
        }
    }
}
