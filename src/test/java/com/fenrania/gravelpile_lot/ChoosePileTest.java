/*
 * Tests the three ways a pile gets chosen on the guide screen. A map tap picks the nearest pile or
 * clears the choice. The pile list dialog filters and picks, asking for confirmation when the pile
 * is already finished. In auto mode the list button downloads the piles around the rig's grid
 * cell. Each UI test seeds a zone and piles, calls current so that the bus reloads them, then
 * starts the guide screen; the last test calls the grid and nearest-pile helpers directly.
 */
package com.fenrania.gravelpile_lot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrania.gravelpile_lot.ui.dialog.DialogPileList;
import com.fenrania.gravelpile_lot.ui.dialog.DialogTip;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.track.map.MapControl;
import com.tj.cn.baseframework.bus.track.map.MapView;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.geo.CutToRid;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** 选桩：地图点选、桩列表(手动)、区域下载(自动)，及其下的规则 */
public class ChoosePileTest extends AppTestBase {

    /**
     * Wraps a fragment in braces, so callers set only the fields they need and the rest keep Gson
     * defaults.
     */
    private static PilePointModel p(String json) {
        return new Gson().fromJson("{" + json + "}", PilePointModel.class);
    }

    private List<PilePointModel> held() {
        // The piles the track component's data source holds for the current zone; tests wait on
        // its size because it loads asynchronously after a bus restart.
        return CanBus.Instance().getTrack().getComponent().getDataSource().getPilesInZone();
    }

    /** 把桩区设为当前桩区并重启总线，等数据源异步加载 */
    private void current(String zone, int count, String... keyValues) throws Exception {
        // The zone is saved before settings restarts the bus, so the restarted data source loads
        // this zone's piles.
        SysOperator.setSiteIntervalId(zone);
        SysOperator.saveConfig();
        settings(keyValues);
        // Waits for the exact count, e.g. 2 for Z1 here, so a stale or partial load does not pass.
        waitUntil(() -> held().size() == count);
    }

    private void tap(MapView view, float[] at) {
        // DOWN and UP share one point 50 ms apart, so the view gets a short tap with no movement.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
    }

    private String shown() {
        // Name, zone and depth joined by single spaces; when all three are empty it becomes two
        // spaces.
        return text(R.id.tv_pilename_guide) + " " + text(R.id.tv_zoneName_guide) + " " + text(R.id.tv_piledepth_guide);
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land")
    public void mapTapSelectsNearestPileAndEmptyTapClears() throws Exception {
        seedZone("Z1", 0);
        seedPiles(pile("U1", "A-1", 1000, 2000, 12, "Z1"), pile("U2", "A-2", 1000, 2005, 8, "Z1"));
        current("Z1", 2);
        startGuide();
        MapView view = activity.findViewById(R.id.cfgmap_guide);
        MapControl map = view.getMap();
        waitUntil(() -> view.getWidth() > 0);
        // The rig's position is 1001, 2002, a few metres from both seeded piles.
        feed("Board", "1001,2002,10,10,0,0,0,4");
        // 定位到桩机(轨迹异步到达，重复点定位直到居中)
        waitUntil(() -> {
            click(R.id.btn_locationzoom_guide);
            return Math.abs(map.toScreen(1001, 2002)[0] - view.getWidth() / 2f) < 1;
        });
        // 2005.2 lies 0.2 from A-2 (y 2005) and 5.2 from A-1 (y 2000), so a tap here should pick
        // A-2.
        float[] at = map.toScreen(1000, 2005.2);
        float mid = view.getWidth() / 2f;
        click(R.id.btn_pluszoom_guide);
        // Zooming in once doubles the point's offset from the centre, e.g. 30 px becomes 60 px.
        assertEquals(2 * (at[0] - mid), map.toScreen(1000, 2005.2)[0] - mid, 0.01);
        click(R.id.btn_minuszoom_guide);
        // Zooming out again puts the point back where it was, so the tap below uses the original
        // scale.
        assertEquals(at[0], map.toScreen(1000, 2005.2)[0], 0.01);
        assertTrue(at[0] > 0 && at[0] < view.getWidth() && at[1] > 0 && at[1] < view.getHeight());
        tap(view, at);
        waitUntil(() -> shown().equals("A-2 桩区Z1 设计桩长:8.0"));
        // At 1003, 2002 the tap is √13 ≈ 3.6 from A-1 and √18 ≈ 4.2 from A-2; the expected result
        // is that nothing is chosen and the labels empty.
        tap(view, map.toScreen(1003, 2002));
        waitUntil(() -> shown().equals("  "));
    }

    private DialogPileList openList(Dialog before) throws Exception {
        click(R.id.btn_pilelist_guide);
        // Also requires a different instance from before, so reopening the list does not return
        // the dialog that was already showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogPileList && ShadowDialog.getLatestDialog() != before);
        return (DialogPileList) ShadowDialog.getLatestDialog();
    }

    private static List<String> names(DialogPileList dialog) {
        ListView list = dialog.findViewById(R.id.lv_pile);
        List<String> names = new ArrayList<>();
        // Reads adapter items as strings, which are the pile names in list order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add((String) list.getAdapter().getItem(i));
        return names;
    }

    private void query(DialogPileList dialog, String name, String row, String col) {
        ((EditText) dialog.findViewById(R.id.et_name_pile)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_row_pile)).setText(row);
        ((EditText) dialog.findViewById(R.id.et_col_pile)).setText(col);
        dialog.findViewById(R.id.btn_query_pile).performClick();
    }

    private void pick(DialogPileList dialog, int position) {
        ListView list = dialog.findViewById(R.id.lv_pile);
        // Passes a real row view from the adapter, and uses the position as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void pileListQueriesAndSelects() throws Exception {
        seedZone("Z2", 0);
        String z = ",SiteIntervalId:'Z2',PilingZoneName:'桩区Z2'";
        // A1 and A2 sit in row 1 and B3 and B4 in row 2, with sequences 1 to 4; only B3 is
        // finished.
        seedPiles(p("UUID:'a1',PileName:'A1',Row:1,Sequence:1" + z), p("UUID:'a2',PileName:'A2',Row:1,Sequence:2" + z),
                p("UUID:'b3',PileName:'B3',Row:2,Sequence:3,IsFinish:1" + z), p("UUID:'b4',PileName:'B4',Row:2,Sequence:4" + z));
        current("Z2", 4);
        startGuide();
        DialogPileList dialog = openList(null);
        assertEquals(Arrays.asList("A1", "A2", "B3", "B4"), names(dialog));
        query(dialog, "B", "", "");
        // The name filter "B" keeps only B3 and B4.
        assertEquals(Arrays.asList("B3", "B4"), names(dialog));
        query(dialog, "", "2", "3");
        // Row 2 with column 3 narrows the list to the single pile whose Row is 2 and Sequence is
        // 3.
        assertEquals(Arrays.asList("B3"), names(dialog));
        query(dialog, "", "", "");
        // With the filters cleared, position 1 is A2 again.
        pick(dialog, 1);
        waitUntil(() -> text(R.id.tv_pilename_guide).equals("A2"));

        dialog = openList(dialog);
        query(dialog, "", "2", "3");
        // B3 is finished, so picking it opens a tip dialog and the guide keeps A2 until it is
        // confirmed.
        pick(dialog, 0);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogTip);
        assertEquals("A2", text(R.id.tv_pilename_guide));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_tip).performClick();
        waitUntil(() -> text(R.id.tv_pilename_guide).equals("B3"));
    }

    @Test
    public void autoButtonDownloadsRegion() throws Exception {
        // A one-element array so the handler lambda can record the query string.
        String[] asked = {null};
        String zone = ",SiteIntervalId:'R1',PilingZoneName:'区域一'";
        PilePointModel n1 = p("UUID:'n1',PileName:'N1',DesignX:3510,DesignY:12510,Rid:300012" + zone);
        PilePointModel n2 = p("UUID:'n2',PileName:'N2',DesignX:3510,DesignY:13010,Rid:300013" + zone);
        PilePointModel old = p("UUID:'old',PileName:'OLD',DesignX:3520,DesignY:12510,Rid:300012" + zone);
        // Gson gives the response the server's shape: resultcode "0" and one zone with three
        // piles, two of them in Rid 300012 and one in the cell 300013.
        String body = new Gson().toJson(Map.of("resultcode", "0", "data", List.of(Map.of("SiteIntervalId", "R1",
                "PilingZoneName", "区域一", "list", List.of(n1, n2, old)))));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/piles", ex -> {
            asked[0] = ex.getRequestURI().getQuery();
            // Length 0 makes the server use chunked encoding, so the body can be written without
            // stating its size.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(body.getBytes(StandardCharsets.UTF_8));
            ex.close();
        });
        server.start();
        try {
            seedZone("R1", 0);
            // Locally OLD is already finished and FAR lies in a distant cell, 900009.
            seedPiles(p("UUID:'old',PileName:'OLD',IsFinish:1,DesignX:3520,DesignY:12510,Rid:300012" + zone),
                    p("UUID:'far',PileName:'FAR',DesignX:9000,DesignY:9000,Rid:900009" + zone));
            current("R1", 2, "AutoStrategy", "true", "ServerUrl", "http://127.0.0.1:" + server.getAddress().getPort());
            startGuide();
            click(R.id.btn_pilelist_guide);
            // The first click comes before any board line, so there is no fix and the download is
            // refused.
            waitUntil(() -> "当前无卫星".equals(ShadowToast.getTextOfLatestToast()));

            // North 3500.5 gives high 3 and east 12500.5 gives low 12, which combine to "300012",
            // the rid asserted below.
            feed("Board", "3500.5,12500.5,10,10,0,0,0,4");
            // The vertical label ending in "%" is used as the sign that the board reading has been
            // taken in.
            waitUntil(() -> text(R.id.tv_vertical_guide).endsWith("%"));
            click(R.id.btn_pilelist_guide);
            waitUntil(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("rid=300012", asked[0]);
            PilingZoneModel stored = new PilingZoneDaoImpl().queryAll(new SqlParam.Builder(PilingZoneModel.class)
                    .selection("SiteIntervalId = ?", new String[]{"R1"}).build()).get(0);
            // After the download the local zone is stored as network (1), with the name from the
            // response.
            assertEquals(1, stored.getType());
            assertEquals("区域一", stored.getContentValues().getAsString("PilingZoneName"));
            List<String> uuids = new ArrayList<>();
            // UUID joined with the finish flag, so "old1" shows the local finished state of OLD
            // survived the download.
            for (PilePointModel pile : held()) uuids.add(pile.getUUID() + pile.getIsFinish());
            uuids.sort(null);
            // 九格内的桩(FAR 不在)，已有的桩不被覆盖(IGNORE)
            assertEquals(Arrays.asList("n10", "n20", "old1"), uuids);
        } finally {
            server.stop(0);
        }
        // Runs after the server has stopped, so the same click now ends with the failure toast.
        click(R.id.btn_pilelist_guide);
        waitUntil(() -> "更新失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void gridCellsAndNearestPile() {
        // Thousands are cut down to an integer: 999.999 gives 0 and 1000 gives 1.
        assertEquals(0, CutToRid.north2High(999.999));
        assertEquals(1, CutToRid.north2High(1000));
        assertEquals(2, CutToRid.east2Low(2000));
        // 1000 and 2999.9 give 1 and 2, and the low part is padded to five digits: "1" + "00002".
        assertEquals("100002", CutToRid.combine2Rid(1000, 2999.9));

        PilePointModel a = p("UUID:'a',DesignX:10,DesignY:10");
        PilePointModel b = p("UUID:'b',DesignX:10,DesignY:12");
        // From y 11.2, b is 0.8 away and a is 1.2, so b is nearest within the limit of 5.
        assertSame(b, MapControl.nearest(Arrays.asList(a, b), 10, 11.2, 5));
        assertSame(a, MapControl.nearest(Arrays.asList(a, b), 10, 10.8, 5));
        // From y 11, both are 1.0 away, which is beyond the 0.5 limit, so the result is null.
        assertNull(MapControl.nearest(Arrays.asList(a, b), 10, 11, 0.5));
    }
}
