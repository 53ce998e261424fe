/*
 * Encrypts and decrypts byte arrays and UTF-8 strings with a key cut or padded to 16 bytes, using
 * a word-based mixing routine run over many rounds. Encryption packs the bytes into little-endian
 * ints with the byte length appended as an extra int, mixes them with the key ints, and unpacks
 * every int. Decryption undoes these steps in reverse and uses the trailing length to trim the
 * output. Both directions share padKey, bytesToInts, intsToBytes and mix, so a change to one side
 * must be matched on the other.
 */
package app.common;

import java.io.UnsupportedEncodingException;

public abstract class AdjustHelper {

    private static final String CHARSET_NAME = "UTF-8";

    /**
     * 用指定的key解密已base64加密的String
     *
     * @param base64Source
     * @param key          解密密钥字符串
     * @return 返回解密后的String
     */
    public static final String decryptString(String base64Source, String key) {
        try {
            // A null from decryptBytes means the key could not be encoded or the stored length did
            // not fit the block.
            byte[] decrypted = decryptBytes(Base64Util.decode(base64Source), key);
            if (decrypted == null) {
                return null;
            }

            return new String(decrypted, CHARSET_NAME);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * 用指定的key解密bytes
     *
     * @param source 密文bytes
     * @param key    解密密钥字符串
     * @return 返回解密后的String
     */
    public static final String decryptToString(byte[] source, String key) {
        try {
            byte[] decrypted = decryptBytes(source, key);
            if (decrypted == null) {
                return null;
            }

            return new String(decrypted, CHARSET_NAME);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static final byte[] decryptBytes(byte[] source, String key) {
        try {
            return decryptRaw(source, key.getBytes(CHARSET_NAME));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static final byte[] decryptRaw(byte[] source, byte[] key) {
        // Empty input is returned as the same array, with no length check.
        if (source.length == 0) {
            return source;
        }
        int[] srcInts = bytesToInts(source, false);
        int[] keyInts = bytesToInts(padKey(key), false);
        int[] decodedSrcInts = decodeInts(srcInts, keyInts);
        // Passing true makes intsToBytes treat the last int as the plaintext length and return
        // null when it is out of range.
        return intsToBytes(decodedSrcInts, true);
    }

    /**
     * Shorter keys are zero-filled at the end and longer ones are cut to their first 16 bytes, so
     * keys that differ only after byte 16 behave the same.
     */
    private static byte[] padKey(byte[] key) {
        if (key.length == 16) {
            return key;
        }
        byte[] padded = new byte[16];
        if (key.length < 16) {
            System.arraycopy(key, 0, padded, 0, key.length);
        } else {
            System.arraycopy(key, 0, padded, 0, 16);
        }
        return padded;
    }

    private static int[] decodeInts(int[] v, int[] k) {
        int n = v.length - 1;
        // Fewer than two ints are returned unchanged. Encryption of non-empty input never hits
        // this case because the length int is always added.
        if (n < 1) {
            return v;
        }
        // Round count falls as the block grows: 3 ints give n = 2 and q = 52 / 3 + 6 = 23. This
        // must match encodeInts exactly.
        int q = (52 / (n + 1)) + 6;
        // Starts from the last round's wrapped sum and steps it back each round, walking p
        // downward so each neighbour is already restored.
        int sum = -1640531527 * q;
        int y = v[0];
        do {
            int e = (sum >>> 2) & 3;
            int p = n;
            while (p > 0) {
                int z = v[p - 1];
                y = v[p] - mix(sum, y, z, p, e, k);
                v[p] = y;
                p--;
            }
            int z2 = v[n];
            y = v[0] - mix(sum, y, z2, p, e, k);
            v[0] = y;
            sum -= -1640531527;
            q--;
        } while (q > 0);
        return v;
    }

    private static byte[] intsToBytes(int[] source, boolean hasLength) {
        int n = source.length << 2;
        int buflen = n;
        if (hasLength) {
            // 最后一个int保存的是原始数据长度
            buflen = source[source.length - 1];
            n -= 4;
            // The stored length must fall inside the last data int. For example, 3 ints give n =
            // 8, so only lengths 5 to 8 pass.
            if (buflen < n - 3 || buflen > n) {
                return null;
            }
        }
        byte[] b = new byte[buflen];
        for (int i = 0; i < buflen; i++) {
            // Byte i comes from int i / 4, shifted right by 8 × (i mod 4).
            b[i] = (byte) (source[i >>> 2] >>> ((i & 3) << 3));
        }
        return b;
    }

    public static final byte[] encryptBytes(byte[] source, String key) {
        try {
            return encryptRaw(source, key.getBytes(CHARSET_NAME));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static final String encryptToEncodedString(byte[] source,
                                                      String key) {
        byte[] encryptedBytes = encryptBytes(source, key);
        if (encryptedBytes == null) {
            return null;
        }
        return Base64Util.encode(encryptedBytes);
    }

    public static final byte[] encryptRaw(byte[] source, byte[] key) {
        if (source.length == 0) {
            return source;
        }
        // The appended length lets decryption drop the zero padding of the last int.
        int[] sourceInts = bytesToInts(source, true);
        int[] keyInts = bytesToInts(padKey(key), false);
        int[] encryptedInts = encodeInts(sourceInts, keyInts);
        return intsToBytes(encryptedInts, false);
    }

    private static int[] encodeInts(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        int q = (52 / (n + 1)) + 6;
        int sum = 0;
        int z = v[n];
        do {
            // sum grows by the same constant each round with int wraparound, which decodeInts
            // reproduces.
            sum += -1640531527;
            int e = (sum >>> 2) & 3;
            int p = 0;
            while (p < n) {
                int y = v[p + 1];
                int z2 = v[p] + mix(sum, y, z, p, e, k);
                v[p] = z2;
                p++;
                z = z2;
            }
            int y2 = v[0];
            // The last int is mixed with the freshly updated first int, closing the ring; p equals
            // n here.
            int z3 = v[n] + mix(sum, y2, z, p, e, k);
            v[n] = z3;
            q--;
            z = z3;
        } while (q > 0);
        return v;
    }

    private static int mix(int sum, int y, int z, int p, int e, int[] k) {
        // By Java precedence this is ((sum ^ y) + (k ^ z)) ^ (((z >>> 5) ^ (y << 2)) + ((y >>> 3)
        // ^ (z << 4))). The key word is chosen by (p & 3) ^ e.
        return (sum ^ y) + (k[(p & 3) ^ e] ^ z) ^ ((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4));
    }

    private static int[] bytesToInts(byte[] source, boolean addLength) {
        int n;
        // Rounds up to whole ints: 5 bytes need 2 ints, and with addLength a third int holds 5.
        if ((source.length & 3) == 0) {
            n = source.length >>> 2;
        } else {
            n = (source.length >>> 2) + 1;
        }
        int[] v;
        if (addLength) {
            v = new int[n + 1];
            v[n] = source.length;
        } else {
            v = new int[n];
        }
        for (int i = 0; i < source.length; i++) {
            // Masking with 255 keeps negative bytes from spreading sign bits; missing tail bytes
            // stay zero.
            v[i >>> 2] |= (source[i] & 255) << ((i & 3) << 3);
        }
        return v;
    }
}
