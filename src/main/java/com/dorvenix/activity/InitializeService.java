package com.dorvenix.activity;

import android.content.Context;
import android.util.Log;

import com.dorvenix.adSdk.AdManager;

/**
 * Starts the ad SDKs once the game page has loaded (AdManager.initAd).
 */
public class InitializeService {

    public void start(Context context) {
        Log.d("InitializeService", "start ad sdk");
        AdManager.initAdSdk();
    }
}
