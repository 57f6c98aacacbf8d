/*
 * Robolectric tests for what follows the splash: the WeChat login that opens the game screen, the
 * game screen's WebView and JS bridge, its pause, resume, back-key and load-timeout handling, the
 * mini-game, web page and feedback screens, and sharing from the page to WeChat. AppDriver starts
 * the screens and answers for WeChat. call() invokes a bridge method as the page would, and
 * lastJs() reads the script the app last sent to a WebView. Login and game data live in static
 * fields (LoginData, PcSdkData, WXHelper.userInfo), which tests clear before a start so their
 * waits only pass on values that start produced.
 */
package com.dorvenix.activity;

import static com.dorvenix.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorvenix.Constants;
import com.dorvenix.data.LoginData;
import com.dorvenix.data.PcSdkData;
import com.dorvenix.ddmk.R;
import com.dorvenix.ddmk.wx.WXHelper;
import com.dorvenix.server.GameServer;
import com.dorvenix.utils.SPHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.smtt.sdk.WebView;

import elnoRo.WeChatShareManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    /**
     * BRIDGE is text expected in the script injected after each page load; CHECK is the toast for
     * a cover still shown after 15 s; EXIT is the toast for the first back press.
     */
    private static final String BRIDGE = "P.__callback=function", CHECK = "请检查游戏链接！", EXIT = "再按一次退出程序";
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    private static boolean logged(String tag, String msg) {
        // True if any entry under the tag begins with msg.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(msg));
    }

    private static void idleFor(int s) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    /**
     * Drains every started intent and reports whether any of them targets cls, so a later call
     * sees only starts made after this one.
     */
    private static boolean startedAny(Class<?> cls) {
        boolean found = false;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            found |= i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName());
        return found;
    }

    private static String page(Activity w) {
        // The title text and the web view's url joined by one space, for example "福利红包 " followed
        // by the url.
        return ((TextView) w.findViewById(R.id.titleText)).getText() + " " + url(w.findViewById(R.id.webView));
    }

    /**
     * A first start: the inits and conversion events are logged, device data and the start report
     * of type 1 are sent, the game url and oaid are filled in, and a WeChat reply with code login1
     * starts the game screen with the openid the server returned for that code.
     */
    @Test
    public void firstStartLogsInWithWeChat() throws Exception {
        GameServer s = server();
        // Emptied so the later assert shows this start filled it.
        LoginData.oaid = "";
        Map<String, String> start0 = s.received("/appStartReport"), dev0 = s.received("/initAndroidData");
        // Cleared so the wait below passes only once this start has asked for the WeChat login.
        WXHelper.userInfo = null;
        splashGranted();
        // "active" is reported after the Kwai, PAP, Rangers and Umeng inits (one runnable)
        waitFor(() -> WXHelper.userInfo != null && logged("AppLog", "onEvent conversion {\"from\":\"active\"}"));
        assertTrue(logged("TurboAgent", "init") && logged("PAPAction", "init") && logged("AppLog", "init")
                && logged("AppLog", "onEvent conversion {\"from\":\"getAuthority\"}"));
        assertNotSame(dev0, s.received("/initAndroidData"));
        assertEquals(s.url() + "/game/index.html", PcSdkData.gameUrl);
        assertNotEquals("", LoginData.oaid);
        waitFor(() -> s.received("/appStartReport") != start0);
        assertEquals("1", s.received("/appStartReport").get("type"));
        wxReply(0, "login1");
        started(MainActivity.class);
        assertEquals("login1", s.received("/wxLogin").get("code"));
        assertEquals("openid_login1", LoginData.openid);
        assertTrue(PcSdkData.getInstance().getUserInfo().contains("\"openid\":\"openid_login1\""));
    }

    @Test
    public void laterStartReportsTwoAndRefusedLoginStays() throws Exception {
        GameServer s = server();
        // With isFirst stored as true in the "login" preferences, the start reports type 2.
        new SPHelper(RuntimeEnvironment.getApplication(), "login").putValues(new SPHelper.ContentValue("isFirst", true));
        Map<String, String> start0 = s.received("/appStartReport");
        WXHelper.userInfo = null;
        SplashActivity splash = splashGranted();
        waitFor(() -> WXHelper.userInfo != null && s.received("/appStartReport") != start0);
        assertEquals("2", s.received("/appStartReport").get("type"));
        // An error code of -4 from WeChat must neither open the game screen nor finish the splash.
        wxReply(-4, "denied");
        // Real time is given for any late handling of the reply before the check below.
        Thread.sleep(300);
        waitFor(() -> true);
        assertFalse(startedAny(MainActivity.class) || splash.isFinishing());
    }

    @Test
    public void pageSharesWebPageToWeChat() throws Exception {
        WebView g = game(gameScreen());
        // a detailed photo: its 150x150 PNG thumbnail is over WeChat's 64 KB
        String img = RuntimeEnvironment.getApplication().getFilesDir() + "/share.png";
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Random r = new Random(1);
        for (int y = 0; y < 600; y++) {
            for (int x = 0; x < 800; x++) {
                photo.setPixel(x, y, 0xff000000 | r.nextInt(0xffffff));
            }
        }
        try (FileOutputStream out = new FileOutputStream(img)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The bridge call answers with an empty string.
        assertEquals("", call(g, "native", "throughSdkShareWXFriends", "http://s/a", img, "T", "C", 1));
        // no WeChat here, so the SDK's api refuses: hand share() one that keeps the request
        SendMessageToWX.Req[] req = new SendMessageToWX.Req[1];
        // No WeChat is installed here, so the proxy stands for the api. Every call keeps its first
        // argument as the request and returns true, and true as the second argument of share()
        // selects the timeline scene.
        WeChatShareManager.share((IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (p, m, a) -> (req[0] = (SendMessageToWX.Req) a[0]) != null), true, "http://s/a", img, "T", "C");
        WXMediaMessage msg = req[0].message;
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req[0].scene);
        // The thumbnail is shrunk to 150 px wide and below 64 KB, and checkArgs accepts the
        // request.
        assertTrue(req[0].checkArgs() && msg.thumbData.length < 64 * 1024);
        assertEquals("http://s/a T C 150", ((WXWebpageObject) msg.mediaObject).webpageUrl + " " + msg.title + " "
                + msg.description + " " + BitmapFactory.decodeByteArray(msg.thumbData, 0, msg.thumbData.length).getWidth());
    }

    @Test
    public void gameScreenLoadsUrlAndBridge() throws Exception {
        MainActivity main = gameScreen();
        WebView g = game(main);
        assertEquals(PcSdkData.gameUrl, url(g));
        // The splash ad dialog is shown over the game screen as soon as it opens.
        assertTrue(dialog().startsWith("SplashAdActivity"));
        pageLoaded(g);
        assertTrue(lastJs(g).contains(BRIDGE));
        // Pausing and resuming tell the page through MyBridge.listener; a second page load injects
        // the bridge again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        assertEquals("try{MyBridge.listener.onPause(666)}catch(e){}", lastJs(g));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertEquals("try{MyBridge.listener.onResume(\"hello\")}catch(e){}", lastJs(g));
        pageLoaded(g);
        assertTrue(lastJs(g).contains(BRIDGE));
        View cover = main.findViewById(R.id.loadingLayout);
        assertEquals(View.VISIBLE, cover.getVisibility());
        call(g, "", "hideSplash");
        assertEquals(View.GONE, cover.getVisibility());
        // 16 s is past the 15-s limit, so hiding the cover stops the link toast.
        idleFor(16);
        assertNotEquals(CHECK, toast());
        // With the mini games shown, the first back press only hides them and is consumed without
        // the exit toast.
        MainActivity.showMiniGames();
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals(View.GONE, main.findViewById(R.id.miniGamesWeb).getVisibility());
        assertNotEquals(EXIT, toast());
        // exitTime is real time from creation: a press within 2 s of it (or of a toast) calls System.exit(0)
        Thread.sleep(2500);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals(EXIT, toast());
        // The first back press after the 2-s window only toasts and does not finish.
        assertFalse(main.isFinishing());
    }

    @Test
    public void linkToastAfter15sUnlessHidden() throws Exception {
        gameScreen();
        idleFor(14);
        assertNotEquals(CHECK, toast());
        idleFor(1);
        assertEquals(CHECK, toast());
    }

    /**
     * Makes the next game config request fail and clears the game url, so the game screen opened
     * by the WeChat reply has an empty url. The caller supplies how the splash starts.
     */
    private static MainActivity emptyUrlStart(Callable<?> splash) throws Exception {
        server().failNext("/getGameConfig");
        PcSdkData.gameUrl = "";
        WXHelper.userInfo = null;
        splash.call();
        waitFor(() -> WXHelper.userInfo != null);
        wxReply(0, "empty");
        return started(MainActivity.class);
    }

    /**
     * Once, with isReLoad false, an empty url toasts and finishes the game screen to go back
     * through the splash. The second game screen, reached from that splash, toasts but stays and
     * starts no splash, so the reload happens only once.
     */
    @Test
    public void emptyGameUrlRestartsThroughSplashOnce() throws Exception {
        Constants.isReLoad = false;
        assertTrue(emptyUrlStart(() -> splashGranted()).isFinishing());
        assertEquals("游戏链接为空", toast());
        // started() returns the SplashActivity that the first game screen started.
        MainActivity second = emptyUrlStart(() -> started(SplashActivity.class));
        assertEquals("游戏链接为空", toast());
        assertFalse(second.isFinishing() || startedAny(SplashActivity.class));
    }

    @Test
    public void miniGameScreen() throws Exception {
        WebView g = game(gameScreen());
        // Each round opens a new mini-game screen and closes it a different way: by the back key,
        // or by the page calling hideMiniGames.
        for (String close : new String[]{"back", "hideMiniGames"}) {
            call(g, "", "showMiniGames");
            MiniGameActivity mini = started(MiniGameActivity.class);
            WebView mw = web(mini, R.id.miniGamesWeb);
            assertEquals(PcSdkData.miniGameUrl, url(mw));
            View cover = mini.findViewById(R.id.loadingLayout);
            assertEquals(View.VISIBLE, cover.getVisibility());
            // The mini-game page gets the same bridge script after load, and its own
            // hideMiniSplash hides its cover.
            pageLoaded(mw);
            assertTrue(lastJs(mw).contains(BRIDGE));
            call(mw, "", "hideMiniSplash");
            assertEquals(View.GONE, cover.getVisibility());
            if (close.equals("back")) assertTrue(mini.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
            else call(mw, "", "hideMiniGames");
            assertTrue(close, mini.isFinishing());
            // Finishing does not run onDestroy here, so the test runs it and then checks that the
            // system WebView was destroyed.
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(mini);
            assertTrue(shadowOf(sys(mw)).wasDestroyCalled());
        }
    }

    /**
     * Covers openUrl and loadNewPage, which open WebActivity with their own titles, the back
     * button that only finishes once loading reaches 100, and feedback, which posts the player's
     * data to the support url.
     */
    @Test
    @Config(shadows = PostShadow.class)
    public void webPageAndFeedbackScreens() throws Exception {
        WebView g = game(gameScreen());
        // None of these screens switched on WebView debugging.
        assertFalse(PostShadow.debugging);
        String url = server().url() + "/game/welfare.html";
        call(g, "", "openUrl", url);
        WebActivity w = started(WebActivity.class);
        assertEquals("福利红包 " + url, page(w));
        android.webkit.WebView sw = sys(w.findViewById(R.id.webView));
        // Back at 0 and 60 percent leaves the screen open; only 100 finishes it, and the early
        // presses toast.
        for (int progress : new int[]{0, 60, 100}) {
            shadowOf(sw).getWebChromeClient().onProgressChanged(sw, progress);
            w.findViewById(R.id.btnBack).performClick();
            assertEquals(progress == 100, w.isFinishing());
        }
        assertEquals("正在加载中，稍等一会！", toast());
        call(g, "native", "loadNewPage", url + "?2");
        assertEquals("titleStr " + url + "?2", page(started(WebActivity.class)));
        call(g, "", "feedback");
        started(WebFeedback.class);
        assertEquals("https://support.qq.com/products/YOUR_PRODUCT_ID", PostShadow.url);
        // The body is a url-encoded form, decoded here and matched against the player's nickname,
        // avatar, openid, version and channel.
        assertTrue(Uri.decode(new String(PostShadow.data)).matches("nickname=玩家\\d+&avatar=" + server().url() + "/files/head\\d+.png"
                + "&openid=openid_code\\d+&clientVersion=2.3.6&customInfo=version_name=2.3.6/channel=" + Constants.channel));
    }

    /** Robolectric's ShadowWebView keeps no postUrl and no debugging switch: this records them. */
    @Implements(android.webkit.WebView.class)
    public static class PostShadow extends ShadowWebView {
        /**
         * Static, so the test reads what the last WebView recorded; they are set only by the two
         * methods below.
         */
        static String url;
        static byte[] data;
        static boolean debugging;

        /**
         * Records the switch instead of applying it.
         */
        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean on) {
            debugging = on;
        }

        /**
         * Keeps the target and body of the last post.
         */
        @Implementation
        protected void postUrl(String u, byte[] d) {
            url = u;
            data = d;
        }
    }
}
