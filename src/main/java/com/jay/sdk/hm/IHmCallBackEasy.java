/*
 * Success-only listener: login, fast login, register and quick-register events.
 */
package com.jay.sdk.hm;

public interface IHmCallBackEasy {

    void loginSuccess(String token);

    void fastLoginSuccess(String msg);

    void registerSuccess(String msg);

    void quickRegisterSuccess(String msg);
}
