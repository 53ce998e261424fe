/*
 * Hosts the Cocos2d-x game view and bridges native startup work to the game's JavaScript through
 * AppCocosActivity.evalString, always queued on the GL thread. onCreate registers event-bus
 * observers and, only for the task root, builds the layout and stores game info. A config event
 * then runs the GAID lookup and analytics setup on a worker thread before pushing the config into
 * the game. initSdk reads stored attribution flags, starts the attribution and ad SDKs, and
 * decides when initAntiDown runs: at once for demo mode or a stored attributed user, otherwise
 * after an attribution callback or a delayed server switch value.
 */
package com.wf.mm.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.gyf.immersionbar.ImmersionBar;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.wf.cm.domain.AppConfigData;
import com.wf.cm.domain.AppResult;
import com.wf.cm.domain.AppStartEvent;
import com.wf.cm.domain.GameConfigData;
import com.wf.cm.domain.GameDataConfig;
import com.example.app.R;
import com.wf.tk.AdjustStatusData;

import java.util.Locale;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import ads.AdIdParam;
import ads.MaxSdkManager;
import app.analytics.AdjustFactory;
import app.analytics.AttrTaSdk;
import app.analytics.CpTaSdkUtil;
import app.common.DeviceIdUtil;
import app.common.GameConfigStore;
import app.common.JsonUtil;
import app.common.KeyManager;
import config.ApiPaths;
import config.AppState;
import util.KvStore;
import app.time.Logger;
import app.net.AppBootstrap;
import app.net2.ServerConfig;
import app.util.MultiLanguageUtil;

public class AppActivity extends Cocos2dxActivity {

    public static int loginRequestCode = 0x34;
    private static RelativeLayout rootContainer;
    private static RelativeLayout adContainer;
    private static RelativeLayout rewardContainer;
    /**
     * Set in onCreate before the task-root check, so each newly created instance replaces it,
     * including a non-root one.
     */
    private static AppActivity instance;
    public static boolean gameStarted;
    /**
     * 是否已调用 initAntiDown
     */
    public static boolean antiDownDone;
    /**
     * Set once the attribution callback has started initAntiDown; handleRedSwitch checks it so a
     * later server switch does not start it again.
     */
    private static boolean antiDownStarted;
    int sceneState = 0;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable instance, so scheduleKeyUpload can remove the pending post before
     * posting it again.
     */
    Runnable keySubmitTask = AppActivity::submitKey;
    /**
     * Registered with observeStickyForever in observeEvents, so it is not bound to the lifecycle
     * and onDestroy has to remove it explicitly.
     */
    Observer keyUploadIntervalObserver = (Observer<Integer>) time -> scheduleKeyUpload(time);
    /**
     * Makes onKnConfig act only on the first config event for this activity instance.
     */
    private boolean startupHandled = false;

    private void initAntiDown(String redSwitch) {
        long jsTime = System.currentTimeMillis() - AppCocosActivity.initOtherSDKTime;
        // Only the first call goes on; runAntiDown sets the same flag again on the GL thread.
        if (antiDownDone) {
            return;
        }
        antiDownDone = true;
        Logger.info("cocos initAntiDown time: " + jsTime + " ms, redSwitch: " + redSwitch);
        // The game call runs on the GL thread, where the Cocos engine evaluates script.
        runOnGLThread(() -> runAntiDown(redSwitch));
    }

    private void handleAdjustCallback(String attrData) {
        AdjustStatusData adjustData = JsonUtil.fromJson(attrData, AdjustStatusData.class);
        Logger.info("adjustInitCallback attrData: " + adjustData);
        // Stored as "1"/"0" plus the network so that the next initSdk can read them before
        // attribution arrives again.
        KvStore.getInstance().putString("adjust_attr_user", adjustData.isAttrUser() ? "1" : "0");
        KvStore.getInstance().putString("adjust_attr_source", adjustData.getNetwork());
        // Only an attributed user starts the call here, so the ternary always yields "1";
        // antiDownStarted then blocks handleRedSwitch from calling it.
        if (adjustData.isAttrUser()) {
            Logger.info("call initAntiDown by attrData: " + adjustData);
            initAntiDown(adjustData.isAttrUser() ? "1" : "0");
            antiDownStarted = true;
        }
    }

    private static void submitKey() {
        Logger.info("call keySubmit");
        AppBootstrap.submitKey();
    }

    private static void pushConfigToGame(AppConfigData appConfig) {
        String dataString = JsonUtil.toJson(appConfig);
        // The JSON is escaped before being wrapped in single quotes so the game receives it as one
        // string argument.
        AppCocosActivity.evalString("configApi('" + AppCocosActivity.escapeJs(dataString) + "')");
        // Log status is "1" when either the debug flag or the logger is enabled, else "0".
        AppCocosActivity.evalString("setLogStatus('" + ((AppConstants.isDebugEnabled() || Logger.isEnabled()) ? "1" : "0") + "')");
    }

    private void initGameInfo() {
        GameConfigData gameConfig = new GameConfigData();
        // Test mode maps to net type "1", any other mode to "0".
        gameConfig.setNetType(AppConstants.isTestMode() ? "1" : "0");
        gameConfig.setAppType(AppConstants.getAdEnable());
        gameConfig.setPackageName(AppConstants.getPackageName());
        gameConfig.setDeviceId(DeviceIdUtil.getDeviceId());
        Logger.info("initGameInfo: " + JsonUtil.toJson(gameConfig));
        GameConfigStore.saveGameConfig(gameConfig);
    }

    private void initAdjust() {
        // The callback passes the raw attribution JSON to handleAdjustCallback.
        AdjustFactory.init(App.instance, ServerConfig.getInstance().getEnv(), attrData -> handleAdjustCallback(attrData), AppConstants.isDebugEnabled(), AppConstants.isTestMode());
        AdjustFactory.registerLifecycle();
    }

    private void handleStartEvent(AppStartEvent startEvent) {
        // Any code other than 200 shows the fatal dialog; a 200 code does nothing.
        if (200 != startEvent.getValidCode()) {
            FatalErrorDialog.instance.setMessage(startEvent.getInvalidMsg()).show(this);
        }
    }

    public void gameReady() {
        Logger.info("gameReady call keySubmit");
        AppBootstrap.submitKey();
    }

    private void handleRedSwitch(String adjustAttrUser, String redSwitchJson) {
        // Starts from the stored attribution flag and takes the server value only when the JSON
        // parses and has data; e.g. stored "0" with server redSwitch 1 gives "1", while empty or
        // unparsable JSON keeps "0".
        String redSwitch = adjustAttrUser;
        if (!TextUtils.isEmpty(redSwitchJson)) {
            AppResult<GameDataConfig> rs = JsonUtil.fromJson(redSwitchJson, AppTypeRef.gameDataType);
            if (rs != null && rs.getData() != null) {
                Logger.info("getRedSwitchData from server: " + rs);
                redSwitch = String.valueOf(rs.getData().getRedSwitch());
            }
        }
        if (!antiDownStarted) {
            Logger.info("call initAntiDown by redSwitch: " + redSwitch);
            initAntiDown(redSwitch);
        }
    }

    private static void goBackInGame() {
        Logger.info("onBackPressed: " + System.currentTimeMillis());
        AppCocosActivity.evalString("goBack()");
    }

    private void scheduleKeyUpload(Integer interval) {
        Logger.info("keyUpLoad request interval: " + interval);
        // Removing first keeps at most one submit pending; e.g. intervals 5000 then 2000 leave a
        // single submit 2000 ms after the second event.
        mainHandler.removeCallbacks(keySubmitTask);
        mainHandler.postDelayed(keySubmitTask, interval.intValue());
    }

    private void onRedSwitchLive(String adjustAttrUser, String redSwitchData) {
        long jsTime = System.currentTimeMillis() - AppCocosActivity.initOtherSDKTime;
        Logger.info("getRedSwitchLiveData time: " + jsTime);

        long delayMs = AppState.enterMainSceneDelayMillis;
        Logger.info("enterMainSceneDelayMillis from server: " + delayMs);
        // A missing or non-positive server delay falls back to 500 ms; e.g. 0 becomes 500, while
        // 1200 stays 1200.
        if (delayMs <= 0) {
            delayMs = 500;
        }
        Logger.info("enterMainSceneDelayMillis last value: " + delayMs);

        // The switch is applied only after this delay, so an attribution callback arriving sooner
        // takes effect first through antiDownStarted.
        mainHandler.postDelayed(() -> handleRedSwitch(adjustAttrUser, redSwitchData), delayMs);
    }

    private void onRewardConfig(String countryCode) {
        // Reward ad setup runs only when the feature flag is on, but the country code is sent to
        // the game in both cases.
        if (AppConstants.isFeatureEnabled()) {
            // 未配置时视为开启
            boolean isRewardChoose = "1".equalsIgnoreCase(AppState.rewardMsgOn) || TextUtils.isEmpty(AppState.rewardMsgOn);
            Logger.info("GlobalDataConfig.rewardMsgOn: " + AppState.rewardMsgOn);
            Locale locale = MultiLanguageUtil.getInstance().getLocale();
            MaxSdkManager.scheduleSdkSetup(this, rewardContainer, locale, isRewardChoose);
        }
        runOnGLThread(() -> setCountryCodeInGame(countryCode));
    }

    private void initViews() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_app, null);
        // The layout is added to the base activity's frame layout first, so the container lookups
        // below can find their views.
        mFrameLayout.addView(contentView);
        // 根容器
        rootContainer = findViewById(R.id.root_container);
        adContainer = findViewById(R.id.ad_container);
        rewardContainer = findViewById(R.id.reward_container);
        // A transparent surface format lets views behind the GL surface show through where the
        // game draws transparent pixels.
        getGLSurfaceView().getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    private void initAdSdk() {
        String bannerAdId = ServerConfig.getInstance().getAppId();
        String interstitialAdId = ServerConfig.getInstance().getWsUrl();
        String channel = ServerConfig.getInstance().getChannel();
        AdIdParam adIdParam = new AdIdParam();
        adIdParam.setBannerAdId(bannerAdId);
        adIdParam.setInterstitialAdId(interstitialAdId);
        adIdParam.setChannel(channel);
        adIdParam.setLogEnabled(AppConstants.isDebugEnabled());
        adIdParam.setDebugEnabled(AppConstants.isTestMode());
        adIdParam.setD0CountToken(ServerConfig.getInstance().getVersion());
        adIdParam.setIpuTokenMap(ServerConfig.getInstance().getHeaders());
        // onRewardConfig runs when the ad manager reports a country code.
        MaxSdkManager.initSdk(ServerConfig.getInstance().getString(), this, adIdParam, countryCode -> onRewardConfig(countryCode));
    }

    private static void runAntiDown(String redSwitch) {
        // Runs on the GL thread and calls the game's initAntiDown with the switch value as a
        // quoted string.
        antiDownDone = true;
        AppCocosActivity.evalString("initAntiDown('" + redSwitch + "')");
    }

    private void onConfigReady(AppConfigData appConfig) {
        // fetchGaid blocks on the advertising ID client, which must not run on the main thread, so
        // onKnConfig calls this from a new thread; gaid is empty when the lookup fails.
        ApiPaths.gaid = fetchGaid();
        Logger.info("user gaid: " + ApiPaths.gaid);
        initTaSdk();
        // Analytics setup finishes on this worker thread before the config push is queued for the
        // game.
        runOnGLThread(() -> pushConfigToGame(appConfig));
    }

    private void onKnConfig(AppConfigData appConfig) {
        if (startupHandled) {
            return;
        }
        startupHandled = true;
        // The startup request is posted 10 ms later on the main thread and does not wait for this
        // thread to finish.
        new Thread(() -> {
            onConfigReady(appConfig);
        }).start();
        mainHandler.postDelayed(() -> submitKeyOnStart(), 10);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the activity is not finished; the SDK wrapper
        // sees the press, then the game's goBack() runs on the GL thread.
        SDKWrapper.getInstance().onBackPressed();
        runOnGLThread(() -> goBackInGame());
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);
        return glSurfaceView;
    }

    private static void notifyAppStop() {
        AppCocosActivity.evalString("onAppStop()");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed for both down and up events, and only the up event calls onBackPressed,
        // so one press fires once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info("AppActivity onCreate isTaskRoot() " + isTaskRoot());
        instance = this;
        // Observers are registered before super.onCreate and before the task-root check, so even a
        // non-root instance listens for config and startup events.
        observeEvents();
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A non-root instance skips SDK, view and game-info setup; onDestroy applies the same
        // check before tearing the SDK wrapper down.
        if (!isTaskRoot()) {
            return;
        }
        SDKWrapper.getInstance().init(this);
        AppCocosActivity.getInstance().setContext(this);
        initViews();
        initImmersionBar();
        initGameInfo();
        // Any post on "showTest" opens the info dialog while this activity is active.
        LiveEventBus.get("showTest").observe(this, this::showTestDialog);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending key submits and delayed switch handling so none run after destroy.
        mainHandler.removeCallbacksAndMessages(null);
        LiveEventBus.get(ApiPaths.KEY_KEY_UPLOAD_TIME).removeObserver(keyUploadIntervalObserver);
        if (!isTaskRoot()) {
            return;
        }
        SDKWrapper.getInstance().onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume();
        // The key check runs on every resume, not only on first start.
        KeyManager.instance.checkKey();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        SDKWrapper.getInstance().onStart();
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
        // The game's onAppStop() is queued after the SDK wrapper has handled the stop.
        runOnGLThread(() -> notifyAppStop());
    }

    public String fetchGaid() {
        // Returns an empty string when the lookup throws or gives no info.
        String gaid = "";
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this);
        } catch (Exception e) {
            Logger.error("getGAID Exception:" + e);
        }
        if (adInfo != null) {
            gaid = adInfo.getId();
            Logger.info("getGAID gaid:" + gaid);
        }
        return gaid;
    }

    public void initSdk() {
        Logger.info(">>>>>> initSdk ");
        // Values saved by handleAdjustCallback in an earlier run; on first launch they default to
        // "0" and "".
        String adjustAttrUser = KvStore.getInstance().getString("adjust_attr_user", "0");
        String adjustAttrSource = KvStore.getInstance().getString("adjust_attr_source", "");
        AppBootstrap.requestRedSwitch(adjustAttrUser, adjustAttrSource);
        // 初始化adjust归因
        initAdjust();
        // 初始化Max 广告
        initAdSdk();
        // Demo mode stores an attributed user and starts at once, without listening for the server
        // switch.
        if (AppConstants.isDemoMode()) {
            KvStore.getInstance().putString("adjust_attr_user", "1");
            KvStore.getInstance().putString("adjust_attr_source", "game_player");
            initAntiDown("1");
            return;
        }
        // A stored attributed user starts immediately; others wait for the app_event_rs value,
        // which onRedSwitchLive applies after its delay.
        if ("1".equals(adjustAttrUser)) {
            initAntiDown("1");
        } else {
            LiveEventBus.get("app_event_rs", String.class).observe(this, redSwitch -> onRedSwitchLive(adjustAttrUser, redSwitch));
        }
    }

    /**
     * The sticky observation delivers the last posted upload interval as soon as it registers, so
     * a value posted earlier still schedules a submit.
     */
    protected void observeEvents() {
        // 监听 提交KEY的时间
        LiveEventBus.get(ApiPaths.KEY_KEY_UPLOAD_TIME).observeStickyForever(keyUploadIntervalObserver);
        // 监听 配置数据，在独立线程中处理
        LiveEventBus.get("app_event_kn", AppConfigData.class).observe(this, this::onKnConfig);
        // 启动校验失败时 显示提示
        LiveEventBus.get("app_event_startup", AppStartEvent.class).observe(this, this::handleStartEvent);
    }

    public void initTaSdk() {
        Logger.info(">>>>>> initTaSdk ");
        String channel = AppCocosActivity.getChannelName();
        AppConfigData knData = ApiPaths.getAppConfig();
        String appId = ServerConfig.getInstance().getImageUrl();
        String taUrl = ServerConfig.getInstance().getH5Url();
        // Each dynamic config value replaces its server default only when it is non-empty.
        if (null != knData) {// 动态配置替换
            if (!TextUtils.isEmpty(knData.getTaAppId())) {
                appId = knData.getTaAppId();
            }
            if (!TextUtils.isEmpty(knData.getTaServerUrl())) {
                taUrl = knData.getTaServerUrl();
            }
        }
        Logger.info("ta sdk appId: " + appId + " url = " + taUrl);
        AttrTaSdk.init(App.instance, channel, appId, taUrl, AppConstants.isTestMode());
        // CP自己的 归因 统计
        String cpTaAppId = ServerConfig.getInstance().getImageUrl();
        String cpTaUrl = ServerConfig.getInstance().getH5Url();
        // The CP tracker reads the same ServerConfig getters as the defaults above and is skipped
        // if either value is empty.
        if (TextUtils.isEmpty(cpTaUrl) || TextUtils.isEmpty(cpTaAppId)) {
            Logger.error("cp ta not enabled, cpTaUrl not config...");
        } else {
            CpTaSdkUtil.init(App.instance, cpTaAppId, cpTaUrl, channel);
        }
    }

    private void showTestDialog(Object o) {
        new AppInfoDialog(this).show();
    }

    private static void setCountryCodeInGame(String countryCode) {
        AppCocosActivity.evalString("setCountryCode('" + countryCode + "')");
    }

    private static void submitKeyOnStart() {
        AppBootstrap.requestStartUp();
    }

    public void initImmersionBar() {
        ImmersionBar.with(this).init();
    }
}
