/*
 * Response of the login call, holding the access and refresh token pair.
 */
package com.jay.sdk.hm.net.bean;

public class LoginResult extends BaseResult{
    public String access_token;
    public String refresh_token;
}
