/*
 * Contract for server endpoints, app identity, headers and environment details; ServerConfig
 * implements it by forwarding each call to a delegate.
 */
package app.net2;

import java.util.Map;

public interface ServerConfigSource {
	String  buildKeyUrl(boolean debug);

	String getApiUrl();

	String getH5Url();

	String getImageUrl();

	String getWsUrl();

	String getCdnUrl();

	String getAppId();

	Map getHeaders();

	String getPrefs();

	String getString();

	String getEnv();

	String getVersion();

	String getChannel();

	String getDebugUrl();

	String getHost();

	String[] getAllUrls();
}
