/*
 * Builds random strings of letters and digits, drawing every character from one shared
 * SecureRandom.
 */
package app.common;

import java.security.SecureRandom;

public abstract class RandomUtil {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom random = new SecureRandom();

    /**
     * Letters and digits, length characters long.
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(CHARS.length()) picks each character uniformly from the 62 in CHARS; length
            // 0 returns an empty string, and a negative length throws at the StringBuilder
            // constructor.
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
