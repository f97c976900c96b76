package com.jay.sdk.hm.base;

/**
 * WeChat's sign-in response (SendAuth.Resp) turned into JSON and back by fastjson.
 */
public class WXBaseRespEntity {
    private String code;
    private String url;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
