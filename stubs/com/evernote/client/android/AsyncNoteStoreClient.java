/*
 * Stand-in for the Evernote Android SDK (com.evernote.client.android), which is not served and
 * whose service cannot be reached here. The note store works on local files: every folder under
 * the root is a notebook (name and guid = folder name), every *.enml file in it a note (title =
 * file name less .enml, content = the file's text, updated = its modification time). Each call
 * runs on a worker thread and reports to its callback on the main thread.
 */
package com.evernote.client.android;

import android.os.Handler;
import android.os.Looper;

import com.evernote.edam.notestore.NoteFilter;
import com.evernote.edam.notestore.NoteMetadata;
import com.evernote.edam.notestore.NotesMetadataList;
import com.evernote.edam.notestore.NotesMetadataResultSpec;
import com.evernote.edam.type.Notebook;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

public class AsyncNoteStoreClient {
	private static final String NOTE_EXT = ".enml";

	private final File root;
	private final Handler handler = new Handler(Looper.getMainLooper());

	AsyncNoteStoreClient(File root) {
		this.root = root;
	}

	public void listNotebooks(OnClientCallback<List<Notebook>> callback) {
		run(callback, new Callable<List<Notebook>>() {
			@Override
			public List<Notebook> call() throws Exception {
				File[] dirs = listOrFail(root, new FileFilter() {
					@Override
					public boolean accept(File file) {
						return file.isDirectory();
					}
				});
				Arrays.sort(dirs);
				List<Notebook> notebooks = new ArrayList<Notebook>();
				for (File dir : dirs) {
					Notebook notebook = new Notebook();
					notebook.setName(dir.getName());
					notebook.setGuid(dir.getName());
					notebooks.add(notebook);
				}
				return notebooks;
			}
		});
	}

	/**
	 * Lists the filter's notebook newest first, from offset, at most maxNotes; the total counts
	 * every note of the notebook.
	 */
	public void findNotesMetadata(final NoteFilter filter, final int offset, final int maxNotes,
			NotesMetadataResultSpec spec, OnClientCallback<NotesMetadataList> callback) {
		run(callback, new Callable<NotesMetadataList>() {
			@Override
			public NotesMetadataList call() throws Exception {
				File[] notes = listOrFail(new File(root, filter.getNotebookGuid()),
						new FileFilter() {
							@Override
							public boolean accept(File file) {
								return file.isFile() && file.getName().endsWith(NOTE_EXT);
							}
						});
				Arrays.sort(notes, new Comparator<File>() {
					@Override
					public int compare(File a, File b) {
						return Long.compare(b.lastModified(), a.lastModified());
					}
				});
				NotesMetadataList result = new NotesMetadataList();
				result.setStartIndex(offset);
				result.setTotalNotes(notes.length);
				List<NoteMetadata> page = new ArrayList<NoteMetadata>();
				for (int i = offset; i < notes.length && i < offset + maxNotes; i++) {
					String name = notes[i].getName();
					NoteMetadata note = new NoteMetadata();
					note.setGuid(filter.getNotebookGuid() + "/" + name);
					note.setTitle(name.substring(0, name.length() - NOTE_EXT.length()));
					note.setUpdated(notes[i].lastModified());
					page.add(note);
				}
				result.setNotes(page);
				return result;
			}
		});
	}

	public void getNoteContent(final String guid, OnClientCallback<String> callback) {
		run(callback, new Callable<String>() {
			@Override
			public String call() throws Exception {
				return new String(Files.readAllBytes(new File(root, guid).toPath()), "UTF-8");
			}
		});
	}

	private static File[] listOrFail(File dir, FileFilter filter) throws FileNotFoundException {
		File[] files = dir.listFiles(filter);
		if (files == null) {
			throw new FileNotFoundException(dir.getPath());
		}
		return files;
	}

	private <T> void run(final OnClientCallback<T> callback, final Callable<T> work) {
		new Thread() {
			@Override
			public void run() {
				try {
					final T data = work.call();
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(data);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onException(e);
						}
					});
				}
			}
		}.start();
	}
}
