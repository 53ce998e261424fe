/*
 * Serializable user record of token, login count, creation time, user id and an int status, with
 * count and time kept as strings.
 */
package com.wf.cm.domain;

import androidx.annotation.Keep;

import java.io.Serializable;

import lombok.Data;

@Data
@Keep
public class GameUserConfig implements Serializable {

    private String token;
    private String loginCount;
    private String createTime;
    private String userId;
    private int status;
}
