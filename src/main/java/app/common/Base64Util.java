/*
 * Encodes and decodes standard Base64 text with java.util.Base64; decode throws on malformed
 * input.
 */
package app.common;

import java.util.Base64;

public abstract class Base64Util {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) {
        return Base64.getDecoder().decode(text);
    }
}
