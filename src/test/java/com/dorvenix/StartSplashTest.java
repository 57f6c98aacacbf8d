/*
 * Robolectric tests for the app's start path: what application start sets up, the splash screen's
 * network and permission checks, the version check and game config fetch against the local
 * GameServer from AppDriver, the background restart timer, foreground tracking, report requests,
 * and the bitmap and share-list helpers. The tests drive the main looper by hand with idle and
 * idleFor, so posted timers fire only when a test lets simulated time pass. Requests are seen
 * through server.received(path), and sent() treats a map object different from a snapshot taken
 * earlier as proof that a new request arrived.
 */
package com.dorvenix;

import static com.dorvenix.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.dorvenix.activity.SplashActivity;
import com.dorvenix.adSdk.AdManager;
import com.dorvenix.data.PcSdkData;
import com.dorvenix.ddmk.MainApp;
import com.dorvenix.ddmk.wx.WXHelper;
import com.dorvenix.report.AppReport;
import com.dorvenix.server.GameServer;
import com.dorvenix.x5Web.jsbridge.JsBridgeConfig;
import com.dorvenix.x5Web.module.ListenerModule;
import com.dorvenix.x5Web.module.NativeModule;
import com.norteza.papplatform.PmSdk;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import elnoRo.ToByteArray;
import elnoRo.csSdk.CSConst;
import elnoRo.csSdk.module.CSStaticModule;

// DateUtil reads Robolectric's clock (System.currentTimeMillis intercepted): idleFor lets minutes pass.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dorvenix.utils.DateUtil")
public class StartSplashTest {
    /**
     * Only the tests that talk to the server assign this, and sent() reads it, so any test calling
     * sent() must set it first.
     */
    private static GameServer server;

    /**
     * Joins every entry logged under the tag into one string, so a contains check matches text in
     * any entry.
     */
    private static String logs(String tag) {
        return ShadowLog.getLogsForTag(tag).toString();
    }

    /**
     * Blocks until the map recorded for path is no longer the same object as the snapshot, then
     * returns the named parameters of the latest request joined by spaces. For example, keys
     * "type" on a request with type=1 give "1", and a key the request lacks adds "null".
     */
    private static String sent(String path, Map<String, String> before, String... keys) {
        waitFor(() -> server.received(path) != before);
        StringBuilder b = new StringBuilder();
        for (String k : keys) b.append(server.received(path).get(k)).append(' ');
        return b.toString().trim();
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Pops one started intent per call, so a test can drain earlier starts with a loop and then
     * see only the starts caused by its later steps.
     */
    private static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Moves the main looper's clock forward by ms and runs whatever comes due, so idle(0) runs
     * only work that is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs what the click posted before the test checks its effect.
        idle(0);
    }

    /**
     * Sets MainApp's foreground flag, then lets ms pass so any check the app posted in reply can
     * run.
     */
    private static void fg(boolean foreground, long ms) {
        MainApp.setAppOnForeground(foreground);
        idle(ms);
    }

    /**
     * Takes the activity through pause and stop, lets ms pass in the background, then restarts and
     * resumes it; the background time is what the restart timer measures.
     */
    private static void away(ActivityController<?> c, long ms) {
        c.pause().stop();
        idle(ms);
        c.restart().resume();
    }

    private static SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Application start alone, with no activity built, must already have set the bridge protocol,
     * the three default modules in this order, the crash report channel and the WeChat api, and
     * logged InitEntry.
     */
    @Test
    public void appStart() {
        assertEquals("MyBridge", JsBridgeConfig.getSetting().getProtocol());
        assertEquals(Arrays.asList(CSStaticModule.class, ListenerModule.class, NativeModule.class),
                JsBridgeConfig.getSetting().getDefaultModules());
        assertEquals("test", CrashReport.getAppChannel());
        assertNotNull(WXHelper.api);
        assertTrue(logs("JLibrary").contains("InitEntry"));
    }

    @Test
    public void noNetworkToastAndDialog() {
        // The live network info is kept so it can be restored later, letting the same splash
        // continue.
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity s = c.get();
        assertEquals("当前无网络连接", toast());
        assertTrue(dialog().contains("[连接失败，请检查网络]"));
        assertNull(shadowOf(s).getLastRequestedPermission());
        click(AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
        // A second splash shows its own dialog, which becomes the latest, so the negative click
        // reaches it and not the first splash's dialog.
        SplashActivity refused = splash();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(refused.isFinishing());
        // back from the settings with the network on, the start goes on to the permissions
        shadowOf(cm).setActiveNetworkInfo(net);
        // The settings result goes to the first splash, which now finds the network and goes on to
        // ask for the permissions.
        shadowOf(s).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle(0);
        assertArrayEquals(PERMISSIONS, shadowOf(c.get()).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void permissionRefusedOpensAppSettings() {
        SplashActivity s = splash();
        assertArrayEquals(PERMISSIONS, shadowOf(s).getLastRequestedPermission().requestedPermissions);
        while (nextStarted() != null) ;
        // Only the second of the four results is denied, and that one refusal is enough for the
        // toast, the app details settings screen and finishing.
        s.onRequestPermissionsResult(1024, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", toast());
        Intent i = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.dorvenix.ddmk", i.getAction() + " " + i.getDataString());
        assertTrue(s.isFinishing());
    }

    /**
     * A first start with permissions granted fetches the game config and reports type 1. A later
     * start asks for nothing and survives a failed version check: it toasts, still sets the game
     * url and reports type 2.
     */
    @Test
    public void grantedVersionCheckThenGameConfig() throws Exception {
        server = server();
        String gameUrl = server.url() + "/game/index.html";
        // Cleared so the wait below can only pass once this start has stored the server's game
        // url.
        PcSdkData.gameUrl = "";
        // Snapshots taken before the start, so sent() can tell the requests this start makes from
        // older ones.
        Map<String, String> start = server.received("/appStartReport"), config = server.received("/getGameConfig");
        splashGranted();
        sent("/getGameConfig", config);
        waitFor(() -> gameUrl.equals(PcSdkData.gameUrl));
        assertEquals("1", sent("/appStartReport", start, "type"));
        // Granted already: none asked; the version check fails: a toast, the game goes on.
        PcSdkData.gameUrl = "";
        start = server.received("/appStartReport");
        // Makes the server fail only the next getVersionInfo request.
        server.failNext("/getVersionInfo");
        assertNull(shadowOf(splash()).getLastRequestedPermission());
        waitFor(() -> gameUrl.equals(PcSdkData.gameUrl));
        assertEquals("获取版本信息，请重试！", toast());
        assertEquals("2", sent("/appStartReport", start, "type"));
    }

    @Test
    public void fiveMinutesInBackgroundRestarts() {
        // Set before the splash is built, and the final check expects setShowSplashAd to be logged
        // once the restart happens.
        AdManager.isSplashAd = true;
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        while (nextStarted() != null) ;
        // 299,999 ms is one millisecond short of five minutes, so the limit counts from exactly
        // 300,000 ms.
        away(c, 5 * 60 * 1000 - 1);
        // A further second after resuming still starts nothing, so time spent in the foreground
        // does not add to the background time.
        idle(1000);
        assertNull(nextStarted());
        assertFalse(logs("MainActivity").contains("setShowSplashAd"));
        away(c, 5 * 60 * 1000);
        // After exactly five minutes away, the restart comes 100 ms after resuming: 99 ms is not
        // enough and the 100th millisecond is.
        idle(99);
        assertNull(nextStarted());
        idle(1);
        Intent i = nextStarted();
        assertEquals(SplashActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(logs("MainActivity").contains("setShowSplashAd"));
    }

    @Test
    public void foregroundCheckOnChangeOnly() {
        // The flag is set true at 0 ms and again at 500 ms. It is not yet copied into
        // mLastAppOnForeground at 1499 ms, but it is at 1500 ms.
        MainApp.mLastAppOnForeground = false;
        fg(true, 500);
        fg(true, 999);
        assertFalse(MainApp.mLastAppOnForeground);
        idle(1);
        assertTrue(MainApp.mLastAppOnForeground);
        // Going to the background for 500 ms and coming back logs no reportOnline, while staying
        // in the background for 1000 ms does.
        fg(false, 500);
        fg(true, 1000);
        assertFalse(logs("PcGames").contains("reportOnline"));
        fg(false, 1000);
        assertTrue(logs("PcGames").contains("reportOnline"));
    }

    @Test
    public void reports() throws Exception {
        server = server();
        splashGranted();
        // The conversion event "active" marks the end of the start's SDK inits, so the report
        // calls below run on a started app.
        waitFor(() -> logs("AppLog").contains("onEvent conversion {\"from\":\"active\"}"));
        Map<String, String> before = server.received("/gameReport");
        AppReport.watchVideoReport("gdt-7", 2, 1, 3);
        // The four arguments come back in order as opType, adType, pageType and rewardType.
        assertEquals("gdt-7 2 1 3", sent("/gameReport", before, "opType", "adType", "pageType", "rewardType"));
        before = server.received("/mhAdReport");
        // Checks opType, adType and adId from the first three arguments and videoType from the
        // last one, 2; the two 1s are not checked here.
        AppReport.mhWatchVideoReport("mh-7", 5, "pos-9", 1, 1, 2);
        assertEquals("mh-7 5 pos-9 2", sent("/mhAdReport", before, "opType", "adType", "adId", "videoType"));
        PmSdk.onEventRegister(2, true);
        PmSdk.onEventRegister(9, false);
        // Way 2 is logged as given, while way 9 is logged as -1.
        assertTrue(logs("PAPActionHelper").matches("(?s).*way=2 success=true.*way=-1 success=false.*"));
    }

    @Test
    public void helpers() {
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // Every pixel gets an opaque colour that varies with x and y, so the encoded image is not
        // uniform.
        for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) b.setPixel(x, y, 0xff000000 | (x * 131 + y * 71) * 2654435);
        byte[] png = ToByteArray.bmpToByteArray(b, false);
        assertTrue(new String(png, 0, 40).contains("PNG"));
        // A limit in KB just above the PNG's size returns the PNG bytes unchanged; for example, a
        // 150,000-byte PNG gives 150000 / 1024 + 1 = 147.
        assertArrayEquals(png, ToByteArray.bitmap2Bytes(b, png.length / 1024 + 1));
        // With a 100 KB limit, the result is at most 102,400 bytes.
        assertTrue(ToByteArray.bitmap2Bytes(b, 100).length <= 100 * 1024);
        ByteArrayOutputStream q20 = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 20, q20);
        // A limit of 0 gives the JPEG at quality 20.
        assertArrayEquals(q20.toByteArray(), ToByteArray.bitmap2Bytes(b, 0));
        // True gives the same PNG bytes but recycles the bitmap afterwards.
        assertArrayEquals(png, ToByteArray.bmpToByteArray(b, true));
        assertTrue(b.isRecycled());

        // 2 / 3 is rounded to two places, giving 0.67, and a negative scale throws.
        assertEquals(0.67f, SplashActivity.div(2, 3, 2), 0);
        assertThrows(IllegalArgumentException.class, () -> SplashActivity.div(1, 3, -1));

        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Installing a package with this name makes the share list count it as installed.
        shadowOf(app().getPackageManager()).installPackage(wx);
        CSConst.setShareList("{\"shareApplist\":[{\"shareAppKey\":\"wx1\",\"shareAppPackAge\":\"com.tencent.mm\"},"
                + "{\"shareAppKey\":\"qq\",\"shareAppPackAge\":\"x.qq\"}]}");
        // setShareList maps each package to its key. shareListInstalledM keeps only the installed
        // packages, so x.qq is dropped.
        assertEquals("{com.tencent.mm=wx1, x.qq=qq}", CSConst.shareInfoM.toString());
        assertEquals("{com.tencent.mm=wx1}", CSConst.shareListInstalledM.toString());
    }
}
