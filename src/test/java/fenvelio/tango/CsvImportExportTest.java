/*
 * Round-trips questions through CSV. It exports the stored data, wipes the database, and imports
 * the file through the file selector, expecting the same question and answer rows back. It also
 * browses nested folders in the selector and checks that a file holding a duplicate question is
 * rejected as a whole. Import and export run behind progress dialogs, so every check comes after
 * awaitProgress.
 */
package fenvelio.tango;

import static fenvelio.tango.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CsvImportExportTest {

	/**
	 * Parent folders are created first so nested paths such as "cards/words.csv" can be written.
	 */
	private static File write(String path, String text) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** Import through the selector: opens each folder of the path, then picks the file. */
	private static void importThroughSelector(TanGo main, String... path) throws Exception {
		menu(main, "Import/Export", "Import");
		FileSelectorActivity selector = next(main, FileSelectorActivity.class);
		ListView list = selector.findViewById(R.id.ListView01);
		for (String entry : path) {
			// Entries are found by their text, so a folder must be named with its trailing "/" and
			// a file by its bare name.
			int position = entries(list).indexOf(entry);
			list.performItemClick(null, position, position);
		}
		returnTo(main, selector);
		awaitProgress();
	}

	/**
	 * Yields one row per answer, joined to its question and ordered by aid. The round trip
	 * therefore has to keep every question field and the order of the answers.
	 */
	private static final String QA_ROWS = "select q.question || '|' || category || '|' || etoj"
			+ " || '|' || trycount || '|' || marked || '|' || answer from questions q, answers a"
			+ " where q.question = a.question order by aid";

	@Test
	public void exportWritesTheCsvThatImportReadsBack() throws Exception {
		store("dog", "Animals", 1, "inu", "ken");
		store("neko", "None", 0, "cat");
		// trycount and marked get non-default values here so the export must carry them; the dog
		// line shows "3" and "2".
		db().execSQL("update questions set trycount = 3, marked = 2 where question = 'dog'");
		List<String> stored = column(QA_ROWS);
		TanGo main = launch();

		menu(main, "Import/Export", "Export");
		File csv = new File(Environment.getExternalStorageDirectory(), "TangoList.csv");
		assertEquals(csv.getPath(), firstEditText(shadowOf(dialog()).getView()).getText().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		awaitProgress();
		// Every field is quoted. etoj 1 is written as EtoJ and 0 as JtoE, and the answers trail as
		// separate fields, two of them for dog.
		assertEquals(Arrays.asList("\"dog\",\"Animals\",\"EtoJ\",\"3\",\"2\",\"inu\",\"ken\"",
				"\"neko\",\"None\",\"JtoE\",\"0\",\"0\",\"cat\""), Files.readAllLines(csv.toPath()));

		// The database is emptied before importing, so matching rows can only come from the file,
		// and the import meets no duplicate questions.
		menu(main, "Other", "Remove database");
		press(DialogInterface.BUTTON_POSITIVE);
		awaitProgress();
		importThroughSelector(main, "TangoList.csv");
		assertEquals("File imported.", ShadowToast.getTextOfLatestToast());
		assertEquals(stored, column(QA_ROWS));
		assertEquals(Arrays.asList("dog"), rows(main));
	}

	@Test
	public void selectorBrowsesFoldersAndImportRegistersNewCategories() throws Exception {
		// Unlike the export, these fields are unquoted. The bird line carries two answers, which
		// must keep their order.
		write("cards/words.csv", "apple,Food,EtoJ,0,0,ringo\nbird,Animals,EtoJ,0,1,tori,kotori\n");
		write("cards/notes.txt", "not a card list");
		TanGo main = launch();
		menu(main, "Import/Export", "Import");
		FileSelectorActivity selector = next(main, FileSelectorActivity.class);
		TextView dir = selector.findViewById(R.id.txtDirName);
		ListView list = selector.findViewById(R.id.ListView01);
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(),
				dir.getText().toString());

		list.performItemClick(null, entries(list).indexOf("cards/"), 0);
		// notes.txt does not match the import extensions and is left out; only ".." and words.csv
		// remain.
		assertEquals(Arrays.asList("..", "words.csv"), entries(list));
		// Position 0 is "..". Going up and then reopening "cards/" exercises the parent entry.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, entries(list).indexOf("cards/"), 0);
		// After reopening the folder, position 1 is words.csv again.
		list.performItemClick(null, 1, 0);
		returnTo(main, selector);
		awaitProgress();

		assertEquals(Arrays.asList("apple", "bird"), rows(main));
		assertEquals(Arrays.asList("tori", "kotori"),
				column("select answer from answers where question = 'bird' order by aid"));
		// Food and Animals exist only in the file, so importing must register them as categories.
		assertEquals(Arrays.asList("ALL", "Animals", "Food", "None"),
				column("select category from categories order by category"));
	}

	@Test
	public void aRepeatedQuestionFailsTheWholeFileNamingIt() throws Exception {
		store("dog", "None", 1, "inu");
		// The new "cat" line comes before the duplicate "dog". The checks below expect it to be
		// discarded too, along with its Pets category.
		write("more.csv", "cat,Pets,EtoJ,0,0,neko\ndog,None,EtoJ,0,0,wan\n");
		TanGo main = launch();
		importThroughSelector(main, "more.csv");

		assertEquals("File import failed", shadowOf(dialog()).getTitle());
		assertEquals("dog already exists.", shadowOf(dialog()).getMessage());
		assertEquals(Arrays.asList("dog"), column("select question from questions"));
		assertEquals(Arrays.asList("inu"), column("select answer from answers"));
		assertEquals(Collections.emptyList(),
				column("select category from categories where category = 'Pets'"));
	}
}
