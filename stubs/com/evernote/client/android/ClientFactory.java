/*
 * Stand-in for the Evernote Android SDK (com.evernote.client.android), which is not served and
 * whose service cannot be reached here. Hands out the note store on local files under
 * <external storage>/Evernote/.
 */
package com.evernote.client.android;

import android.os.Environment;

import com.evernote.thrift.transport.TTransportException;

import java.io.File;

public class ClientFactory {
	public AsyncNoteStoreClient createNoteStoreClient() throws TTransportException {
		return new AsyncNoteStoreClient(
				new File(Environment.getExternalStorageDirectory(), "Evernote"));
	}
}
