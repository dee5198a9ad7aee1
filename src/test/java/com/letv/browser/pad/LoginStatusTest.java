/*
 * Checks the login status report the browser sends when it launches. With a device account, its
 * auth token goes as the tk parameter over TLS; without an account, tk is empty and from is "tv".
 * The report goes out in the background, so awaitStatusCall polls the stub server's recorded
 * requests. setUp clears earlier requests, so only this launch's calls count.
 */
package com.letv.browser.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class LoginStatusTest {

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.clearRequests();
    }

    @Test
    public void launchWithDeviceAccountReportsLoginWithItsToken() throws Exception {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = new Account("viewer", "com.example.account");
        shadowOf(accounts).addAccount(account);
        // The account's token of type "tk" is the value the report must carry.
        accounts.setAuthToken(account, "tk", "tk42");

        Robolectric.buildActivity(BrowserActivity.class).setup();

        StubServer.Request sent = awaitStatusCall();
        assertEquals("tk42", sent.query.get("tk"));
        // The token travels only over TLS.
        assertTrue(sent.tls);
    }

    @Test
    public void launchWithoutAccountReportsLogout() throws Exception {
        Robolectric.buildActivity(BrowserActivity.class).setup();

        StubServer.Request sent = awaitStatusCall();
        // No account means an empty token.
        assertEquals("", sent.query.get("tk"));
        assertEquals("tv", sent.query.get("from"));
    }

    private static StubServer.Request awaitStatusCall() throws InterruptedException {
        // Up to 500 polls, 10 ms apart, give the report about five seconds to arrive before the
        // test fails.
        for (int i = 0; i < 500; i++) {
            List<StubServer.Request> sent = StubServer.requests("sso.browser.example", "/user/setUserStatus");
            if (!sent.isEmpty()) {
                return sent.get(0);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no login status sent");
    }
}
