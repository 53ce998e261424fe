/*
 * Holds one Jackson TypeReference per AppResult payload type: config, start event, game data and
 * time data. Each anonymous subclass keeps its full generic type, which a plain Class would lose
 * to erasure, so responses deserialize with typed payloads.
 */
package com.wf.mm.ui;

import com.fasterxml.jackson.core.type.TypeReference;
import com.wf.cm.domain.AppConfigData;
import com.wf.cm.domain.AppResult;
import com.wf.cm.domain.AppStartEvent;
import com.wf.cm.domain.GameDataConfig;
import com.wf.cm.domain.TimeDataConfig;

public abstract class AppTypeRef {
    public static TypeReference configType = new TypeReference<AppResult<AppConfigData>>() {
    };
    public static TypeReference startEventType = new TypeReference<AppResult<AppStartEvent>>() {
    };
    public static TypeReference gameDataType = new TypeReference<AppResult<GameDataConfig>>() {
    };
    public static TypeReference timeDataType = new TypeReference<AppResult<TimeDataConfig>>() {
    };
}
