// Stand-in for the CSJ (Pangle) SDK's TTNativeExpressAd (native, banner and interstitial templates):
// the "rendered" ad is an orange TextView "AD". render() reports onRenderSuccess on the main looper;
// showInteractionExpressAd reports onAdShow, then onAdDismiss after DISMISS_DELAY ms; destroy()
// takes the view out of its parent.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TTNativeExpressAd {
    public static final long DISMISS_DELAY = 3000;
    private final AdSlot mSlot;
    private final boolean mInterstitial;
    private final TextView mView;
    private ExpressAdInteractionListener mListener;

    TTNativeExpressAd(Context context, AdSlot slot, boolean interstitial) {
        mSlot = slot;
        mInterstitial = interstitial;
        mView = new TextView(context);
        mView.setText("AD");
        mView.setGravity(Gravity.CENTER);
        mView.setBackgroundColor(0xFFFF9800);
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** The interstitial's listener: also told when the shown ad is closed. */
    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    /** No download happens in the stand-in, so the listener is not kept. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** 2: opens a page (not a download, which is 4). */
    public int getInteractionType() {
        return 2;
    }

    public void render() {
        final ExpressAdInteractionListener l = mListener;
        if (l == null) return;
        TTAdNative.MAIN.post(() -> l.onRenderSuccess(mView,
                mSlot.getExpressViewAcceptedWidth(), mSlot.getExpressViewAcceptedHeight()));
    }

    public void showInteractionExpressAd(Activity activity) {
        final ExpressAdInteractionListener l = mListener;
        if (!mInterstitial || l == null) return;
        TTAdNative.MAIN.post(() -> l.onAdShow(mView, getInteractionType()));
        if (l instanceof AdInteractionListener) {
            TTAdNative.MAIN.postDelayed(() -> ((AdInteractionListener) l).onAdDismiss(), DISMISS_DELAY);
        }
    }

    public void destroy() {
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }
}
