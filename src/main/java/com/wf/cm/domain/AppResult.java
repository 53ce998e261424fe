/*
 * Generic result wrapper that pairs a payload of any type with a numeric code, a status and a
 * message; Lombok generates its accessors.
 */
package com.wf.cm.domain;

import androidx.annotation.Keep;

import java.io.Serializable;

import lombok.Data;

/**
 * 请求基础的结果
 */
@Data
@Keep
public class AppResult<T> implements Serializable {

    private int code;

    private int status;

    /**
     * 提示信息
     */
    private String msg;

    /**
     * 返回的数据
     */
    private T data;

}
