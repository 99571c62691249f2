// Stand-in for the WeChat SDK: base of the responses WeChat sends back to the app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /** 0 success, -2 cancelled by the user, -4 refused; anything else a failure. */
    public int errCode;
    public String errStr;

    /** Command type of the response (1 auth, 2 share, 5 pay). */
    public abstract int getType();
}
