/*
 * Drives the browser's sign-in, SSL error, page-info and certificate dialogs by calling the
 * current page's WebViewClient directly, then checks what each button or cancel leads to. The
 * handlers built here log every outcome as a string in settled, and the engine proxy adds a
 * "stored [...]" entry when credentials are saved, so each test asserts the whole ordered log at
 * once. click and cancel idle the main looper after acting, so any follow-up dialog already exists
 * when latest() reads it. startBrowser runs before each test and sets page and client, which
 * engine(...) and every callback call need.
 */
package com.letv.browser.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewProvider;
import android.widget.TextView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class BrowserDialogControllerTest {

    /**
     * Kept so tests can push configuration changes through the same activity's lifecycle.
     */
    private ActivityController<BrowserActivity> launch;
    private BrowserActivity activity;
    private WebView page;
    private WebViewClient client;
    /**
     * Ordered log of handler outcomes and credential saves shared by all helpers; JUnit makes a
     * new instance per test, so each test starts with it empty.
     */
    private final List<String> settled = new ArrayList<String>();

    @Before
    public void startBrowser() {
        // setup() runs create, start and resume, so the current WebView and its client exist
        // before the next lines read them.
        launch = Robolectric.buildActivity(BrowserActivity.class).setup();
        activity = launch.get();
        page = activity.controller.getCurrentWebView();
        // The WebViewClient the browser installed on the page; calling its callbacks acts as the
        // engine reporting auth requests, SSL errors and page starts.
        client = shadowOf(page).getWebViewClient();
    }

    /**
     * proceed logs "name/password", so empty fields show up as "/".
     */
    private HttpAuthHandler authHandler() {
        return new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                settled.add(username + "/" + password);
            }

            @Override
            public void cancel() {
                settled.add("cancel");
            }
        };
    }

    /**
     * Logs "proceed" or "cancel", so the log shows which way each SSL dialog was closed.
     */
    private SslErrorHandler sslHandler() {
        return new SslErrorHandler() {
            @Override
            public void proceed() {
                settled.add("proceed");
            }

            @Override
            public void cancel() {
                settled.add("cancel");
            }
        };
    }

    /**
     * The last AlertDialog created; after a configuration change this is the rebuilt dialog, not
     * the one shown before.
     */
    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idling the main looper runs the posted dismissal and any dialog the button opens next,
     * before the test looks at it.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void cancel(AlertDialog dialog) {
        dialog.cancel();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Looks a string up by name in the platform's "android" package, for texts the dialogs take
     * from framework resources rather than from R.string.
     */
    private String text(String frameworkName, String type) {
        return activity.getString(activity.getResources().getIdentifier(frameworkName, type, "android"));
    }

    /** The error rows (or the success line) under the certificate in an SSL dialog. */
    private List<String> certificateRows(AlertDialog dialog) {
        // The framework "placeholder" container inside the dialog's custom view holds one child
        // per row.
        ViewGroup placeholder = (ViewGroup) shadowOf(dialog).getView().findViewById(
                activity.getResources().getIdentifier("placeholder", "id", "android"));
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < placeholder.getChildCount(); i++) {
            View row = placeholder.getChildAt(i);
            // Error rows are TextViews themselves; the success row is a layout whose R.id.success
            // TextView holds the text.
            rows.add(((TextView) (row instanceof TextView ? row : row.findViewById(R.id.success))).getText().toString());
        }
        return rows;
    }

    /** The web engine behind the page: reports the page's certificate and records the calls. */
    private void engine(final SslCertificate certificate) {
        // The real provider is kept so every call except getCertificate still reaches it through
        // the proxy.
        final Object engine = ReflectionHelpers.getField(page, "mProvider");
        ReflectionHelpers.setField(page, "mProvider", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { WebViewProvider.class }, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                        // Credential saves are logged with their arguments, so a test can check
                        // they happen before proceed.
                        if (method.getName().equals("setHttpAuthUsernamePassword")) {
                            settled.add("stored " + Arrays.toString(args));
                        }
                        // getCertificate answers with the given certificate, which may be null;
                        // all other methods go to the real engine with the same arguments.
                        return method.getName().equals("getCertificate") ? certificate : method.invoke(engine, args);
                    }
                }));
    }

    /**
     * One error kind on a fixed certificate and page URL; addError can add further kinds to it.
     */
    private SslError error(int kind) {
        return new SslError(kind, new SslCertificate("bank.example", "Test CA", "2020-01-01", "2030-01-01"),
                "https://bank.example/login");
    }

    @Test
    public void signInAsksForCredentialsAndProceedsWithThem() {
        // Installed only so the credential save is logged.
        engine(null);
        client.onReceivedHttpAuthRequest(page, authHandler(), "intranet.example", "Staff");
        AlertDialog dialog = latest();
        assertEquals("Sign in to intranet.example Staff", shadowOf(dialog).getTitle().toString());
        ((TextView) dialog.findViewById(R.id.username_edit)).setText("ann");
        ((TextView) dialog.findViewById(R.id.password_edit)).setText("secret");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // The save comes first, with host, realm, name and password, and then proceed gets the
        // same name and password.
        assertEquals("[stored [intranet.example, Staff, ann, secret], ann/secret]", settled.toString());
        // The controller forgets the dialog once it is answered.
        assertNull(activity.controller.dialogController.httpAuthDialog);
    }

    @Test
    public void signInTakesAnEmptyNameAsTypedAndCancelStopsThePage() {
        // No proxy is installed here, so nothing is logged as stored; OK with both fields empty
        // passes "" and "", logged as "/".
        client.onReceivedHttpAuthRequest(page, authHandler(), "intranet.example", "Staff");
        click(latest(), DialogInterface.BUTTON_POSITIVE);

        View progress = activity.findViewById(R.id.progress);
        // A page start shows the progress bar, so the test can see cancelling the sign-in hide it
        // again.
        client.onPageStarted(page, "http://intranet.example/", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onReceivedHttpAuthRequest(page, authHandler(), "intranet.example", "Staff");
        // Both the negative button and cancelling the dialog call the handler's cancel, which
        // gives the two "cancel" entries.
        click(latest(), DialogInterface.BUTTON_NEGATIVE);
        client.onReceivedHttpAuthRequest(page, authHandler(), "intranet.example", "Staff");
        cancel(latest());
        assertEquals("[/, cancel, cancel]", settled.toString());
        assertEquals(View.GONE, progress.getVisibility());
        assertNull(activity.controller.dialogController.httpAuthDialog);
    }

    @Test
    public void sslErrorListsTheProblemsAndOkProceeds() {
        // Two problems on one error; the rows follow the order untrusted, then expired.
        SslError error = error(SslError.SSL_UNTRUSTED);
        error.addError(SslError.SSL_EXPIRED);
        client.onReceivedSslError(page, sslHandler(), error);
        AlertDialog dialog = latest();
        assertEquals(text("ssl_certificate", "string"), shadowOf(dialog).getTitle().toString());
        assertEquals("[" + activity.getString(R.string.ssl_untrusted) + ", "
                + activity.getString(R.string.ssl_expired) + "]", certificateRows(dialog).toString());
        // Nothing is decided until a button is pressed.
        assertTrue(settled.isEmpty());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("[proceed]", settled.toString());
        // After OK the tab keeps the error it proceeded past.
        assertEquals(error, activity.controller.getCurrentTab().getSslError());

        // SSL_MAX_ERROR is not a known problem, so its only row is the ssl_unknown text.
        client.onReceivedSslError(page, sslHandler(), error(SslError.SSL_MAX_ERROR));
        assertEquals("[" + activity.getString(R.string.ssl_unknown) + "]", certificateRows(latest()).toString());
        // Cancelling the dialog counts as cancel on the handler, and the controller then drops the
        // dialog.
        cancel(latest());
        assertEquals("[proceed, cancel]", settled.toString());
        assertNull(activity.controller.dialogController.sslDialog);

        // With the security warnings setting off, the page proceeds without asking.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("show_security_warnings", false).commit();
        // The handler proceeds at once and no dialog is kept.
        client.onReceivedSslError(page, sslHandler(), error(SslError.SSL_UNTRUSTED));
        assertEquals("[proceed, cancel, proceed]", settled.toString());
        assertNull(activity.controller.dialogController.sslDialog);
    }

    @Test
    public void pageInfoFromTheSslErrorShowsThePageAndLeadsBack() {
        // The neutral button of the SSL dialog opens page info for the error's URL; the title row
        // shows the new_tab text because the page has loaded nothing.
        client.onReceivedSslError(page, sslHandler(), error(SslError.SSL_IDMISMATCH));
        click(latest(), DialogInterface.BUTTON_NEUTRAL);
        AlertDialog info = latest();
        assertEquals(activity.getString(R.string.page_info), shadowOf(info).getTitle().toString());
        assertEquals("https://bank.example/login", ((TextView) info.findViewById(R.id.address)).getText().toString());
        assertEquals(activity.getString(R.string.new_tab), ((TextView) info.findViewById(R.id.title)).getText().toString());

        // Neutral in page info leads back to the certificate view with the same error rows.
        click(info, DialogInterface.BUTTON_NEUTRAL);
        AlertDialog back = latest();
        assertEquals("[" + activity.getString(R.string.ssl_mismatch) + "]", certificateRows(back).toString());
        // Neutral again reopens page info; cancelling that returns to the SSL dialog, whose OK
        // gives the only "proceed".
        click(back, DialogInterface.BUTTON_NEUTRAL);
        cancel(latest());
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("[proceed]", settled.toString());
    }

    @Test
    public void pageCertificateIsShownFromPageInfo() {
        // The page start sets the URL that page info shows.
        client.onPageStarted(page, "https://www.example/", null);
        // The page's certificate now comes from the proxy's getCertificate.
        engine(new SslCertificate("www.example", "Test CA", "2020-01-01", "2030-01-01"));
        Tab tab = activity.controller.getCurrentTab();
        // Opened straight on the current tab, with no SSL error passed in.
        activity.controller.dialogController.showPageInfo(tab, false, null);
        assertEquals("https://www.example/", ((TextView) latest().findViewById(R.id.address)).getText().toString());
        click(latest(), DialogInterface.BUTTON_NEUTRAL);
        AlertDialog certificate = latest();
        // A certificate with no problems shows one row, the platform's valid-certificate text.
        assertEquals("[" + text("ssl_certificate_is_valid", "string") + "]", certificateRows(certificate).toString());
        // OK on the certificate goes back to page info; no handler takes part, so the log stays
        // empty.
        click(certificate, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.page_info), shadowOf(latest()).getTitle().toString());
        assertTrue(settled.isEmpty());
    }

    @Test
    public void dialogsComeBackAfterAConfigurationChange() {
        client.onReceivedSslError(page, sslHandler(), error(SslError.SSL_NOTYETVALID));
        AlertDialog ssl = latest();
        // A copy of the current landscape configuration; the portrait copy differs only in
        // orientation.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        // The old SSL dialog is dismissed and a new one is shown with the same error rows.
        launch.configurationChange(portrait);
        assertFalse(ssl.isShowing());
        assertNotSame(ssl, latest());
        assertTrue(latest().isShowing());
        assertEquals("[" + activity.getString(R.string.ssl_not_yet_valid) + "]", certificateRows(latest()).toString());
        click(latest(), DialogInterface.BUTTON_POSITIVE);

        client.onReceivedHttpAuthRequest(page, authHandler(), "intranet.example", "Staff");
        AlertDialog typed = latest();
        ((TextView) typed.findViewById(R.id.username_edit)).setText("ann");
        // Both the typed name and the focused field must survive the rotation back.
        typed.findViewById(R.id.password_edit).requestFocus();
        launch.configurationChange(landscape);
        AlertDialog auth = latest();
        assertNotSame(typed, auth);
        assertEquals("ann", ((TextView) auth.findViewById(R.id.username_edit)).getText().toString());
        assertTrue(auth.findViewById(R.id.password_edit).isFocused());
        click(auth, DialogInterface.BUTTON_POSITIVE);
        // The log is the earlier SSL proceed, then the sign-in with the restored name and an empty
        // password.
        assertEquals("[proceed, ann/]", settled.toString());
    }
}
