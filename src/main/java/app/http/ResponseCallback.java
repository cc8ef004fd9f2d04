/*
 * Defines the two outcomes of a request and a bitmap adapter that turns them into main-thread
 * calls. BitmapCallback decodes the bytes on the worker thread before posting, so the decode stays
 * off the UI thread. A failure is turned into its status code and message.
 */
package app.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

/**
 * Answers of HttpRequest, called on its worker thread: onSuccess for status 200, onFailure
 * otherwise.
 */
public interface ResponseCallback {

    void onSuccess(HttpResult result);

    void onFailure(HttpResult result);

    /**
     * Decodes the body as an image and answers on the main thread; a body that is no image gives
     * onResponse(null).
     */
    abstract class BitmapCallback implements ResponseCallback {

        public abstract void onResponse(Bitmap bitmap);

        /**
         * This overload is the one subclasses implement. The HttpResult overload below forwards to
         * it after switching threads.
         */
        public abstract void onFailure(int code, String msg);

        @Override
        public void onSuccess(HttpResult result) {
            final Bitmap bitmap = result.body == null ? null
                    : BitmapFactory.decodeByteArray(result.body, 0, result.body.length);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onResponse(bitmap);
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
}
