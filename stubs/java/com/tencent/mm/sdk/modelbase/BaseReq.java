// Stand-in for the WeChat SDK: base of the requests an app sends to WeChat.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {

    public String transaction;

    /** Command type of the request (2 share). */
    public abstract int getType();

    /** Writes the request's fields into the extras of the intent that carries it to WeChat. */
    public void toBundle(Bundle bundle) {
        bundle.putInt("_wxapi_command_type", getType());
        bundle.putString("_wxapi_basereq_transaction", transaction);
    }
}
