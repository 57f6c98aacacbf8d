/*
 * Tests the recommended-games list and the app's game downloads against the local GameServer.
 * start clears static download state that would otherwise carry over between tests, then opens the
 * game screen and loads the page. openList calls showRecommendDialog and waits for its three rows.
 * Each row shows download, play or load parts by its state. Tests click them and hold the server's
 * lock to keep a download in flight. They check the installer intent, the saved file size and the
 * reports to /downloadGame, /downloadGameStatus and /downloadGameReward. Further tests cover the
 * page's downloadGame call, a row scrolled away mid-download, and the reward, web, tip and share
 * dialogs.
 */
package recommend;

import static android.os.Looper.getMainLooper;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static com.dorvenix.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.dorvenix.activity.MainActivity;
import com.dorvenix.ddmk.R;
import com.dorvenix.server.GameServer;
import com.dorvenix.utils.DialogUtil;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Map;

import elnoRo.csSdk.CSConst;
import elnoRo.csSdk.view.CustomWebViewActivity;
import recommend.model.RecModel;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
    private GameServer server;
    private MainActivity main;
    private WebView game;

    @Before
    public void start() throws Exception {
        // These are static fields, so their values survive from one test to the next unless they
        // are cleared here.
        RecommendedData.isDownloading = false;
        RecommendedDialog.recListAdapter = null;
        RecommendedDialog.recListView = null;
        server = server();
        main = gameScreen();
        game = game(main);
        pageLoaded(game);
    }

    private ListView openList() throws Exception {
        call(game, "", "showRecommendDialog");
        // The wait ends only once the list view exists and has laid out exactly three children;
        // any other row count times out.
        waitFor(() -> RecommendedDialog.recListView != null && RecommendedDialog.recListView.getChildCount() == 3);
        return RecommendedDialog.recListView;
    }

    /** Which of the row's parts show: d(ownload), p(lay), l(oad). */
    private static String shown(View row) {
        // Letters are appended in d, p, l order: "" means no part is visible, and "dl" means both
        // download and load show.
        return (row.findViewById(R.id.btn_rec_dl).getVisibility() == View.VISIBLE ? "d" : "")
                + (row.findViewById(R.id.btn_rec_play).getVisibility() == View.VISIBLE ? "p" : "")
                + (row.findViewById(R.id.btn_rec_load).getVisibility() == View.VISIBLE ? "l" : "");
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static WebView dialogWeb() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.webView);
    }

    /**
     * Registers the package together with a launcher activity named pkg + ".Main". A launch intent
     * for pkg then resolves in the shadow package manager.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        shadowOf(getApplication().getPackageManager()).installPackage(info);
        shadowOf(getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), ri);
    }

    /** Waits for a started intent of that action. */
    private static Intent next(String action) {
        // Started activities with other actions are drained and discarded until one with this
        // action turns up. waitFor retries while none has started.
        Intent[] out = new Intent[1];
        waitFor(() -> {
            Intent i;
            while ((i = shadowOf(getApplication()).getNextStartedActivity()) != null && !action.equals(i.getAction())) ;
            return (out[0] = i) != null;
        });
        return out[0];
    }

    /**
     * Returns null when the server has had no request on that path yet.
     */
    private String got(String path, String key) {
        Map<String, String> form = server.received(path);
        return form == null ? null : form.get(key);
    }

    private static File apk(String pkg) {
        return new File(Environment.getExternalStorageDirectory(), "download/" + pkg + ".apk");
    }

    /**
     * The installer must open a content URI that the file provider maps from external/download,
     * and the saved APK must be 4096 bytes.
     */
    private static void assertInstaller(String pkg) {
        assertEquals("content://com.dorvenix.ddmk.TTFileProvider/external/download/" + pkg + ".apk",
                next(Intent.ACTION_VIEW).getData().toString());
        assertEquals(4096, apk(pkg).length());
    }

    @Test
    public void listDownloadsOneAtATimeAndFailurePutsRowBack() throws Exception {
        ListView lv = openList();
        assertTrue(dialog().startsWith("RecommendedDialog"));
        for (int i = 0; i < 3; i++) {
            View row = lv.getChildAt(i);
            JSONObject rec = RecommendedData.recDataArr[i];
            assertEquals(rec.getString("title"), text(row, R.id.TV_listTitle_Id));
            assertEquals(rec.getString("des"), text(row, R.id.TV_listContext_Id));
            // Icons are served from the test server's /files/ path. The Glide Request set as the
            // image's tag shows the load was started.
            assertTrue(rec.getString("icon").startsWith(server.url() + "/files/"));
            assertTrue(row.findViewById(R.id.iconImg).getTag() instanceof Request);
            assertEquals("d", shown(row));
        }
        View row = lv.getChildAt(1), other = lv.getChildAt(2);
        String pkg = RecommendedData.recDataArr[1].getString("package"), pkg2 = RecommendedData.recDataArr[2].getString("package");
        // Both packages start with no APK on disk before their downloads.
        apk(pkg).delete();
        apk(pkg2).delete();
        Map<String, String> before = server.received("/downloadGame");
        synchronized (server) { // the server (its handler is synchronized) holds the file back meanwhile
            row.findViewById(R.id.btn_rec_dl).performClick();
            shadowOf(getMainLooper()).idle();
            // While the server is held back, the clicked row shows only its load part.
            assertEquals("l", shown(row));
            other.findViewById(R.id.btn_rec_dl).performClick();
            shadowOf(getMainLooper()).idle();
            // A second download is refused while one runs: a toast shows and the other row keeps
            // its download button.
            assertEquals("正在下载其他游戏，请稍候再下载", toast());
            assertEquals("d", shown(other));
        }

        assertInstaller(pkg);
        waitFor(() -> shown(row).equals("d") && !RecommendedData.isDownloading);
        assertEquals("100%", text(row, R.id.textView7));
        assertEquals(100, ((ProgressBar) row.findViewById(R.id.cardPBar)).getProgress());
        // Waits for a new /downloadGame request and for a status report about this package, which
        // carries status 1.
        waitFor(() -> server.received("/downloadGame") != before && pkg.equals(got("/downloadGameStatus", "package")));
        assertEquals(pkg, got("/downloadGame", "package"));
        assertEquals("1", got("/downloadGameStatus", "status"));

        // the file fails: the row is back, nothing installed
        server.failNext("/files/" + pkg2 + ".apk");
        other.findViewById(R.id.btn_rec_dl).performClick();
        shadowOf(getMainLooper()).idle();
        waitFor(() -> !RecommendedData.isDownloading && shown(other).equals("d"));
        assertNull(shadowOf(getApplication()).getNextStartedActivity());
    }

    @Test
    public void installedGameOpensAndEarnsReward() throws Exception {
        ListView lv = openList();
        String pkg = RecommendedData.recDataArr[0].getString("package");
        assertEquals("d", shown(lv.getChildAt(0)));
        // The game is installed, and onResume makes the list refresh so the row switches to its
        // play part.
        install(pkg);
        getInstrumentation().callActivityOnResume(main);
        waitFor(() -> shown(lv.getChildAt(0)).equals("p"));
        lv.getChildAt(0).findViewById(R.id.btn_rec_play).performClick();
        // Play launches the installed package and reports status 2 for it.
        assertEquals(pkg, next(Intent.ACTION_MAIN).getComponent().getPackageName());
        waitFor(() -> pkg.equals(got("/downloadGameStatus", "package")));
        assertEquals("2", got("/downloadGameStatus", "status"));

        // back on the game screen: the refetched list has it installed, its reward is claimed once
        getInstrumentation().callActivityOnResume(main);
        // Another resume refetches the list. The row becomes installed, and RecModel holds reward
        // data for this package until the reward is claimed.
        waitFor(() -> RecommendedData.recDataArr[0].optInt("is_install") == 1);
        assertEquals(pkg, RecModel.getRewardData().getString("package"));
        waitFor(() -> RecommendedData.recDataArr[0].optInt("is_receive") == 1);
        assertEquals(pkg, got("/downloadGameReward", "package"));
        // Once the reward request is sent, the reward data is cleared.
        assertNull(RecModel.getRewardData());
    }

    @Test
    public void pageDownloadGame() throws Exception {
        String pkg = "com.dorvenix.pagedl.app", url = server.url() + "/files/" + pkg + ".apk", other = "com.dorvenix.pagedl.other";
        // A package already installed is opened instead of downloaded.
        install(other);
        call(game, "", "downloadGame", other, url);
        assertEquals(other, next(Intent.ACTION_MAIN).getComponent().getPackageName());

        apk(pkg).delete();
        Map<String, String> before = server.received("/downloadGame");
        call(game, "", "downloadGame", pkg, url);
        assertInstaller(pkg);
        waitFor(() -> server.received("/downloadGame") != before);
        // The download report carries the URL the page passed.
        assertEquals(url, got("/downloadGame", "downloadUrl"));

        // Asking again for a package whose APK is already on disk opens the installer again and
        // shows a toast.
        call(game, "", "downloadGame", pkg, url);
        assertInstaller(pkg);
        assertEquals("应用正在安装中，请稍候", toast());

        // a file the server doesn't have (404): nothing saved, no installer
        String gone = "com.dorvenix.pagedl.gone";
        call(game, "", "downloadGame", gone, server.url() + "/nofile/" + gone + ".apk");
        // A 404 logs "downloadApk onDownloadFailed" under the tag downloadGame. The wait is on
        // that log line because no callback reaches the page.
        waitFor(() -> ShadowLog.getLogsForTag("downloadGame").stream().anyMatch(l -> l.msg.equals("downloadApk onDownloadFailed")));
        assertFalse(apk(gone).exists());
        assertNull(shadowOf(getApplication()).getNextStartedActivity());
    }

    @Test
    public void scrolledOffRowKeepsItsDownload() throws Exception {
        ListView lv = openList();
        View row = lv.getChildAt(0);
        String pkg = RecommendedData.recDataArr[0].getString("package");
        apk(pkg).delete();
        // A list only one row high keeps a single child, which is reused for whichever position is
        // selected.
        lv.getLayoutParams().height = row.getHeight(); // one row shows at a time
        lv.requestLayout();
        synchronized (server) {
            row.findViewById(R.id.btn_rec_dl).performClick();
            shadowOf(getMainLooper()).idle();
            for (int p : new int[]{1, 2, 0, 2}) {
                lv.setSelection(p);
                shadowOf(getMainLooper()).idle();
                assertEquals(p, lv.getFirstVisiblePosition());
                // Only position 0, the game being downloaded, shows its load part. The reused view
                // shows download for the other games.
                assertEquals(p == 0 ? "l" : "d", shown(lv.getChildAt(0)));
            }
        }
        assertInstaller(pkg);
        waitFor(() -> !RecommendedData.isDownloading);
        shadowOf(getMainLooper()).idle();
        // the progress went to the download'server row alone, not to the one now showing game 3
        assertEquals("d", shown(lv.getChildAt(0)));
        assertNotEquals("100%", text(lv.getChildAt(0), R.id.textView7));
    }

    @Test
    public void dialogs() throws Exception {
        // The reward dialog shows its title, the given text and a close button, and closing it
        // leaves no dialog showing.
        DialogUtil.get().showRewardDialog("500金币");
        shadowOf(getMainLooper()).idle();
        assertEquals("RewardDialog [恭喜获得] [500金币] [关闭]", dialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
        assertEquals("-", dialog());

        String page = server.url() + "/game/help.html";
        DialogUtil.get().showWebDialog(page, "帮助");
        shadowOf(getMainLooper()).idle();
        assertTrue(dialog(), dialog().startsWith("WebDialog [帮助]"));
        // The web dialog loads exactly the page URL it was given.
        assertEquals(page, url(dialogWeb()));

        call(game, "", "showTipWeb");
        shadowOf(getMainLooper()).idle();
        assertTrue(dialog(), dialog().startsWith("TipWebDialog"));
        // The tip dialog loads CSConst.base_url joined with tipH5_url.
        assertEquals(CSConst.base_url + CSConst.tipH5_url, url(dialogWeb()));

        call(game, "", "showShareWeb");
        CustomWebViewActivity share = started(CustomWebViewActivity.class);
        WebView web = web(share, R.id.shareWebContainer);
        assertEquals(CSConst.base_url + CSConst.homeH5_url, url(web));
        pageLoaded(web);
        // closeShareWeb with "wzprop" leaves the share activity open, while "done" finishes it.
        call(web, "", "closeShareWeb", "wzprop");
        assertFalse(share.isFinishing());
        call(web, "", "closeShareWeb", "done");
        assertTrue(share.isFinishing());
    }
}
