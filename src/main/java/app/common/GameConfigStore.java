/*
 * Stores game configuration as JSON text in the key-value store and reads it back; each object
 * sits under a bucket and key of the same name.
 */
package app.common;

import android.text.TextUtils;

import com.wf.cm.domain.GameConfigData;
import com.wf.cm.domain.GameUserConfig;

import util.KvStore;

public abstract class GameConfigStore {
    public static void saveGameConfig(GameConfigData data) {
        String json = JsonUtil.toJson(data);
        KvStore.getBucket("game_info").putString("game_info", json);
    }

    public static GameConfigData getGameConfig() {
        String json = KvStore.getBucket("game_info").getString("game_info", "");
        return JsonUtil.fromJson(json, GameConfigData.class);
    }

    public static GameUserConfig getGameUserConfig() {
        String json = KvStore.getBucket("user_info").getString("user_info", "");
        // When nothing is stored, a default GameUserConfig is returned instead of parsing an empty
        // string.
        if(!TextUtils.isEmpty(json)) {
            return JsonUtil.fromJson(json, GameUserConfig.class);
        }
        return new GameUserConfig();
    }
}
