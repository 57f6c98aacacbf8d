// Stand-in for the Myhayo SDK's SplashAdListener: the splash callbacks MHSplashAdActivity implements.
package com.myhayo.dsp.listener;

public interface SplashAdListener {
    void onAdReady();

    void onAdExposure();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFailed(String msg);

    void onAdFinish();
}
