/*
 * Stand-in for the Evernote Android SDK (com.evernote.client.android), which is not served and
 * whose service cannot be reached here. Thrown when logging out with no one signed in.
 */
package com.evernote.client.android;

public class InvalidAuthenticationException extends Exception {
	public InvalidAuthenticationException(String message) {
		super(message);
	}
}
