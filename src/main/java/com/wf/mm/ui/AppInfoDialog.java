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

/**
 * Full-screen white dialog that lists app, device, ad, location and signing details as key/value
 * rows. The rows are built in onStart. Tapping certain values opens hidden tools.
 */
public class AppInfoDialog extends Dialog {

    int clickCount;
    int debugCount;
    LinearLayout linearLayout;

    public AppInfoDialog(@NonNull Context context) {
        // The full-screen no-title theme makes the dialog cover the whole window instead of
        // showing as a floating box.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT. Here and in the later layout params, -1 fills
        // the parent and -2 wraps the content.
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
        // Padding is given in raw pixels, not dp, so the actual gap depends on screen density.
        linearLayout.setPadding(0, 10, 0, 50);
        scrollView.addView(linearLayout);
        relativeLayout.addView(scrollView);
        setContentView(relativeLayout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Collects the rows shown by onStart. The LinkedHashMap keeps insertion order, so rows appear
     * in the order they are put. If a call in the outer try throws, no later keys are added. The
     * keys already added are returned.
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
            // The version code is stored as a String, not an Integer.
            infoMap.put("appVerCode", "" + DeviceIdUtil.getVersionCode());
            infoMap.put("appVersion", DeviceIdUtil.getVersionName());
            infoMap.put("arm64", AbiUtil.isArm64());

            // "vendor" and "manufacturer" both come from getManufacturer, so the two rows always
            // match.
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
            // The "ua" row is absent when there is no user agent. It is not shown as an empty row.
            if (DeviceIdUtil.getUserAgent() != null) {
                infoMap.put("ua", "" + DeviceIdUtil.getUserAgent());
            }
            infoMap.put("country", AppState.country);
            infoMap.put("province", AppState.province);
            infoMap.put("city", AppState.city);
            // The signing values have their own try. A failure here only skips the remaining
            // signing keys, and the rows after this block are still added.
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
            // A key from getAbiInfo that matches an earlier key replaces that key's value but
            // keeps its earlier position.
            infoMap.putAll(AbiUtil.getAbiInfo());
            infoMap.put("currentTimeZone", TimeZoneUtils.formatZoneTime(TimeZone.getDefault().getID()));
            infoMap.put("Asia/Shanghai", TimeZoneUtils.formatZoneTime("Asia/Shanghai"));
            infoMap.put("America/New_York", TimeZoneUtils.formatZoneTime("America/New_York"));
            infoMap.put("timeStr", AppBootstrap.buildTempServerTime());
            // A null or empty map shows as an empty string instead of "{}".
            infoMap.put("ipuMap", AppState.ipuMap != null && AppState.ipuMap.size() > 0 ? JsonUtil.toJson(AppState.ipuMap) : "");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("get deviceInfo failed: " + e);
        }
        return infoMap;
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (Map.Entry<String, Object> entry : deviceInfo().entrySet()) {
            String value;
            try {
                // A null value is shown as an empty cell. A toString failure also gives an empty
                // cell and is logged.
                value = entry.getValue() != null ? String.valueOf(entry.getValue()) : "";
            } catch (Exception e) {
                Logger.error("invalid value for key: " + entry.getKey() + ", msg: " + e);
                value = "";
            }

            LinearLayout lineLayout = new LinearLayout(linearLayout.getContext());
            lineLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            lineLayout.setOrientation(LinearLayout.HORIZONTAL);

            TextView text0 = new TextView(linearLayout.getContext());
            text0.setTextIsSelectable(true);
            text0.setTextSize(9);
            text0.setTextColor(Color.BLACK);
            text0.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            text0.setLineSpacing(2, 1.5f);
            text0.setGravity(Gravity.LEFT);
            int dp_5 = dip2px(linearLayout.getContext(), 5);
            text0.setPadding(dp_5, dp_5, dp_5, dp_5);
            // Zero width with weights 4 and 6 gives the key 40% of the row and the value 60%. For
            // example, a 1000px row gives 400px and 600px.
            LinearLayout.LayoutParams textLayoutParams0 = new LinearLayout.LayoutParams(0, -2);
            textLayoutParams0.weight = 4;
            text0.setLayoutParams(textLayoutParams0);

            TextView text1 = new TextView(linearLayout.getContext());
            text1.setTextIsSelectable(true);
            text1.setTextSize(9);
            text1.setLineSpacing(2, 1.5f);
            text1.setTextColor(Color.BLACK);
            text1.setPadding(dp_5, dp_5, dp_5, dp_5);
            LinearLayout.LayoutParams textLayoutParams1 = new LinearLayout.LayoutParams(0, -2);
            textLayoutParams1.weight = 6;
            text1.setGravity(Gravity.LEFT);
            text1.setLayoutParams(textLayoutParams1);

            GradientDrawable strokeDrawable = new GradientDrawable();
            strokeDrawable.setStroke(1, Color.BLACK);
            text1.setBackground(strokeDrawable);
            text0.setBackground(strokeDrawable);

            lineLayout.addView(text0);
            lineLayout.addView(text1);
            text0.setText(entry.getKey());
            text1.setText(value);
            // Five taps on the version value open the access check for the logger dialog
            if ("appVersion".equals(text0.getText().toString())) {
                text1.setOnClickListener(v -> {
                    clickCount++;
                    if (clickCount >= 5) {
                        clickCount = 0;
                        // The logger dialog opens only when the access dialog reports a confirmed
                        // result.
                        AppAccessDialog appAccessDialog = new AppAccessDialog(getContext(), DeviceIdUtil.getDeviceId(), isConfirm -> {
                            if (!isConfirm) {
                                return;
                            }
                            AppLoggerDialog infoDialog = new AppLoggerDialog(linearLayout.getContext());
                            infoDialog.show();
                        });
                        appAccessDialog.show();
                    }
                });
            }

            // Five taps on the ad SDK version open the mediation debugger
            if ("adSdkVer".equals(text0.getText().toString())) {
                text1.setOnClickListener(v -> {
                    // This counter is separate from clickCount, so taps on the two rows never add
                    // up.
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
     * Converts dp to pixels, rounding to the nearest pixel. For example, 5dp at density 2.75 gives
     * 13.75 + 0.5 = 14.25, which becomes 14.
     */
    public static int dip2px(Context context, float dpValue) {

        float density = context.getResources().getDisplayMetrics().density;

        return (int) (dpValue * density + 0.5f);
    }
}
