/*
 * Sends blocking form-encoded POST requests through one shared OkHttp client. postSync builds the
 * form from params, sets each header, runs the call on the calling thread and reduces the outcome
 * to the body text or null. Callers therefore cannot tell a non-success status from a network
 * failure. It must not be called on a thread that may not block.
 */
package com.sysaren.linkme.lib.net;

import com.sysaren.linkme.immutable.log.Lg;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {

    /**
     * One client is shared by all calls, so they use OkHttp's single connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Blocking POST of params as a form body. Returns the body text of a successful response, and
     * null for any other status or an IOException.
     */
    public static String postSync(String url, Map<String, String> headers, Map<String, String> params, Object tag) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        // The tag is attached to the request so it can be read back from the call later.
        Request.Builder request = new Request.Builder().url(url).post(body.build()).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // header replaces any earlier value for the same name rather than adding a second
                // one.
                request.header(entry.getKey(), entry.getValue());
            }
        }
        // try-with-resources closes the response, and with it the body, on every path.
        try (Response response = client.newCall(request.build()).execute()) {
            // isSuccessful means a 2xx status; the body is read fully into a string.
            return response.isSuccessful() ? response.body().string() : null;
        } catch (IOException e) {
            // After logging, control falls through to the final return, so an IOException also
            // yields null.
            Lg.e("IOException", e);
        }
        return null;
    }
}
