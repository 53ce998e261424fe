/*
 * Holds one process-wide key, persisting it split into two halves across two separate stores and
 * reassembling it on demand. setContext must be called before saveKey or a cold getKey, since the
 * second half lives in PrefsStore. saveKey starts a validity clock that checkKey compares with
 * invalidTime. Both checkKey and getKey post 0 on the PK_UPLOAD event when the key must be
 * uploaded again. A separate random temporary key is kept in a static field.
 */
package app.common;

import android.content.Context;
import android.text.TextUtils;

import com.jeremyliao.liveeventbus.LiveEventBus;

import util.KvStore;
import app.time.Logger;

public class KeyManager {
    public static KeyManager instance = new KeyManager();

    public static String uploadEventKey = "PK_UPLOAD";
    private static String tempKeyValue = null;
    private String key = "";
    private Context appContext; // 存储应用级的Context
    private long startTime = 0;
    private long invalidTime = 0;
    private boolean uploadSuccess;

    private KeyManager() {
    }

    public String getTempKeyValue() {
        Logger.log("getTempKeyValue");
        return tempKeyValue;
    }

    // 设置Context的方法
    public void setContext(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public void setUploadSuccess(boolean uploadSuccess) {
        this.uploadSuccess = uploadSuccess;
    }

    public void setInvalidTime(long invalidTime) {
        this.invalidTime = invalidTime;
    }

    public void saveKey(String key) {
        this.startTime = System.currentTimeMillis();
        // A new key counts as not uploaded until setUploadSuccess(true), so checkKey keeps
        // requesting an upload.
        this.uploadSuccess = false;
        this.key = key;
        int len = this.key.length();
        // For example, a 17-character key gives center 8, so 8 characters go to KvStore and 9 to
        // PrefsStore.
        int center = len / 2;
        // 密钥分成两半，分别存入两个存储
        String part1 = this.key.substring(0, center);
        String part2 = this.key.substring(center, len);

        KvStore.getBucket("S_KEY").putString("S_KEY", part1);
        PrefsStore.open(appContext, "S_KEY").putString("S_KEY", part2);
        Logger.log("saveKey");
    }

    public void checkKey() {
        // startTime lives only in memory, so after a restart checks are skipped until a key is
        // saved again.
        if (startTime == 0) {
            Logger.log("checkKey", "startTime is 0");
            return;
        }
        if (invalidTime == 0) {
            Logger.log("checkKey", "invalidTime is 0");
            return;
        }
        if (uploadSuccess) {
            Logger.log("checkKey", "current key is upload success");
            long endTime = System.currentTimeMillis();
            long diff = endTime - startTime;
            if (diff < invalidTime) {
                Logger.log("checkKey", "key is ok invalidTime = " + invalidTime + " past time = " + diff);
            } else {
                // Reaching invalidTime after a confirmed upload also requests a new upload.
                LiveEventBus.get(uploadEventKey).post(0);
                Logger.log("checkKey", "key is invalid reset...");
            }
        } else {
            LiveEventBus.get(uploadEventKey).post(0);
            Logger.log("checkKey", "current key upload failed retry...");
        }
    }


    public String getKey() {
        // Only an empty cached key triggers reading both stores; the joined result is then cached
        // in the field.
        if (TextUtils.isEmpty(key)) {
            String part1 = KvStore.getBucket("S_KEY").getString("S_KEY", "");
            String part2 = PrefsStore.open(appContext, "S_KEY").getString("S_KEY");
            if (TextUtils.isEmpty(part1) || TextUtils.isEmpty(part2)) {
                LiveEventBus.get(uploadEventKey).post(0);
                return "";
            }
            key = part1 + part2;
            return key;
        }
        return key;
    }

    public String generateTempKey() {
        tempKeyValue = RandomUtil.randomString(16);
        return tempKeyValue;
    }
}
