/*
 * Callers may pass a result from any thread; deliverResponseOnMainThread posts onResponse to the
 * main looper.
 */
package de.zenvevan.services.callbacks;

import android.os.Handler;
import android.os.Looper;

public abstract class DataBaseCallback<T> {

    public void deliverResponseOnMainThread(T response) {
        new Handler(Looper.getMainLooper()).post(() -> onResponse(response));
    }

    public abstract void onResponse(T response);
}
