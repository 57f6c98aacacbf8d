/*
 * Tests the lucky turntable screen, opened by a bridge call from the game page: its data is loaded
 * once into TurnTableData, and the tests cover free and ad-gated spins, the panel stopping on the
 * drawn slot, a failed draw, the daily limit, the seven-day sign-in and the ticker. Draw and sign
 * requests go through HttpApi's OkHttp client, which AppDriver does not watch, so settle() waits
 * on that client's dispatcher before running the looper. TurnTableData's static fields carry state
 * from one open to the next, and tests set them directly to reach edge cases. The main field lets
 * a second open() reuse the same game screen.
 */
package com.dorvenix.activity.luckyTurn;

import static android.os.Looper.getMainLooper;
import static com.dorvenix.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvenix.activity.MainActivity;
import com.dorvenix.activity.model.TurnModel;
import com.dorvenix.data.TurnTableData;
import com.dorvenix.ddmk.R;
import com.dorvenix.http.HttpApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.time.Duration;
import java.util.Map;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** Lucky turntable, opened by the page from the game screen. */
@RunWith(RobolectricTestRunner.class)
public class TurntableTest {
    /**
     * Expected texts are formatted with the default-locale NumberFormat, so the screen's numbers
     * must match it: 2.0 is written "2".
     */
    private static final NumberFormat NF = NumberFormat.getInstance();
    /**
     * Set by the first open() in a test; JUnit makes a new instance for each test, so each test
     * gets its own game screen.
     */
    private MainActivity main;

    @Before
    public void fresh() {
        // Cleared so the first open() in each test loads the turntable data again instead of
        // reusing an earlier test's.
        TurnTableData.isInitTurn = false;
        TurnTableData.isMaxTurn = false;
    }

    /** The page calls hideSplash (which starts the ad SDKs), then showTurntableView. */
    private TurntableView open() throws Exception {
        // Only the first open builds the game screen, loads its page and calls hideSplash; later
        // opens only ask for the turntable.
        if (main == null) {
            main = gameScreen();
            pageLoaded(game(main));
            call(game(main), "", "hideSplash");
        }
        call(game(main), "", "showTurntableView");
        TurntableView t = started(TurntableView.class);
        settle();
        return t;
    }

    /** Waits for HttpApi's calls to be answered (AppDriver can't see them), then runs the looper. */
    private static void settle() throws Exception {
        // The client is private, so reflection reads it to reach its dispatcher.
        Field f = HttpApi.class.getDeclaredField("client");
        f.setAccessible(true);
        Dispatcher d = ((OkHttpClient) f.get(HttpApi.getInstance())).dispatcher();
        // Passes only when the client has no call running and none queued, so every reply has been
        // handled.
        waitFor(() -> d.runningCallsCount() + d.queuedCallsCount() == 0);
        shadowOf(getMainLooper()).idle();
    }

    private static void idleFor(int ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int id(TurntableView t, String name) {
        // Looks views up by name, such as text1 to text7 and signBg1 to signBg7.
        return t.getResources().getIdentifier(name, "id", t.getPackageName());
    }

    private static String text(TurntableView t, int id) {
        return ((TextView) t.findViewById(id)).getText().toString();
    }

    /** The slot the panel lights (private; no native graphics on Arm Linux to read pixels). */
    private static int lit(TurntableView t) throws Exception {
        // currentIndex is private, so reflection reads the lit slot from the panel.
        Field f = LuckyMonkeyPanelView.class.getDeclaredField("currentIndex");
        f.setAccessible(true);
        return f.getInt(t.findViewById(R.id.lucky_panel));
    }

    private static boolean running(TurntableView t) {
        return t.<LuckyMonkeyPanelView>findViewById(R.id.lucky_panel).isGameRunning();
    }

    /** After the draw's reply and 2 s the panel stops on the drawn slot; the popup and counts follow. */
    private void stopsOnDrawnSlot(TurntableView t) throws Exception {
        // The draw's reply sets stayIndex, so the slot is read only after settle().
        settle();
        int slot = TurnTableData.stayIndex;
        JSONObject s = TurnTableData.getInstance().turnData[slot];
        // At 1.9 s the panel still runs, and by 7.9 s it has stopped on the drawn slot with the
        // button enabled again.
        idleFor(1900);
        assertTrue(running(t));
        idleFor(6000);
        assertFalse(running(t));
        assertEquals(slot, lit(t));
        assertTrue(t.findViewById(R.id.btn_action).isEnabled());
        String num = NF.format(s.getDouble("num"));
        // Types below 5 show the popup with title, count and the chips held; type 1 counts phone
        // chips and types 2 to 4 card chips. Types of 5 and above leave the popup hidden.
        if (TurnTableData.curType < 5) {
            assertEquals(View.VISIBLE, t.findViewById(R.id.rewardLayout).getVisibility());
            assertEquals(s.getString("title") + "*" + num, text(t, R.id.titleTxt));
            assertEquals("恭喜获得" + num + "个" + s.getString("title"), text(t, R.id.contentTxt));
            float chips = TurnTableData.curType == 1 ? TurnTableData.iphoneChips : TurnTableData.cardChips;
            assertTrue(text(t, R.id.desTxt).startsWith("已有" + NF.format(chips) + "个" + s.getString("title")));
        } else {
            assertEquals(View.INVISIBLE, t.findViewById(R.id.rewardLayout).getVisibility());
        }
        countsShown(t);
    }

    /** The chip counts and bars show what TurnTableData holds. */
    private static void countsShown(TurntableView t) {
        float[] chips = {TurnTableData.cardChips, TurnTableData.iphoneChips};
        int[][] ids = {{R.id.cardTV, R.id.cardPBar}, {R.id.iphoneTV, R.id.iphonePBar}};
        for (int i = 0; i < 2; i++) {
            // Each count shows as "n/100", and the bar takes its integer part; for example, 37.5
            // chips show "37.5/100" and progress 37.
            assertEquals(NF.format(chips[i]) + "/100", text(t, ids[i][0]));
            assertEquals((int) chips[i], ((ProgressBar) t.findViewById(ids[i][1])).getProgress());
        }
    }

    @Test
    public void loadsOnceThenOpensFromKeptData() throws Exception {
        TurntableView t = open();
        assertTrue(TurnTableData.isInitTurn);
        assertEquals(8, TurnTableData.getInstance().turnData.length);
        assertEquals("手机碎片X2", text(t, R.id.text7));
        countsShown(t);
        // Snapshots of the last load requests; the second open leaves the same map objects, so it
        // made no new request and shows the kept data.
        Map<String, String> draw = server().received("/getDrawInfo"), sign = server().received("/luckySignMain");
        TurntableView again = open();
        assertSame(draw, server().received("/getDrawInfo"));
        assertSame(sign, server().received("/luckySignMain"));
        for (int id : new int[]{R.id.btn_action, R.id.cardTV, R.id.text1})
            assertEquals(text(t, id), text(again, id));
    }

    @Test
    public void freeSpinStartsAtOnce() throws Exception {
        server();
        // A null argument still makes the server grant a free spin; settle() lets its reply land
        // before the screen opens.
        TurnModel.addTurnTimes(null); // the server grants a free spin
        settle();
        TurntableView t = open();
        int free = TurnTableData.residualTimes;
        assertEquals("\n剩余" + free + "次", text(t, R.id.btn_action));
        // With a free spin left, the click starts the panel at once and disables the button until
        // it stops.
        t.findViewById(R.id.btn_action).performClick();
        assertTrue(running(t));
        assertFalse(t.findViewById(R.id.btn_action).isEnabled());
        stopsOnDrawnSlot(t);
        assertEquals(free - 1, TurnTableData.residualTimes);
    }

    @Test
    public void withoutFreeSpinsTheSpinWaitsForAnAd() throws Exception {
        TurntableView t = open();
        // The popup from each spin is closed before the next click.
        while (TurnTableData.residualTimes > 0) { // free spins first; the popup closed before each
            t.findViewById(R.id.btnHide).performClick();
            t.findViewById(R.id.btn_action).performClick();
            stopsOnDrawnSlot(t);
        }
        assertEquals("\n\n看视频抽奖\n剩余" + TurnTableData.dayTimes + "次", text(t, R.id.btn_action));
        t.findViewById(R.id.btnHide).performClick();
        t.findViewById(R.id.btn_action).performClick();
        // With no free spin left, the click waits for the ad; only once the looper plays the ad
        // does the panel run.
        assertFalse(running(t));
        shadowOf(getMainLooper()).idle(); // the ad plays and closes
        assertTrue(running(t));
        stopsOnDrawnSlot(t);
    }

    @Test
    public void failedDrawToastsAndStopsOnSlot7() throws Exception {
        TurntableView t = open();
        // A stale index shows that the failure resets it to -1.
        TurnTableData.stayIndex = 2; // kept from an earlier draw
        server().failNext("/luckDraw");
        t.findViewById(R.id.btn_action).performClick();
        shadowOf(getMainLooper()).idle(); // the ad, if no free spin is left
        settle();
        assertEquals(-1, TurnTableData.stayIndex);
        idleFor(8000);
        assertFalse(running(t));
        assertEquals("抽奖失败，稍后再试！", toast());
        // With no drawn slot, the panel stops on slot 7 and shows no popup.
        assertEquals(7, lit(t));
        assertEquals(View.INVISIBLE, t.findViewById(R.id.rewardLayout).getVisibility());
        assertTrue(t.findViewById(R.id.btn_action).isEnabled());
    }

    @Test
    public void dailyLimitDimsAndRefusesBothSpinButtons() throws Exception {
        open();
        // Setting the daily count to 0 before the second open makes the screen dim both spin
        // buttons.
        TurnTableData.dayTimes = 0; // kept after the day's last draw
        TurntableView t = open();
        for (int id : new int[]{R.id.btn_action, R.id.btnDrawl}) {
            assertEquals(0.5f, t.findViewById(id).getAlpha(), 0);
            // Cleared so toast() sees the toast from this click and not the one from the previous
            // button.
            ShadowToast.reset();
            t.findViewById(id).performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals("今日抽奖次数用完，请明日再试！", toast());
            assertFalse(running(t));
        }
    }

    @Test
    public void signInAfterAdMarksTheDaySevenDaysHideTheStrip() throws Exception {
        TurntableView t = open();
        // After the ad, the sign reply adds one day. Days 1 to days+1 are labelled as taken and
        // dimmed to 0.5, and the sign button is disabled.
        int days = TurnTableData.signInDays;
        t.findViewById(R.id.btnSign).performClick();
        shadowOf(getMainLooper()).idle(); // the ad
        settle();
        assertEquals(days + 1, TurnTableData.signInDays);
        for (int i = 1; i <= 7; i++) {
            assertEquals(i <= days + 1, text(t, id(t, "text" + i)).equals("已领取"));
            assertEquals(i <= days + 1 ? 0.5f : 1f, t.findViewById(id(t, "signBg" + i)).getAlpha(), 0);
        }
        assertFalse(t.findViewById(R.id.btnSign).isEnabled());
        countsShown(t);

        // With seven days signed, the next open hides the strip and collapses it to height 0.
        TurnTableData.signInDays = 7; // kept after the seventh day
        View strip = open().findViewById(R.id.turnSign);
        assertEquals(View.INVISIBLE, strip.getVisibility());
        assertEquals(0, strip.getLayoutParams().height);
    }

    @Test
    public void tickerShowsGeneratedMessages() throws Exception {
        TurntableView t = open();
        // The ticker is empty at open and fills 2 s later; the loop checks two messages 4 s apart.
        assertEquals("", text(t, R.id.scrollText));
        for (int i = 0; i < 2; i++) {
            idleFor(2000);
            String msg = text(t, R.id.scrollText);
            assertTrue(msg, msg.matches(".+集齐100(红包碎片，兑换了100元红包|手机碎片，兑换了华为P40Pro)"));
            idleFor(2000);
        }
    }
}
