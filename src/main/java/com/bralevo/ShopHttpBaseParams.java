/*
 * Supplies the common request fields and the server domain, both built fresh on each call from app
 * info, device data and the current server choice.
 */
package com.bralevo;

import android.text.TextUtils;

import com.bralevo.data.GlobalData;
import com.bralevo.lib.http.HttpBaseParams;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.selectdomain.ServerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Fields sent with every app server request, and the API domain they go to.
 */
public class ShopHttpBaseParams implements HttpBaseParams {

    @Override
    public Map<String, String> getBaseParams() {
        // A new map on every call, so adding request fields to it never affects later requests.
        Map<String, String> params = new HashMap<>();
        params.put("appid", AppInfoUtil.getInstance().getAppId());
        params.put("packageid", AppInfoUtil.getInstance().getPackageId());
        params.put("os", "android");
        // The version code as decimal text, e.g. 12 becomes "12".
        params.put("ver", String.valueOf(AppInfoUtil.getInstance().getVersionCode()));
        params.put("k", GlobalData.getInstance().deviceData.getUniqueSign());
        return params;
    }

    /**
     * The domain chosen in ServerManager, or the first configured one while none is chosen.
     */
    @Override
    public String getApiDomain() {
        String domain = ServerManager.getInstance().getDomain();
        // An empty string and null both count as no domain chosen.
        if (TextUtils.isEmpty(domain)) {
            domain = ServerManager.getInstance().getServerList()[0];
        }
        return domain;
    }
}
