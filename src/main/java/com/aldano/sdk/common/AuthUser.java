/*
 * Holds one uid and token pair with no setters; LocalUserBuffer.getUserInfo builds it from stored
 * preferences, so either value is the empty string when nothing was stored.
 */
package com.aldano.sdk.common;

/**
 * The user that the SDK server verified.
 */
public class AuthUser {

    public interface IAuthBindListener {
    }

    public interface IAuthQueryListener {
    }

    private String uid;
    private String token;

    public AuthUser(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
