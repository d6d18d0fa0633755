/*
 * Base for Robolectric tests that drive the whole app. settings rewrites the "config" preferences
 * so that each of the four device paths points at an empty temp file, then restarts the bus; feed
 * appends lines to those files to act as device input. startGuide builds the guide screen, and
 * waitUntil and pump run the main looper while the test thread waits, so work posted to the main
 * thread gets handled. login runs a local HTTP login endpoint, and seedZone, pile and seedPiles
 * write zone and pile rows straight through the DAOs. settings must run before feed, because feed
 * resolves its files under dir.
 */
package com.fenrania.gravelpile_lot;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrania.gravelpile_lot.app.BaseApp;
import com.fenrania.gravelpile_lot.ui.activity.GuideActivity_H;
import com.fenrania.gravelpile_lot.ui.activity.ProjectManagerActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * 测试基类：应用已按清单启动(BaseApp)；settings 写入设置(设备流指向本测试的临时文件)并重启总线，
 * startGuide 再按清单打开 GuideActivity_H。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Replaced by a new temp directory on every settings call; feed writes under whatever it holds
     * at that moment.
     */
    protected File dir;
    /**
     * Set by startGuide; text and click read views from it, so they fail until startGuide has run.
     */
    protected GuideActivity_H activity;

    /** 写入设置(键值成对)，设备路径改为临时文件，然后重启总线 */
    protected void settings(String... keyValues) throws Exception {
        // A fresh directory per call means device files start empty and never carry lines over
        // from an earlier settings call.
        dir = Files.createTempDirectory("rig").toFile();
        SharedPreferences.Editor editor = BaseApp.mContext.getSharedPreferences("config", 0).edit();
        // Each device gets an empty file and a "<device>Path" preference, e.g. "BoardPath"
        // pointing at dir/Board.
        for (String device : new String[]{"Board", "Encoder", "Electric", "Pull"}) {
            File file = new File(dir, device);
            file.createNewFile();
            editor.putString(device + "Path", file.getPath());
        }
        // Arguments must come in key/value pairs; an odd count makes keyValues[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            editor.putString(keyValues[i], keyValues[i + 1]);
        }
        // commit writes synchronously, so the preferences are in place before the bus restarts on
        // the next line.
        editor.commit();
        // Restarted only after the commit, so it reads the new device paths.
        CanBus.Instance().start();
    }

    protected GuideActivity_H startGuide() {
        activity = Robolectric.buildActivity(GuideActivity_H.class).setup().get();
        return activity;
    }

    /** 向设备流追加一行 */
    protected void feed(String device, String line) throws Exception {
        Files.write(new File(dir, device).toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.APPEND);
    }

    /** 一边运行主线程消息一边等待条件成立 */
    protected void waitUntil(BooleanSupplier condition) throws Exception {
        // The deadline is 10 s; the condition is checked before each idle, so one that already
        // holds returns without running the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // fail throws AssertionError, which ends the loop and the test.
            if (System.currentTimeMillis() > end) fail("timeout");
            Thread.sleep(10);
            // Runs the queued main-thread messages; without this, results posted to the UI thread
            // would never show up and the condition could not become true.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** 运行主线程消息一段时间 */
    protected void pump(long millis) throws Exception {
        // Used where a test needs time to pass between readings, or needs to give background work
        // a chance to act, with no condition to wait on.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * 按清单打开项目管理页，填用户名、密码，点登录，等到"登录…"提示。业务服务器为本机的登录应答：
     * 与替身一样，非空密码即接受(MachineId 7, TerminalId T1, 新的随机码)，空密码拒绝
     */
    protected Activity login(String user, String password) throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back below for ServerUrl.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/login", ex -> {
            JsonObject req = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            // An empty Password gets resultcode '1' and a message; any other gets resultcode '0'
            // with the user name echoed back and a random code built from nanoTime, so two logins
            // never share a code.
            String body = req.get("Password").getAsString().isEmpty() ? "{resultcode:'1',message:'密码不能为空'}"
                    : "{resultcode:'0',data:{UserName:'" + req.get("UserName").getAsString() + "',RandomCode:'rc"
                    + System.nanoTime() + "',MachineId:'7',TerminalId:'T1'}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        try {
            // ServerUrl is written before the screen is built, so the login request goes to this
            // server's port.
            BaseApp.mContext.getSharedPreferences("config", 0).edit()
                    .putString("ServerUrl", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
            Activity screen = Robolectric.buildActivity(ProjectManagerActivity.class).setup().get();
            ((EditText) screen.findViewById(R.id.et_username_project)).setText(user);
            ((EditText) screen.findViewById(R.id.et_password_project)).setText(password);
            // Cleared so the wait below cannot match a toast from an earlier call.
            ShadowToast.reset();
            screen.findViewById(R.id.btn_login_project).performClick();
            // Matches any toast starting with the login prefix, so it ends on success and on
            // rejection alike; the caller checks which one it was.
            waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录"));
            return screen;
        } finally {
            // Stopped on return, so a later click on the same screen's login button reaches no
            // server; LoginTest relies on this.
            server.stop(0);
        }
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected void click(int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Idles the looper once, so handlers the click posted run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 桩区(type 0 本地, 1 网络) */
    protected void seedZone(String siteIntervalId, int type) {
        PilingZoneModel zone = new PilingZoneModel();
        zone.setSiteIntervalId(siteIntervalId);
        zone.setPilingZoneName("桩区" + siteIntervalId);
        zone.setType(type);
        // REPLACE overwrites a zone row that may already exist for the same key, so seeding twice
        // is allowed.
        new PilingZoneDaoImpl().insert(new SqlParam.Builder(PilingZoneModel.class).build(), Strategy.REPLACE,
                position -> zone.getContentValues());
    }

    /** 桩点(与业务服务器下发的 JSON 同名字段) */
    protected PilePointModel pile(String uuid, String name, double x, double y, float length, String zone) {
        // Built from JSON with the same field names the server sends; DpLength is given the design
        // length. Values are pasted in raw, so a quote in a name would break the JSON.
        return new Gson().fromJson("{UUID:'" + uuid + "',PileName:'" + name + "',DesignX:" + x + ",DesignY:" + y
                + ",DesignLength:" + length + ",DpLength:" + length + ",SiteIntervalId:'" + zone
                + "',PilingZoneName:'桩区" + zone + "'}", PilePointModel.class);
    }

    protected void seedPiles(PilePointModel... piles) {
        // Inserts all piles in one call with REPLACE, so reseeding a UUID overwrites it.
        new PilePointDaoImpl().insertAll(new SqlParam.Builder(PilePointModel.class).build(), Strategy.REPLACE,
                Arrays.asList(piles));
    }
}
