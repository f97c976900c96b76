/* Stand-in for the WeChat open SDK's authorization request and its answer. The answer's fields
 * are public so that fastjson serializes them (WXEntryActivity reads code and url that way). */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
        public String url;
        public String state;
    }
}
