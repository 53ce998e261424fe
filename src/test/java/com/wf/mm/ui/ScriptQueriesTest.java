/*
 * These tests call the static methods the game script uses on AppCocosActivity and compare their
 * answers with the device, locale, stored values and server config under Robolectric. Script calls
 * the app sends back are found through script() and the bridge's list of evaluated calls. Static
 * state the tests change, such as the default time zone, is restored in a finally block.
 */
package com.wf.mm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Vibrator;
import android.view.KeyEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;
import java.util.TimeZone;

import app.common.KeyManager;
import app.util.RequestData;
import config.ApiPaths;
import app.net2.ServerConfig;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import testsupport.AppTestBase;
import util.KvStore;

/**
 * What the script asks the app and what the app tells the script back.
 */
public class ScriptQueriesTest extends AppTestBase {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void queriesAnswerFromTheDevice() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            startActivity();
            assertEquals("Asia/Tokyo", AppCocosActivity.getZoneId());
            assertEquals("en-US", AppCocosActivity.getLang());
            assertEquals(1080, AppCocosActivity.getScreenWidth());
            assertEquals(1920, AppCocosActivity.getScreenHeight());
            // 10 dp × 3 = 30 px.
            assertEquals(30, AppCocosActivity.dp2px(10));
            // 31 / 3 ≈ 10.33 rounds to 10, and 32 / 3 ≈ 10.67 rounds to 11, so px2dp rounds to the
            // nearest whole dp.
            assertEquals(10, AppCocosActivity.px2dp(31));
            assertEquals(11, AppCocosActivity.px2dp(32));
            int statusBar = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            assertEquals(activity.getResources().getDimensionPixelSize(statusBar), AppCocosActivity.getStatusBarHeight());
            assertEquals("1.0.0", AppCocosActivity.getVersionName());
            assertEquals(100, AppCocosActivity.getVersionCode());
            assertEquals("100", AppCocosActivity.getAppVersionCode());
            assertEquals("com.example.app", AppCocosActivity.getCurPackageName());
            assertEquals("google", AppCocosActivity.getChannelName());
            assertFalse(AppCocosActivity.testBtnEnable());
            String id = AppCocosActivity.getGaid();
            // The generated id is 32 lowercase hex characters, is stored under device_id, and is
            // also what getAndroidId returns.
            assertTrue(id, id.matches("[0-9a-f]{32}"));
            assertEquals(id, KvStore.getInstance().getString("device_id", ""));
            assertEquals(id, AppCocosActivity.getAndroidId());
            // The attribution id: in memory, else the stored copy, else "".
            assertEquals("", AppCocosActivity.getAttrDeviceId());
            KvStore.getInstance().putString("_sp_attr_device_id", "stored");
            assertEquals("stored", AppCocosActivity.getAttrDeviceId());
            config.AppState.attrDeviceId = "live";
            assertEquals("live", AppCocosActivity.getAttrDeviceId());

            Map<?, ?> params = RequestData.getParamsWithData("x");
            assertEquals("com.example.app", params.get("pkg"));
            assertEquals("1.0.0", params.get("version"));
            assertEquals(id, params.get("deviceId"));
            assertEquals("en-US", params.get("lang"));
            assertEquals("Asia/Tokyo", params.get("zoneId"));
            assertEquals("x", params.get("data"));
            // An empty data value leaves the data key out entirely.
            assertFalse(RequestData.getParamsWithData("").containsKey("data"));
            Map<?, ?> device = RequestData.getDeviceInfo();
            assertTrue(device.keySet().toString(), device.keySet().containsAll(Arrays.asList("gaid", "vendor", "brand",
                    "carrier", "model", "net", "osApiLevel", "osv", "phoneName", "dpi", "ppi", "sh", "sw", "ip", "root",
                    "sid", "sim", "ua")));
            // xxhdpi is 480 dpi, and sw is the width in pixels.
            assertEquals(480, device.get("dpi"));
            assertEquals(1080, device.get("sw"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void countryStrTakesTheAdSdkCountryThenTheLocale() {
        startActivity();
        app.time.AppState.setCountryCode("BR");
        assertEquals("BR", AppCocosActivity.getCountryStr());
        // An empty or null ad SDK country falls back to the locale's country, US for en-US.
        app.time.AppState.setCountryCode("");
        assertEquals("US", AppCocosActivity.getCountryStr());
        app.time.AppState.setCountryCode(null);
        assertEquals("US", AppCocosActivity.getCountryStr());
    }

    @Test
    public void toDoubleMapsNonPositiveToOneAndOneToTwo() {
        // Each row is input, default and expected result. Null or unparsable input gives the
        // default unchanged. A value of 0 or below gives 1, exactly 1 gives 2, and other values
        // stay as they are. The last row shows the default also goes through this mapping: 0.0
        // becomes 1.0.
        Object[][] cases = {{null, 0.5, 0.5}, {"abc", 0.7, 0.7}, {"0", 3.0, 1.0}, {"-2", 3.0, 1.0},
                {"1", 3.0, 2.0}, {"0.8", 3.0, 0.8}, {null, 0.0, 1.0}};
        for (Object[] c : cases) {
            assertEquals(String.valueOf(c[0]), (double) c[2], AppCocosActivity.toDouble((String) c[0], (double) c[1]), 1e-9);
        }
    }

    @Test
    public void keyAndUrlsAfterGameReady() throws Exception {
        startServer();
        startActivity();
        AppCocosActivity.gameReady();
        script("configApi('");
        // privacyUrl is set once the config from the server has been applied.
        await(() -> config.AppState.privacyUrl != null);

        assertEquals(KeyManager.instance.getTempKeyValue(), AppCocosActivity.getKey());
        assertEquals(16, AppCocosActivity.getKey().length());
        assertEquals("https://example.com/privacy.html", AppCocosActivity.getPrivacyUrl());
        assertEquals("https://example.com/agreement.html", AppCocosActivity.getAgreementUrl());
    }

    @Test
    public void gameAndUserInfo() throws Exception {
        // Before the activity starts, there is no game info to give.
        assertEquals("", AppCocosActivity.getGameInfo());
        startActivity();

        JSONObject game = new JSONObject(AppCocosActivity.getGameInfo());
        assertEquals("com.example.app", game.getString("packageName"));
        assertEquals(AppCocosActivity.getGaid(), game.getString("deviceId"));
        assertEquals("1", game.getString("appType"));
        JSONObject user = new JSONObject(AppCocosActivity.getUserInfo());
        assertEquals(0, user.getInt("status"));
        // With no stored user, the status is 0 and userId is JSON null.
        assertTrue(user.isNull("userId"));
        KvStore.getBucket("user_info").putString("user_info", "{\"userId\":\"u7\",\"status\":2}");
        assertEquals("u7", new JSONObject(AppCocosActivity.getUserInfo()).getString("userId"));
    }

    @Test
    public void actionsFromTheScript() {
        startActivity();
        AppCocosActivity.vibrate(200);
        Vibrator vibrator = AppCocosActivity.mVibrator;
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        AppCocosActivity.vibrate(0);
        // vibrate(0) is ignored, so the last duration, 200, remains.
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        AppCocosActivity.Vibrate();
        // Vibrate() with no argument uses 300 ms.
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        AppCocosActivity.cancelVibrator();
        assertTrue(shadowOf(vibrator).isCancelled());

        AppCocosActivity.toast("Hello");
        // The toast may show after the call returns, so the test waits for it.
        await(() -> "Hello".equals(ShadowToast.getTextOfLatestToast()));

        AppCocosActivity.gotoPlay("com.other.game");
        Intent store = shadowOf(App.instance).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.other.game", store.getDataString());

        AppCocosActivity.exitApp();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scriptsToTheGame() {
        startActivity();
        AppCocosActivity.loginSuccess();
        script("loginSuccess()");
        AppCocosActivity.loginFail("it's");
        // A single quote in the message is escaped so it cannot end the script's string literal.
        assertEquals("loginFailed('it\\'s')", script("loginFailed("));
        AppCocosActivity.callJs("rewardVideoClose", "it's a\\b\nc");
        // The quote, the backslash (doubled) and the newline (written as \n) are each escaped, so
        // it's a\b plus a newline plus c becomes 'it\'s a\\b\nc'.
        assertEquals("rewardVideoClose('it\\'s a\\\\b\\nc')", script("rewardVideoClose("));
        AppCocosActivity.setLogStatus(true);
        assertEquals("setLogStatus('1')", script("setLogStatus("));

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        script("goBack()");
        // A back key press, down then up, must produce exactly one goBack() call.
        assertEquals(1, Cocos2dxJavascriptJavaBridge.evaluated().stream().filter("goBack()"::equals).count());

        // Stopping the activity sends onAppStop() to the script.
        controller.pause().stop();
        script("onAppStop()");
        controller.destroy();
        controller = null;
    }

    @Test
    public void endpointsFollowTheStoredServerUrl() {
        // Without a stored URL, the built-in base is used; once sp_url_new_key is stored, the base
        // URL, the time endpoint and the key URL all follow it.
        assertEquals("https://api.server.example", ApiPaths.getBaseUrl());
        assertEquals("https://api.server.example/app/time", ApiPaths.getServerTimeUrl());
        assertEquals("https://api.server.example", ServerConfig.getInstance().resolveKeyUrl());

        KvStore.getBucket("sp_url_key").putString("sp_url_new_key", "http://localhost:8080");
        assertEquals("http://localhost:8080", ApiPaths.getBaseUrl());
        assertEquals("http://localhost:8080/app/time", ApiPaths.getServerTimeUrl());
        assertEquals("http://localhost:8080", ServerConfig.getInstance().resolveKeyUrl());
    }
}
