/*
 * Builds OkHttpClient instances whose TLS checks log the peer's leaf certificate and then defer to
 * the platform's default X509 trust manager. createClient adds full body logging when debug is on
 * and passes the builder to configureClient. configureClient installs an SSLContext around the
 * logging trust manager, a hostname verifier that logs and then defers to OkHostnameVerifier, and
 * 10-second timeouts. The system trust manager is loaded once, at class initialization, and is
 * shared by all clients built here.
 */
package app.net2;

import android.content.Context;

import com.wf.mm.ui.AppConstants;

import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;
import okhttp3.logging.HttpLoggingInterceptor;

import app.common.ByteCodec;
import app.time.Logger;

public abstract class HttpClientFactory {

	/**
	 * Null when loading fails; the checks below then throw CertificateException for a non-null
	 * chain instead of failing with a NullPointerException.
	 */
	private static final X509TrustManager systemTrustManager = loadSystemTrustManager();

	// Logs the leaf certificate, then leaves the decision to the platform trust store.
	private static X509TrustManager trustManager = new X509TrustManager() {
		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			// Only chain[0], the leaf, is logged, but the whole chain and authType still go to the
			// system manager, whose exception propagates unchanged.
			if (chain != null) {
				X509Certificate cert = chain[0];
				Logger.log("checkClientTrusted serialNumber: " + cert.getSerialNumber().toString(16));
				Logger.log("checkClientTrusted notAfter: " + sdf.format(cert.getNotAfter()));
				Logger.log("checkClientTrusted subjectDN: " + cert.getSubjectDN().getName());
				Logger.log("checkClientTrusted thumbprint: " + thumbprint(cert));

				if (systemTrustManager == null) {
					throw new CertificateException("No system trust manager available");
				}
				systemTrustManager.checkClientTrusted(chain, authType);
			}
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			if (chain != null) {
				X509Certificate cert = chain[0];

				Logger.log("checkServerTrusted serialNumber: " + cert.getSerialNumber().toString(16));
				Logger.log("checkServerTrusted notAfter: " + sdf.format(cert.getNotAfter()));
				Logger.log("checkServerTrusted subjectDN: " + cert.getSubjectDN().getName());
				Logger.log("checkServerTrusted thumbprint: " + thumbprint(cert));

				if (systemTrustManager == null) {
					throw new CertificateException("No system trust manager available");
				}
				systemTrustManager.checkServerTrusted(chain, authType);
			}
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			// Falls back to an empty array so callers never receive null.
			return systemTrustManager != null ? systemTrustManager.getAcceptedIssuers() : new X509Certificate[0];
		}
	};

	/**
	 * A null KeyStore makes the factory use the platform's default trust store; the first
	 * X509TrustManager found is returned, and any failure prints its stack trace and yields null.
	 */
	private static X509TrustManager loadSystemTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	static String thumbprint(X509Certificate cert) {
		return sha1Fingerprint(cert);
	}

	/**
	 * Lowercase hex of the SHA-1 digest over the DER-encoded certificate; returns null if encoding
	 * or hashing fails, which the log lines then print as "null".
	 */
	private static String sha1Fingerprint(X509Certificate cert) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(cert.getEncoded());
			byte[] digest = md.digest();
			return ByteCodec.toHexString(digest).toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Logs the requested host and the session's peer host, then leaves the decision entirely to
	 * OkHttp's standard verifier.
	 */
	private static boolean verifyHostname(String hostname, SSLSession session) {
		Logger.log("hostnameVerifier hostname: " + hostname);
		Logger.log("hostnameVerifier peerHost: " + session.getPeerHost());
		return OkHostnameVerifier.INSTANCE.verify(hostname, session);
	}

	private static void configureClient(OkHttpClient.Builder clientBuilder, long timeout) {
		try {
			// If building the context fails, the error is logged and the builder keeps OkHttp's
			// default TLS setup; the hostname verifier and timeouts below are still applied.
			SSLContext sslContext = SSLContext.getInstance("SSL");
			sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());

			// OkHttp takes the trust manager alongside the socket factory, and it is the same
			// instance the context was initialized with.
			clientBuilder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
		} catch (Exception ex) {
			Logger.error("set sslSocketFactory failed: " + ex);
			ex.printStackTrace();
		}

		clientBuilder.hostnameVerifier((hostname, session) ->  verifyHostname(hostname, session));

		// The same value, in seconds, bounds read, write and connect separately.
		clientBuilder.readTimeout(timeout, TimeUnit.SECONDS);
		clientBuilder.writeTimeout(timeout, TimeUnit.SECONDS);
		clientBuilder.connectTimeout(timeout, TimeUnit.SECONDS);
	}

	public static OkHttpClient createClient() {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();

		// BODY level logs headers plus full request and response bodies, so it is added only when
		// debug is enabled.
		if (AppConstants.isDebugEnabled()) {
			HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
			httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
			builder.addInterceptor(httpLoggingInterceptor);
		}

		configureClient(builder, 10);

		return builder.build();
	}

	public static void initialize(Context context) {
	}
}
