/*
 * Builds the parameter maps sent with requests. One is a base map of package, version, request and
 * device ids, channel, language and time zone, optionally with an added data entry. The other is a
 * separate map of device, screen and network details. Language and country come from
 * MultiLanguageUtil, so it must be initialised first or getInstance throws.
 */
package app.util;

import android.os.Build;
import android.text.TextUtils;

import com.wf.mm.ui.AppCocosActivity;
import com.wf.mm.ui.AppConstants;
import app.common.DeviceIdUtil;
import app.time.Logger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public abstract class RequestData {
    public static Map getBaseParams() {
        // HashMap rounds a capacity of 10 up to 16 buckets with a threshold of 12, so the seven
        // base entries plus data fit without resizing.
        Map params = new HashMap(10);

        params.put("pkg", AppConstants.getPackageName());
        params.put("version", AppConstants.getVersionName());
        params.put("requestId", DeviceIdUtil.getRequestId());
        params.put("deviceId", DeviceIdUtil.getDeviceId());
        params.put("channel", AppCocosActivity.getChannelName());
        params.put("lang", getLanguage());
        params.put("zoneId", TimeZone.getDefault().getID());

        return params;
    }

    public static Map getParamsWithData(String data) {
        Map params = getBaseParams();
        // Null or empty data leaves the key out, so the result equals the base map.
        if (!TextUtils.isEmpty(data)) {
            params.put("data", data);
        }
        return params;
    }

    public static String getLanguage() {
        // Example: a default string of BR gives "pt-BR"; otherwise the system locale is used, for
        // example "en-US".
        Locale locale = MultiLanguageUtil.getInstance().getLocale();
        return MultiLanguageUtil.getInstance().localeToString(locale);
    }

    public static Map getDeviceInfo() {
        // Capacity 20 becomes 32 buckets with a threshold of 24, enough for the nineteen entries
        // below.
        Map deviceInfo = new HashMap(20);
        // If any getter throws, entries already added stay, the rest are absent, and the partly
        // filled map is still returned.
        try {
            deviceInfo.put("gaid", DeviceIdUtil.getGaid());
            deviceInfo.put("vendor", DeviceIdUtil.getManufacturer());
            deviceInfo.put("brand", DeviceIdUtil.getBrand());
            deviceInfo.put("carrier", DeviceIdUtil.getCarrier());
            deviceInfo.put("manufacturer", DeviceIdUtil.getManufacturer());
            deviceInfo.put("model", DeviceIdUtil.getModel());
            deviceInfo.put("net", DeviceIdUtil.getNetwork());
            // Stored as a boxed Integer, not as text like most values here.
            deviceInfo.put("osApiLevel", Build.VERSION.SDK_INT);
            deviceInfo.put("osv", DeviceIdUtil.getOsVersion());
            deviceInfo.put("phoneName", DeviceIdUtil.getPhoneName());

            deviceInfo.put("dpi", DeviceIdUtil.getDpi());
            deviceInfo.put("ppi", DeviceIdUtil.getPpi());
            deviceInfo.put("sh", DeviceIdUtil.getScreenHeight());
            deviceInfo.put("sw", DeviceIdUtil.getScreenWidth());

            deviceInfo.put("ip", DeviceIdUtil.getIp());
            deviceInfo.put("root", DeviceIdUtil.isRooted());
            // Concatenating with an empty string turns the value into text, and a null into the
            // text "null".
            deviceInfo.put("sid", "" + DeviceIdUtil.getSid());
            deviceInfo.put("sim", DeviceIdUtil.getSim());
            deviceInfo.put("ua", "" + DeviceIdUtil.getUserAgent());
            Logger.i("RequestData ua: " + DeviceIdUtil.getUserAgent());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceInfo;
    }

    public static Map getParamsWithMap(Map data) {
        Map params = getBaseParams();

        // Unlike getParamsWithData, data is put even when null, and the map is nested under the
        // data key.
        params.put("data", data);
        return params;
    }

    public static String getCountryCode() {
        Locale localeToSwitchTo = MultiLanguageUtil.getInstance().getLocale();

        // Upper-cases the chosen locale's country, so pt_BR gives "BR"; a locale without a country
        // gives an empty string.
        return localeToSwitchTo.getCountry().toUpperCase();
    }
}
