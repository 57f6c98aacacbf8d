package com.dorvenix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.widget.TextView;

import com.dorvenix.activity.MainActivity;
import com.dorvenix.activity.SplashActivity;
import com.dorvenix.data.PcSdkData;
import com.dorvenix.ddmk.R;
import com.dorvenix.ddmk.wx.WXHelper;
import com.dorvenix.ddmk.wxapi.WXEntryActivity;
import com.dorvenix.server.GameServer;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs and tests: plays the parts around the app that Android (Robolectric), the person, WeChat
 * and the game page play, against the game server's stand-in.
 */
public final class AppDriver {
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private static GameServer server;

    static {
        // Bugly's handler would end the process on an uncaught exception; set one first.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
    }

    /** The server's stand-in, started once, with the app pointed at it. */
    public static GameServer server() throws Exception {
        if (server == null) server = GameServer.start();
        Constants.serverUrl = server.url();
        return server;
    }

    /** Runs the main looper until cond holds; replies arrive on OkHttp's threads. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The launcher screen, its permissions granted by the person. */
    public static SplashActivity splashGranted() throws Exception {
        server();
        // Each test has new app folders; FileProvider keeps the first test's roots in a static cache.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        splash.onRequestPermissionsResult(1024, PERMISSIONS, new int[PERMISSIONS.length]);
        return splash;
    }

    /** WeChat's part: the reply it sends after the user agrees (errCode 0) or refuses. */
    public static void wxReply(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
    }

    /** Android's part: waits until the app asks for an activity of cls, then starts it. */
    public static <T extends Activity> T started(Class<T> cls) {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (i != null && (i.getComponent() == null || !i.getComponent().getClassName().equals(cls.getName())))
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            next[0] = i;
            return i != null;
        });
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    /** From the launcher through the WeChat login to the game screen. */
    public static MainActivity gameScreen() throws Exception {
        WXHelper.userInfo = null;
        splashGranted();
        waitFor(() -> WXHelper.userInfo != null);
        wxReply(0, "code" + System.nanoTime());
        return started(MainActivity.class);
    }

    /** The first X5 view inside the container with that id. */
    public static WebView web(Activity a, int containerId) {
        return (WebView) ((ViewGroup) a.findViewById(containerId)).getChildAt(0);
    }

    public static WebView game(MainActivity main) {
        return web(main, R.id.gameContainer);
    }

    public static android.webkit.WebView sys(WebView x5) {
        return (android.webkit.WebView) x5.getView();
    }

    /** The URL the view loaded last. */
    public static String url(WebView x5) {
        return shadowOf(sys(x5)).getLastLoadedUrl();
    }

    /** The page's part: its load finished (the activity then injects the bridge). */
    public static void pageLoaded(WebView x5) {
        shadowOf(sys(x5)).getWebViewClient().onPageFinished(sys(x5), url(x5));
    }

    /** The page calls module.method(args) through prompt(); a JS function is a number (its callback id). */
    public static String call(WebView x5, String module, String method, Object... args) throws Exception {
        JSONArray a = new JSONArray();
        for (Object o : args) a.put(o);
        String msg = new JSONObject().put("module", module).put("method", method).put("args", a).toString();
        JsPromptResult result = new JsPromptResult(r -> { });
        shadowOf(sys(x5)).getWebChromeClient().onJsPrompt(sys(x5), url(x5), msg, "", result);
        return result.getStringResult();
    }

    /** The script the app ran on the page last (a callback or a listener call). */
    public static String lastJs(WebView x5) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(sys(x5)).getLastEvaluatedJavascript();
    }

    /** Waits until the app runs the page's callback id and returns that script. */
    public static String callback(WebView x5, int id) {
        waitFor(() -> String.valueOf(lastJs(x5)).contains("__callback(" + id + ","));
        return lastJs(x5);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The showing dialog's texts, or "-". */
    public static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing() || d.getWindow() == null) return "-";
        StringBuilder b = new StringBuilder(d.getClass().getSimpleName());
        texts(d.getWindow().getDecorView(), b);
        return b.toString();
    }

    private static void texts(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(" [").append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
    }

    /** One line of what the screen shows. */
    public static String screen() {
        Activity a = BaseActivity.getCurrentActivity();
        return "screen " + (a == null ? "-" : a.getClass().getSimpleName()) + ", dialog " + dialog()
                + ", toast " + toast() + ", game URL " + PcSdkData.gameUrl;
    }
}
