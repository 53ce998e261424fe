/*
 * Builds and enqueues asynchronous POST requests on one shared OkHttpClient and encodes the body
 * by mode. "bin" encrypts the raw bytes, "b64" encrypts to an encoded string, and any other mode
 * sends plain JSON. Every request carries deviceId and User-Agent headers, and the callback is
 * told the mode so it decodes the reply the same way. Results arrive on OkHttp's background
 * callback thread.
 */
package app.net;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import app.common.DeviceIdUtil;
import app.common.KeyManager;
import app.common.AdjustHelper;
import app.time.Logger;
import app.net2.HttpClientFactory;

public abstract class HttpClient {

    /**
     * Shared by all requests so they reuse one client.
     */
    static OkHttpClient client = HttpClientFactory.createClient();

    public static void doRequest(String url, String param, String encType, HttpCallback callback) {
        String finalParam = null;
        byte[] encBytes = null;
        try {
            // A null or empty param is replaced with "" so getBytes cannot fail on null.
            if (TextUtils.isEmpty(param))
                param = "";

            String keyValue = KeyManager.instance.getTempKeyValue();
            Logger.info(">>> doRequest enc key: " + (TextUtils.isEmpty(keyValue) ? "empty" : "set"));

            if ("bin".equalsIgnoreCase(encType)) {
                encBytes = AdjustHelper.encryptBytes(param.getBytes("utf-8"), keyValue);
            } else if ("b64".equalsIgnoreCase(encType)) {
                finalParam = AdjustHelper.encryptToEncodedString(param.getBytes("utf-8"), keyValue);
            } else {
                finalParam = param;
            }
        } catch (Exception e) {
            // If encryption fails, onError is called on the caller's thread and no request is
            // sent.
            Logger.error(">>> doRequest param failed: " + e);
            finalParam = null;
            callback.onError(e);
            return;
        }

        RequestBody requestBody = null;
        // Both encrypted modes send text/plain. Only the unencrypted mode is labelled
        // application/json.
        if ("bin".equalsIgnoreCase(encType))
            requestBody = RequestBody.create(MediaType.parse("text/plain"), encBytes);
        else if ("b64".equalsIgnoreCase(encType))
            requestBody = RequestBody.create(MediaType.parse("text/plain"), finalParam);
        else
            requestBody = RequestBody.create(MediaType.parse("application/json"), finalParam);

        Request request = new Request.Builder()
                .url(url)
                .header("deviceId", DeviceIdUtil.getDeviceId())
                .header("User-Agent", DeviceIdUtil.getUserAgent())
                .post(requestBody)
                .build();

        Call call = client.newCall(request);

        // Set before enqueue so onResponse decodes with the matching mode.
        callback.setEncType(encType);
        call.enqueue(callback);
    }

    public static void postBase64(String url, String param, HttpCallback callback) {
        doRequest(url, param, "b64", callback);
    }

    /**
     * Skips doRequest's encryption and sends the caller's bytes unchanged, but still marks the
     * callback "bin" so the reply is decrypted with the temp key value.
     */
    public static void postBinary(String url, byte[] param, HttpCallback callback) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), param);

        Request request = new Request.Builder()
                .url(url)
                .header("deviceId", DeviceIdUtil.getDeviceId())
                .header("User-Agent", DeviceIdUtil.getUserAgent())
                .post(requestBody)
                .build();

        Call call = client.newCall(request);

        callback.setEncType("bin");
        call.enqueue(callback);
    }

    public static void postBin(String url, String param, HttpCallback callback) {
        doRequest(url, param, "bin", callback);
    }

}
