/*
 * Creates the BrowserController, which builds the screen and opens the first tab, then starts the
 * background work: the play-source list, the startup log, the login status thread and the update
 * check. VIEW intents load in the current tab, both at creation and later in onNewIntent. The
 * stats heartbeat follows the lifecycle: it starts on resume, pauses on pause and stops on
 * destroy. The login helpers block on the account service and the network, so they must run off
 * the main thread.
 */
package com.letv.browser.pad;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.letv.browser.pad.d.UpdateChecker;
import com.letv.browser.pad.task.StatsReporter;
import com.letv.browser.pad.videoplayer.parse.PlayUrlTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The browser's main screen: the tab bar, the navigation bar and the current tab's page.
 */
public class BrowserActivity extends Activity {

    /** The kind of token the device account gives for the login status. */
    private static final String LOGIN_TOKEN_TYPE = "tk";

    BrowserController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller must exist before openIntentUrl asks it for the current tab; its
        // constructor has already opened one.
        controller = new BrowserController(this);
        new PlayUrlTask(controller).execute();
        openIntentUrl(getIntent());
        StatsReporter.getInstance().sendStartupLog();
        new LoginStatusThread(this).start();
        new UpdateChecker(this).start(false);
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("start_livetv", false)) {
            // Posted so the launch runs after onCreate returns and the screen is set up.
            new Handler().post(new LaunchLiveTvRunnable(this));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This action recreates the activity instead of loading anything.
        if ("--restart--".equals(intent.getAction())) {
            recreate();
            return;
        }
        openIntentUrl(intent);
    }

    /** An address sent to the browser (e.g. a history entry) opens in the current tab. */
    private void openIntentUrl(Intent intent) {
        // Without a data string there is no URL to load; for example, BookmarkView.openBookmark
        // sends one with the bookmark's address.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getDataString() != null) {
            controller.getCurrentTab().loadUrl(intent.getDataString());
        }
    }

    /** Back walks the current tab's history, as the URL input does, and leaves at its start. */
    @Override
    public void onBackPressed() {
        Tab tab = controller.getCurrentTab();
        // The controller is asked only when the tab has no history, and it finishes the activity.
        if (tab.canGoBack()) {
            tab.goBack();
        } else {
            controller.handleBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsReporter.getInstance().startHeartbeat();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsReporter.getInstance().pauseHeartbeat();
    }

    @Override
    protected void onDestroy() {
        StatsReporter.getInstance().stopHeartbeat();
        super.onDestroy();
    }

    /** The device account's login token, or null when the device has no account. */
    String getLoginToken() throws OperationCanceledException, AuthenticatorException, IOException {
        AccountManager accountManager = AccountManager.get(this);
        // Only the first account is used.
        Account[] accounts = accountManager.getAccounts();
        if (accounts.length == 0) {
            return null;
        }
        // With notifyAuthFailure false, it returns null instead of raising a notification when the
        // user must act first.
        return accountManager.blockingGetAuthToken(accounts[0], LOGIN_TOKEN_TYPE, false);
    }

    /** Reports the login to the SSO address; true when the server accepted it. */
    boolean requestLogin(String url) throws IOException {
        // Only status 200 counts as accepted, so 204 or 302 gives false.
        return request(url) == HttpURLConnection.HTTP_OK;
    }

    /** Reports the logout to the SSO address. */
    void requestLogout(String url) throws IOException {
        request(url);
    }

    private int request(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // getResponseCode sends the request and reads only the status; finally releases the
            // connection even when it throws.
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passed on so that open dialogs can follow the new configuration.
        controller.dialogController.onConfigurationChanged(newConfig);
    }
}
