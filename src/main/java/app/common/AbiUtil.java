/*
 * Reports the device's CPU ABIs from Build: a check for 64-bit ARM support and a map of every
 * supported ABI in order.
 */
package app.common;

import android.os.Build;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbiUtil {

    public static boolean isArm64() {
        return Arrays.asList(Build.SUPPORTED_64_BIT_ABIS).contains("arm64-v8a");
    }

    /**
     * One row for each ABI the device supports, preferred first: "abi0", "abi1", …
     */
    public static Map<String, Object> getAbiInfo() {
        // LinkedHashMap keeps insertion order, so abi0 stays the preferred ABI.
        Map<String, Object> rows = new LinkedHashMap<>();
        String[] abis = Build.SUPPORTED_ABIS;
        for (int i = 0; i < abis.length; i++) {
            rows.put("abi" + i, abis[i]);
        }
        return rows;
    }
}
