package request;

import lombok.Data;

/**
 * The key under which the ad cache keeps ads: the ad unit they were requested for.
 */
@Data
public class AdRequestKey {
    private final String adUnitId;
}
