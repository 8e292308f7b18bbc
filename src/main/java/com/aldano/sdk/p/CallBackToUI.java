package com.aldano.sdk.p;

/**
 * Result of a request to the SDK server, delivered on the main thread.
 */
public interface CallBackToUI {
    void success(int code, String str);

    void fail(int code, String str);
}
