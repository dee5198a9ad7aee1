/*
 * Reads the login token off the UI thread and reports the user's status to the sign-on service. An
 * empty or null token sends a logout request; otherwise the token goes into a login request.
 */
package com.letv.browser.pad;

import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;

import java.io.IOException;

class LoginStatusThread extends Thread {
	final BrowserActivity activity;
	
	LoginStatusThread(BrowserActivity activity) {
	    this.activity=activity;
    }

	@Override
	public void run() {
		try {
			String tk = activity.getLoginToken();
			if (tk == null || "".equals(tk)) {
				String url = "https://sso.browser.example/user/setUserStatus?tk=&from=tv&next_action=";
				activity.requestLogout(url);
				System.out.println("browser----Login token is null so logout!!!!!");
			} else {
				// The token is appended as is, without URL encoding.
				String url = "https://sso.browser.example/user/setUserStatus?tk=" + tk
						+ "&from=tv&next_action=";
				if (activity.requestLogin(url)) {
					System.out.println("browser----Login success!!!!!");
				}
			}
		} catch (OperationCanceledException e) {
			// Failures are only printed; no retry or callback follows.
			e.printStackTrace();
		} catch (AuthenticatorException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
