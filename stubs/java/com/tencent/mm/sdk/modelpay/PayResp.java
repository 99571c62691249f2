// Stand-in for the WeChat SDK: the response of a payment.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Unlike the SDK's PayResp, this has no prepayId or extData field.
 */
public class PayResp extends BaseResp {
    @Override
    public int getType() {
        return 5;
    }
}
