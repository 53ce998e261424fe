/*
 * Lombok's @Data generates the accessors, equals, hashCode and toString for these attribution
 * fields, and @Keep keeps the class through code shrinking.
 */
package com.wf.tk;

import androidx.annotation.Keep;

import lombok.Data;

/**
 * The Adjust attribution as AdjustFactory hands it on.
 */
@Data
@Keep
public class AdjustStatusData {
    private boolean attrUser;
    private String trackerToken;
    private String trackerName;
    private String network;
    private String campaign;
    private String adgroup;
    private String creative;
    private String clickLabel;
    private String adid;
    private String costType;
    /**
     * Boxed, so unlike the primitive attrUser it can hold null.
     */
    private Double costAmount;
    private String costCurrency;
    private String fbInstallReferrer;
}
