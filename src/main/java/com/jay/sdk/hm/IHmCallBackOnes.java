/*
 * Minimal listener receiving only the login token. HmCallback implements it.
 */
package com.jay.sdk.hm;

/**
 * 就能适用的登陆就OK了
 *
 */
public interface IHmCallBackOnes {

    void loginSuccess(String token);
}
