/*
 * Base class for the app tests. Before each test it puts back the process-wide state that one JVM
 * carries from test to test, and after each test it tears down whatever the test started. Tests
 * start the activity and the backend server through helpers that keep them in fields, so stopAll
 * can stop them. Tests then wait with await, script or find until the game has been handed the
 * script they expect.
 */
package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jeremyliao.liveeventbus.core.LiveEventBusCore;
import com.wf.mm.ui.AppActivity;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import app.common.KeyManager;
import backend.BackendServer;
import util.KvStore;

/**
 * Starts the app as Android does and resets the process-wide state that one JVM keeps across tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Set by startActivity and startServer and left null when a test starts neither, which stopAll
     * checks.
     */
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;
    protected BackendServer server;
    protected RecordingAdjust adjust;

    @Before
    public void resetProcessState() throws Exception {
        // Clears the recorded scripts, so find and script see only this test's scripts.
        Cocos2dxJavascriptJavaBridge.clearEvaluated();
        // The event bus is a singleton: drop the observers and sticky values of earlier tests.
        Field bus = LiveEventBusCore.class.getDeclaredField("bus");
        bus.setAccessible(true);
        ((Map<?, ?>) bus.get(LiveEventBusCore.get())).clear();
        // A new recorder for each test takes Adjust's place, so events from earlier tests don't
        // count.
        adjust = RecordingAdjust.install();
        // Non-final statics of these classes go back to zero or null; the flags and KeyManager's
        // fields named below are set one by one.
        resetStatics(config.AppState.class, config.ApiPaths.class, app.time.AppState.class, ads.AdInfoHolder.class);
        setStatic(AppActivity.class, "antiDownDone", false);
        setStatic(AppActivity.class, "antiDownStarted", false);
        setStatic(app.analytics.AdjustFactory.class, "ipuTracked", false);
        setStatic(KeyManager.class, "tempKeyValue", null);
        set(KeyManager.instance, "key", "");
        set(KeyManager.instance, "startTime", 0L);
        set(KeyManager.instance, "invalidTime", 0L);
        set(KeyManager.instance, "uploadSuccess", false);
    }

    @After
    public void stopAll() {
        if (controller != null) {
            // Takes the activity through the rest of its lifecycle so it ends as it would on a
            // device.
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    protected AppActivity startActivity() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /**
     * The backend stand-in on a free loopback port, set as the app's server URL as AppUrlView's
     * Setup does.
     */
    protected BackendServer startServer() throws Exception {
        server = BackendServer.start(0, new Properties());
        KvStore.getBucket("sp_url_key").putString("sp_url_new_key", server.getUrl());
        return server;
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time; scripts: " + Cocos2dxJavascriptJavaBridge.evaluated());
            }
            // Moves the main looper's clock by 20 ms and sleeps 20 ms, so both posted main-thread
            // work and background threads make progress. After 10 s the test fails, listing the
            // scripts seen so far.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The first script given to the game that starts with prefix, waiting for it.
     */
    public static String script(String prefix) {
        await(() -> find(prefix) != null);
        return find(prefix);
    }

    public static String find(String prefix) {
        // Gives the first matching script in the order recorded, or null if none has arrived yet.
        return Cocos2dxJavascriptJavaBridge.evaluated().stream().filter(s -> s.startsWith(prefix)).findFirst().orElse(null);
    }

    private static void resetStatics(Class<?>... classes) throws Exception {
        for (Class<?> type : classes) {
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Static final fields are skipped because reflection can't set them. int and long
                // fields get zero, and fields of any other type get null.
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == int.class ? (Object) 0 : field.getType() == long.class ? (Object) 0L : null);
                }
            }
        }
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static void set(Object target, String name, Object value) throws Exception {
        // Finds only fields declared on the target's own class, not inherited ones.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
