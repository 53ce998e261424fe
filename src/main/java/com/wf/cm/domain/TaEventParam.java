/*
 * Describes one ad lifecycle event: the action name, a success flag, eCPM, and identifiers for the
 * request, placement and platform.
 */
package com.wf.cm.domain;

import androidx.annotation.Keep;

import lombok.Data;

/**
 * Primitive fields default to zero or false, so an unset required ecpm or status cannot be told
 * apart from a real 0.0 or a failure.
 */
@Keep
@Data
public class TaEventParam {

    /**
     * 广告行为;值：
     * 广告请求adRequest，
     * 广告填充adFilled，
     * 广告填充失败adFilledFailed，
     * 广告展示adShow，
     * 广告显示失败adShowFailed，
     * 点击adClick，
     * 收益adRevenue，
     * 广告加载latencyLoad，
     * 广告显示latencyShow
     */
    private String action;

    /**
     * [选填]接入聚合平台的广告标识，仅限聚合平台使用
     * 格式：聚合平台ID_实际广告平台ID，示例MAX_Facebook
     */
    private String adId;
    /**
     * [必填]是否成功
     */
    private boolean status;
    /**
     * [选填]广告请求ID。在广告行为为：广告加载latencyLoad，广告显示latencyShow时必填
     */
    private String adRequestId;


    /**
     * [选填]广告位ID，当广告行为为“广告请求adRequest”时，此参数必填。才有此参数
     */
    private String placementId;
    /**
     * [必填]广告的eCPM单位是美分（USD）。格式：示例0.1
     */
    private double ecpm;
    /**
     * [选填]聚合平台名称。格式：聚合平台名称_实际广告平台名称，示例：MAX_Facebook
     */
    private String platformName;

    /**
     * Verify and call likewise read false until they are explicitly set.
     */
    private boolean verify;

    private boolean call;


}
