/*
 * Stand-in for the Evernote Android SDK (com.evernote.client.android), which is not served and
 * whose service cannot be reached here. Sign-in is a plain stand-in: authenticate marks the
 * session signed in (kept in the app's preferences), logOut clears it.
 */
package com.evernote.client.android;

import android.content.Context;
import android.content.SharedPreferences;

public class EvernoteSession {
	public static final int REQUEST_CODE_OAUTH = 14390;

	public enum EvernoteService {
		PRODUCTION
	}

	private static final String LOGGED_IN = "loggedIn";

	private final SharedPreferences prefs;

	private EvernoteSession(Context context) {
		prefs = context.getSharedPreferences("evernote_session", Context.MODE_PRIVATE);
	}

	public static EvernoteSession getInstance(Context context, String consumerKey,
			String consumerSecret, EvernoteService service) {
		return new EvernoteSession(context.getApplicationContext());
	}

	public boolean isLoggedIn() {
		return prefs.getBoolean(LOGGED_IN, false);
	}

	public void authenticate(Context context) {
		prefs.edit().putBoolean(LOGGED_IN, true).commit();
	}

	public void logOut(Context context) throws InvalidAuthenticationException {
		if (!isLoggedIn()) {
			throw new InvalidAuthenticationException("Tried to log out with no one signed in");
		}
		prefs.edit().remove(LOGGED_IN).commit();
	}

	public ClientFactory getClientFactory() {
		return new ClientFactory();
	}
}
