/*
 * Tests the bridge between the game page and the app. Each test opens the game screen and marks
 * the page loaded so the bridge script is injected. It then calls module and method names through
 * call, which returns the method's result as text. Methods that answer later evaluate
 * MyBridge.__callback(id, ...) on the WebView; callback and answer read that script back and parse
 * its first argument. The tests cover return values, callback replies, int and double parameters,
 * error text for bad calls, toasts and dialogs, reinjection after each load, and the end of
 * callbacks after onDestroy.
 */
package com.dorvenix.x5Web;

import static com.dorvenix.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Vibrator;

import com.dorvenix.Constants;
import com.dorvenix.activity.MainActivity;
import com.dorvenix.data.PcSdkData;
import com.dorvenix.ddmk.MainApp;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    /** The game page after the start, its load finished (bridge injected). */
    private static WebView page() throws Exception {
        WebView g = game(gameScreen());
        pageLoaded(g);
        return g;
    }

    /** The page's callback id's first argument, a server reply or config as JSON. */
    private static JSONObject answer(WebView g, int id) throws Exception {
        // The text between the first comma and the final closing parenthesis is wrapped in
        // brackets and parsed as a JSON array. Element 0 is a JSON string holding the reply, which
        // is parsed again; extra arguments become further elements and are ignored. For example,
        // __callback(1,"{\"code\":0}") gives {"code":0}.
        String js = callback(g, id);
        String arg = js.substring(js.indexOf(',') + 1, js.length() - 1);
        return new JSONObject(new JSONArray("[" + arg + "]").getString(0));
    }

    @Test
    public void pageCallsReturnValues() throws Exception {
        WebView g = page();
        assertEquals("2.3.6", call(g, "", "getVersion"));
        assertEquals("test", call(g, "", "getChannel"));
        assertEquals(Constants.gameid(), call(g, "", "getGameId"));
        call(g, "", "getUserInfo", 1);
        // getUid must agree with the uid in the getUserInfo reply.
        assertEquals(answer(g, 1).getJSONObject("data").getString("uid"), call(g, "", "getUid"));
        assertEquals("com.dorvenix.ddmk", call(g, "", "getPackageName"));
        assertEquals("hi", call(g, "", "mapToString", new JSONObject().put("data", "hi")));
        assertEquals("true", call(g, "", "isNetworkConnected"));
        assertEquals("2", call(g, "", "getAPNType"));
        // With no active network the same two calls answer "false" and "0".
        shadowOf((ConnectivityManager) MainApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("false", call(g, "", "isNetworkConnected"));
        assertEquals("0", call(g, "", "getAPNType"));
    }

    @Test
    public void pageCallsAnsweredByCallback() throws Exception {
        WebView g = page();
        call(g, "", "getGameConfig", "x", 1);
        JSONObject config = answer(g, 1);
        assertEquals(0, config.getInt("code"));
        // Both sides go through JSONObject.toString, so the comparison does not depend on the raw
        // text of the stored config.
        assertEquals(new JSONObject(PcSdkData.getInstance().getGameConfig()).toString(), config.getJSONObject("data").toString());
        assertEquals(PcSdkData.gameUrl, config.getJSONObject("data").getString("gameUrl"));
        call(g, "", "getUserInfo", 2);
        assertEquals(PcSdkData.getInstance().getUserInfo(), answer(g, 2).toString());
        // nativeCallback returns "" at once and answers later on id 3 with four arguments, checked
        // here as exact script text.
        assertEquals("", call(g, "native", "nativeCallback", "p", 3));
        assertEquals("MyBridge.__callback(3,\"\\\"''haha'\\\"\",[1,\"34\",3],{\"a\":\"nativeCallback\",\"b\":\"test\",\"msg\":\"p\"})",
                callback(g, 3));
    }

    @Test
    public void numbersReachIntAndDoubleParams() throws Exception {
        WebView g = page();
        assertEquals(0, MainActivity.bannerLayout.getChildCount());
        // JS numbers reach the int parameters of showBannerAd. The call returns "" before the
        // banner view is added, hence the wait.
        assertEquals("", call(g, "", "showBannerAd", 320, 50));
        waitFor(() -> MainActivity.bannerLayout.getChildCount() == 1);
        // 35.0 reaches a double parameter and ends up as a 35 ms vibration.
        call(g, "", "vibrate", 35.0);
        assertEquals(35, shadowOf((Vibrator) MainApp.appContext.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void coinsAndAccountFromThePage() throws Exception {
        WebView g = page();
        call(g, "", "myCoin", 1);
        // Coins are held by the test server across calls, so the checks below work from this
        // starting balance.
        int before = answer(g, 1).getJSONObject("data").getInt("coin");
        call(g, "", "addGold", 1, 2);
        JSONObject added = answer(g, 2);
        int add = added.getJSONObject("data").getInt("add");
        assertTrue(add > 0);
        call(g, "", "myCoin", 3);
        assertEquals(before + add, answer(g, 3).getJSONObject("data").getInt("coin"));
        call(g, "", "addCoinByType", 2, 4);
        int add2 = answer(g, 4).getJSONObject("data").getInt("add");
        call(g, "", "getPersonInfo", 5);
        JSONObject person = answer(g, 5).getJSONObject("data");
        assertEquals(call(g, "", "getUid"), person.getString("uid"));
        // The profile's coin count must include both grants made above.
        assertEquals(before + add + add2, person.getInt("coin"));
        call(g, "", "getCoinList", 6);
        JSONArray log = answer(g, 6).getJSONArray("data");
        // The coin log lists grants in order: addCoinByType is the last entry, and addGold is the
        // one before it.
        assertEquals("addCoinByType", log.getJSONObject(log.length() - 1).getString("from"));
        assertEquals("addGold", log.getJSONObject(log.length() - 2).getString("from"));
        call(g, "", "getRewardCoin", 7);
        assertTrue(answer(g, 7).getJSONArray("data").length() > 0);
        call(g, "", "bindWx", 8);
        assertEquals(0, answer(g, 8).getInt("code"));
    }

    @Test
    public void badCallsAnswerAnErrorText() throws Exception {
        WebView g = page();
        // An unknown method or module gives a NoSuchMethodException text rather than throwing into
        // the page.
        assertTrue(call(g, "", "noSuchMethod").startsWith("error: java.lang.NoSuchMethodException"));
        assertTrue(call(g, "noSuchModule", "getVersion").startsWith("error: java.lang.NoSuchMethodException"));
        // mapToString with no argument answers a NullPointerException text. The getVersion call
        // after it shows the bridge still works.
        assertTrue(call(g, "", "mapToString").startsWith("error: java.lang.NullPointerException"));
        assertEquals("2.3.6", call(g, "", "getVersion"));
    }

    @Test
    public void alertToastAndDialogCallback() throws Exception {
        WebView g = page();
        assertEquals("", call(g, "", "alert", "你好", 1));
        assertEquals("你好", toast());
        call(g, "native", "alertDialog", "标题", "内容", 2, 3);
        assertEquals("AlertDialog [标题] [内容] [Sure] [Cancel]", dialog());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Clicking the negative button evaluates a callback on id 2 with no arguments.
        assertEquals("MyBridge.__callback(2)", lastJs(g));
    }

    @Test
    public void bridgeScriptInjectedAfterEachLoad() throws Exception {
        WebView g = game(gameScreen());
        // Before the load finishes, the last script is the listener's onResume call, not the
        // bridge.
        assertEquals("try{MyBridge.listener.onResume(\"hello\")}catch(e){}", lastJs(g));
        // Two loads in a row must each inject the whole script again, and a callback must work
        // after each one.
        for (int load = 0; load < 2; load++) {
            pageLoaded(g);
            String js = lastJs(g);
            assertTrue(js.startsWith("(function(){var P=window.MyBridge=window.MyBridge||{};"));
            for (String def : new String[]{"P.__callback=", "def(P,'','getVersion');", "def(P,'','getGameConfig');",
                    "P['listener']=P['listener']||{};", "def(P['native'],'native','nativeCallback');"})
                assertTrue(def, js.contains(def));
            call(g, "", "getUserInfo", 1);
            callback(g, 1);
        }
    }

    @Test
    public void releaseEndsCallbacks() throws Exception {
        MainActivity main = gameScreen();
        WebView g = game(main);
        pageLoaded(g);
        call(g, "", "getUserInfo", 1);
        // onDestroy is protected on the activity, so it is called through reflection.
        java.lang.reflect.Method onDestroy = MainActivity.class.getDeclaredMethod("onDestroy");
        onDestroy.setAccessible(true);
        onDestroy.invoke(main);
        call(g, "", "getUserInfo", 2);
        // After onDestroy a bridge call no longer evaluates any __callback script.
        assertFalse(lastJs(g).contains("MyBridge.__callback("));
    }
}
