/*
 * Builds a registered WeChat API object and uses it to share a webpage link. registerApI creates
 * it from the application context. share then sends a message with link, title, description and an
 * optional thumbnail to either the friends chat or the timeline.
 */
package elnoRo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dorvenix.ddmk.MainApp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.LinkedHashMap;

/**
 * 微信分享网页（好友 / 朋友圈）
 */
public class WeChatShareManager {

    private static final String TAG = "WeChatShareManager";
    private static final int THUMB_SIZE = 150;
    /** 微信缩略图不得超过 64 KB */
    private static final int THUMB_KB = 32;

    /**
     * @param shareList 可分享的平台：安卓包名 -> 平台 key
     * @param appId     微信 appId
     * @return 注册好的 api，创建失败时为 null
     */
    public static IWXAPI registerApI(LinkedHashMap<String, String> shareList, String appId) {
        // shareList is only logged here.
        Log.d(TAG, "registerApI appId " + appId + " shareList " + shareList);
        try {
            // Any exception during creation or registration is caught, so callers must check for a
            // null result before calling share.
            IWXAPI api = WXAPIFactory.createWXAPI(MainApp.appContext, appId, true);
            api.registerApp(appId);
            return api;
        } catch (Exception e) {
            Log.e(TAG, "registerApI fail", e);
            return null;
        }
    }

    /**
     * @param scene true 分享到朋友圈，false 分享给好友
     */
    public static void share(IWXAPI api, boolean scene, String url, String imgPath, String title, String content) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        // decodeFile returns null for a missing or undecodable path, and the share then goes out
        // without a thumbnail.
        Bitmap bmp = BitmapFactory.decodeFile(imgPath);
        if (bmp != null) {
            // The source is scaled to 150x150 and freed, and the thumbnail is freed once its bytes
            // are taken; 32 is passed as the size argument.
            Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            bmp.recycle();
            msg.thumbData = ToByteArray.bitmap2Bytes(thumb, THUMB_KB);
            thumb.recycle();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp gives each request its own transaction string.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // sent only tells whether the request was handed to WeChat; it is logged, not returned.
        boolean sent = api.sendReq(req);
        Log.d(TAG, "share sendReq " + sent);
    }
}
