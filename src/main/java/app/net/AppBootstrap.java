/*
 * Runs the app's startup network exchanges: a startup call, a key submission that loads server
 * config into the static AppState, a switch request, and a server-time fetch with a locally built
 * fallback. Each method builds a JSON request, sends it through HttpClient, and reports the result
 * later by posting to a LiveEventBus channel ("app_event_startup", "app_event_kn", "app_event_rs")
 * or through an AppCallBack. All replies arrive already decrypted by HttpCallback, so the handlers
 * here only parse JSON and copy values.
 */
package app.net;

import android.text.TextUtils;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.wf.cm.AppCallBack;
import com.wf.cm.domain.AppConfigData;
import com.wf.cm.domain.AppResult;
import com.wf.cm.domain.TimeDataConfig;
import com.wf.mm.ui.App;
import com.wf.mm.ui.AppCocosActivity;
import com.wf.mm.ui.AppTypeRef;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import app.common.AssetReader;
import app.common.DeviceIdUtil;
import app.common.JsonUtil;
import app.common.KeyManager;
import app.common.RsaUtil;
import app.common.AdjustHelper;
import config.ApiPaths;
import config.AppState;
import app.time.Logger;
import app.net2.ServerConfig;
import app.time.TimeZoneUtils;
import ui.ToastUtil;
import app.util.RequestData;

public abstract class AppBootstrap {

    /**
     * Sends device info over the "bin" channel to the base URL plus the ServerConfig API path.
     * Only a non-empty response that parses into an AppResult posts its data map on
     * "app_event_startup". Empty, unparseable or failed responses are only logged, so subscribers
     * receive nothing in those cases.
     */
    public static void requestStartUp() {
        String startUpPath = ApiPaths.getBaseUrl() + ServerConfig.getInstance().getApiUrl();
        Map<String, String> param = RequestData.getParamsWithMap(RequestData.getDeviceInfo());
        String requestString = JsonUtil.toJson(param);

        HttpClient.postBin(startUpPath, requestString, new HttpCallback() {
            @Override
            public void onSuccess(int httpStatus, String decString) {
                try {
                    Logger.info("startUp response str: " + decString);
                    if (!TextUtils.isEmpty(decString)) {
                        // A null parse result skips the post. Exceptions thrown while parsing are
                        // caught below and logged.
                        AppResult<HashMap<String, Object>> appResult = JsonUtil.fromJson(decString, AppTypeRef.startEventType);
                        if (appResult != null) {
                            LiveEventBus.get("app_event_startup").post(appResult.getData());
                        }
                    } else {
                        Logger.error("startUp response is null");
                    }
                } catch (Exception e) {
                    Logger.error("startUp request failed: " + e);
                }

            }

            @Override
            public void onError(Exception e) {
                Logger.error(">>>>>> startUp failed: " + e);
            }
        });

    }

    /**
     * 生成临时 key，用 RSA 加密后以二进制提交
     */
    public static void submitKey() {
        // The key is generated before sending but only saved to KeyManager in the success handler
        // below, so a network error leaves it unsaved.
        String tempKey = KeyManager.instance.generateTempKey();
        byte[] encData = null;
        String publicKeyBase36 = null;

        Map<String, Object> paramObject = RequestData.getParamsWithData(tempKey);
        String requestString = JsonUtil.toJson(paramObject);
        Logger.info("keySubmit requestString: " + requestString);

        try {
            // The RSA public key comes from an asset trailer selected by the server host. If
            // reading or encrypting throws, the stack trace is printed and encData is still null
            // when the request below is sent.
            publicKeyBase36 = AssetReader.readAssetTrailer(App.instance.getApplicationContext(), ServerConfig.getInstance().getHost());
            encData = RsaUtil.rsaEncrypt(requestString.getBytes("utf-8"), publicKeyBase36);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Uses postBinary instead of postBin because the body is already RSA-encrypted bytes.
        // postBinary still marks the callback "bin", so the reply is byte-decrypted in
        // HttpCallback.
        HttpClient.postBinary(ServerConfig.getInstance().resolveKeyUrl(), encData, new HttpCallback() {
            @Override
            public void onSuccess(int httpStatus, String responseString) {
                // Any HTTP response reaches this point, including non-200 statuses, so the key is
                // saved whatever the body holds. Only onError leaves it unsaved.
                try {
                    // 保存 key
                    KeyManager.instance.saveKey(tempKey);
                    Logger.info("keySubmit httpStatus: " + httpStatus);
                    Logger.info("keySubmit responseString: " + responseString);

                    if (!TextUtils.isEmpty(responseString)) {
                        AppResult<AppConfigData> appResult = JsonUtil.fromJson(responseString, AppTypeRef.configType);
                        if (appResult != null && appResult.getData() != null) {

                            AppConfigData configData = appResult.getData();
                            // The config is saved and applied first, then copied field by field
                            // into the static AppState so other code can read it without this
                            // object.
                            ApiPaths.saveConfig(configData);
                            ApiPaths.applyConfig(configData);

                            AppState.agreementUrl = configData.getAgreementUrl();
                            AppState.privacyUrl = configData.getPrivacyUrl();
                            AppState.timestamp = configData.getTimestamp();
                            AppState.utcDate = configData.getUtcDate();
                            AppState.country = configData.getCountry();
                            AppState.ip = configData.getIp();
                            AppState.province = configData.getProvince();
                            AppState.city = configData.getCity();
                            AppState.taSwitch = configData.getTaSwitch();
                            AppState.enterMainSceneDelayMillis = configData.getEnterMainSceneDelayMillis();
                            AppState.rvIntAdBiddingSwitch = configData.getRvIntAdBiddingSwitch();
                            AppState.ipuMap = configData.getIpuMap();
                            AppState.rewardMsgOn = configData.getRewardMsgOn();

                            // Builds countryCode from the Chinese country name. For 中国: a null
                            // province gives CN, 香港 gives HK, 澳门 gives MO, 台湾 gives TW, and any
                            // other province gives CN. 巴西 gives BR and 俄罗斯 gives RU. Any other
                            // name is copied unchanged, so "Japan" stays "Japan". An empty or null
                            // country leaves countryCode at its previous value.
                            if (!TextUtils.isEmpty(AppState.country)) {
                                if (AppState.country.contains("中国")) {
                                    if (AppState.province == null)
                                        AppState.countryCode = "CN";
                                    else if (AppState.province.contains("香港"))
                                        AppState.countryCode = "HK";
                                    else if (AppState.province.contains("澳门"))
                                        AppState.countryCode = "MO";
                                    else if (AppState.province.contains("台湾"))
                                        AppState.countryCode = "TW";
                                    else
                                        AppState.countryCode = "CN";
                                } else if (AppState.country.contains("巴西"))
                                    AppState.countryCode = "BR";
                                else if (AppState.country.contains("俄罗斯"))
                                    AppState.countryCode = "RU";
                                else {
                                    AppState.countryCode = AppState.country;
                                }
                            }

                            // Posting and the upload-success flag happen only after a full parse.
                            // Parse failures show a toast but leave the flag as it was.
                            LiveEventBus.get("app_event_kn").post(configData);
                            KeyManager.instance.setUploadSuccess(true);
                        } else {
                            Logger.error("keySubmit response parse failed");
                            ToastUtil.show("Current maintenance, try again later.");
                        }
                    } else {
                        Logger.error("keySubmit response is null");
                        ToastUtil.show("Current maintenance, try again later.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("keySubmit onResponse failed: " + e);
                    ToastUtil.show("Current maintenance, try again later.");
                }
            }

            @Override
            public void onError(Exception e) {
                // Only a transport failure sets the upload flag to false.
                KeyManager.instance.setUploadSuccess(false);
                Logger.error("knDataRequest error: " + e);
                Logger.toast("Network problems, please try again");
            }
        });
    }

    /**
     * Builds a code-0 "success" result from the device clock in the same JSON shape as the
     * server's time reply. hostTime uses Asia/Shanghai with zero adjustment. dateTime and
     * serverTimestamp use the default zone and America/New_York, each shifted by
     * TimeZoneUtils.getZoneOffsetAdjust for its own zone. fetchServerTime returns this whenever
     * the server reply is missing or invalid.
     */
    public static String buildTempServerTime() {
        AppResult<TimeDataConfig> timeData = new AppResult<>();
        timeData.setCode(0);
        timeData.setMsg("success");

        TimeDataConfig config = new TimeDataConfig();
        // 北京时间
        config.setHostTime(TimeZoneUtils.getZoneTimestamp("Asia/Shanghai", 0));
        // 时区时间
        TimeZone defaultZone = TimeZone.getDefault();
        config.setDateTime(TimeZoneUtils.getZoneTimestamp(defaultZone.getID(), TimeZoneUtils.getZoneOffsetAdjust(defaultZone.getID())));
        // 美国时间
        config.setServerTimestamp(TimeZoneUtils.getZoneTimestamp("America/New_York", TimeZoneUtils.getZoneOffsetAdjust("America/New_York")));

        timeData.setData(config);

        String respString = JsonUtil.toJson(timeData);
        Logger.info("getServerTime use temp data: " + respString);
        return respString;
    }

    /**
     * Sends the device number, OS version and the two caller values, wrapped by RequestData, over
     * "bin". Every outcome posts exactly one value on "app_event_rs": the response string on
     * success, or "" for an empty body, a handler exception, or an error. An encryption failure in
     * doRequest also arrives as onError, so a subscriber waiting on this channel always hears
     * back.
     */
    public static void requestRedSwitch(String attrUser, String source) {
        // 20 is only the map's initial capacity.
        Map<String, String> map = new HashMap<>(20);
        map.put("deviceNo", DeviceIdUtil.getDeviceNo());
        map.put("osVersion", DeviceIdUtil.getOsVersion());
        map.put("attrUser", attrUser);
        map.put("source", source);

        String requestString = JsonUtil.toJson(RequestData.getParamsWithMap(map));
        Logger.info("redSwitch request param: " + requestString);

        try {
            String key = KeyManager.instance.getKey();
            // 加密结果未被使用
            final byte[] encBytes = AdjustHelper.encryptBytes(requestString.getBytes("utf-8"), key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The request is sent with the plain requestString; doRequest does its own "bin"
        // encryption.
        String redSwitchPath = ApiPaths.getBaseUrl() + ServerConfig.getInstance().getPrefs();
        Logger.info("redSwitchPath request: " + redSwitchPath);

        HttpClient.postBin(redSwitchPath, requestString, new HttpCallback() {
            @Override
            public void onSuccess(int httpStatus, String responseStr) {
                try {
                    Logger.info("redSwitch response str: " + responseStr);
                    if (!TextUtils.isEmpty(responseStr)) {
                        LiveEventBus.get("app_event_rs").post(responseStr);
                    } else {
                        Logger.error("redSwitch response is null");
                        LiveEventBus.get("app_event_rs").post("");
                    }
                } catch (Exception e) {
                    Logger.error("redSwitch response failed: " + e);
                    LiveEventBus.get("app_event_rs").post("");
                }
            }

            @Override
            public void onError(Exception e) {
                Logger.error(">>>>>> redSwitch failed: " + e);
                LiveEventBus.get("app_event_rs").post("");
            }
        });
    }

    /**
     * Sends the base params plus the country string in "b64" mode. The callback receives the
     * server JSON unchanged when it parses with code 0. A null parse, a non-zero code such as 1,
     * an empty body or a network error all substitute buildTempServerTime output instead. A null
     * callBack is skipped.
     */
    public static void fetchServerTime(AppCallBack callBack) {
        Map<String, String> baseParams = RequestData.getBaseParams();
        baseParams.put("countryCode",  AppCocosActivity.getCountryStr());
        String requestString = JsonUtil.toJson(baseParams);
        Logger.info("getServerTime requestString: " + requestString);
        HttpClient.postBase64(ApiPaths.getTimeUrl() + ServerConfig.getInstance().getDebugUrl(), requestString, new HttpCallback() {
            @Override
            public void onSuccess(int httpStatus, String responseString) {
                Logger.info("getServerTime responseString: " + responseString);
                String finalResp = responseString;
                AppResult<TimeDataConfig> timeData;
                if (!TextUtils.isEmpty(finalResp)) {
                    timeData = JsonUtil.fromJson(finalResp, AppTypeRef.timeDataType);
                    if (timeData == null || timeData.getCode() != 0) {
                        finalResp = buildTempServerTime();
                    }
                } else {
                    finalResp = buildTempServerTime();
                }

                if (callBack != null) {
                    callBack.onCallBack(finalResp);
                }
            }

            @Override
            public void onError(Exception e) {
                Logger.error("getServerTime fail: " + e);
                String tempData = buildTempServerTime();
                if (callBack != null) {
                    callBack.onCallBack(tempData);
                }
            }
        });
    }


}
