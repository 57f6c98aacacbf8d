package updateApk;

import static android.os.Looper.getMainLooper;
import static com.dorvenix.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvenix.activity.SplashActivity;
import com.dorvenix.data.PcSdkData;
import com.dorvenix.ddmk.R;
import com.dorvenix.ddmk.wx.WXHelper;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import updateApk.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WXHelper.userInfo = null;
        // Installs are allowed by default; installRefusedLeadsToSetting turns this off to reach
        // the settings path.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
    }

    @After
    public void tearDown() throws Exception {
        // Puts the reported version back so the next test's splash starts without an update.
        server().setVersion("2.3.6", "修复已知问题", 0);
    }

    /** Splash against a server reporting ver; returns the update dialog it shows. */
    private UpdateDialog newer(String ver, int mstup) throws Exception {
        server().setVersion(ver, "新玩法上线", mstup);
        // The latest dialog outlives a run, so the one from before is kept and the wait accepts
        // only a newer UpdateDialog.
        Dialog old = ShadowDialog.getLatestDialog();
        splashGranted();
        waitFor(() -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    private static Button button(Dialog d, int id) {
        return d.findViewById(id);
    }

    /**
     * Drains the started intents and skips any with another action, so intents it passes over are
     * used up. It returns the first intent that matches.
     */
    private Intent next(String action) {
        Intent[] got = new Intent[1];
        waitFor(() -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null)
                if (action.equals(i.getAction())) return (got[0] = i) != null;
            return false;
        });
        return got[0];
    }

    /**
     * The file the app downloads that version into, as FileUtils names it.
     */
    private File apk(String ver) {
        return new File(FileUtils.getApkDownloadPath(app, ver));
    }

    @Test
    public void sameOrOlderVersionGoesOnToGame() throws Exception {
        // 2.3.6 is the same version and 2.2.9 is older. Even with mstup 1 neither shows a dialog,
        // and the run goes on to the login.
        for (String ver : new String[]{"2.3.6", "2.2.9"}) {
            WXHelper.userInfo = null;
            PcSdkData.gameUrl = "";
            server().setVersion(ver, "旧版", 1);
            splashGranted();
            waitFor(() -> WXHelper.userInfo != null);
            assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            assertTrue(PcSdkData.gameUrl.endsWith("/game/index.html"));
        }
    }

    @Test
    public void newerVersionDownloadsAndInstalls() throws Exception {
        // 2.3.10 counts as newer than 2.3.6 only when the parts are compared as numbers, since 10
        // > 6; compared as text it would sort lower.
        UpdateDialog d = newer("2.3.10", 0);
        assertTrue(dialog().contains("[版本号：2.3.10] [新玩法上线]"));
        Button positive = button(d, R.id.btn_update_positive);
        positive.performClick();
        assertEquals(app.getString(R.string.update_downloading), positive.getText().toString());
        // The button is disabled while the download runs, so a second click can't start another.
        assertFalse(positive.isEnabled());
        Intent install = next(Intent.ACTION_VIEW);
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.dorvenix.ddmk.TTFileProvider", install.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(4096, apk("2.3.10").length());
        assertEquals("100%", ((TextView) d.findViewById(R.id.tv_update_progress)).getText().toString());
        assertEquals(app.getString(R.string.click_install), positive.getText().toString());
        // This flag in the "login" preferences is what downloadedApkInstallsAtOnce sets by hand.
        assertTrue(app.getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("isDownLoaded", false));
    }

    @Test
    public void installRefusedLeadsToSetting() throws Exception {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        button(newer("2.4.0", 0), R.id.btn_update_positive).performClick();
        // With installs refused, the app shows an AlertDialog titled 温馨提示 before sending the
        // person to settings.
        waitFor(() -> dialog().startsWith("AlertDialog [温馨提示]"));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Intent setting = next(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        assertEquals("package:" + app.getPackageName(), setting.getDataString());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Stands for the person coming back from settings; the splash's onResume tries the install
        // again.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(SplashActivity.activity);
        assertEquals("content", next(Intent.ACTION_VIEW).getData().getScheme());
    }

    @Test
    public void failedDownloadOffersItAgain() throws Exception {
        UpdateDialog d = newer("2.4.0", 0);
        // Only the next request for the package fails, so the second click downloads it.
        server().failNext("/files/update.apk");
        Button positive = button(d, R.id.btn_update_positive);
        positive.performClick();
        waitFor(() -> app.getString(R.string.download_fail).equals(toast()));
        assertEquals(app.getString(R.string.dialog_notify_positive), positive.getText().toString());
        assertTrue(positive.isEnabled());
        // A failed download leaves no file behind that could later be taken as complete.
        assertFalse(apk("2.4.0").exists());
        positive.performClick();
        assertEquals("content", next(Intent.ACTION_VIEW).getData().getScheme());
    }

    @Test
    public void cancelStopsDownloadAndGoesOn() throws Exception {
        UpdateDialog d = newer("2.4.0", 0);
        button(d, R.id.btn_update_positive).performClick();
        // Cancel is clicked while the download is still running.
        button(d, R.id.btn_update_negative).performClick();
        assertFalse(d.isShowing());
        waitFor(() -> WXHelper.userInfo != null);
        // The download reports from its own thread, so this gives its last report time to arrive
        // before the looper is run. A late install intent would then show up in the loop below.
        Thread.sleep(500); // the download's last report
        shadowOf(getMainLooper()).idle();
        assertFalse(apk("2.4.0").exists());
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
            assertNotEquals(Intent.ACTION_VIEW, i.getAction());
    }

    @Test
    public void forcedUpdateHasNoCancel() throws Exception {
        // mstup 1 marks a forced update: the cancel button is hidden and back doesn't close the
        // dialog.
        UpdateDialog d = newer("3.0", 1);
        assertEquals(View.GONE, button(d, R.id.btn_update_negative).getVisibility());
        d.onBackPressed();
        assertTrue(d.isShowing());
    }

    @Test
    public void downloadedApkInstallsAtOnce() throws Exception {
        // {file size, isDownLoaded}: only a file over 20 bytes marked downloaded is installed at once
        int[][] cases = {{20, 1}, {21, 0}, {21, 1}};
        // Case {20,1}: the size is not over 20, so the file is downloaded again. Case {21,0}: it
        // is not marked as downloaded. Case {21,1}: it installs at once. A file that is not ready
        // is deleted, which is why f.exists() follows ready.
        for (int[] c : cases) {
            File f = apk("2.4.0");
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[c[0]]);
            app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putBoolean("isDownLoaded", c[1] == 1).commit();
            Button positive = button(newer("2.4.0", 0), R.id.btn_update_positive);
            boolean ready = c[0] > 20 && c[1] == 1;
            assertEquals(app.getString(ready ? R.string.click_install : R.string.dialog_notify_positive), positive.getText().toString());
            assertEquals(ready, f.exists());
            if (ready) {
                positive.performClick();
                assertEquals("content", next(Intent.ACTION_VIEW).getData().getScheme());
                // Still 21 bytes, so the existing file was installed without a new download.
                assertEquals(21, f.length());
            }
        }
    }
}
