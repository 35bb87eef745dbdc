// Stand-in for the Huawei HMS SDK (hmf tasks): not the real SDK; only what this project calls.
// A stand-in task is already complete when it is made (completed / failed / canceled); each
// listener added for its outcome is called on the main looper.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;
    private final boolean canceled;

    private Task(TResult result, Exception exception, boolean canceled) {
        this.result = result;
        this.exception = exception;
        this.canceled = canceled;
    }

    /** Stand-in helper: a task that succeeded with this result. */
    public static <T> Task<T> completed(T result) {
        return new Task<T>(result, null, false);
    }

    /** Stand-in helper: a task that failed with this exception. */
    public static <T> Task<T> failed(Exception e) {
        return new Task<T>(null, e, false);
    }

    /** Stand-in helper: a task that was cancelled. */
    public static <T> Task<T> canceled() {
        return new Task<T>(null, null, true);
    }

    public boolean isSuccessful() {
        return !canceled && exception == null;
    }

    public TResult getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<TResult> listener) {
        if (isSuccessful()) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        if (exception != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(exception);
                }
            });
        }
        return this;
    }

    public Task<TResult> addOnCanceledListener(final OnCanceledListener listener) {
        if (canceled) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onCanceled();
                }
            });
        }
        return this;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
