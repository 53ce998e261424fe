package app.net2;

import org.cocos2dx.javascript.XXTEA;

public abstract class ConfigDecoder {
	/**
	 * Decodes Base64 text and XXTEA-decrypts it with initialKey into a string.
	 */
	public static String decrypt(ServerConfigSource source, String text, String initialKey) {
		return XXTEA.decryptBase64StringToString(text, initialKey);
	}
}
