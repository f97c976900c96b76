/* Stand-in for the WeChat open SDK's factory. The handle it makes plays the WeChat app: it is
 * installed; sendReq(SendAuth.Req) has the user accept and starts <package>.wxapi.WXEntryActivity
 * (new task) with the answer in extras: errCode 0, the request's state and a fresh auth code made
 * from the app id, a counter and a random UUID. handleIntent reads such an answer back into a
 * SendAuth.Resp for onResp, and returns false for an intent that carries none. */
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class WXAPIFactory {

    static final String EXTRA_ERR_CODE = "com.tencent.mm.opensdk.stand_in.errCode";
    static final String EXTRA_CODE = "com.tencent.mm.opensdk.stand_in.code";
    static final String EXTRA_STATE = "com.tencent.mm.opensdk.stand_in.state";
    private static final AtomicInteger codeCounter = new AtomicInteger();

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WeChatApp(context, appId);
    }

    private static class WeChatApp implements IWXAPI {
        private final Context context;
        private String appId;

        WeChatApp(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof SendAuth.Req)) {
                return false;
            }
            String pkg = context.getPackageName();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_ERR_CODE, 0);
            intent.putExtra(EXTRA_CODE, "wx-" + appId + "-" + codeCounter.incrementAndGet() + "-" + UUID.randomUUID());
            intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            resp.code = intent.getStringExtra(EXTRA_CODE);
            resp.state = intent.getStringExtra(EXTRA_STATE);
            handler.onResp(resp);
            return true;
        }
    }
}
