/*
 * Static entry points for the Cocos game layer: analytics tracking, ad display, login and
 * server-time notices, device and app info, vibration and store links, plus helpers that push
 * results back into the script. Every entry point runs inside the static appActivity that
 * setContext stores, so setContext must be called first. Work that touches Android views or ad
 * SDKs hops to the UI thread with runOnUiThread. Script calls go through runOnGLThread and
 * Cocos2dxJavascriptJavaBridge.evalString. String arguments are passed through escapeJs before
 * they are placed inside a quoted script literal.
 */
package com.wf.mm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.wf.cm.AppCallBack;
import com.wf.cm.domain.GameConfigData;
import com.wf.cm.domain.GameUserConfig;
import com.wf.cm.domain.TaEventObject;
import com.wf.cm.domain.TaEventParam;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

import ads.AdInfoHolder;
import ads.BannerAd;
import ads.InterstitialAd;
import ads.NativeAd;
import ads.RewardedAd;

import app.analytics.AdjustFactory;
import app.analytics.AttrTaSdk;
import app.analytics.CpTaSdkUtil;

import app.common.DecimalUtil;
import app.common.DeviceIdUtil;
import app.common.DisplayUtil;
import app.common.GameConfigStore;
import app.common.JsonUtil;
import app.common.KeyManager;

import util.KvStore;
import app.time.Logger;

import config.ApiPaths;

import app.net.AppBootstrap;

import app.net2.ServerConfig;

import app.time.AppState;

import ui.ToastUtil;

import app.util.MultiLanguageUtil;
import app.util.RequestData;
import util.StoreUtil;

/**
 * Holds no per-instance state apart from the unused counter; all bridge behaviour is in static
 * methods that share appActivity, handler and mVibrator.
 */
public class AppCocosActivity extends Cocos2dxActivity {
    private static final String TAG = "AppScriptHelper";

    /**
     * Set only by setContext; many methods below dereference it without a null check and throw
     * NullPointerException if called before it is assigned.
     */
    private static AppActivity appActivity;

    /**
     * Created with new rather than by the Android framework; it serves only as the object on which
     * setContext is called.
     */
    private static final AppCocosActivity INSTANCE = new AppCocosActivity();
    /**
     * Bound to the main looper, so loginSuccess's delayed task runs on the UI thread before
     * hopping to the GL thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts at class-load time and is overwritten on every initOtherSDK call, even when
     * appActivity is still null.
     */
    public static long initOtherSDKTime = System.currentTimeMillis();
    int count = 0;

    public static String getCountryCode(){
        return config.AppState.countryCode;
    }

    public static void cpEventTrackAF(String eventJson) {
        Logger.info("ignore cpEventTrackAF eventJson: " + eventJson);
    }

    /**
     * Parses the JSON into a TaEventObject and forwards its event name and map to Adjust; any
     * parse or tracking exception is logged and swallowed, so the caller never sees a failure.
     */
    public static void cpEventTrackAD(String eventJson) {
        try {
            Logger.info("cpEventTrackAD eventJson: " + eventJson);
            TaEventObject taObj = JsonUtil.fromJson(eventJson, TaEventObject.class);
            if (taObj != null) {
                AdjustFactory.trackEventIfEligible(taObj.getEvent(), taObj.getMap());
            }
        } catch (Exception e) {
            Logger.error("cpEventTrackAD failed: " + e);
        }
    }

    /**
     * Same parsing as cpEventTrackAD, but the event goes to the CP analytics SDK; a missing map is
     * sent as null properties rather than an empty object.
     */
    public static void cpEventTrack(String eventJson) {
        try {
            Logger.info("cpEventTrack eventJson: " + eventJson);
            TaEventObject taObj = JsonUtil.fromJson(eventJson, TaEventObject.class);
            if (taObj != null) {
                JSONObject prop = null;
                if (taObj.getMap() != null) {
                    prop = new JSONObject(taObj.getMap());
                }
                CpTaSdkUtil.getInstance().trackEventWithProps(taObj.getEvent(), prop);
            }
        } catch (Exception e) {
            Logger.error("cpEventTrack failed: " + e);
        }
    }

    /**
     * Runs on the UI thread and hands the whole raw string to trackEventName, so eventJson is used
     * as the event name without parsing.
     */
    public static void onEvent(String eventJson) {
        appActivity.runOnUiThread(() -> trackEvent(eventJson));
    }

    private static void trackEvent(String eventJson) {
        AttrTaSdk.getInstance().trackEventName(eventJson);
    }

    /**
     * Sends the parsed event to the attribution analytics SDK, converting a null map to null
     * properties; failures are only logged.
     */
    public static void onEventObject(String eventJson) {
        try {
            Logger.info("onEventObject eventJson: " + eventJson);
            TaEventObject taObj = JsonUtil.fromJson(eventJson, TaEventObject.class);
            if (taObj != null) {
                AttrTaSdk.getInstance().trackEvent(taObj.getEvent(), taObj.getMap() == null ? null : new JSONObject(taObj.getMap()));
            }
        } catch (Exception e) {
            Logger.error("onEventObject failed: " + e);
        }
    }

    /**
     * The raw JSON string is passed through unchanged; user_add and user_setOnce do the same with
     * their own SDK calls.
     */
    public static void user_set(String param) {
        AttrTaSdk.getInstance().userSetJson(param);
    }

    public static void user_add(String param) {
        AttrTaSdk.getInstance().userAddJson(param);
    }

    public static void user_setOnce(String param) {
        AttrTaSdk.getInstance().userSetOnceJson(param);
    }

    // 以当前时间设置一次性用户属性
    public static void user_setOnce_time(String key) {
        // Builds a one-entry property object holding the current Date; a key that org.json rejects
        // makes put throw, which is logged and swallowed.
        try {
            JSONObject prop = new JSONObject();
            prop.put(key, new Date());
            AttrTaSdk.getInstance().userSetOnce(prop);
        } catch (Exception e) {
            Logger.error("user_setOnce_time failed: " + e);
        }
    }

    // 以当前时间设置用户属性
    public static void user_set_time(String key) {
        try {
            JSONObject prop = new JSONObject();
            prop.put(key, new Date());
            AttrTaSdk.getInstance().userSet(prop);
        } catch (Exception e) {
            Logger.error("user_set_time failed: " + e);
        }
    }

    // 首次提现成功
    public static void afterFirstCashSuccess() {
        Logger.info(">>>>>> afterFirstCashSuccess");
    }

    // 提现成功
    public static void afterCashSuccess() {
        Logger.info(">>>>>> afterCashSuccess");
    }

    // 提现页面打开
    public static void afterOpenCashUI() {
        Logger.info(">>>>>> afterOpenCashUI");
        // Passes the server config's CDN URL value as the Adjust event token, then records the
        // cashout-page event in the CP SDK.
        AdjustFactory.trackEventByToken(ServerConfig.getInstance().getCdnUrl());
        CpTaSdkUtil.getInstance().trackEvent("cashoutui");
    }

    // 提现页面关闭
    public static void afterCloseCashUI() {
        Logger.info(">>>>>> afterCloseCashUI");
        CpTaSdkUtil.getInstance().trackEvent("cashoutui_close");
    }

    public static void setUserRegDate(String regTime) {
        Logger.info(">>>>>> setUserRegDate: " + regTime);
        // Stores the string as given with no parsing or validation; other code reads it from
        // config.AppState.
        config.AppState.userRegDate = regTime;
    }

    // 通知 js 设置日志状态
    public static void setLogStatus(boolean networkOK) {
        Logger.info(">>>>>> call js setLogStatus ");
        // Maps the flag to a string so the script receives setLogStatus('1') when the network is
        // OK and setLogStatus('0') otherwise.
        callJs("setLogStatus", networkOK ? "1" : "0");
    }

    // 显示插屏广告
    public static void showInterstitialVideoAd() {
        Logger.info(">>>>>> showInterstitialVideoAd ");
        // Ad SDK calls are made on the UI thread; the public wrappers here can be called from any
        // thread.
        appActivity.runOnUiThread(() -> showInterstitialAdNow());
    }

    // 显示banner广告
    public static void showBannerAd() {
        Logger.info(">>>>>> showBannerAd ");
        appActivity.runOnUiThread(() -> showBannerAdNow());
    }

    // 隐藏banner广告
    public static void closeBannerAd() {
        Logger.info(">>>>>> closeBannerAd ");
        appActivity.runOnUiThread(() -> closeBannerAdNow());
    }

    // 预加载banner广告
    public static void preLoadBannerAd(int width, int height) {
        Logger.info(">>>>>> preLoadBannerAd ");
        appActivity.runOnUiThread(() -> preLoadBannerAdNow());
    }

    // 显示激励视频广告
    public static void showRewardVideoAd(String scene, String actionType) {
        Logger.info(">>>>>> showRewardVideoAd" + ", actionType: " + actionType + " , scene: " + scene);
        // Passes a null taJson, so playVideoAd takes the scene/actionType branch whenever either
        // argument is non-null.
        playRewardVideo(scene, actionType, null);
    }

    public static void showRewardVideoAd(String jsonStr) {
        Logger.info(">>>>>> showRewardVideoAd" + ", param jsonStr: " + jsonStr);
        // Passes null scene and actionType, which sends playVideoAd to the showAdWithTaJson
        // branch.
        playRewardVideo(null, null, jsonStr);
    }

    // 不实现信息流广告模块
    public static boolean checkNativeAd() {
        Logger.info(">>>>>> checkNativeAd ");
        return false;
    }

    // 加载信息流广告
    public static void showNativeAd() {
        Logger.info(">>>>>> showNativeAd ");
        appActivity.runOnUiThread(() -> showNativeAdNow());
    }

    // 关闭信息流广告
    public static void closeNativeAd() {
        Logger.info(">>>>>> closeNativeAd ");
        appActivity.runOnUiThread(() -> closeNativeAdNow());
    }

    public static void initOtherSDK() {
        // The flag is cleared before the UI-thread hop, so it is already false even if initSdk
        // later fails; with no activity nothing but the timestamp changes.
        initOtherSDKTime = System.currentTimeMillis();
        Logger.info(">>>>>> initOtherSDK ");
        if (appActivity != null) {
            KvStore.getInstance().putBoolean("is_first_enter", false);
            appActivity.runOnUiThread(() -> initOtherSdkNow());
        }

    }

    public static void exitApp() {
        // finishApp re-checks appActivity, but this line already needs it to be non-null.
        appActivity.runOnUiThread(() -> finishApp());
    }


    public static void gameReady() {
        Logger.info("cocos call gameReady");

        // Unlike most entry points this runs on the caller's thread with no thread hop.
        appActivity.gameReady();
    }

    public static void serverTime(String time) {
        // Evaluation is moved to the GL thread because the script engine is driven there; this is
        // also the landing point for requestServerTime's result.
        appActivity.runOnGLThread(() -> notifyServerTime(time));
    }

    public static void getServerTime() {
        // Without a configured server-time URL the request is skipped and the script gets no
        // serverTime call.
        if(TextUtils.isEmpty(ApiPaths.getServerTimeUrl())){ return; }

        appActivity.runOnUiThread(() -> requestServerTime());
    }

    public static void loginSuccess() {
        Logger.info("enter loginSuccess");

        // Posting to the main handler with a 1 ms delay puts the notice after work already queued
        // on the UI thread; notifyLoginSuccess then hops again to the GL thread.
        handler.postDelayed(() -> notifyLoginSuccess(), 1);
    }

    public static void loginFail(String errorCode) {
        // The error code is escaped in notifyLoginFailed before being quoted into
        // loginFailed('...').
        appActivity.runOnGLThread(() -> notifyLoginFailed(errorCode));
    }

    public static void loginAuth() {

    }

    public static void showTest(){
        Activity activity = appActivity;
        if(activity != null){
            activity.runOnUiThread(() -> postShowTest());
        }
    }

    private static void postShowTest(){
        LiveEventBus.get("showTest").post("showTest");
    }

    public static void Vibrate() {
        // Fixed 300 ms duration; vibrate(int) lets the caller choose.
        setVibrator(300);
    }

    public static void vibrate(int time) {
        setVibrator(time);
    }

    public static void toast(String msg) {
        Logger.info("toast msg:" + msg);
        ToastUtil.show(msg);
    }

    public static int getScreenWidth() {
        return DisplayUtil.getScreenWidth(appActivity);
    }

    public static int getScreenHeight() {
        return DisplayUtil.getScreenHeight(appActivity);
    }

    public static int getStatusBarHeight() {
        return ImmersionBar.getStatusBarHeight(appActivity);
    }

    public static boolean hasNotchInScreen() {
        return ImmersionBar.hasNotchScreen(appActivity);
    }

    public static int dp2px(int dp) {
        return DisplayUtil.dpToPx(appActivity, dp);
    }

    public static int px2dp(int px) {
        // The cast truncates toward zero, so a converted value of 2.7 dp is returned as 2.
        return (int) DisplayUtil.pxToDp(appActivity, px);
    }

    public static String getZoneId() {
        //返回时区
        TimeZone tz = TimeZone.getDefault();
        // Returns the zone ID string, for example "America/New_York", not an offset.
        return tz.getID();
    }

    // 解析失败时使用默认值；结果不大于0时返回1，等于1时返回2
    public static double toDouble(String discount, double def) {
        // If discount is null or not a number the default is kept, then the range rule still
        // applies: "abc" with def 0 keeps 0 and is returned as 1, "0.8" stays 0.8, and "1" becomes
        // 2.
        double result = def;
        try {
            if (discount != null) {
                result = Double.parseDouble(discount);
            }
        } catch (NumberFormatException e) {
            // 保留默认值
        }
        if (DecimalUtil.compareDecimal(result, 0) <= 0) {
            result = 1d;
        } else if (DecimalUtil.compareDecimal(result, 1) == 0) {
            result = 2d;
        }
        return result;
    }

    public static String getTestInfo(){
        return "";
    }

    public static String getAttrDeviceId(){
        // Prefers the in-memory value and falls back to the stored copy, returning an empty string
        // when neither exists.
        if(TextUtils.isEmpty(config.AppState.attrDeviceId)){
            return KvStore.getInstance().getString("_sp_attr_device_id", "");
        }

        return config.AppState.attrDeviceId;
    }

    public static void setAttrUserMode() {
        Logger.info("call setAttrUserMode...");
        try {
            // Writes both keys as strings; a failure is only logged, so the second key may be
            // missing if the first write throws.
            KvStore.getInstance().putString("adjust_attr_user", "1");
            KvStore.getInstance().putString("adjust_attr_source", "game_player");
        } catch (Exception e) {
            Logger.error("failed to call setAttrUserMode: " + e);
        }
    }

    public static String getCountryStr(){
        Logger.info("getCountryStr() BuildConfig.APP_COUNTRY: " + AppConstants.getDefaultString());

        if(!TextUtils.isEmpty(AppConstants.getDefaultString())){
            return AppConstants.getDefaultString();
        }


        // time.AppState here is a different class from the fully qualified config.AppState used
        // elsewhere in this file. Lookup order: the build default, then the ad SDK's country
        // code, then RequestData's country code.
        String lastCountry = AppState.getCountryCode();
        if (TextUtils.isEmpty(lastCountry)) {
            return RequestData.getCountryCode();
        }

        return lastCountry;
    }

    public static String getKey(){
        return KeyManager.instance.getKey();
    }

    public static String getGameInfo() {
        // Serialises the stored config to JSON; the script receives an empty string, not "null",
        // when no config is stored.
        GameConfigData data = GameConfigStore.getGameConfig();
        if (data != null) {
            return JsonUtil.toJson(data);
        }
        return "";
    }

    public static String getUserInfo() {
        // Same contract as getGameInfo: JSON of the user config, or an empty string when none is
        // stored.
        GameUserConfig config = GameConfigStore.getGameUserConfig();
        Logger.info("js getUserInfo: " + config);
        if (config != null) {
            return JsonUtil.toJson(config);
        }
        return "";
    }

    public static String getLang() {
        Locale locale = MultiLanguageUtil.getInstance().getLocale();
        // Converts the current app locale to the string form the language utility uses.
        return MultiLanguageUtil.getInstance().localeToString(locale);
    }

    public static void evalString(String script){
        try{
            Logger.info("call evalString[" + script+"]");
            // Runs on the caller's thread with the script passed unescaped; callJs is the escaped,
            // GL-thread variant.
            Cocos2dxJavascriptJavaBridge.evalString(script);

        }catch(Exception ex){
            Logger.error("call evalString[" +  script+"] failed: " + ex);
        }
    }
    public static void callJs(final String functionName, final String param) {
        // Only schedules the call; the result of the script function is not returned to the
        // caller.
        appActivity.runOnGLThread(()->evalJsFunction(functionName, param));
    }

    private static void preLoadBannerAdNow() {
    }

    public static void gotoPlay() {
        // Opens the store page for this app's own package name.
        gotoPlay(AppConstants.getPackageName());
    }

    public static void gotoPlay(String packageName) {
        Logger.info("call gotoPlay packageName: " + packageName);
        try{
            // Uses the application object as context; any failure to open the store is logged
            // instead of thrown.
            StoreUtil.openStore(App.instance, packageName);
        }catch(Exception e){
            Logger.error("failed to call gotoPlay: " + e);
        }
    }

    private static void playRewardVideo(String scene, String actionType, String taJson) {
        // The callback forwards the ad result JSON to the script's rewardVideoClose, whether the
        // ad was shown or not available.
        AppCallBack callBack = (jsonStr) -> notifyRewardVideoClose(jsonStr);
        appActivity.runOnUiThread(() -> playVideoAd(scene, actionType, callBack, taJson));
    }

    // 激励视频关闭后通知 js
    private static void notifyRewardVideoClose(String jsonStr) {
        callJs("rewardVideoClose", jsonStr);
    }

    private static void playVideoAd(String scene, String actionType, AppCallBack callBack, String taJson) {
        Logger.info("playVideoAd rvIntAdBiddingSwitch: "+ config.AppState.rvIntAdBiddingSwitch);
        // With the switch at 1 the top-ranked source decides between a rewarded and an
        // interstitial ad; any other value uses only the rewarded ad.
        if(1 == config.AppState.rvIntAdBiddingSwitch){
            // Source names are compared case-insensitively; an unknown or null source leaves
            // adReady false and produces the error callback.
            String adSource = AdInfoHolder.pickTopSource();
            boolean adReady = false;
            if ("maxRv".equalsIgnoreCase(adSource)) {
                if (RewardedAd.getInstance().isReady()) {
                    // A non-null scene or actionType selects the scene API; otherwise the taJson
                    // payload is used.
                    if(null != scene || null != actionType){
                        RewardedAd.getInstance().showAdWithScene(scene, actionType, callBack);
                    }
                    else{
                        RewardedAd.getInstance().showAdWithTaJson(taJson, callBack);
                    }
                    adReady = true;
                }
            } else if ("maxInt".equalsIgnoreCase(adSource)) {
                if (InterstitialAd.getInstance().isReady()) {
                    InterstitialAd.getInstance().showAd(callBack);
                    adReady = true;
                }
            }

            // The script still receives rewardVideoClose, with action "adError" and status and
            // verify both false, so it is not left waiting for a close.
            if (!adReady) {
                TaEventParam eventParam = new TaEventParam();
                eventParam.setAction("adError");
                eventParam.setStatus(false);
                eventParam.setVerify(false);

                callBack.onCallBack(JsonUtil.toJson(eventParam));

                Logger.info("playVideoAd not adReady");
            }
        }
        else{
            // The same choice between the scene API and the taJson API as in the bidding branch,
            // without the interstitial fallback.
            if (RewardedAd.getInstance().isReady()) {
                if(null != scene || null != actionType){
                    RewardedAd.getInstance().showAdWithScene(scene, actionType, callBack);
                }
                else{
                    RewardedAd.getInstance().showAdWithTaJson(taJson, callBack);
                }
            } else {
                // Sends the same adError payload as the bidding branch.
                TaEventParam eventParam = new TaEventParam();
                eventParam.setAction("adError");
                eventParam.setStatus(false);
                eventParam.setVerify(false);

                callBack.onCallBack(JsonUtil.toJson(eventParam));

                Logger.info("RewardAd not ready call js");
            }
        }
    }


    private static void finishApp(){
        if(appActivity != null){
            appActivity.finish();
        }
    }


    public static boolean testBtnEnable() {
        return AppConstants.isTestMode();
    }


    // 设置震动时长
    public static void setVibrator(int time) {
        Logger.info("setVibrator duration " +  time);
        // Zero or negative durations return before the vibrator service is looked up.
        if(time <= 0){
            return;
        }

        // The service is looked up once and cached in the shared static field for later calls and
        // for cancelVibrator.
        if (mVibrator == null) {
            mVibrator = (Vibrator) appActivity.getSystemService(appActivity.VIBRATOR_SERVICE);
        }

        if (mVibrator != null) {
            mVibrator.vibrate(time);
        }
    }

    // 取消震动
    public static void cancelVibrator() {
        // Does nothing if no vibration has been requested yet, because the field is filled lazily
        // by setVibrator.
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }

    private static void callLoginSuccess() {
        Logger.info("ApiConfig loginSuccess");
        // Called only on the GL thread by way of notifyLoginSuccess.
        Cocos2dxJavascriptJavaBridge.evalString("loginSuccess()");
    }

    /**
     * Shared by setVibrator and cancelVibrator; stays null until the first positive-duration
     * vibration.
     */
    public static Vibrator mVibrator;

    private static void initOtherSdkNow(){
        // Delegates SDK start-up to the activity; reached only through initOtherSDK after its null
        // check.
        appActivity.initSdk();
    }


    // 显示Banner广告
    private static void showBannerAdNow() {
        BannerAd.getInstance().show();
    }

    // 隐藏广告
    private static void closeBannerAdNow() {
        BannerAd.getInstance().hide();
    }

    // 加载信息流
    private static void showNativeAdNow() {
        NativeAd.getInstance().loadNativeAd();
    }

    // 关闭信息流
    private static void closeNativeAdNow() {
        NativeAd.getInstance().destroyAd();
    }

    // 显示插屏广告
    private static void showInterstitialAdNow() {
        // A null callback means the script gets no close notice for this interstitial, unlike the
        // rewarded path.
        InterstitialAd.getInstance().showAd(null);
    }

    public static int getVersionCode() {
        return AppConstants.getVersionCode();
    }

    public static String getVersionName() {
        return AppConstants.getVersionName();
    }

    public static String getClientVersion() {
        return AppConstants.getVersionName();
    }

    public static String getCurPackageName() {
        return AppConstants.getPackageName();
    }

    public static String getGaid() {
        // getGaid, getOAID, getIMEI and getAndroidId all return this same device ID.
        return DeviceIdUtil.getDeviceId();
    }

    public static String getOAID() {
        return DeviceIdUtil.getDeviceId();
    }

    public static String getIMEI() {
        return DeviceIdUtil.getDeviceId();
    }

    public static String getAndroidId() {
        return DeviceIdUtil.getDeviceId();
    }

    public static String getPrivacyUrl() {
        return config.AppState.privacyUrl;
    }

    public static String getAgreementUrl() {
        return config.AppState.agreementUrl;
    }

    public static String getChannelName() {
        if (TextUtils.isEmpty("")) {
            return getChannel(App.instance);
        }
        return "";
    }

    public static String getChannel(Context context) {
        String channelName = "";
        if (TextUtils.isEmpty("")) {
            // Reads the channel from manifest meta-data.
            channelName = getMetaChannel(context);
        }
        // Meta-data lookups return null when the key is absent; this turns that into an empty
        // string.
        if (channelName == null) {
            channelName = "";
        }
        return channelName;
    }

    public static String getMetaChannel(Context context) {
        String channelName = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Reads the WF_CHN manifest entry; a NameNotFoundException is printed and leaves the
            // empty default.
            channelName = appInfo.metaData.getString("WF_CHN");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelName;
    }

    public static int getBuildVersion(){
        return 0;
    }

    public static String getAppVersionCode() {
        return String.valueOf(AppConstants.getVersionCode());
    }

    public static AppCocosActivity getInstance() {
        return INSTANCE;
    }

    public void setContext(AppActivity mainActivity) {
        // Replaces the static activity reference used by every bridge method.
        appActivity = mainActivity;
    }


    private static void evalJsFunction(String methodName, String param){
        try{
            // Builds a one-argument call with the escaped value in single quotes, so
            // callJs("setLogStatus", "1") runs setLogStatus('1'); a null param is concatenated as
            // the text null.
            String script = methodName+"('"+escapeJs(param)+"')";
            Logger.info("runOnGLThread callJs: " + script);
            Cocos2dxJavascriptJavaBridge.evalString(script);

        }catch(Exception ex){
            Logger.error("failed to call["+methodName+"]: " + ex);
        }
    }

    // 转义单引号字符串中的特殊字符，避免拼接出的脚本被篡改
    static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first; if quotes were escaped first, the backslashes added for
        // them would be doubled too, and the quote would then close the literal. Example: it's
        // becomes it\'s.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }


    /**
     * Runs on the main thread from loginSuccess's handler post and forwards to the GL thread.
     */
    private static void notifyLoginSuccess() {
        // 通知游戏登录成功
        appActivity.runOnGLThread(() -> callLoginSuccess());
    }

    // 通知游戏服务器时间
    private static void notifyServerTime(String strTime) {
        // The time string is escaped and wrapped in single quotes, so the script always receives
        // it as a string.
        Cocos2dxJavascriptJavaBridge.evalString("serverTime('" + escapeJs(strTime) + "')");
    }


    // 请求服务器时间
    private static void requestServerTime()
    {

        // The fetch result comes back through onServerTime, which goes to serverTime and then to
        // the GL thread, whatever thread the callback runs on.
        AppBootstrap.fetchServerTime((result) -> onServerTime(result));
    }

    // 服务时间回传
    private static void onServerTime(String serverTime) {
        // Reuses the public serverTime entry so fetched and pushed times reach the script the same
        // way.
        serverTime(serverTime);
    }

    // 游戏登录失败回调
    private static void notifyLoginFailed(String errorCode) {
        // 通知游戏登录失败
        Cocos2dxJavascriptJavaBridge.evalString("loginFailed('" + escapeJs(errorCode) + "')");
    }
}
