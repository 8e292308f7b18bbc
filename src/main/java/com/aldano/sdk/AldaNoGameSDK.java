package com.aldano.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.aldano.sdk.model.UserExtraData;

/**
 * The game's entry to the SDK. The game calls init() first with its Activity, the SDK params
 * (YYBSDK_QQ_APP_ID and SERVER_URL, the SDK server's base URL) and its result listener.
 */
public class AldaNoGameSDK {

    /**
     * The game's listener for every SDK result.
     */
    public interface IResultListener {
        void onResult(int code, String msg);
    }

    private static AldaNoGameSDK instance = null;
    private Activity context;
    private Bundle sdkParams;
    private IResultListener resultListener;
    private UserExtraData userExtraData;

    public static AldaNoGameSDK getInstance() {
        if (instance == null) {
            instance = new AldaNoGameSDK();
        }
        return instance;
    }

    private AldaNoGameSDK() {
    }

    public void init(Activity context, Bundle sdkParams, IResultListener resultListener) {
        this.context = context;
        this.sdkParams = sdkParams;
        this.resultListener = resultListener;
    }

    public Activity getContext() {
        return context;
    }

    public Bundle getSdkParams() {
        return sdkParams;
    }

    public void onResult(int code, String msg) {
        resultListener.onResult(code, msg);
    }

    public UserExtraData getUserExtraData() {
        return userExtraData;
    }

    public void setUserExtraData(UserExtraData userExtraData) {
        this.userExtraData = userExtraData;
    }
}
