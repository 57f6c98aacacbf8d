package com.dorvenix;

import android.app.Activity;
import android.view.View;

/**
 * Base of the app's screens: remembers the screen in front and hides the navigation bar.
 */
public class BaseActivity extends Activity {
    private static Activity currentActivity;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /** 隐藏虚拟按键，并且全屏 */
    public void hideBottomUIMenu() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
