/*
 * Pins the behaviour of small helpers outside the app's start flow by calling each one directly
 * with fixed inputs and comparing exact results, including the values they give for bad input. It
 * extends AppTestBase for the Robolectric runner and the per-test reset of process state. The one
 * test that changes the JVM's default time zone puts it back in a finally block, so later tests
 * see the zone they started with.
 */
package library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.wf.cm.util.ResUtil;
import com.wf.mm.ui.FatalErrorDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.belneno.KotlinClassKindMap;
import app.common.DecimalUtil;
import app.coroutines.CoroutineStartKt;
import app.net2.HttpClientFactory;
import app.sync.CallbackLock;
import app.sync.DefaultLock;
import app.sync.LockFactoryHolder;
import app.time.DateDiffUtils;
import app.time.TimeZoneUtils;
import app.time.YuanFormatter;
import cache.DefaultAdCacheStore;
import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.reflect.jvm.internal.impl.load.kotlin.header.KotlinClassHeader;
import okhttp3.OkHttpClient;
import request.AdRequestKey;
import testsupport.AppTestBase;

public class LibraryPiecesTest extends AppTestBase {

    @Test
    public void numbersDatesAndZones() {
        // A double and an int of equal value compare as 0. As a double, 0.1 + 0.2 is
        // 0.30000000000000004, so the sum compares greater than 0.3 with no rounding tolerance.
        assertEquals(0, DecimalUtil.compareDecimal(1.0, 1));
        assertTrue(DecimalUtil.compareDecimal(0.1 + 0.2, 0.3) > 0);
        // The later date goes first, and 2024 is a leap year, so 29 February to 1 March counts as
        // one day. Text that is not a date, or null, gives 999.
        assertEquals(1, DateDiffUtils.daysBetween("20240301", "20240229"));
        assertEquals(999, DateDiffUtils.daysBetween("soon", "20240229"));
        assertEquals(999, DateDiffUtils.daysBetween(null, "20240229"));
        TimeZone zone = TimeZone.getDefault();
        // This changes the default zone for the whole JVM, which is why the finally block must
        // restore it.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // Daylight saving starts on 10 March 2024 there: that day has 23 hours.
            assertEquals(1, DateDiffUtils.daysBetween("20240311", "20240310"));
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals(-13, TimeZoneUtils.getZoneOffsetAdjust("America/New_York"));
        assertEquals(0, TimeZoneUtils.getZoneOffsetAdjust("Asia/Shanghai"));
        // before is read ahead of the call, so the result must be at least two hours past it, with
        // five seconds of slack for the call itself.
        long before = System.currentTimeMillis();
        long shifted = TimeZoneUtils.getZoneTimestamp("Asia/Shanghai", 2);
        assertTrue(shifted - before >= 2 * 3_600_000L && shifted - before < 2 * 3_600_000L + 5_000);
        // Only the yyyy-MM-dd HH:mm:ss shape is checked, because the moment itself changes from
        // run to run.
        assertTrue(TimeZoneUtils.formatZoneTime("UTC").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The asserts show a factor of 1000 and no trailing zeros: 1.5 gives 1500, 0.0025 gives
        // 2.5 and 0 gives 0.
        assertEquals("1500", YuanFormatter.toEcpm(1.5));
        assertEquals("2.5", YuanFormatter.toEcpm(0.0025));
        assertEquals("0", YuanFormatter.toEcpm(0));
    }

    @Test
    public void resourcesByName() {
        // Lookups are by name at run time. A known string gives its text and an unknown string
        // name gives id 0; a known styleable gives an array and an unknown one gives null.
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Watch the ad to get your reward", ResUtil.getString(context, "reward_ad_show_msg"));
        assertEquals(0, ResUtil.string(context, "no_such_string"));
        assertNotNull(ResUtil.getStyleableArray(context, "ActionBar"));
        assertNull(ResUtil.getStyleable(context, "NoSuchStyleable"));
    }

    @Test
    public void fatalErrorDialogMessageRules() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        // A null message falls back to the default text. The second message holds a backslash and
        // an n as two characters, and the dialog turns them into a real line break.
        FatalErrorDialog.instance.setMessage(null).show(activity);
        assertEquals("loading failed!", message());
        FatalErrorDialog.instance.setMessage("line 1\\nline 2").show(activity);
        assertEquals("line 1\nline 2", message());
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    }

    private static String message() {
        // Reads the message view of the dialog shown most recently, so each check must come after
        // its show call.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void httpClientKeepsTenSecondTimeouts() {
        // Connect, read and write timeouts are each 10 000 ms, and no application interceptors are
        // added.
        OkHttpClient client = HttpClientFactory.createClient();
        assertEquals(10_000, client.connectTimeoutMillis());
        assertEquals(10_000, client.readTimeoutMillis());
        assertEquals(10_000, client.writeTimeoutMillis());
        assertTrue(client.interceptors().isEmpty());
    }

    @Test
    public void coroutineStartsAndAFailureReachesItsCompletion() {
        List<Object> results = new ArrayList<>();
        // Keeps every result handed to the completion, so the test can see how the coroutine
        // ended.
        Continuation<Object> completion = new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                results.add(result);
            }
        };
        // The block runs at once with receiver x, and its return value reaches resumeWith as the
        // plain value.
        CoroutineStartKt.startCoroutine((receiver, continuation) -> "ran with " + receiver, "x", completion, null);
        assertEquals(Arrays.asList("ran with x"), results);

        results.clear();
        try {
            // A null block throws a NullPointerException. The completion must first get it as a
            // Result.Failure holding that same exception, and then it is rethrown here. Returning
            // from the catch ends the test; reaching the AssertionError means nothing was thrown.
            CoroutineStartKt.startCoroutine(null, "x", completion, null);
        } catch (NullPointerException expected) {
            assertSame(expected, ((Result.Failure) results.get(0)).exception);
            return;
        }
        throw new AssertionError("the failure was not rethrown");
    }

    @Test
    public void lockFactoryChoosesAndLocksExclude() throws Exception {
        List<String> calls = new ArrayList<>();
        // The factory gives a CallbackLock only when both callbacks are present; a null on either
        // side gives a plain DefaultLock.
        assertFalse(LockFactoryHolder.FACTORY.create(null, lock -> null) instanceof CallbackLock);
        assertFalse(LockFactoryHolder.FACTORY.create(() -> { }, null) instanceof CallbackLock);
        DefaultLock lock = LockFactoryHolder.FACTORY.create(() -> calls.add("locked"), held -> calls.add("unlocking"));
        assertTrue(lock instanceof CallbackLock);

        // While this thread holds the lock, the other thread's lock call must block, so the latch
        // stays closed for 200 ms; releasing the lock lets that thread through.
        lock.lock();
        CountDownLatch acquired = new CountDownLatch(1);
        Thread other = new Thread(() -> {
            lock.lock();
            acquired.countDown();
            lock.unlock();
        });
        other.start();
        assertFalse(acquired.await(200, TimeUnit.MILLISECONDS));
        lock.unlock();
        assertTrue(acquired.await(5, TimeUnit.SECONDS));
        other.join();
        // Both callbacks run while the lock is held: onLock after acquiring and onUnlock before
        // releasing. So one thread's locked and unlocking entries always sit side by side, and
        // join makes the other thread's entries visible here.
        assertEquals(Arrays.asList("locked", "unlocking", "locked", "unlocking"), calls);
    }

    @Test
    public void adCacheStoreKeepsAdsPerKey() {
        // Each key's cached ads start as a copy of [seed]. For banner: adding a and b gives cached
        // [seed, a, b] and pending [a, b]; removing a leaves [seed, b]; saving [c] replaces the
        // cache and empties pending. The store never reads the device argument, so null is passed.
        DefaultAdCacheStore store = new DefaultAdCacheStore(Arrays.asList("seed"));
        AdRequestKey banner = new AdRequestKey("banner");
        AdRequestKey reward = new AdRequestKey("reward");

        store.addAds(banner, null, Arrays.asList("a", "b"));
        assertEquals(Arrays.asList("seed", "a", "b"), store.getCachedAds(banner));
        assertEquals(Arrays.asList("a", "b"), store.getPendingAds(banner));
        store.removeAds(banner, null, Arrays.asList("a"));
        assertEquals(Arrays.asList("seed", "b"), store.getCachedAds(banner));
        store.saveAds(banner, Arrays.asList("c"));
        assertEquals(Arrays.asList("c"), store.getCachedAds(banner));
        assertTrue(store.getPendingAds(banner).isEmpty());
        // reward was never written to, yet it reads as [seed], and its list is kept apart from
        // banner's.
        assertEquals(Arrays.asList("seed"), store.getCachedAds(reward));
        assertNotEquals(store.getCachedAds(banner), store.getCachedAds(reward));
    }

    @Test
    public void kotlinClassKindTable() {
        // A Kotlin class kind's ordinal indexes the table. Three kinds map to 1, 2 and 3, and
        // CLASS, which has no entry, stays 0.
        int[] table = KotlinClassKindMap.$SwitchMap$kotlin$reflect$jvm$internal$impl$load$kotlin$header$KotlinClassHeader$Kind;
        assertEquals(1, table[KotlinClassHeader.Kind.FILE_FACADE.ordinal()]);
        assertEquals(2, table[KotlinClassHeader.Kind.MULTIFILE_CLASS.ordinal()]);
        assertEquals(3, table[KotlinClassHeader.Kind.MULTIFILE_CLASS_PART.ordinal()]);
        assertEquals(0, table[KotlinClassHeader.Kind.CLASS.ordinal()]);
    }
}
