/*
 * Tests UpdateChecker and its UpdateDialog against the HTTP stub's update host. Setup makes a
 * plain Activity play the browser, gives the package a fixed signature and an installed version of
 * 1.0, and mounts external storage, where the apk is written. offer starts the automatic check and
 * waits for the dialog, whose buttons are clicked by view id. Downloads run on a DownloadThread,
 * which awaitDownload joins before idling so the dialog and toasts show the result. The tests then
 * inspect the stub's requests, the apk file, toasts and the activity the browser starts.
 */
package com.letv.browser.pad.d;

import static com.letv.browser.pad.MainLooper.idle;
import static com.letv.browser.pad.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.letv.browser.pad.BrowserActivity;
import com.letv.browser.pad.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class UpdateCheckerTest {

    private static final String HOST = "update.tvbrowser.example";
    private static final Signature KEY = new Signature("0a0b0c");

    private Activity browser;
    private ShadowPackageManager packages;
    private File apk;

    @Before
    public void setUp() {
        StubServer.start();
        // updating is a static flag that outlives a test, so it is cleared before each one.
        UpdateChecker.updating = false;
        // Plays BrowserActivity, whose launch runs new UpdateChecker(activity).start(false).
        browser = Robolectric.buildActivity(Activity.class).setup().get();
        packages = shadowOf(browser.getPackageManager());
        // archiveMatches gives the downloaded archive this same KEY, so only a file registered
        // that way counts as signed like the installed app.
        packages.getInternalMutablePackageInfo(browser.getPackageName()).signatures = new Signature[] {KEY};
        installed("1.0");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // This is the path where the downloaded apk is expected under external storage.
        apk = new File(Environment.getExternalStorageDirectory(), "examplecorp/ifacetvbrowser.apk");
    }

    private void installed(String version) {
        packages.getInternalMutablePackageInfo(browser.getPackageName()).versionName = version;
    }

    private static int checks() {
        return StubServer.requests(HOST, "/browser/update").size();
    }

    /** Runs the automatic check and returns the dialog it shows, its window focused. */
    private UpdateDialog offer(UpdateChecker checker) throws InterruptedException {
        checker.start(false);
        // The check answers from another thread, so the dialog must both exist and be showing
        // before the test goes on.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        // Window focus is reported to the dialog by hand, as a real window would report it once
        // shown.
        dialog.onWindowFocusChanged(true);
        return dialog;
    }

    private static void click(UpdateDialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /**
     * Joins every live DownloadThread for up to 10 s each, then idles so results posted to the
     * main thread are handled.
     */
    private static void awaitDownload() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof DownloadThread) {
                t.join(10000);
            }
        }
        idle();
    }

    private void archiveMatches() {
        PackageInfo archive = new PackageInfo();
        archive.packageName = browser.getPackageName();
        archive.signatures = new Signature[] {KEY};
        packages.setPackageArchiveInfo(apk.getAbsolutePath(), archive);
    }

    @Test
    public void browserLaunchRunsTheAutomaticCheck() throws Exception {
        Robolectric.buildActivity(BrowserActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void launchCheckOffersANewerVersionWithOkAndCancel() throws Exception {
        UpdateDialog dialog = offer(new UpdateChecker(browser));
        // The latest request, at index checks() - 1, must carry the installed 1.0 as its version
        // parameter.
        assertEquals("1.0", StubServer.requests(HOST, "/browser/update").get(checks() - 1).query.get("version"));
        String content = ((TextView) dialog.findViewById(R.id.content)).getText().toString();
        assertTrue(content, content.contains("1.2") && content.contains("new settings screen"));
        // An optional update shows the OK/Cancel row and hides the forced-update layout, and
        // Cancel only closes the dialog.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnLinear).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.enforceLayout).getVisibility());
        click(dialog, R.id.cancel);
        assertFalse(dialog.isShowing());
        assertFalse(browser.isFinishing());
    }

    @Test
    public void eachEndOfACheckLetsTheNextOneStart() throws Exception {
        UpdateChecker checker = new UpdateChecker(browser);
        // With 1.2 installed, the stub's version is not newer, so nothing is offered.
        installed("1.2");
        int before = checks();
        // Two starts in a row make one request, because the second comes while the first is still
        // checking. Waiting for checking to clear shows that the end of a check resets it.
        checker.start(false);
        checker.start(false);
        waitFor(() -> checks() == before + 1 && !checker.checking);
        assertNull(ShadowToast.getLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        // A version name that is not a number still ends the check and lets another start. A
        // manual start (true) after it also ends, and neither shows a toast.
        installed("beta");
        checker.start(false);
        waitFor(() -> checks() == before + 2 && !checker.checking);
        checker.start(true);
        waitFor(() -> checks() == before + 3 && !checker.checking);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void forcedUpdateShowsOnlyTheForcedButtonAndRefusingClosesTheBrowser() throws Exception {
        // With 0.9 installed, the update is forced: only the forced layout is visible, and
        // dismissing the dialog finishes the browser.
        installed("0.9");
        UpdateDialog dialog = offer(new UpdateChecker(browser));
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.btnLinear).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.enforceLayout).getVisibility());
        dialog.dismiss();
        idle();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void okDownloadsTheApkAndAsksTheInstaller() throws Exception {
        // Archive info with the same package name and key is registered at the apk path, so the
        // downloaded file is accepted as this app.
        archiveMatches();
        UpdateDialog dialog = offer(new UpdateChecker(browser));
        click(dialog, R.id.ok);
        // The progress layout shows as soon as the download starts.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.barLayout).getVisibility());
        awaitDownload();
        // The saved file must match the stub's file in size, and the progress bar's max and final
        // progress must both equal that size.
        long size = StubServer.file(HOST, "/browser-1.2.apk").length();
        assertEquals(size, apk.length());
        assertEquals(size, dialog.progressBar.getMax());
        assertEquals(size, dialog.progressBar.getProgress());
        assertFalse(dialog.isShowing());
        // The installer request is started for result as ACTION_VIEW on a file URI of the apk,
        // with the package-archive MIME type.
        Intent install = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file://" + apk.getAbsolutePath(), install.getDataString());
    }

    @Test
    public void cancelDuringDownloadStopsAndDeletesTheFile() throws Exception {
        archiveMatches();
        UpdateDialog dialog = offer(new UpdateChecker(browser));
        click(dialog, R.id.ok);
        // Cancelling right after OK stops the download. Once the thread ends, the partial file is
        // gone and no installer is started.
        click(dialog, R.id.updateCancel);
        awaitDownload();
        assertFalse(dialog.isShowing());
        assertFalse(apk.exists());
        assertNull(shadowOf(browser).getNextStartedActivityForResult());
    }

    @Test
    public void aFileThatIsNotThisAppsIsDeletedAndRefused() throws Exception {
        // Without archiveMatches the archive info does not match, so the file is deleted and the
        // client-failure toast is shown.
        UpdateDialog dialog = offer(new UpdateChecker(browser));
        click(dialog, R.id.ok);
        awaitDownload();
        assertFalse(apk.exists());
        assertNull(shadowOf(browser).getNextStartedActivityForResult());
        assertEquals(browser.getString(R.string.update_fail_client), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadFailuresAreReported() throws Exception {
        UpdateChecker checker = new UpdateChecker(browser);
        UpdateDialog dialog = offer(checker);
        // A path the stub does not serve gives the server-failure message; an unresolvable host
        // gives the client-failure message.
        checker.updateInfo.setUrl("http://" + HOST + "/missing.apk");
        click(dialog, R.id.ok);
        awaitDownload();
        assertEquals(browser.getString(R.string.update_fail_server), ShadowToast.getTextOfLatestToast());

        // offer runs again on the same checker, so a check that ended in a failed download lets a
        // new check start.
        dialog = offer(checker);
        checker.updateInfo.setUrl("http://unknown.host.invalid/browser.apk");
        click(dialog, R.id.ok);
        awaitDownload();
        assertEquals(browser.getString(R.string.update_fail_client), ShadowToast.getTextOfLatestToast());

        // Toasts are reset so this last case must raise its own message. With storage removed, the
        // download fails as a client failure.
        ShadowToast.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        dialog = offer(checker);
        click(dialog, R.id.ok);
        awaitDownload();
        assertEquals(browser.getString(R.string.update_fail_client), ShadowToast.getTextOfLatestToast());
    }
}
