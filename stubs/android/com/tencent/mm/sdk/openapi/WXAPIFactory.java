/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk, no registry serves it). WeChat itself is
 * not here: the stand-in plays an installed client that takes each share request and logs it
 * (tag "WXAPI": scene, title, web page); nothing is sent anywhere. The app id is not checked.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof SendMessageToWX.Req)) {
                    return false;
                }
                SendMessageToWX.Req share = (SendMessageToWX.Req) req;
                String page = share.message.mediaObject instanceof WXWebpageObject
                        ? ((WXWebpageObject) share.message.mediaObject).webpageUrl : "";
                Log.i("WXAPI", "scene=" + share.scene + " title=" + share.message.title + " page=" + page);
                return true;
            }
        };
    }
}
