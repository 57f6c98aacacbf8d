// Stand-in for the CSJ (Pangle) SDK's TTSplashAd: the splash view is a blue TextView "AD". Once the
// listener is set it reports, on the main looper, onAdShow and, SHOW_TIME ms later, onAdTimeOver.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TTSplashAd {
    public static final long SHOW_TIME = 3000;
    private final TextView mView;

    TTSplashAd(Context context) {
        mView = new TextView(context);
        mView.setText("AD");
        mView.setGravity(Gravity.CENTER);
        mView.setBackgroundColor(0xFF2196F3);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return mView;
    }

    public void setSplashInteractionListener(final AdInteractionListener listener) {
        TTAdNative.MAIN.post(() -> listener.onAdShow(mView, 2));
        TTAdNative.MAIN.postDelayed(listener::onAdTimeOver, SHOW_TIME);
    }
}
