/*
 * Tests what happens when piling stops: points and the result are uploaded, short piles are reset,
 * the mark button works, and the two save buttons set a pile's state. Before each test, a local
 * HTTP server records every request as {path, body} and a UDP socket collects every datagram; both
 * are shut after the test. A test logs in when it needs one, seeds the current zone and pile,
 * points the upload settings at both receivers, then starts a pile, feeds encoder depths and
 * stops. The captured JSON and little-endian packets are then checked against depths and
 * timestamps read back from the database.
 */
package com.fenrania.gravelpile_lot;

import static java.nio.ByteOrder.LITTLE_ENDIAN;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.fenrania.gravelpile_lot.ui.dialog.DialogTip;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.ComponentType;
import com.tj.cn.baseframework.bus.process.DataProcessBF;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.coord.Convertor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** 结束打桩与成果上传(停止、复位、标记、button55/66)，DataProcessBF 回放与报文 */
public class FinishUploadTest extends AppTestBase {
    private static final int START = R.id.btn_startpiling_guide;
    private HttpServer http;
    private DatagramSocket udp;
    /**
     * Written from the HTTP server's threads and read by the test thread, hence the concurrent
     * list.
     */
    private final List<String[]> posts = new CopyOnWriteArrayList<>();   // {路径, JSON}
    private final List<byte[]> packets = new CopyOnWriteArrayList<>();
    private PilePointModel pile;

    @Before
    public void receivers() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            posts.add(new String[]{ex.getRequestURI().getPath(),
                    new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)});
            // -1 means no response body, only the status.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        http.start();
        udp = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try {
                // Runs until stopReceivers closes the socket; receive then throws, and the empty
                // catch ends the thread.
                while (true) {
                    DatagramPacket p = new DatagramPacket(new byte[512], 512);
                    udp.receive(p);
                    // Copied to the received length, so each stored packet holds only its own
                    // bytes.
                    packets.add(Arrays.copyOf(p.getData(), p.getLength()));
                }
            } catch (Exception closed) {
            }
        }).start();
    }

    @After
    public void stopReceivers() {
        http.stop(0);
        udp.close();
    }

    private SQLiteDatabase db() {
        return CanBus.Instance().getDb(ComponentType.DB_BASE).getDatabase();
    }

    private String sql(String q) {
        // Returns the first column of the first row as a string.
        return DatabaseUtils.stringForQuery(db(), q, null);
    }

    /** 登录(项目管理)、当前网络桩区 Z1、桩 P1(中央子午线上30°处)，打开引导页 */
    private void rig(String auto) throws Exception {
        login("张工", "pw");
        zone("Z1", 1, "P1");
        open(auto);
    }

    /** 上传指向两个接收端，打开引导页 */
    private void open(String auto) throws Exception {
        settings("AutoStrategy", auto, "SwPL", "100", "SwSn", "012345",
                "IotUrl", "http://127.0.0.1:" + http.getAddress().getPort() + "/iot",
                "SwHost", "127.0.0.1", "SwPort", "" + udp.getLocalPort());
        startGuide();
    }

    /** 当前桩区(type 0 本地, 1 网络)及其中一根桩 */
    private void zone(String zone, int type, String uuid) {
        SysOperator.setSiteIntervalId(zone);
        SysOperator.saveConfig();
        seedZone(zone, type);
        // The zone is saved as current before the pile is seeded; the pile's design length is 1.5
        // m.
        pile = pile(uuid, "1-1", 3320113.398, 500000, 1.5f, zone);
        seedPiles(pile);
    }

    private String pileState() {
        return sql("SELECT IsFirst||','||IsFinish FROM PilePointModel WHERE UUID='P1'");
    }

    private void select() throws Exception {
        // Selects directly on the activity, without going through the map or the list.
        activity.selected(pile);
        waitUntil(() -> "1-1".equals(text(R.id.tv_pilename_guide)));
    }

    private void start() throws Exception {
        select();
        click(START);
        waitUntil(() -> "停止".equals(text(START)));
        // Five current readings of 80 before any depth; the first test expects this value as the
        // holding current in the lifting points.
        for (int i = 0; i < 5; i++) feed("Electric", "80");
    }

    /** 每个深度一行编码器长度，等它记成一条过程记录 */
    private void drive(float... depths) throws Exception {
        for (int i = 1; i <= depths.length; i++) {
            // Lets time pass before each reading, so successive records get different timestamps;
            // the speed check divides by their difference.
            pump(150);
            feed("Encoder", "L," + depths[i - 1]);
            String n = "" + i;
            // Each depth must add exactly one process record before the next is fed, e.g. the
            // third depth waits for count "3".
            waitUntil(() -> n.equals(sql("SELECT COUNT(*) FROM PilingProcessModel WHERE UUID='" + pile.getUUID() + "'")));
        }
    }

    /** 停止 → 反插确认框 → 结束打桩；返回框中的话 */
    private String stop() throws Exception {
        click(START);
        // Also waits for isShowing, so a dialog that has been built but not shown yet is not used.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogTip && ShadowDialog.getLatestDialog().isShowing());
        Dialog tip = ShadowDialog.getLatestDialog();
        String message = ((TextView) tip.findViewById(R.id.tv_message_tip)).getText().toString();
        tip.findViewById(R.id.btn_confirm_tip).performClick();
        // The queued toast shows the confirm was handled; the uploads themselves arrive later.
        waitUntil(() -> "已加入上传队列".equals(ShadowToast.getTextOfLatestToast()));
        return message;
    }

    @Test
    public void finishUploadsEveryPointThenResult() throws Exception {
        rig("false");
        start();
        // 下沉到2 m(第5次加深起记维持电流)、提升、再下沉0.875 m(超过0.5 m 后的0.625 m 计为重钻深度)、再提升
        float[] depths = {0.25f, 0.5f, 1, 1.5f, 2, 1.5f, 1, 1.25f, 1.75f, 1.875f, 1};
        drive(depths);
        assertTrue(stop().startsWith("当前反插为1次"));
        // IsFirst and IsFinish both become 1, which match UNFIRST and FINISH in the state enums.
        assertEquals("1,1", pileState());
        assertEquals("1", sql("SELECT COUNT(*) FROM ResultModel WHERE UUID='P1' AND MachineId='7'"));

        int n = depths.length;
        long[] times = new long[n];
        // Timestamps in order, so times[i] belongs to depths[i] when the expected speed is worked
        // out.
        try (Cursor c = db().rawQuery("SELECT Timestamp FROM PilingProcessModel ORDER BY Timestamp", null)) {
            for (int i = 0; c.moveToNext(); i++) times[i] = c.getLong(0);
        }
        // One point post and one packet per depth, plus one result each: 12 of each for 11 depths.
        waitUntil(() -> posts.size() == n + 1 && packets.size() == n + 1);
        for (int i = 0; i < n; i++) {
            assertEquals("/iot/piling", posts.get(i)[0]);
            JsonObject point = JsonParser.parseString(posts.get(i)[1]).getAsJsonObject();
            assertEquals(depths[i], point.get("Depth").getAsFloat(), 0);
            // 速度按与上一点的深度差和时间差(m/min)
            float speed = i == 0 ? 0 : Math.abs(depths[i] - depths[i - 1]) / (times[i] - times[i - 1]) * 60000f;
            assertEquals(speed, point.get("Speed").getAsFloat(), 1e-3);
            if (i > 4) assertEquals(80, point.get("uptomax_current").getAsFloat(), 0);   //提升阶段带下沉时的维持电流
            byte[] packet = packets.get(i);
            // A point packet is 66 bytes, and its numbers are little-endian.
            assertEquals(66, packet.length);
            assertArrayEquals(new byte[]{1, 23, 45}, Arrays.copyOf(packet, 3));
            ByteBuffer le = ByteBuffer.wrap(packet).order(LITTLE_ENDIAN);
            assertEquals(30.0, le.getDouble(9), 1e-6);                   //纬度
            // Depth in millimetres, truncated, e.g. 1.875 m gives 1875.
            assertEquals((int) (depths[i] * 1000), le.getInt(29));        //深度(毫米)
            // Speed in thousandths of m/min, taken from the same value that was posted.
            assertEquals((int) (point.get("Speed").getAsFloat() * 1000), le.getInt(34));   //速度
            assertEquals(0, le.getInt(38));                               //碎石含量(未测，0)
        }
        assertEquals("/iot/result", posts.get(n)[0]);
        JsonObject result = JsonParser.parseString(posts.get(n)[1]).getAsJsonObject();
        // The deepest reading, 2 m, not the last one.
        assertEquals(2.0, result.get("PileDepth").getAsDouble(), 0);
        assertEquals(1, result.get("ResinkCount").getAsInt());
        assertEquals(7, result.get("MachineId").getAsInt());     //登录的机械号
        assertEquals(0.625, result.get("ResinkAvgdepth").getAsDouble(), 1e-6);
        String[] lonLat = result.get("LonAndlat").getAsString().split("λ");
        assertEquals(117.0, Double.parseDouble(lonLat[0]), 1e-6);
        assertEquals(30.0, Double.parseDouble(lonLat[1]), 1e-6);

        byte[] packet = packets.get(n);
        // A result packet is 109 bytes and starts with the same three bytes as a point packet.
        assertEquals(109, packet.length);
        assertArrayEquals(new byte[]{1, 23, 45}, Arrays.copyOf(packet, 3));
        ByteBuffer le = ByteBuffer.wrap(packet).order(LITTLE_ENDIAN);
        assertEquals(30.0, le.getDouble(21), 1e-6);
        assertEquals(117.0, le.getDouble(29), 1e-6);
        assertEquals(5333, le.getInt(37));     //地面高程
        assertEquals(2000, le.getInt(41));     //航向角字段：调用方填入的总进尺
        // 2 m in millimetres.
        assertEquals(2000, le.getInt(45));
        assertEquals(1, packet[49]);
        // The average re-sink depth in millimetres: 0.625 × 1000.
        assertEquals(625, le.getInt(50));
        // 下沉平均速度：桩深 / 下沉时长(首点到最深点)
        assertEquals(2f / ((times[4] - times[0]) / 60000f) * 1000, le.getInt(65), 1);

        // 同一成果再次入队：上一根桩的回放统计已清零，结果不变
        ResultModel again = new ResultModel();
        try (Cursor c = db().rawQuery("SELECT * FROM ResultModel", null)) {
            c.moveToFirst();
            // Rebuilds the stored result from its row, so the same result goes through playback a
            // second time.
            again.fromDbCursor(c);
        }
        // Queued straight into the processor, outside the stop flow; one more result post is
        // expected.
        DataProcessBF.getUniqueInstance().init(again, 0);
        waitUntil(() -> posts.size() == n + 2);
        assertEquals(1, JsonParser.parseString(posts.get(n + 1)[1]).getAsJsonObject().get("ResinkCount").getAsInt());

        // 两个成果同时排队，主线程一时未处理：后一个等前一个的 onPostExecute 结束后才回放
        DataProcessBF.getUniqueInstance().init(again, 0);
        DataProcessBF.getUniqueInstance().init(again, 0);
        // Plain sleep, without idling the looper, so both queued results wait on main-thread work
        // that has not run yet.
        Thread.sleep(2500);
        waitUntil(() -> posts.size() == n + 4);
        // Both replays must give the same count and depth as the first; no figures carry over
        // between the two.
        for (int k = n + 2; k < n + 4; k++) {
            JsonObject r = JsonParser.parseString(posts.get(k)[1]).getAsJsonObject();
            assertEquals(1, r.get("ResinkCount").getAsInt());
            assertEquals(2.0, r.get("PileDepth").getAsDouble(), 0);
        }
    }

    @Test
    public void resultNotSentWithoutLoginLeavesNextPileClean() throws Exception {
        // 未登录时在本地桩区打完 P0(2.4 m)：点位上传，成果无机械号不发
        zone("L", 0, "P0");
        // No login has happened yet, so there is no machine id for the result.
        open("false");
        start();
        drive(0.8f, 1.6f, 2.4f);
        stop();
        // Three point posts for P0 and no result post.
        waitUntil(() -> posts.size() == 3);
        // 登录后在网络桩区打更浅的 P1(2.0 m 后提到1.6 m)：成果只含本桩的深度，无重钻
        login("张工", "pw");
        zone("Z1", 1, "P1");
        start();
        drive(0.5f, 1.2f, 2.0f, 1.6f);
        stop();
        // Posts: 3 points for P0, then 4 points and a result for P1. Packets: 3 + 4 + 1, so P0's
        // result goes out on neither channel.
        waitUntil(() -> posts.size() == 8 && packets.size() == 8);
        assertEquals("/iot/result", posts.get(7)[0]);
        JsonObject result = JsonParser.parseString(posts.get(7)[1]).getAsJsonObject();
        assertEquals(2.0, result.get("PileDepth").getAsDouble(), 0);
        // After 2.0 m P1 only lifts to 1.6 m and never goes down again, so no re-sink is counted.
        assertEquals(0, result.get("ResinkCount").getAsInt());
        assertEquals(0, packets.get(7)[49]);     //复打次数
    }

    @Test
    public void drillStartedAboveGroundStillUploads() throws Exception {
        rig("false");
        start();
        // The board's elevation 50 is the reference, so encoder height 49 means depth 1.
        feed("Board", "3320113.398,500000,10,50,0,0,0,4");   // 天线高程50：深度 = 50 - 编码器高度
        waitUntil(() -> !text(R.id.tv_left_guide).isEmpty());
        // 首点在地面以上1.5 m(回放时跳过)；其后的第一读数只作基准
        String[] heights = {"51.5", "49.5", "49", "48.5", "49.5"};
        // The second reading, 49.5, adds no record. The depths are -1.5, 0.5, 1, 1.5 and 0.5.
        int[] records = {1, 1, 2, 3, 4};
        for (int i = 0; i < heights.length; i++) {
            pump(150);
            feed("Encoder", "H," + heights[i] + ",4");
            String count = "" + records[i];
            waitUntil(() -> count.equals(sql("SELECT COUNT(*) FROM PilingProcessModel WHERE UUID='P1'")));
        }
        stop();
        // Four records with the first skipped in playback leave 3 point posts plus the result.
        waitUntil(() -> posts.size() == 4);
        JsonObject result = JsonParser.parseString(posts.get(3)[1]).getAsJsonObject();
        assertEquals("/iot/result", posts.get(3)[0]);
        // The deepest reading is 50 - 48.5 = 1.5 m.
        assertEquals(1.5, result.get("PileDepth").getAsDouble(), 0);
    }

    @Test
    public void stopBelowOneMetreResetsPileAndSendsNothing() throws Exception {
        rig("false");
        start();
        drive(0.5f, 0.8f);
        // The deepest reading was 0.8 m, below one metre, so the pile is reset and not finished.
        assertTrue(stop().startsWith("当前反插为0次"));
        assertEquals("0,0", pileState());
        // The actual position is cleared along with the state flags.
        assertEquals("0.0", sql("SELECT InfactX FROM PilePointModel WHERE UUID='P1'"));
        assertEquals("0", sql("SELECT COUNT(*) FROM ResultModel"));
        // Gives background work 1.5 s to send anything before checking that nothing arrived.
        pump(1500);
        assertTrue(posts.isEmpty() && packets.isEmpty());
    }

    @Test
    public void markTogglesSignWhileAutoJobRuns() throws Exception {
        rig("true");
        // In auto mode the start button becomes the mark button.
        assertEquals("标记", text(START));
        click(START);
        assertEquals("当前未开始工作", ShadowToast.getTextOfLatestToast());

        // Waits for the strategy's data source to load the pile, so the board fix below can match
        // it.
        waitUntil(() -> !CanBus.Instance().getStrategy().getDataSource().getPilesInZone().isEmpty());
        feed("Board", "3320113.398,500000,10,10,0,0,0,4");   // RTK 固定解落在桩上：自动开始
        waitUntil(() -> "记录".equals(ShadowToast.getTextOfLatestToast()));
        click(START);
        assertEquals("已标记", text(START));
        // Marking sets IsFirst to 2, the SIGN code, and clicking again puts it back to 1.
        assertEquals("2", sql("SELECT IsFirst FROM PilePointModel WHERE UUID='P1'"));
        click(START);
        assertEquals("标记", text(START));
        assertEquals("1", sql("SELECT IsFirst FROM PilePointModel WHERE UUID='P1'"));
    }

    @Test
    public void pileButtonsSaveSelectedPileUnpiledOrPiled() throws Exception {
        rig("false");
        click(R.id.button55);
        // With no pile selected, the button only toasts and writes nothing.
        assertEquals("当前无选中桩点", ShadowToast.getTextOfLatestToast());
        select();
        click(R.id.button66);
        // button66 saves the pile as piled (1,1) and button55 as unpiled (0,0).
        assertEquals("1,1", pileState());
        click(R.id.button55);
        assertEquals("0,0", pileState());
    }

    @Test
    public void xyhtoBLHOffTheMeridian() {
        // 平面坐标由克吕格 n 级数正算 B 30.5°、L 118.2°(中央子午线117°)得出
        double[] blh = Convertor.xyhtoBLH(3376154.0839, 615202.8270, 0);
        // Latitude and longitude come back in radians; 1e-9 rad is roughly a centimetre on the
        // ground.
        assertEquals(Math.toRadians(30.5), blh[0], 1e-9);
        assertEquals(Math.toRadians(118.2), blh[1], 1e-9);
    }
}
