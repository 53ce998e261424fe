package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.wf.cm.domain.AppStartEvent;
import com.wf.mm.ui.AppCocosActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.common.AdjustHelper;
import app.common.KeyManager;
import config.AppState;
import testsupport.AppTestBase;
import util.KvStore;

/**
 * Key submission, start-up check, red switch and server time against the backend stand-in.
 */
public class KeyServerTest extends AppTestBase {

    /**
     * Waiting on both conditions keeps the tail of this submission from running into the test's
     * next step.
     */
    private void submitKey() {
        AppCocosActivity.gameReady();
        script("configApi('");
        await(() -> AppState.countryCode != null && uploaded());
    }

    /**
     * Whether the last key submission's answer has been handled to its end, so that no part of it
     * lands in a later test.
     */
    private static boolean uploaded() {
        // uploadSuccess is private, so it is read through reflection. Any reflection failure
        // becomes an AssertionError, so the test fails instead of waiting forever.
        try {
            java.lang.reflect.Field field = KeyManager.class.getDeclaredField("uploadSuccess");
            field.setAccessible(true);
            return field.getBoolean(KeyManager.instance);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void gameReadySubmitsTheKeyAndAppliesTheConfig() throws Exception {
        startServer().settings().setProperty("country", "中国");
        server.settings().setProperty("province", "香港");
        startActivity();
        List<AppStartEvent> startEvents = new CopyOnWriteArrayList<>();
        // The list is copy-on-write because await polls it while the observer may add to it.
        LiveEventBus.get("app_event_startup", AppStartEvent.class).observeForever(startEvents::add);

        submitKey();

        assertTrue(script("configApi('").contains("\"city\":\"San Jose\""));
        assertEquals("setLogStatus('0')", script("setLogStatus("));
        // Country 中国 with province 香港 must give the code HK.
        assertEquals("HK", AppState.countryCode);
        assertEquals("San Jose", AppState.city);
        assertEquals(500, AppState.enterMainSceneDelayMillis);
        assertEquals("abc123", AppState.ipuMap.get("ipu1"));
        // The key is kept in two halves in two stores, and getKey puts them together again.
        String tempKey = KeyManager.instance.getTempKeyValue();
        // Only the first eight characters of the key are kept under S_KEY.
        assertEquals(tempKey.substring(0, 8), KvStore.getBucket("S_KEY").getString("S_KEY", ""));
        set(KeyManager.instance, "key", "");
        assertEquals(tempKey, KeyManager.instance.getKey());
        await(() -> !startEvents.isEmpty());
        // The startup event reports the server's valid code, 200 by default.
        assertEquals(200, startEvents.get(0).getValidCode());
    }

    @Test
    public void countryCodeRules() throws Exception {
        startServer();
        startActivity();
        // Each row is country, province and expected code. Inside China the province decides (广东
        // gives CN, 澳门 gives MO), other known countries map to two-letter codes, and an unknown
        // name such as Japan passes through unchanged.
        String[][] cases = {{"中国", "广东", "CN"}, {"中国", "澳门", "MO"}, {"巴西", "", "BR"}, {"俄罗斯", "", "RU"}, {"Japan", "", "Japan"}};
        for (String[] c : cases) {
            server.settings().setProperty("country", c[0]);
            server.settings().setProperty("province", c[1]);
            // Resetting the code makes submitKey wait for this round's value instead of accepting
            // the last one.
            AppState.countryCode = null;
            submitKey();
            assertEquals(c[2], AppState.countryCode);
        }
    }

    @Test
    public void invalidStartUpShowsTheFatalErrorDialog() throws Exception {
        // A valid code of 403 marks the start-up as invalid.
        startServer().settings().setProperty("validCode", "403");
        // The setting holds a backslash followed by n, and the dialog must show it as a real line
        // break.
        server.settings().setProperty("invalidMsg", "Not allowed\\nhere");
        startActivity();

        submitKey();

        await(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Not allowed\nhere", message.getText().toString());
    }

    @Test
    public void redSwitchReachesInitAntiDownAfterTheDelay() throws Exception {
        startServer().settings().setProperty("redSwitch", "0");
        startActivity();
        submitKey();

        // initOtherSDK starts the red-switch request, whose answer reaches the script as
        // initAntiDown after a delay that script() waits out.
        AppCocosActivity.initOtherSDK();

        assertEquals("initAntiDown('0')", script("initAntiDown("));
    }

    @Test
    public void serverTimeAndItsLocalFallback() throws Exception {
        startServer();
        startActivity();
        // No key yet: the request cannot be encrypted, and the local time answers.
        AppCocosActivity.getServerTime();
        // The local fallback answers with msg success instead of a server timestamp.
        assertTrue(script("serverTime(").contains("\"msg\":\"success\""));
        // Clearing the recorded calls makes the next lookup find only the call from the new
        // request.
        org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.clearEvaluated();
        submitKey();

        AppCocosActivity.getServerTime();
        assertTrue(script("serverTime(").contains("serverTimestamp"));

        // With the server stopped, the request fails and the local fallback must answer again.
        server.stop();
        server = null;
        org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.clearEvaluated();
        AppCocosActivity.getServerTime();
        assertTrue(script("serverTime(").contains("\"msg\":\"success\""));

        // An answer that decrypts to something other than the expected JSON.
        OkHttpClient client = answerNotJson(true);
        try {
            org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.clearEvaluated();
            AppCocosActivity.getServerTime();
            assertTrue(script("serverTime(").contains("\"msg\":\"success\""));
        } finally {
            HttpClient.client = client;
        }
    }

    @Test
    public void redSwitchAnswerThatIsNotJsonFallsBackToTheStoredAttribution() throws Exception {
        startServer();
        startActivity();
        submitKey();
        OkHttpClient client = answerNotJson(false);
        try {
            // The red-switch answer cannot be parsed, so the value comes from the stored
            // attribution, which is 0 here.
            AppCocosActivity.initOtherSDK();

            assertEquals("initAntiDown('0')", script("initAntiDown("));
        } finally {
            HttpClient.client = client;
        }
    }

    /**
     * Every request is answered with text that decrypts, under the current key, to something other
     * than JSON; base64 for the "b64" requests, raw for the "bin" ones. Returns the client to put back.
     */
    private static OkHttpClient answerNotJson(boolean base64) throws Exception {
        // The new client is built from the current one and adds an interceptor that answers every
        // request without touching the network.
        OkHttpClient client = HttpClient.client;
        byte[] text = "<html>busy</html>".getBytes("utf-8");
        String key = KeyManager.instance.getTempKeyValue();
        // The key must be the current temporary key, so that decryption succeeds and only the JSON
        // parsing fails.
        byte[] body = base64 ? AdjustHelper.encryptToEncodedString(text, key).getBytes("utf-8") : AdjustHelper.encryptBytes(text, key);
        HttpClient.client = client.newBuilder().addInterceptor(chain -> new Response.Builder().request(chain.request())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK").body(ResponseBody.create(body, null)).build()).build();
        return client;
    }

    @Test
    public void aKeyLeftUnconfirmedOrLostIsSubmittedAgain() throws Exception {
        startServer();
        startActivity();
        submitKey();
        String firstKey = KeyManager.instance.getKey();
        // The key is marked as not uploaded and given an invalid time of 60_000, so that the next
        // resume treats it as needing a new submission.
        KeyManager.instance.setUploadSuccess(false);
        KeyManager.instance.setInvalidTime(60_000);

        // Pausing and resuming the activity runs the start-up check again.
        controller.pause().resume();

        await(() -> !firstKey.equals(KeyManager.instance.getKey()) && uploaded());
        assertNotEquals(firstKey, KeyManager.instance.getTempKeyValue());

        // A key whose halves are gone is submitted again when the script asks for it.
        String secondKey = KeyManager.instance.getKey();
        set(KeyManager.instance, "key", "");
        // Both halves are now gone: the in-memory key and the stored first half.
        KvStore.getBucket("S_KEY").putString("S_KEY", "");
        KeyManager.instance.setUploadSuccess(false);
        // With no key left, getKey answers "" to the script and starts a new submission, which the
        // next line waits for.
        assertEquals("", AppCocosActivity.getKey());
        await(() -> !secondKey.equals(KeyManager.instance.getTempKeyValue()) && uploaded());
        assertNotEquals("", KeyManager.instance.getKey());
    }
}
