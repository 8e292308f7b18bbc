package com.aldano.sdk.p.util;

/**
 * Result of a pay request to the SDK server, delivered on the main thread.
 */
public interface PayResultCallback {
    void success(String dataJson);

    void fail(int code, String dataJson);
}
