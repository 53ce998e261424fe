/*
 * Turns byte arrays into text, either as uppercase hex or as a base36 number.
 */
package app.common;

import java.math.BigInteger;

public abstract class ByteCodec {
    public static String toHexString(byte[] byteArray) {
        StringBuffer hexString = new StringBuffer();
        String hexByte = null;
        for (int i = 0; i < byteArray.length; i++) {
            hexByte = Integer.toHexString(byteArray[i] & 0xFF);
            // Single-digit values get a leading zero, so each byte yields two characters; for
            // example, 10 becomes 0A.
            if (hexByte.length() == 1) {
                hexByte = new StringBuffer("0").append(hexByte).toString();
            }
            hexString.append(hexByte.toUpperCase());
        }
        return hexString.toString();
    }

    public static String toBase36String(byte[] byteArray) {
        // 前置一个字节1，保证为正数且不丢失前导0
        byte[] bytes = new byte[byteArray.length + 1];
        bytes[0] = 1;
        System.arraycopy(byteArray, 0, bytes, 1, byteArray.length);
        // For example, {0x00, 0xFF} becomes {1, 0, 255} = 65791, printed as 1erj.
        // RsaUtil.decodeBase36 strips the leading 1.
        BigInteger bigInt = new BigInteger(bytes);
        return bigInt.toString(36);
    }
}
