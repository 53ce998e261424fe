/*
 * These tests find the debug dialogs' views by walking each dialog's view tree from its decor view
 * and pick out rows, fields, buttons and switches by type and text. The info dialog is opened as
 * the script would open it, after game-ready, config and SDK setup have run. From there, five taps
 * on a row open the access check and then the logger, or call the mediation debugger. Tests swap
 * the package signatures and System.out and read values back from KvStore.
 */
package com.wf.mm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.common.DeviceIdUtil;
import app.time.Logger;
import config.ApiPaths;
import testsupport.AppTestBase;
import util.KvStore;

/**
 * The debug screens, found by walking the dialogs' view trees.
 */
public class DebugScreensTest extends AppTestBase {

    /**
     * The walk is depth-first and adds a parent before its children, so get(0) is the first
     * matching view in tree order.
     */
    private static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private static <T extends View> List<T> views(Dialog dialog, Class<T> type) {
        return views(dialog.getWindow().getDecorView(), type, new ArrayList<>());
    }

    /** The info dialog's rows: key text to value view. */
    private static Map<String, TextView> rows(Dialog dialog) {
        // LinkedHashMap keeps the rows in display order; if two rows share a key, the later one
        // wins.
        Map<String, TextView> rows = new LinkedHashMap<>();
        for (LinearLayout line : views(dialog, LinearLayout.class)) {
            // A row is a LinearLayout with exactly two children whose first is a TextView, holding
            // the key; the second child is cast to TextView as the value.
            if (line.getChildCount() == 2 && line.getChildAt(0) instanceof TextView) {
                rows.put(((TextView) line.getChildAt(0)).getText().toString(), (TextView) line.getChildAt(1));
            }
        }
        return rows;
    }

    /** The info dialog as the script opens it, once the game has started and the SDKs are set up. */
    private Dialog showTest() throws Exception {
        startServer();
        startActivity();
        AppCocosActivity.gameReady();
        script("configApi('");
        AppCocosActivity.initOtherSDK();
        // The setCountryCode script call shows that SDK setup has finished, so the dialog sees its
        // final values.
        script("setCountryCode(");
        AppCocosActivity.showTest();
        // The dialog may appear after showTest returns, so the test waits for it.
        await(() -> ShadowDialog.getLatestDialog() instanceof AppInfoDialog);
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(View view, int times) {
        for (int i = 0; i < times; i++) {
            view.performClick();
        }
    }

    @Test
    public void showTestListsTheAppAndSigningRows() throws Exception {
        Dialog dialog = showTest();
        // Without a signing certificate its rows are left out, the later rows still come.
        Map<String, Object> unsigned = ((AppInfoDialog) dialog).deviceInfo();
        assertFalse(unsigned.containsKey("CertNo"));
        assertTrue(unsigned.keySet().toString(), unsigned.containsKey("abi0") && unsigned.containsKey("ipuMap"));

        byte[] der; // a self-signed certificate made with keytool
        try (InputStream in = getClass().getResourceAsStream("/app-cert.der")) {
            der = in.readAllBytes();
        }
        // Signatures are set on Robolectric's package info for the app package, and the dialog is
        // reopened so it reads them again.
        shadowOf(App.instance.getPackageManager()).getInternalMutablePackageInfo("com.example.app").signatures =
                new Signature[]{new Signature(der)};
        dialog.dismiss();
        AppCocosActivity.showTest();
        // The test waits for a dialog other than the dismissed one, since the latest dialog is
        // still the old one until the new one shows.
        await(() -> ShadowDialog.getLatestDialog() != dialog);

        Map<String, TextView> rows = rows(ShadowDialog.getLatestDialog());
        assertEquals(DeviceIdUtil.getDeviceId(), rows.get("deviceId").getText().toString());
        assertEquals("com.example.app", rows.get("pkg").getText().toString());
        assertEquals("1.0.0", rows.get("appVersion").getText().toString());
        assertTrue(rows.keySet().toString(), rows.containsKey("abi0") && rows.containsKey("ipuMap"));
        // The expected certificate values belong to the certificate in /app-cert.der and must
        // change together with that file.
        assertEquals("a735cf1f80744eb5", rows.get("CertNo").getText().toString());
        assertEquals("CN=Test App", rows.get("CertName").getText().toString());
        assertEquals("DAB0299F33B4E030BA984790A4342EEA", rows.get("MD5").getText().toString());
        assertEquals("5054B62B43EFEA850AFC10759951F148C8EF5077", rows.get("SHA1").getText().toString());
        assertEquals("UFS2K0Pv6oUK/BB1mVHxSMjvUHc=", rows.get("SHA1B64").getText().toString());
        assertEquals("4ABEB8A817DA28DDEE61C1729472DDDDE2D669E0C4F28FBB1366B43A909680F2",
                rows.get("SHA256").getText().toString());
    }

    @Test
    public void fiveTapsOnTheVersionLeadThroughTheAccessCheckToTheLogger() throws Exception {
        Dialog info = showTest();
        TextView version = rows(info).get("appVersion");
        // Four taps leave the info dialog as the latest one; the fifth opens the access check.
        tap(version, 4);
        assertSame(info, ShadowDialog.getLatestDialog());
        tap(version, 1);
        Dialog access = ShadowDialog.getLatestDialog();
        assertTrue(access instanceof AppAccessDialog);

        // A wrong text keeps the access check open, its field cleared.
        EditText field = views(access, EditText.class).get(0);
        field.setText("wrong");
        views(access, Button.class).get(0).performClick();
        assertTrue(access.isShowing());
        // After a wrong entry the field is cleared and the same access dialog stays the latest.
        assertEquals("", field.getText().toString());
        assertSame(access, ShadowDialog.getLatestDialog());

        // The device id is the text the access check accepts.
        field.setText(DeviceIdUtil.getDeviceId());
        views(access, Button.class).get(0).performClick();
        assertFalse(access.isShowing());
        Dialog logger = ShadowDialog.getLatestDialog();
        assertTrue(logger instanceof AppLoggerDialog);
        assertTrue(logger.isShowing());

        // The log switch turns the Logger on and tells the script.
        Switch logSwitch = views(logger, Switch.class).get(0);
        assertEquals("OpenLogger", logSwitch.getText().toString());
        assertFalse(logSwitch.isChecked());
        logSwitch.performClick();
        assertTrue(Logger.isEnabled());
        script("setLogStatus('1')");
        assertTrue(views(logger, TextView.class).stream()
                .anyMatch(t -> ("keyUrl:" + server.getUrl()).contentEquals(t.getText())));

        // AppUrlView: Setup stores the typed server URL (empty text is ignored), Clear empties it.
        KvStore urls = KvStore.getBucket("sp_url_key");
        EditText url = views(logger, EditText.class).get(0);
        Button setup = null;
        Button clear = null;
        for (Button b : views(logger, Button.class)) {
            if ("Setup".contentEquals(b.getText())) {
                setup = b;
            } else if ("Clear".contentEquals(b.getText())) {
                clear = b;
            }
        }
        // The field starts out filled with the current server URL, so Setup stores that URL.
        setup.performClick();
        assertEquals(server.getUrl(), urls.getString("sp_url_new_key", ""));
        url.setText("http://localhost:9000");
        setup.performClick();
        assertEquals("http://localhost:9000", urls.getString("sp_url_new_key", ""));
        // The stored URL also becomes the base URL that ApiPaths hands out.
        assertEquals("http://localhost:9000", ApiPaths.getBaseUrl());
        clear.performClick();
        // The default x tells an empty stored value apart from a missing one.
        assertEquals("", urls.getString("sp_url_new_key", "x"));
    }

    @Test
    public void fiveTapsOnTheAdSdkVersionOpenTheMediationDebugger() throws Exception {
        Dialog info = showTest();
        TextView adSdkVer = rows(info).get("adSdkVer");
        assertEquals("stand-in", adSdkVer.getText().toString());

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The mediation debugger call is seen only as printed output, so System.out is captured
        // and restored in the finally block.
        System.setOut(new PrintStream(printed, true));
        try {
            tap(adSdkVer, 4);
            assertFalse(printed.toString().contains("showMediationDebugger"));
            tap(adSdkVer, 1);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("showMediationDebugger"));
    }
}
