/*
 * Response of the third-party-to-Hm-account bind: token pair, account credentials, ptoken and a
 * message.
 */
package com.jay.sdk.hm.net.bean;

public class HmOtherResult extends BaseResult{


    public String access_token;
    public String refresh_token;
    public String username;
    public String password;

    public String ptoken;

    public String message;

}
