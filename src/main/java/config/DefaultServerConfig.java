package config;

import com.wf.mm.ui.AppConstants;

import java.util.HashMap;
import java.util.Map;

import app.net2.ServerConfigSource;

/**
 * The app's server settings. Paths are joined to ApiPaths' base, which the server URL stored
 * through AppUrlView replaces; the key URL is the base itself.
 */
public class DefaultServerConfig implements ServerConfigSource {

    @Override
    public String buildKeyUrl(boolean debug) {
        return debug ? "https://test-api" + AppConstants.getServerDomain() : HostConfig.baseHost;
    }

    @Override
    public String getApiUrl() {
        return "/app/startup";
    }

    /**
     * TA server URL.
     */
    @Override
    public String getH5Url() {
        return "https://ta" + AppConstants.getServerDomain();
    }

    /**
     * TA app id.
     */
    @Override
    public String getImageUrl() {
        return "ta-app-id";
    }

    /**
     * Interstitial ad unit.
     */
    @Override
    public String getWsUrl() {
        return "interstitial-unit";
    }

    /**
     * Adjust event token of the cash UI.
     */
    @Override
    public String getCdnUrl() {
        return "cash01";
    }

    /**
     * Banner ad unit.
     */
    @Override
    public String getAppId() {
        return "banner-unit";
    }

    /**
     * Adjust event tokens of the IPU events, by "ipu" and the ad count.
     */
    @Override
    public Map getHeaders() {
        Map<String, String> tokens = new HashMap<>();
        tokens.put("ipu1", "ipu001");
        tokens.put("ipu5", "ipu005");
        tokens.put("ipu10", "ipu010");
        return tokens;
    }

    /**
     * Red switch path.
     */
    @Override
    public String getPrefs() {
        return "/app/redswitch";
    }

    /**
     * Ad SDK key.
     */
    @Override
    public String getString() {
        return "ad-sdk-key";
    }

    /**
     * Adjust app token.
     */
    @Override
    public String getEnv() {
        return "abcdefghijkl";
    }

    /**
     * Adjust event token of the D0 count.
     */
    @Override
    public String getVersion() {
        return "d0cnt1";
    }

    @Override
    public String getChannel() {
        return AppConstants.getFlavor();
    }

    /**
     * Server time path.
     */
    @Override
    public String getDebugUrl() {
        return "/app/time";
    }

    /**
     * The asset whose trailer is the key server's public key.
     */
    @Override
    public String getHost() {
        return "host.bin";
    }

    @Override
    public String[] getAllUrls() {
        return new String[]{buildKeyUrl(false), buildKeyUrl(true)};
    }
}
