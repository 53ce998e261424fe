package adcommon;

import java.util.Map;

/**
 * The ad unit to load and the parameters of its requests.
 */
public class AdConfig {
    private final String adUnitId;
    private final Map<String, String> requestParams;

    public AdConfig(String adUnitId, Map<String, String> requestParams) {
        this.adUnitId = adUnitId;
        this.requestParams = requestParams;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public Map<String, String> getRequestParams() {
        return requestParams;
    }
}
