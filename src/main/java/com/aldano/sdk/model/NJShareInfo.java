package com.aldano.sdk.model;

/**
 * Share content. Sharing is not supported by this channel.
 */
public class NJShareInfo {
}
