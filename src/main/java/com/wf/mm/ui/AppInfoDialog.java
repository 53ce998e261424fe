/*
 * Full-screen white dialog that lists device, app, ad SDK, location, signing-certificate and
 * time-zone details as a two-column table of selectable text. The constructor builds a ScrollView
 * holding one vertical LinearLayout, deviceInfo gathers the values into an ordered map, and
 * onStart turns each map entry into a key/value row inside that layout. Repeated taps on two rows
 * are hidden entry points: five taps on appVersion open AppAccessDialog and, once it confirms,
 * AppLoggerDialog; five taps on adSdkVer open the ad mediation debugger.
 */
package com.wf.mm.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import app.analytics.AdjustFactory;
import app.common.AbiUtil;
import app.common.DeviceIdUtil;
import common.AppSignUtil;
import app.common.JsonUtil;
import app.net.AppBootstrap;
import app.time.TimeZoneUtils;
import ads.MaxSdkManager;
import config.HostConfig;
import config.AppState;
import app.time.Logger;

public class AppInfoDialog extends Dialog {

    /**
     * Taps counted on the appVersion value; kept for the life of this dialog and reset to 0 on
     * reaching 5.
     */
    int clickCount;
    /**
     * Tap counter for the adSdkVer value, with its own reset at 5.
     */
    int debugCount;
    /**
     * Vertical container that onStart fills with one row per deviceInfo entry.
     */
    LinearLayout linearLayout;

    public AppInfoDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Padding is in raw pixels: 10 above the first row and 50 below the last.
        linearLayout.setPadding(0, 10, 0, 50);
        scrollView.addView(linearLayout);
        relativeLayout.addView(scrollView);
        setContentView(relativeLayout);
        // White window background so the black text drawn by onStart stays readable on the black
        // full-screen theme.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the values shown in the table. A LinkedHashMap keeps insertion order, so rows appear
     * in the order of the put calls below. If any getter throws, the outer catch logs it and the
     * entries gathered up to that point are still returned.
     */
    public Map<String, Object> deviceInfo() {
        Map<String, Object> infoMap = new LinkedHashMap<>();
        try {
            infoMap.put("deviceId", DeviceIdUtil.getDeviceId());
            infoMap.put("appName", DeviceIdUtil.getAppName());
            infoMap.put("pkg", DeviceIdUtil.getPackageName());
            infoMap.put("demoMode", AppConstants.isDemoMode());
            infoMap.put("domain", HostConfig.baseHost);
            infoMap.put("appType", AppConstants.getAdEnable());
            infoMap.put("ip", AppState.ip);
            infoMap.put("lang", AppCocosActivity.getLang());
            infoMap.put("zoneId", AppCocosActivity.getZoneId());
            infoMap.put("countryStr", AppCocosActivity.getCountryStr());
            infoMap.put("countryCode", AppState.countryCode);

            infoMap.put("adAreaCode", app.time.AppState.getCountryCode());
            infoMap.put("adSdkVer", MaxSdkManager.getSdkVersion());
            infoMap.put("maxAdUid", MaxSdkManager.getUserId());
            infoMap.put("adjustSdkVer", AdjustFactory.getSdkVersion());
            infoMap.put("appVerCode", "" + DeviceIdUtil.getVersionCode());
            infoMap.put("appVersion", DeviceIdUtil.getVersionName());
            infoMap.put("arm64", AbiUtil.isArm64());

            infoMap.put("vendor", DeviceIdUtil.getManufacturer());
            infoMap.put("manufacturer", DeviceIdUtil.getManufacturer());
            infoMap.put("brand", DeviceIdUtil.getBrand());
            infoMap.put("model", DeviceIdUtil.getModel());
            infoMap.put("carrier", DeviceIdUtil.getCarrier());
            infoMap.put("net", DeviceIdUtil.getNetwork());

            infoMap.put("os", "Android");
            infoMap.put("osv", DeviceIdUtil.getOsVersion());

            infoMap.put("gaid", DeviceIdUtil.getGaid());
            infoMap.put("attrDeviceId", AppCocosActivity.getAttrDeviceId());

            infoMap.put("flavor", AppConstants.getFlavor());
            infoMap.put("channel", AppCocosActivity.getChannelName());
            // The ua key is added only when a user agent is available, so that row may be absent.
            if (DeviceIdUtil.getUserAgent() != null) {
                infoMap.put("ua", "" + DeviceIdUtil.getUserAgent());
            }
            infoMap.put("country", AppState.country);
            infoMap.put("province", AppState.province);
            infoMap.put("city", AppState.city);
            // Signing-certificate lookups have their own try, so a failure here skips only these
            // six keys and still lets the ABI, time and ipuMap entries be added.
            try {
                infoMap.put("CertNo", AppSignUtil.getCertNo(App.instance));
                infoMap.put("CertName", AppSignUtil.getCertName(App.instance));
                infoMap.put("MD5", AppSignUtil.getMd5(App.instance));
                infoMap.put("SHA1", AppSignUtil.getSha1(App.instance));
                infoMap.put("SHA1B64", AppSignUtil.getSha1B64(App.instance));
                infoMap.put("SHA256", AppSignUtil.getSha256(App.instance));
            } catch (Exception e) {
                Logger.error("AppSignUtil failed: " + e);
            }
            // Keys from the ABI map that match an earlier key replace its value but keep that
            // key's original row position.
            infoMap.putAll(AbiUtil.getAbiInfo());
            // Formats the current time in the device's default zone and in two fixed zones for
            // comparison.
            infoMap.put("currentTimeZone", TimeZoneUtils.formatZoneTime(TimeZone.getDefault().getID()));
            infoMap.put("Asia/Shanghai", TimeZoneUtils.formatZoneTime("Asia/Shanghai"));
            infoMap.put("America/New_York", TimeZoneUtils.formatZoneTime("America/New_York"));
            infoMap.put("timeStr", AppBootstrap.buildTempServerTime());
            // An ipuMap that is null or empty shows as an empty string rather than a JSON object.
            infoMap.put("ipuMap", AppState.ipuMap != null && AppState.ipuMap.size() > 0 ? JsonUtil.toJson(AppState.ipuMap) : "");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("get deviceInfo failed: " + e);
        }
        return infoMap;
    }

    /**
     * Runs each time the dialog is shown and appends rows to linearLayout; it does not remove rows
     * added earlier.
     */
    @Override
    protected void onStart() {
        super.onStart();
        for (Map.Entry<String, Object> entry : deviceInfo().entrySet()) {
            String value;
            try {
                // Null values show as an empty cell; a toString failure is logged and also shown
                // as empty.
                value = entry.getValue() != null ? String.valueOf(entry.getValue()) : "";
            } catch (Exception e) {
                Logger.error("invalid value for key: " + entry.getKey() + ", msg: " + e);
                value = "";
            }

            LinearLayout lineLayout = new LinearLayout(linearLayout.getContext());
            lineLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            lineLayout.setOrientation(LinearLayout.HORIZONTAL);

            TextView keyText = new TextView(linearLayout.getContext());
            keyText.setTextIsSelectable(true);
            keyText.setTextSize(9);
            keyText.setTextColor(Color.BLACK);
            keyText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            keyText.setLineSpacing(2, 1.5f);
            keyText.setGravity(Gravity.LEFT);
            // Five dp of padding on every side, converted with dip2px for the screen density.
            int dp_5 = dip2px(linearLayout.getContext(), 5);
            keyText.setPadding(dp_5, dp_5, dp_5, dp_5);
            LinearLayout.LayoutParams keyLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Zero width plus weights 4 and 6 split each row 40/60 between the key and value
            // cells.
            keyLayoutParams.weight = 4;
            keyText.setLayoutParams(keyLayoutParams);

            TextView valueText = new TextView(linearLayout.getContext());
            valueText.setTextIsSelectable(true);
            valueText.setTextSize(9);
            valueText.setLineSpacing(2, 1.5f);
            valueText.setTextColor(Color.BLACK);
            valueText.setPadding(dp_5, dp_5, dp_5, dp_5);
            LinearLayout.LayoutParams valueLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            valueLayoutParams.weight = 6;
            valueText.setGravity(Gravity.LEFT);
            valueText.setLayoutParams(valueLayoutParams);

            // One thin black stroke drawable is set as the background of both cells to draw the
            // table grid.
            GradientDrawable strokeDrawable = new GradientDrawable();
            strokeDrawable.setStroke(1, Color.BLACK);
            valueText.setBackground(strokeDrawable);
            keyText.setBackground(strokeDrawable);

            lineLayout.addView(keyText);
            lineLayout.addView(valueText);
            keyText.setText(entry.getKey());
            valueText.setText(value);
            // Five taps on the version value open the access check for the logger dialog
            if ("appVersion".equals(keyText.getText().toString())) {
                valueText.setOnClickListener(v -> {
                    // Counts accumulate with no time limit between taps; the fifth tap resets the
                    // count and opens the access check.
                    clickCount++;
                    if (clickCount >= 5) {
                        clickCount = 0;
                        AppAccessDialog appAccessDialog = new AppAccessDialog(getContext(), DeviceIdUtil.getDeviceId(), isConfirm -> {
                            // A declined access check ends here without opening the logger dialog.
                            if (!isConfirm) {
                                return;
                            }
                            AppLoggerDialog loggerDialog = new AppLoggerDialog(linearLayout.getContext());
                            loggerDialog.show();
                        });
                        appAccessDialog.show();
                    }
                });
            }

            // Five taps on the ad SDK version open the mediation debugger
            if ("adSdkVer".equals(keyText.getText().toString())) {
                // Key text equals the map key, and map keys are unique, so at most one of the two
                // listeners is set on any row.
                valueText.setOnClickListener(v -> {
                    debugCount++;
                    if (debugCount >= 5) {
                        debugCount = 0;
                        MaxSdkManager.showMediationDebugger();
                    }
                });
            }

            linearLayout.addView(lineLayout);
        }
    }
    /**
     * Converts dp to pixels by multiplying by screen density and adding 0.5 before truncating,
     * which rounds to the nearest pixel; 5 dp at density 2.75 gives 13.75 + 0.5 = 14.25, so 14 px.
     */
    public static int dip2px(Context context, float dpValue) {

        float density = context.getResources().getDisplayMetrics().density;

        return (int) (dpValue * density + 0.5f);
    }
}
