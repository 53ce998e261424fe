package config;

import android.text.TextUtils;

import com.wf.cm.domain.AppConfigData;

import app.common.JsonUtil;
import app.common.KeyManager;
import app.net2.ServerConfig;
import util.KvStore;

/**
 * Server addresses and the key server's config.
 */
public abstract class ApiPaths {
    public static final String KEY_KEY_UPLOAD_TIME = KeyManager.uploadEventKey;
    public static String gaid;
    private static AppConfigData appConfig;

    /**
     * The server URL stored through AppUrlView, else the default base.
     */
    public static String getBaseUrl() {
        String url = KvStore.getBucket("sp_url_key").getString("sp_url_new_key", "");
        return TextUtils.isEmpty(url) ? HostConfig.baseHost : url;
    }

    public static String getTimeUrl() {
        return getBaseUrl();
    }

    public static String getServerTimeUrl() {
        return getTimeUrl() + ServerConfig.getInstance().getDebugUrl();
    }

    /**
     * Keeps the config across starts.
     */
    public static void saveConfig(AppConfigData config) {
        KvStore.getBucket("app_config").putString("app_config", JsonUtil.toJson(config));
    }

    public static void applyConfig(AppConfigData config) {
        appConfig = config;
    }

    /**
     * The current config, else the one saved at an earlier start, else null.
     */
    public static AppConfigData getAppConfig() {
        if (appConfig == null) {
            appConfig = JsonUtil.fromJson(KvStore.getBucket("app_config").getString("app_config", ""), AppConfigData.class);
        }
        return appConfig;
    }
}
