/*
 * Robolectric tests of the analytics the script triggers through AppCocosActivity: events sent to
 * the CP TA instance, the attribution TA instance or Adjust, and the switches, dates and bad JSON
 * that stop them. Further tests cover TA user properties, AdjustFactory's IPU-token and revenue
 * rules, and the Adjust attribution listener and attribution mode, which call initAntiDown('1')
 * and supply the device id. startWithTa starts the server, takes the config and clears both
 * instances' events, so the assertions see only what the test body sent.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.OnAttributionChangedListener;
import com.wf.cm.domain.RevenueParam;
import com.wf.mm.ui.AppCocosActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import config.AppState;
import testsupport.AppTestBase;
import util.KvStore;

/**
 * Analytics from the script (TA and Adjust), the Adjust rules that run without Adjust's servers,
 * and the attribution values one caller sets and another reads.
 */
public class ScriptAnalyticsTest extends AppTestBase {
    private ThinkingAnalyticsSDK cp;
    private ThinkingAnalyticsSDK attr;

    /** Key and config from the server; the app initialises both TA instances on the way. */
    private void startWithTa() throws Exception {
        // Reset so that the app creates a new CP TA instance for this test instead of reusing one
        // that an earlier test left in these static fields.
        setStatic(CpTaSdkUtil.class, "initialized", false);
        setStatic(CpTaSdkUtil.class, "taInstance", null);
        startServer().settings().setProperty("redSwitch", "0");
        startActivity();
        AppCocosActivity.gameReady();
        script("configApi('");
        cp = CpTaSdkUtil.getInstance().getTaInstance();
        attr = AttrTaSdk.getInstance().getTaInstance();
        cp.clearEvents();
        attr.clearEvents();
    }

    /**
     * Returns the last event of that name; unlike ScriptAdsTest's event it throws AssertionError,
     * listing every event, when none exists, so a bare props call asserts that the event is
     * present.
     */
    private static JSONObject props(ThinkingAnalyticsSDK ta, String name) {
        return ta.getEvents().stream().filter(e -> name.equals(e.getName())).reduce((a, b) -> b)
                .orElseThrow(() -> new AssertionError("no TA event " + name + " in " + ta.getEvents())).getProperties();
    }

    private List<String> tokens() {
        return adjust.events.stream().map(e -> e.eventToken).collect(Collectors.toList());
    }

    @Test
    public void scriptEventsReachTaAndAdjust() throws Exception {
        startWithTa();

        // cpEventTrack goes to the CP instance, and onEventObject and onEvent go to the
        // attribution instance, as the asserts below check.
        AppCocosActivity.cpEventTrack("{\"event\":\"level_up\",\"map\":{\"lv\":3}}");
        AppCocosActivity.onEventObject("{\"event\":\"game_win\",\"map\":{\"coins\":5}}");
        AppCocosActivity.onEvent("game_open");
        // A registration date equal to the server's own date lets cpEventTrackAD send its Adjust
        // event; the next test shows that other dates send none.
        AppCocosActivity.setUserRegDate(AppState.utcDate);
        AppCocosActivity.cpEventTrackAD("{\"event\":\"ad0001\",\"map\":{\"lv\":3}}");
        // The two cash UI calls raise cashoutui and cashoutui_close on the CP instance and the
        // cash01 Adjust token that DefaultServerConfig.getCdnUrl names.
        AppCocosActivity.afterOpenCashUI();
        AppCocosActivity.afterCloseCashUI();

        assertEquals(3, props(cp, "level_up").getInt("lv"));
        assertEquals(5, props(attr, "game_win").getInt("coins"));
        props(attr, "game_open");
        props(cp, "cashoutui");
        props(cp, "cashoutui_close");
        AdjustEvent d0 = adjust.events.stream().filter(e -> "ad0001".equals(e.eventToken)).findFirst().get();
        // The map's number 3 arrives in the callback parameters as the string "3".
        assertEquals(Collections.singletonMap("lv", "3"), d0.callbackParameters);
        assertTrue(adjust.tracked("cash01"));
    }

    @Test
    public void taSwitchOffOtherDaysAndBadJsonSendNothing() throws Exception {
        startWithTa();
        // The server date minus one day, parsed and written in the same yyyyMMdd form as utcDate.
        String yesterday = LocalDate.parse(AppState.utcDate, DateTimeFormatter.BASIC_ISO_DATE).minusDays(1)
                .format(DateTimeFormatter.BASIC_ISO_DATE);

        // "0" switches the CP events off, so neither of the next two calls reaches cp.
        AppState.taSwitch = "0";
        AppCocosActivity.cpEventTrack("{\"event\":\"level_up\",\"map\":{\"lv\":3}}");
        AppCocosActivity.afterCloseCashUI();
        AppState.taSwitch = "1";
        // A past day and an unparseable date both keep ad0001 from reaching Adjust.
        for (String regDate : new String[]{yesterday, "not-a-date"}) {
            AppCocosActivity.setUserRegDate(regDate);
            AppCocosActivity.cpEventTrackAD("{\"event\":\"ad0001\",\"map\":{\"lv\":3}}");
        }
        // Each entry point drops malformed JSON without throwing into the test.
        AppCocosActivity.cpEventTrack("{bad");
        AppCocosActivity.onEventObject("{bad");
        AppCocosActivity.cpEventTrackAD("{bad");

        assertTrue(cp.getEvents().toString(), cp.getEvents().isEmpty());
        assertTrue(attr.getEvents().toString(), attr.getEvents().isEmpty());
        assertFalse(adjust.tracked("ad0001"));
    }

    @Test
    public void userPropertiesFromTheScript() throws Exception {
        startWithTa();
        // The nanoTime prefix keeps these property names apart from any that an earlier test set
        // on the same attribution instance.
        String k = "p" + System.nanoTime();

        AppCocosActivity.user_set("{\"" + k + "set\":\"a\"}");
        AppCocosActivity.user_set("{\"" + k + "set\":\"b\"}");
        AppCocosActivity.user_add("{\"" + k + "add\":2}");
        AppCocosActivity.user_add("{\"" + k + "add\":3}");
        AppCocosActivity.user_setOnce("{\"" + k + "once\":\"first\"}");
        AppCocosActivity.user_setOnce("{\"" + k + "once\":\"second\"}");
        // k + "once" is already set, so it stays "first"; k + "onceTime" is new and takes a time
        // string.
        AppCocosActivity.user_setOnce_time(k + "once");
        AppCocosActivity.user_setOnce_time(k + "onceTime");
        AppCocosActivity.user_set("{\"" + k + "time\":\"x\"}");
        // Replaces "x" with the current time, unlike the setOnce calls.
        AppCocosActivity.user_set_time(k + "time");

        JSONObject user = attr.getUserProperties();
        assertEquals("b", user.getString(k + "set"));
        // user_add sums the values: 2 + 3 gives 5.
        assertEquals(5, user.getInt(k + "add"));
        assertEquals("first", user.getString(k + "once"));
        // Time strings begin with a yyyy-MM-dd date followed by a space.
        assertTrue(user.getString(k + "onceTime").matches("\\d{4}-\\d\\d-\\d\\d .*"));
        assertTrue(user.getString(k + "time").matches("\\d{4}-\\d\\d-\\d\\d .*"));
    }

    @Test
    public void ipuKeyRuleAndRevenueFloor() throws Exception {
        Map<String, String> own = new HashMap<>();
        own.put("ipu1", "own001");
        own.put("ipu3", "own003");
        AppState.ipuMap = Collections.singletonMap("ipu1", "srv001");
        AdjustFactory.trackIpuEvent(own, 1); // first call: the server's map
        AdjustFactory.trackIpuEvent(own, 1); // later calls: the map given
        AdjustFactory.trackIpuEvent(own, 7); // no ipu7: nothing
        // Resetting ipuTracked makes the next call count as a first call again, so the server map
        // is consulted, and here it is empty.
        setStatic(AdjustFactory.class, "ipuTracked", false);
        AppState.ipuMap = Collections.emptyMap();
        AdjustFactory.trackIpuEvent(own, 3); // empty server map: the map given
        // The key is "ipu" followed by the count, so count 3 finds "ipu3".
        assertEquals(java.util.Arrays.asList("srv001", "own001", "own003"), tokens());

        // Negative and NaN revenues go out as 0.0; 0.25 passes unchanged.
        double[] revenues = {-1, Double.NaN, 0.25};
        for (double revenue : revenues) {
            RevenueParam param = new RevenueParam();
            param.setRevenue(revenue);
            param.setCurrency("EUR");
            AdjustFactory.trackAdRevenue(param);
        }
        double[] sent = adjust.revenues.stream().mapToDouble(r -> r.revenue).toArray();
        assertEquals("[0.0, 0.0, 0.25]", java.util.Arrays.toString(sent));
        for (AdjustAdRevenue r : adjust.revenues) {
            // Every revenue goes out in USD, even though the params said EUR.
            assertEquals("USD", r.currency);
        }
    }

    @Test
    public void attributionModeFromTheScriptStartsAntiDownWithoutTheRedSwitch() throws Exception {
        startWithTa();

        // The attribution mode set by the script is enough for initAntiDown('1'), even though the
        // server gave redSwitch "0".
        AppCocosActivity.setAttrUserMode();
        AppCocosActivity.initOtherSDK();

        assertEquals("initAntiDown('1')", script("initAntiDown("));
    }

    @Test
    public void adjustAttributionGivesTheDeviceIdAndStartsAntiDown() throws Exception {
        startWithTa();
        AppCocosActivity.initOtherSDK();
        // The listener that the app set on its first Adjust config, called here directly without
        // Adjust's servers.
        OnAttributionChangedListener listener = adjust.configs.get(0).onAttributionChangedListener;

        AdjustAttribution organic = new AdjustAttribution();
        organic.network = "organic";
        listener.onAttributionChanged(organic);
        // An organic network stores "0" under adjust_attr_user; the non-organic network below
        // stores "1".
        assertEquals("0", KvStore.getInstance().getString("adjust_attr_user", ""));

        AdjustAttribution paid = new AdjustAttribution();
        paid.network = "Facebook Installs";
        paid.adid = "adid-42";
        listener.onAttributionChanged(paid);

        assertEquals("1", KvStore.getInstance().getString("adjust_attr_user", ""));
        assertEquals("initAntiDown('1')", script("initAntiDown("));
        assertEquals("adid-42", AppCocosActivity.getAttrDeviceId());
        // After the field is cleared, adid-42 can still be read, so getAttrDeviceId does not
        // depend on AppState.attrDeviceId alone.
        AppState.attrDeviceId = null;
        assertEquals("adid-42", AppCocosActivity.getAttrDeviceId());
        // The attribution TA instance also receives an attrEvent that carries the device id.
        assertEquals("adid-42", props(attr, "attrEvent").getString("attr_device_id"));
    }
}
