/*
 * Adapts ResponseCallback to handlers that take text. Both outcomes are reposted to the main
 * looper, so a subclass may update views directly. The body is decoded inside the posted runnable,
 * and a missing body gives onResponse(null).
 */
package app.http;

import android.os.Handler;
import android.os.Looper;

/**
 * Answers a request with its body as UTF-8 text. Both answers run on the main thread.
 */
public abstract class StringCallback implements ResponseCallback {

    public abstract void onResponse(String response);

    public abstract void onFailure(int code, String msg);

    @Override
    public void onSuccess(final HttpResult result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onResponse(result.text());
            }
        });
    }

    @Override
    public void onFailure(final HttpResult result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onFailure(result.responseCode, result.message());
            }
        });
    }
}
