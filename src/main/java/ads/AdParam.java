/*
 * Lombok data bean describing one ad event: IDs, scene, error fields and MaxAd.
 */
package ads;

import com.applovin.mediation.MaxAd;

import lombok.Data;

@Data
public class AdParam {
    String adId;
    String adType;
    String requestId;
    String scene;
    String errorMsg;
    String errorCode;
    String actionType;
    MaxAd adInfo;
}
