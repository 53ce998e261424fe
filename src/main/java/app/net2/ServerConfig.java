/*
 * Process-wide singleton that forwards every ServerConfigSource call to a delegate and also
 * resolves the key URL. The delegate starts null, so reload must run before any getter, and before
 * resolveKeyUrl reaches its fallback, or those calls throw NullPointerException.
 */
package app.net2;

import android.text.TextUtils;

import com.wf.mm.ui.AppConstants;

import java.util.Map;

import config.DefaultServerConfig;
import util.KvStore;
import app.time.Logger;

public class ServerConfig implements ServerConfigSource {

	// A stored key URL takes precedence over the one built by the delegate.
	public String resolveKeyUrl() {
		// The entry sp_url_new_key in the sp_url_key bucket is read with an empty default, so a
		// missing entry and an empty one both fall through to the delegate, which gets the
		// test-mode flag.
		KvStore sp = KvStore.getBucket("sp_url_key");
		String keyUrl = sp.getString("sp_url_new_key", "");
		if (!TextUtils.isEmpty(keyUrl)) {
			return keyUrl;
		}

		boolean test = AppConstants.isTestMode();
		keyUrl = getInstance().buildKeyUrl(test);
		Logger.log("getKeyUrl: " + keyUrl);
		return keyUrl;
	}

	private static ServerConfig instance;

	/**
	 * Double-checked locking creates the single instance on the first call; later calls return it
	 * without locking.
	 */
	public static ServerConfig getInstance() {
		if (instance == null) {
			synchronized (ServerConfig.class) {
				if (instance == null) {
					instance = new ServerConfig();
				}
			}
		}
		return instance;
	}

	private ServerConfigSource delegate;

	private ServerConfig() {
	}

	@Override
	public String getApiUrl() {
		return delegate.getApiUrl();
	}

	@Override
	public String getH5Url() {
		return delegate.getH5Url();
	}

	@Override
	public String getImageUrl() {
		return delegate.getImageUrl();
	}

	@Override
	public String getWsUrl() {
		return delegate.getWsUrl();
	}

	@Override
	public String getCdnUrl() {
		return delegate.getCdnUrl();
	}

	/**
	 * Installs a fresh DefaultServerConfig each time; keyUrl is not read.
	 */
	public void reload(String keyUrl) {
		delegate = new DefaultServerConfig();
	}

	@Override
	public String getAppId() {
		return delegate.getAppId();
	}

	@Override
	public Map getHeaders() {
		return delegate.getHeaders();
	}

	@Override
	public String getPrefs() {
		return delegate.getPrefs();
	}

	@Override
	public String getString() {
		return delegate.getString();
	}

	@Override
	public String getEnv() {
		return delegate.getEnv();
	}

	@Override
	public String getVersion() {
		return delegate.getVersion();
	}

	@Override
	public String getChannel() {
		return delegate.getChannel();
	}

	@Override
	public String getDebugUrl() {
		return delegate.getDebugUrl();
	}

	@Override
	public String getHost() {
		return delegate.getHost();
	}

	@Override
	public String[] getAllUrls() {
		return delegate.getAllUrls();
	}

	@Override
	public String buildKeyUrl(boolean debug) {
		return delegate.buildKeyUrl(debug);
	}
}
