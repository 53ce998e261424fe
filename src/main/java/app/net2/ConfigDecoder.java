/*
 * Hands text and key to AdjustHelper.decryptString; the source argument plays no part.
 */
package app.net2;

import app.common.AdjustHelper;

public abstract class ConfigDecoder {
	public static String decrypt(ServerConfigSource source, String text, String initialKey) {
		return AdjustHelper.decryptString(text, initialKey);
	}
}
