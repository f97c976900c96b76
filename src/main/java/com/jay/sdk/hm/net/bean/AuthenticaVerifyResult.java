package com.jay.sdk.hm.net.bean;

/**
 * Returned by the real-name verification endpoints.
 */
public class AuthenticaVerifyResult extends BaseResult {
}
