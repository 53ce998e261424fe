/*
 * Carries country, red switch and user id; the boxed types can stay null when absent.
 */
package com.wf.cm.domain;

import androidx.annotation.Keep;

import lombok.Data;

@Data
@Keep
public class GameDataConfig{
    private String country;
    private Integer redSwitch;
    private Long userId;
}
