/*
 * Response of the update-user call, carrying a reissued token pair and its expiry.
 */
package com.jay.sdk.hm.net.bean;

public class ChangePasswordResult extends BaseResult {
    public String access_token;
    public String expires_in;
    public String refresh_token;
}
