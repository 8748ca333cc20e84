/*
 * Drives the Evernote import screen under Robolectric against notes written as files. note() puts
 * each note in Evernote/<notebook>/ on external storage, openAndLogIn reaches the screen through
 * the Add menu and signs in, and tap clicks a row, then waits for the asynchronous note store
 * reply. The tests cover notebook listing, paging, going back, importing a note as a question,
 * logging out and a malformed note.
 */
package fenvelio.tango;

import static fenvelio.tango.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImportFromEvernoteTest {

	private static void note(String notebook, String title, String enml, long updated)
			throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(),
				"Evernote/" + notebook + "/" + title + ".enml");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), enml.getBytes(StandardCharsets.UTF_8));
		// The modification time becomes the note's updated time, which sets the newest-first order
		// of the note list.
		file.setLastModified(updated);
	}

	private static void tap(ListView list, int position) throws Exception {
		list.performItemClick(null, position, position);
		awaitProgress();
	}

	private static ImportFromEvernote openAndLogIn(TanGo main) throws Exception {
		menu(main, "Add", "Import from Evernote");
		ImportFromEvernote evernote = next(main, ImportFromEvernote.class);
		TextView label = evernote.findViewById(R.id.EvernoteLabelTextView);
		assertEquals("Please log in to Evernote.", label.getText().toString());
		evernote.findViewById(R.id.evernoteLogin).performClick();
		awaitProgress();
		assertEquals("Notebooks", label.getText().toString());
		return evernote;
	}

	@Test
	public void notesArePagedAndAPickedNoteBecomesAnEntry() throws Exception {
		for (int i = 0; i < 12; i++)
			note("Words", String.format("word%02d", i), "<en-note><div>w</div></en-note>",
					1000000L * (i + 1));
		note("Words", "dog", "<en-note><div>dog</div><div>hound<br/>cur</div></en-note>",
				99000000L);
		note("Other", "x", "<en-note/>", 1000L);
		TanGo main = launch();
		ImportFromEvernote evernote = openAndLogIn(main);
		ListView list = evernote.findViewById(R.id.evernoteListView);
		// Notebooks come back sorted by folder name, so Other is at position 0 and Words at 1.
		assertEquals(Arrays.asList("Other", "Words"), entries(list));

		tap(list, 1);
		// A page holds ten notes, followed by a Read more row for the three that are left.
		assertEquals(Arrays.asList("dog", "word11", "word10", "word09", "word08", "word07",
				"word06", "word05", "word04", "word03", "Read more"), entries(list));
		tap(list, 10);
		// Read more at position 10 gives way to word02, word01 and word00, so there are 10 + 3 =
		// 13 rows.
		assertEquals(13, list.getCount());
		assertEquals("word00", list.getItemAtPosition(12));

		back(evernote);
		awaitProgress();
		assertEquals(Arrays.asList("Other", "Words"), entries(list));
		tap(list, 1);
		list.performItemClick(null, 0, 0);
		press(DialogInterface.BUTTON_POSITIVE);
		awaitProgress();

		EditWindow edit = next(evernote, EditWindow.class);
		edit.findViewById(R.id.Button02).performClick();
		assertEquals(Arrays.asList("Evernote"),
				column("select category from questions where question = 'dog'"));
		// The answers dog, hound and cur come from the note's two divs, with the second split at
		// its br.
		assertEquals(Arrays.asList("dog", "hound", "cur"), column("select answer from answers"));

		evernote.findViewById(R.id.evernoteLogout).performClick();
		assertEquals("Please log in to Evernote.",
				((TextView)evernote.findViewById(R.id.EvernoteLabelTextView)).getText().toString());
		// Once logged out, back finishes the screen instead of returning to the notebooks.
		back(evernote);
		assertTrue(evernote.isFinishing());
	}

	@Test
	public void aMalformedNoteShowsTheFailureToast() throws Exception {
		// The div is never closed, so reading the content fails.
		note("Words", "broken", "<en-note><div>dog</en-note>", 1000L);
		ImportFromEvernote evernote = openAndLogIn(launch());
		ListView list = evernote.findViewById(R.id.evernoteListView);
		tap(list, 0);
		list.performItemClick(null, 0, 0);
		press(DialogInterface.BUTTON_POSITIVE);
		awaitProgress();
		assertEquals("The notes could not be read.", ShadowToast.getTextOfLatestToast());
	}
}
