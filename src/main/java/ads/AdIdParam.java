/*
 * Mutable Lombok bean carrying ad unit IDs, logging and debug flags, channel and per-network
 * tokens for SDK setup.
 */
package ads;

import java.util.Map;

import lombok.Data;

@Data
public class AdIdParam {
    String bannerAdId;
    String interstitialAdId;
    String rewardAdId;
    boolean logEnabled;
    boolean debugEnabled;
    String bigoAppId;
    //推广渠道标识
    String channel;
    String bigoInterstitialAdId;
    String bigoRewardAdId;

    String d0CountToken;

    Map ipuTokenMap;
}
