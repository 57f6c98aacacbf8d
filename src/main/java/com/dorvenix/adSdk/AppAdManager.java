/*
 * Turns AdManager's rewarded video at index 0 into a single "sucess" callback, sent when a 101
 * code follows a start code. Also loads a TT native express ad into a given FrameLayout at a given
 * width.
 */
package com.dorvenix.adSdk;

import android.util.Log;
import android.widget.FrameLayout;

import com.dorvenix.adSdk.ttad.TTAndroidNative;
import com.dorvenix.ddmk.utils.Utils;
import com.dorvenix.utils.LogUtil;

public class AppAdManager {
    /**
     * Shared by every appShowRewardAd call and never cleared in this class, so once any start code
     * arrives, each later 101 notifies its cb.
     */
    static final boolean[] isComplete = new boolean[]{false};
    private static boolean[] isVideo = new boolean[]{false};

    public static void appShowRewardAd(AdListener cb){
        isVideo[0] = true;
        AdManager.showReward(0, new AdListener() {
            @Override
            public void adCallback(String result) {

                String code = Utils.getJsonStr(result, "code");
                LogUtil.d("ireward sigissigninnin  " + code);
                // Codes other than 0, 100, 101 and 102 are ignored; cb is called only on 101 and
                // must be non-null by then.
                switch (code) {
                    case "0":
                    case "100":
                    case "102":
                        isComplete[0] = true;// 标记视频已开始播放
                        break;

                    case "101":
                        // 之前收到过播放回调才通知调用方
                        if (isComplete[0]) {
                            cb.adCallback("sucess");
                        }
                        break;
                }

            }
        });
    }



    public static void appShowNative(float width  , FrameLayout layout){
        new TTAndroidNative(layout).loadExpressAd(new AdListener() {
            @Override
            public void adCallback(String result) {
                Log.e(  "HttpApi    " , "initNativeExpressAd==" + result );
            }
        } , width );
    }


}
