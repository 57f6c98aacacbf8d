/*
 * Tests the app's ad jobs on the game screen under Robolectric. Each test opens the game screen,
 * lets the page call hideSplash, then calls bridge methods such as showRewardVideoAd and reads the
 * codes the app passes back to the page's callback id. Flags on AdManager and the id arrays in
 * Constants choose which network plays; tests overwrite them in place, and restore puts them back
 * after every test. codes drives the main looper task by task and reads codes out of evaluated
 * JavaScript. last and sent read the form values the test GameServer received. Static skip,
 * failNext and silent flags on the SDK classes make an ad close early, fail its load or never
 * answer.
 */
package com.dorvenix.adSdk;

import static com.dorvenix.AppDriver.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dorvenix.Constants;
import com.dorvenix.activity.MainActivity;
import com.dorvenix.activity.luckyTurn.TurntableView;
import com.dorvenix.adSdk.mhAd.MHSplashAdActivity;
import com.dorvenix.ddmk.R;
import com.dorvenix.server.GameServer;
import com.myhayo.dsp.view.RewardVideoAd;
import com.myhayo.dsp.view.SplashAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The page's ad jobs on the game screen, run through the ad SDKs' stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * These four arrays are the same objects as the Constants fields, not copies. A test writing
     * Constants.msAd_RewardVideoId[0] therefore changes IDS[0], and restore can write the saved
     * ids back through IDS.
     */
    private static final String[][] IDS = {Constants.msAd_RewardVideoId, Constants.mhAd_RewardVideoId,
            Constants.ttAd_RewardVideoAdId, Constants.gdtAd_RewardVideoId};
    /**
     * These are shallow clones made once, when the class loads and before any test changes an id,
     * so they keep the original id of every slot.
     */
    private static final String[][] SAVED = {IDS[0].clone(), IDS[1].clone(), IDS[2].clone(), IDS[3].clone()};
    /**
     * ttAd_interstitialId is a String field that tests replace outright, so its value is kept
     * apart from the arrays.
     */
    private static final String TT_INTERSTITIAL = Constants.ttAd_interstitialId;

    @After
    public void restore() {
        // Copies each saved slot back into the shared array element by element. Assigning a new
        // array to IDS[i] would leave the Constants field unchanged.
        for (int i = 0; i < IDS.length; i++) System.arraycopy(SAVED[i], 0, IDS[i], 0, IDS[i].length);
        Constants.ttAd_interstitialId = TT_INTERSTITIAL;
        // Every AdManager switch goes back to true and every SDK skip or silent flag goes back to
        // false. That is the state each test assumes when it starts.
        AdManager.isMSPriority = AdManager.isMS = AdManager.isMh = AdManager.isCSJ = AdManager.isPreload = true;
        RewardVideoAd.skip = TTRewardVideoAd.skip = SplashAd.silent = false;
        com.meishu.sdk.core.ad.reward.RewardVideoAd.skip = false;
    }

    /** The game screen after the page called hideSplash (which starts the ad SDKs). */
    private static WebView adsReady() throws Exception {
        // The page must be loaded, so the bridge is injected, before hideSplash can be called.
        // Running codes with id 0 then drains the looper until the SDK startup work is done, and
        // the codes it returns are thrown away.
        WebView g = game(gameScreen());
        pageLoaded(g);
        call(g, "", "hideSplash");
        codes(g, 0);
        return g;
    }

    /**
     * Runs the main looper one task at a time, a few ms apart (the person watches the ad), until
     * it has been quiet for 300 ms; returns the codes the app sent to the page's callback id.
     */
    private static List<Integer> codes(WebView x5, int id) throws Exception {
        // The loop ends only after 300 ms of wall time with no task to run. Each task that runs
        // resets quiet, so a chain of posted tasks keeps the loop going for as long as it lasts.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        List<Integer> codes = new ArrayList<>();
        // Starting from the script already evaluated keeps an earlier reply from being counted as
        // a new one.
        String last = shadowOf(sys(x5)).getLastEvaluatedJavascript();
        for (long quiet = System.currentTimeMillis(); System.currentTimeMillis() - quiet < 300; Thread.sleep(5)) {
            if (looper.isIdle()) continue;
            looper.runOneTask();
            quiet = System.currentTimeMillis();
            String js = shadowOf(sys(x5)).getLastEvaluatedJavascript();
            // Backslashes are stripped so escaped JSON such as {\"code\":-1} still matches; the
            // group captures a signed integer, here -1.
            Matcher m = Pattern.compile("code\":(-?\\d+)").matcher(String.valueOf(js).replace("\\", ""));
            // Strings are compared by reference, not by text. The id is followed by a comma in the
            // prefix, so id 7 does not match a reply to id 70. Because only the last script after
            // each task is seen, a task that evaluates several replies adds at most one code.
            if (js != last && js.startsWith("MyBridge.__callback(" + id + ",") && m.find())
                codes.add(Integer.parseInt(m.group(1)));
            // last moves on after every task, whether or not its script was a reply.
            last = js;
        }
        return codes;
    }

    /** Waits for the server to get a new request on path with these form values (key, value...). */
    private static Map<String, String> sent(String path, Map<String, String> before, String... kv) {
        // A one-element array lets the lambda store the matched form, since a local variable used
        // inside it must be effectively final.
        Map<String, String>[] got = new Map[1];
        waitFor(() -> {
            got[0] = server.received(path);
            // kv holds key, value pairs. Any pair whose value differs makes the predicate false,
            // so waitFor keeps polling.
            for (int i = 0; got[0] != null && i < kv.length; i += 2)
                if (!kv[i + 1].equals(got[0].get(kv[i]))) return false;
            // The form is compared to before by reference. A request counts as new only when
            // received returns a different map object from the snapshot.
            return got[0] != null && got[0] != before;
        });
        return got[0];
    }

    /**
     * last sets this field, and sent reads it. Each test must therefore call last before it calls
     * sent.
     */
    private static GameServer server;

    /**
     * Refreshes server and returns the latest form on path. Tests keep this as the before snapshot
     * for sent or assertSame.
     */
    private static Map<String, String> last(String path) throws Exception {
        server = server();
        return server.received(path);
    }

    @Test
    public void rewardVideoPlaysMeishuFirstAndReportsItsTime() throws Exception {
        WebView g = adsReady();
        Map<String, String> report = last("/gameReport"), online = last("/gameReportOnline");
        call(g, "", "showRewardVideoAd", 5, 7); // an index past the end plays the last slot
        assertEquals(asList(0, 100, 102, 101), codes(g, 7));
        // For index 5 the report names slot 1 of the MS ids, with adType 4.
        sent("/gameReport", report, "opType", Constants.msAd_RewardVideoId[1], "adType", "4");
        // The online report carries a time field that must parse as a double strictly between 0
        // and 60000.
        double time = Double.parseDouble(sent("/gameReportOnline", online).get("time"));
        assertTrue(time > 0 && time < 60000);
    }

    @Test
    public void emptyIdFallsBackToTheNextNetworkOrFails() throws Exception {
        // With the MS id of slot 0 empty, slot 0 is reported to /mhAdReport under the MH id
        // instead, after the same four codes.
        Constants.msAd_RewardVideoId[0] = "";
        WebView g = adsReady();
        Map<String, String> mh = last("/mhAdReport");
        call(g, "", "showRewardVideoAd", 0, 7);
        assertEquals(asList(0, 100, 102, 101), codes(g, 7));
        sent("/mhAdReport", mh, "opType", Constants.mhAd_RewardVideoId[0]);

        // MH first when MS has no priority: its empty id fails although MS could play
        Constants.msAd_RewardVideoId[0] = SAVED[0][0];
        Constants.mhAd_RewardVideoId[0] = "";
        AdManager.isMSPriority = false;
        call(g, "", "showRewardVideoAd", 0, 8);
        // -1 is the only code the page gets.
        assertEquals(asList(-1), codes(g, 8));

        // with MS and MH off: CSJ, whose empty id falls back to GDT (GDT tells 100 before 0)
        AdManager.isMS = AdManager.isMh = false;
        Constants.ttAd_RewardVideoAdId[0] = "";
        Map<String, String> report = last("/gameReport");
        call(g, "", "showRewardVideoAd", 0, 9);
        // Note the order: GDT sends 100 before 0, so this list differs from the MS and MH
        // sequence.
        assertEquals(asList(100, 0, 102, 101), codes(g, 9));
        sent("/gameReport", report, "opType", Constants.gdtAd_RewardVideoId[0], "adType", "2");
        // With the GDT id emptied as well, nothing is left to fall back to, and the page gets -1.
        Constants.gdtAd_RewardVideoId[0] = "";
        call(g, "", "showRewardVideoAd", 0, 10);
        assertEquals(asList(-1), codes(g, 10));
    }

    @Test
    public void turntableSignsInOnlyAfterAWatchedAd() throws Exception {
        // Slot 0 of both MS and MH is emptied, so the first sign-in click has no ad it can play.
        Constants.msAd_RewardVideoId[0] = Constants.mhAd_RewardVideoId[0] = "";
        WebView g = adsReady();
        call(g, "", "showTurntableView");
        TurntableView turn = started(TurntableView.class);
        Map<String, String> sign = last("/luckySignIn");
        turn.findViewById(R.id.btnSign).performClick();
        codes(g, 0);
        // assertSame shows that last still returns the very same form object, so no new
        // /luckySignIn request arrived.
        assertSame(sign, last("/luckySignIn"));
        // With the MH id of slot 0 restored an ad plays, and only then does the sign-in request
        // reach the server.
        Constants.mhAd_RewardVideoId[0] = SAVED[1][0];
        turn.findViewById(R.id.btnSign).performClick();
        codes(g, 0);
        sent("/luckySignIn", sign);
    }

    @Test
    public void fullVideoSendsItsCodes() throws Exception {
        WebView g = adsReady();
        call(g, "", "showFullVideoAd", 7);
        assertEquals(asList(0, 100, 102, 101), codes(g, 7));
    }

    @Test
    public void nativeExpressAndBannerShowAndGo() throws Exception {
        WebView g = adsReady();
        call(g, "", "showNativeExpressAd", 7);
        // Only code 100 is sent, and one view is added to the static express container.
        assertEquals(asList(100), codes(g, 7));
        assertEquals(1, MainActivity.mExpressContainer.getChildCount());
        call(g, "", "closeNativeExpressAd", 8);
        codes(g, 8);
        assertEquals(0, MainActivity.mExpressContainer.getChildCount());

        call(g, "", "showBannerAd", 600, 100);
        // The banner is added by a posted task, so the looper is drained before its child is
        // counted. hideBannerAd is checked straight away, so it removes the view during the call
        // itself.
        codes(g, 0);
        assertEquals(1, MainActivity.bannerLayout.getChildCount());
        call(g, "", "hideBannerAd");
        assertEquals(0, MainActivity.bannerLayout.getChildCount());
    }

    @Test
    public void interstitialFromCsjOrElseGdt() throws Exception {
        WebView g = adsReady();
        Map<String, String> report = last("/gameReport");
        call(g, "", "showInteractionAd", 1080, 1920);
        codes(g, 0);
        // report is reassigned so the second sent waits for a request newer than this one. The CSJ
        // interstitial is reported with adType 1 and pageType 6.
        report = sent("/gameReport", report, "opType", TT_INTERSTITIAL, "adType", "1", "pageType", "6");
        Constants.ttAd_interstitialId = "";
        call(g, "", "showInteractionAd", 1080, 1920);
        codes(g, 0);
        // Once the CSJ interstitial id is empty, the GDT interstitial id is reported with adType
        // 2.
        sent("/gameReport", report, "opType", Constants.gdtAd_interstitialId, "adType", "2", "pageType", "6");
    }

    @Test
    public void splashAdAtStartAndAfterALongBackground() throws Exception {
        gameScreen();
        // The splash dialog is already showing when the game screen opens. Advancing the clock by
        // SHOW_TIME closes it, and the test reads "-" as meaning no dialog is showing.
        assertTrue(MainActivity.mSplashAdDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TTSplashAd.SHOW_TIME));
        assertEquals("-", dialog());

        AdManager.setPauseTime(); // to the background and straight back: no ad
        AdManager.setShowSplashAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-", dialog());
        // showSplashAdDelay is in seconds, so it is turned into milliseconds. Moving the start
        // time back by that much makes the time away reach the delay.
        AdManager.startSplashAdTime -= AdManager.showSplashAdDelay * 1000; // away for the delay
        AdManager.setShowSplashAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog().startsWith("SplashAdActivity"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TTSplashAd.SHOW_TIME));
        assertEquals("-", dialog());
    }

    @Test
    public void gdtCloseStillReportsWhenThePreloadFails() throws Exception {
        AdManager.isMS = AdManager.isMh = AdManager.isCSJ = false;
        WebView g = adsReady();
        // failNext makes the next RewardVideoAD load fail. Here that is the preload started while
        // the video shows; the page must still get all four codes.
        RewardVideoAD.failNext = true; // the preload after the video fails while the ad shows
        call(g, "", "showRewardVideoAd", 0, 7);
        assertEquals(asList(100, 0, 102, 101), codes(g, 7));
    }

    @Test
    public void mhSplashGoesAfterItsTimeOut() throws Exception {
        // silent keeps SplashAd from answering at all, so the dialog must close by itself within
        // 3100 ms of looper time.
        SplashAd.silent = true;
        MHSplashAdActivity d = new MHSplashAdActivity(gameScreen());
        d.showSplash();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertFalse(d.isShowing());
    }

    /** An ad closed early is not shown again; with preload on, its successor waits to be asked. */
    private static void closedEarly(WebView g, Consumer<Boolean> skip) throws Exception {
        AdManager.isPreload = false;
        skip.accept(true);
        call(g, "", "showRewardVideoAd", 0, 7);
        // An ad closed early sends 0, 100 and 101 but no 102.
        assertEquals(asList(0, 100, 101), codes(g, 7));
        skip.accept(false);
        call(g, "", "showRewardVideoAd", 0, 8);
        assertEquals(asList(0, 100, 102, 101), codes(g, 8));
        AdManager.isPreload = true;
        skip.accept(true);
        call(g, "", "showRewardVideoAd", 0, 9);
        ShadowLooper l = shadowOf(Looper.getMainLooper());
        // The loop runs at most 99 tasks. The looper must be empty before then, which bounds any
        // chain in which a closed ad starts another one.
        for (int i = 0; i < 99 && !l.isIdle(); i++) l.runOneTask();
        assertTrue(l.isIdle()); // no endless chain of unasked ads
    }

    @Test
    public void meishuAdClosedEarly() throws Exception {
        closedEarly(adsReady(), b -> com.meishu.sdk.core.ad.reward.RewardVideoAd.skip = b);
    }

    @Test
    public void mhAdClosedEarly() throws Exception {
        // Turning MS priority off makes MH the first network asked.
        AdManager.isMSPriority = false;
        closedEarly(adsReady(), b -> RewardVideoAd.skip = b);
    }

    @Test
    public void csjFallsBackWithItsIndexAndClosedEarly() throws Exception {
        WebView g = adsReady();
        AdManager.isMS = AdManager.isMh = false;
        Constants.ttAd_RewardVideoAdId[1] = Constants.gdtAd_RewardVideoId[0] = "";
        // Index 1 with CSJ slot 1 and GDT slot 0 both empty: the fallback keeps index 1, so GDT's
        // slot 1 plays.
        call(g, "", "showRewardVideoAd", 1, 6);
        assertEquals(asList(100, 0, 102, 101), codes(g, 6)); // GDT's slot 1
        closedEarly(g, b -> TTRewardVideoAd.skip = b);
        AdManager.isPreload = TTRewardVideoAd.skip = false; // the preloaded ad plays when asked
        call(g, "", "showRewardVideoAd", 0, 10);
        assertEquals(asList(0, 100, 102, 101), codes(g, 10));
    }
}
