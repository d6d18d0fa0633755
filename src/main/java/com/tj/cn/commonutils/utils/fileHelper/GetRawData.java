/*
 * Appends text lines to one file per name under a single directory, through one shared instance.
 * init sets and creates the directory. record opens dir/name.txt in append mode on first use,
 * caches the stream by name, and writes the line plus a newline in UTF-8. closeFos closes and
 * forgets all streams, and the next record reopens them. The three methods are synchronized on the
 * instance, so concurrent writes do not interleave.
 */
package com.tj.cn.commonutils.utils.fileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 原始数据记录：每个名字一个文件 dir/<name>.txt，流保持打开
 */
public class GetRawData {
    private static final GetRawData instance = new GetRawData();
    private File dir;
    private final Map<String, FileOutputStream> fosMap = new HashMap<>();

    private GetRawData() {
    }

    public static GetRawData getInstance() {
        return instance;
    }

    public synchronized void init(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    /**
     * 追加一行
     */
    public synchronized void record(String name, String line) {
        // Before init, lines are dropped without any error.
        if (dir == null) {
            return;
        }
        try {
            FileOutputStream fos = fosMap.get(name);
            if (fos == null) {
                // The true flag appends, so lines from earlier runs stay in the file.
                fos = new FileOutputStream(new File(dir, name + ".txt"), true);
                fosMap.put(name, fos);
            }
            fos.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Open and write failures are only printed; the caller is never told.
            e.printStackTrace();
        }
    }

    /**
     * 关闭所有文件
     */
    public synchronized void closeFos() {
        for (FileOutputStream fos : fosMap.values()) {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Clearing the map lets a later record open a fresh stream for the same name.
        fosMap.clear();
    }
}
