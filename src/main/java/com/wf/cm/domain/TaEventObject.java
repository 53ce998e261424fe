/*
 * Pairs an event name with a map from property names to arbitrary values.
 */
package com.wf.cm.domain;

import androidx.annotation.Keep;

import java.util.Map;

import lombok.Data;

@Data
@Keep
public class TaEventObject {

    private String event;

    private Map<String,Object> map;
}
