/*
 * Full listener for account events. The success methods carry a token or message, and each failure
 * carries a message. HmManager adapts an implementation by wrapping it in an anonymous HmCallback.
 * Its setListener overload casts instead, so that path also requires an HmCallback subclass.
 */
package com.jay.sdk.hm;

/**
 * 需要告知回调
 *
 */
public interface IHmCallBack {

    void loginSuccess(String token);

    void loginFailed(String msg);

    void fastLoginSuccess(String msg);

    void fastLoginFailed(String msg);

    void registerSuccess(String msg);

    void registerFailed(String msg);

    void quickRegisterSuccess(String msg);

    void quickRegisterFailed(String msg);

    void bindEmailSuccess();

    void bindEmailFailed(String msg);

    void bindAccountSuccess(String msg);

    void bindAccountFailed(String msg);

    void modifyPasswordSuccess();

    void modifyPasswordFailed(String msg);

    void retrievePasswordSuccess();

    void retrievePasswordFailed(String msg);

    void BindUserAccount(String msg);

    void switchUserAccount(String msg);

    void signOutNowPlayer();

    void autherVerificaSuccess();

    void autherVerificaFailed();
}
