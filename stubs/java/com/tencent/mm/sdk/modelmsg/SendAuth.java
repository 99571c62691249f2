// Stand-in for the WeChat SDK: the sign-in (auth) command; only its response is used here.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    /**
     * Unlike the SDK's SendAuth.Resp, this has no code or state field.
     */
    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return 1;
        }
    }
}
