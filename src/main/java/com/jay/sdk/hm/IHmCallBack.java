package com.jay.sdk.hm;

/**
 * 需要告知回调
 *
 */
public interface IHmCallBack {

    /**
     * Full event set. HmManager wraps it in an HmCallback, so a method added here must also be
     * added to HmCallback and both forwarding wrappers.
     */
    void loginSuccess(String s);

    void loginFailed(String s);

    void fastLoginSuccess(String s);

    void fastLoginFailed(String s);

    void registerSuccess(String s);

    void registerFailed(String s);

    void quickRegisterSuccess(String s);

    void quickRegisterFailed(String s);

    void bindEmailSuccess();

    void bindEmailFailed(String s);

    void bindAccountSuccess(String s);

    void bindAccountFailed(String s);

    void modifyPasswordSuccess();

    void modifyPasswordFailed(String s);

    void retrievePasswordSuccess();

    void retrievePasswordFailed(String s);

    void BindUserAccount(String s);

    void switchUserAccount(String s);

    void signOutNowPlayer();

    void autherVerificaSuccess();

    void autherVerificaFailed();
}
