/*
 * Response shared by register, quick registration, account binding, tBindHmAccount and token
 * refresh calls.
 */
package com.jay.sdk.hm.net.bean;

public class RegisterResult extends BaseResult {
    public String access_token;
    public String refresh_token;
    public String username;
    public String password;
    public String uuid;
}
