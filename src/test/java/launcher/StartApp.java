package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.wf.mm.ui.AppActivity;
import com.wf.mm.ui.AppCocosActivity;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Properties;

import app.time.Logger;
import backend.BackendServer;
import util.KvStore;

/**
 * Stands in for the Android launcher and the game script's first calls (not a test; the README's start
 * command runs it): starts the backend stand-in on a free loopback port, points the app at it through the
 * app's own server-URL setting, starts the app from the manifest and AppActivity as a launcher tap does,
 * then calls gameReady and initOtherSDK as the script does and runs the main looper and the engine's thread
 * until the answers have arrived. What the app tells the game shows as "evalString: …" lines.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0, new Properties());
        try {
            // Android grants a normal permission at install; Adjust's servers can't be reached here.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
            Adjust.setOfflineMode(true);
            // What AppUrlView's Setup stores, and its OpenLogger switch, so the app's log shows.
            KvStore.getBucket("sp_url_key").putString("sp_url_new_key", server.getUrl());
            Logger.setEnabled(true);

            ActivityController<AppActivity> launched = Robolectric.buildActivity(AppActivity.class).setup();
            AppCocosActivity.gameReady();
            runUntil("configApi(");
            AppCocosActivity.initOtherSDK();
            runUntil("setCountryCode(");
            runUntil("initAntiDown(");
            launched.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }

    private static void runUntil(String scriptStart) {
        long end = System.currentTimeMillis() + 15_000;
        while (Cocos2dxJavascriptJavaBridge.evaluated().stream().noneMatch(s -> s.startsWith(scriptStart))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + scriptStart + "…) reached the game in 15 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
