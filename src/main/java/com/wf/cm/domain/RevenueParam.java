/*
 * Describes the revenue of one ad impression: amount and currency are required, while order,
 * content, network, unit and placement identifiers are optional.
 */
package com.wf.cm.domain;

import androidx.annotation.Keep;

import lombok.Data;

@Keep
@Data
public class RevenueParam {

    /**
     * [必填]广告impression的总收入（美元）
     */
    private double revenue;

    /**
     * [必填]货币类型,美元: USD,人民币: CNY
     */
    private String currency;

    /**
     * [选填]串联一系列广告收入事件
     */
    private String orderId;

    /**
     * [选填]串联广告收入统计和与之关联的广告素材/广告创意素材
     */
    private String contentId;

    /**
     * [选填]网络来源,如：Admob、GAM、Facebook
     */
    private String networkName;

    /**
     * [选填]广告单元ID,如：ca-app-pub-3940256099942544/6300978111
     */
    private String adUnit;

    /**
     * [选填]多媒体广告合作代码位ID,如：OXXERVfghfS34HD
     */
    private String placement;
}
