/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk, no registry serves it): a shared message. */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
    public String title;
    public String description;
    public IMediaObject mediaObject;
    public Bitmap thumb;

    public interface IMediaObject {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public final void setThumbImage(Bitmap bitmap) {
        thumb = bitmap;
    }
}
