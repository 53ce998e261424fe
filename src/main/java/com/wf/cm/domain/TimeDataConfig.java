/*
 * Holds server date time, server timestamp and host run time as longs, each zero until set.
 */
package com.wf.cm.domain;

import androidx.annotation.Keep;

import lombok.Data;

@Data
@Keep
public class TimeDataConfig {
    /**
     * 服务器时间
     */
    private long dateTime;

    /**
     * 服务器时间戳
     */
    private long serverTimestamp;

    /**
     * 运行时间
     */
    private long hostTime;
}
