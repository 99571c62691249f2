// Stand-in for the WeChat SDK: the message of a share (title, description, thumbnail and the shared object).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXMediaMessage {

    public String title;
    public String description;
    /**
     * This stub puts no size cap on thumbData, while the SDK rejects thumbnails over 32 KB.
     */
    public byte[] thumbData;
    public IMediaObject mediaObject;

    void toBundle(Bundle bundle) {
        bundle.putString("_wxapi_msg_title", title);
        bundle.putString("_wxapi_msg_description", description);
        bundle.putByteArray("_wxapi_msg_thumbdata", thumbData);
        if (mediaObject != null) {
            mediaObject.serialize(bundle);
        }
    }

    /** The thing a message shares (a web page here). */
    public interface IMediaObject {
        void serialize(Bundle bundle);
    }
}
