/*
 * Stand-in for the Evernote Android SDK (com.evernote.client.android), which is not served and
 * whose service cannot be reached here. Receives the result of a note store call on the main
 * thread.
 */
package com.evernote.client.android;

public interface OnClientCallback<T> {
	void onSuccess(T data);

	void onException(Exception exception);
}
