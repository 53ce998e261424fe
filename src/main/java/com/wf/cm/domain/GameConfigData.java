/*
 * Data holder for network and app type, device id, package name and an int red switch.
 */
package com.wf.cm.domain;

import androidx.annotation.Keep;

import lombok.Data;

@Data
@Keep
public class GameConfigData {

    private String netType;
    private String appType;
    private String deviceId;
    private String packageName;
    private int redSwitch;
}
