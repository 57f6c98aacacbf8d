package com.dorvenix;

import static com.dorvenix.AppDriver.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.dorvenix.activity.MainActivity;
import com.dorvenix.activity.SplashActivity;
import com.dorvenix.ddmk.R;
import com.dorvenix.ddmk.wx.WXHelper;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's run: the app under Robolectric from its launcher (MainApp made from the manifest)
 * to the game screen, against the server's stand-in. It plays only the person (permissions) and
 * WeChat (the login reply), and prints what the screen shows at each step.
 * mvn -B -ntp test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    private static void step(String what) {
        System.out.println("== " + what + ": " + screen());
    }

    @Test
    public void run() throws Exception {
        System.out.println("== server stand-in at " + server().url() + ", channel " + Constants.channel);
        WXHelper.userInfo = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        step("launcher, permissions asked " + String.join(",", shadowOf(splash).getLastRequestedPermission().requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        splash.onRequestPermissionsResult(1024, PERMISSIONS, new int[PERMISSIONS.length]);
        waitFor(() -> WXHelper.userInfo != null);
        step("permissions granted, version checked, game config loaded, WeChat login asked");
        wxReply(0, "run-code");
        MainActivity main = started(MainActivity.class);
        WebView game = game(main);
        step("WeChat agreed, game screen loads " + url(game));
        pageLoaded(game);
        System.out.println("== page asks getVersion -> " + call(game, "", "getVersion")
                + ", getUserInfo -> " + (call(game, "", "getUserInfo", 1) + callback(game, 1)));
        call(game, "", "hideSplash");
        waitFor(() -> main.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        step("page called hideSplash, loading cover gone, game shows");
    }
}
