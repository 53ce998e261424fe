/*
 * Holds a user id, an invalid-user message, and int flags for prize availability and user
 * validity.
 */
package com.wf.cm.domain;

import androidx.annotation.Keep;

import lombok.Data;

@Data
@Keep
public class AppStartEvent {
    private String userId;

    private String invalidMsg;

    /**
     * 是否开启提现功能
     */
    private int prizeEnabled;

    /**
     * 这个用户是不是有效用户
     */
    private int validCode;
}
