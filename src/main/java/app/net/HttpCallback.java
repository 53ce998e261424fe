/*
 * Adapts OkHttp's Callback to two abstract hooks and decrypts each response body with KeyManager's
 * temp key value before handing it to onSuccess. HttpClient calls setEncType before enqueuing, and
 * that value picks byte or string decryption.
 */
package app.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.common.KeyManager;
import app.common.AdjustHelper;
import app.time.Logger;

public abstract class HttpCallback implements Callback {

    /**
     * Stays null until setEncType is called. Null or any value other than "bin" takes the string
     * path.
     */
    private String encType;

    public HttpCallback() {
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Only transport failures go to onError. HTTP error statuses still go through onResponse
        // to onSuccess with their status code.
        onError(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        int httpStatus = response.code();
        ResponseBody body = response.body();
        String bodyString = null;
        String bodyDecryptString = null;
        Logger.info(">>> HttpClientCallback encType: " + encType);
        // The key is read when the response arrives, not when the request was built.
        String keyValue = KeyManager.instance.getTempKeyValue();

        if ("bin".equalsIgnoreCase(encType)) {
            byte[] encBytes = body.bytes();
            try {
                // A decrypt failure is logged and onSuccess still runs with a null string. Callers
                // guard with TextUtils.isEmpty.
                bodyDecryptString = AdjustHelper.decryptToString(encBytes, keyValue);
            } catch (Exception e) {
                Logger.error(">>> HttpClientCallback body decrypt bytes failed: " + e);
            }
        } else {
            bodyString = body.string();
            Logger.info(">>> HttpClientCallback body string: " + bodyString);
            try {
                bodyDecryptString = AdjustHelper.decryptString(bodyString, keyValue);
            } catch (Exception e) {
                Logger.error(">>> HttpClientCallback body decrypt string failed: " + e);
            }
        }

        Logger.info(">>> HttpClientCallback body decryptString: " + bodyDecryptString);

        this.onSuccess(httpStatus, bodyDecryptString);
    }

    /**
     * @param httpStatus 200, 400...
     * @param decString  decryptString
     */
    public abstract void onSuccess(int httpStatus, String decString);

    public abstract void onError(Exception e);

    public void setEncType(String encType) {
        this.encType = encType;
    }
}
