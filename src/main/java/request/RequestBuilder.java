/*
 * Turns a map of request params into a Google Mobile Ads AdRequest.
 */
package request;

import com.google.android.gms.ads.AdRequest;

import java.util.Map;

/**
 * Makes the ad request from the config's request params.
 */
public class RequestBuilder {

    public AdRequest build(Map<String, String> requestParams) {
        AdRequest.Builder builder = new AdRequest.Builder();
        // A null map gives a request with no extras; otherwise every entry goes to putExtra under
        // its own key, in the map's iteration order.
        if (requestParams != null) {
            for (Map.Entry<String, String> param : requestParams.entrySet()) {
                builder.putExtra(param.getKey(), param.getValue());
            }
        }
        return builder.build();
    }
}
