/*
 * Reads a whole bundled asset into memory and returns its last 294 bytes as base36 text via
 * ByteCodec. Any error is printed and yields an empty string.
 */
package app.common;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;

public abstract class AssetReader {
    public static String readAssetTrailer(Context context, String assetName) {
        String sign = "";
        AssetManager am = context.getAssets();
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream(1024)) {
            try (InputStream is = am.open(assetName);
                 BufferedInputStream buffIn = new BufferedInputStream(is, 1024 * 4)) {
                byte[] buff = new byte[1024];
                int rc;
                while ((rc = buffIn.read(buff)) != -1) {
                    baos.write(buff, 0, rc);
                }
                byte[] bytes = baos.toByteArray();
                // 取最后294个字节
                int startIndex = bytes.length - 294;
                bytes = Arrays.copyOfRange(bytes, startIndex, bytes.length);
                sign = ByteCodec.toBase36String(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }
}
