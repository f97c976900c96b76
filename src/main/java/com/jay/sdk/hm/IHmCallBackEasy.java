package com.jay.sdk.hm;

public interface IHmCallBackEasy {

    /**
     * Success events only; no HmManager setter accepts this type.
     */
    void loginSuccess(String s);

    void fastLoginSuccess(String s);

    void registerSuccess(String s);

    void quickRegisterSuccess(String s);
}
