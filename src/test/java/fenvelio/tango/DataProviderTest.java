/*
 * Drives DataProvider through the application's ContentResolver. It inserts content values, reads
 * them back by qid, checks the reported MIME type, and checks which inserts are rejected. Results
 * are verified against the questions and answers tables with AppDriver.column.
 */
package fenvelio.tango;

import static fenvelio.tango.AppDriver.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * A null answers argument leaves the key out entirely, which is how the missing-answers case
	 * is built.
	 */
	private static ContentValues values(String question, String answers) {
		ContentValues values = new ContentValues();
		values.put("question", question);
		if (answers != null)
			values.put("answers", answers);
		return values;
	}

	@Test
	public void insertStoresAQuestionThatQueryByQidReturns() {
		ContentValues values = values("dog", "inu\nken");
		values.put("direction", "EtoJ");
		// On success the insert returns the provider's CONTENT_URI itself, not a per-row URI.
		assertEquals(DataProvider.CONTENT_URI, resolver.insert(DataProvider.CONTENT_URI, values));
		String qid = column("select qid from questions where question = 'dog'").get(0);

		// The selection argument carries the qid as text. The cursor holds one row per answer, so
		// "inu\nken" gives 2 rows.
		Cursor rows = resolver.query(DataProvider.CONTENT_URI, null, qid, null, null);
		assertEquals(2, rows.getCount());
		rows.moveToFirst();
		// Columns 0, 1, 2 and 5 hold question, category, etoj and answer. Category defaults to
		// None, and direction EtoJ is stored as "1".
		assertEquals(Arrays.asList("dog", "None", "1", "inu"), Arrays.asList(rows.getString(0),
				rows.getString(1), rows.getString(2), rows.getString(5)));
		rows.close();
		assertEquals("vnd.android.cursor.dir/fenvelio.tango.dataprovider",
				resolver.getType(DataProvider.CONTENT_URI));
	}

	@Test
	public void aRepeatedQuestionOrMissingAnswersStoresNothing() {
		resolver.insert(DataProvider.CONTENT_URI, values("dog", "inu"));
		// null from insert signals rejection: first for a repeated question, then for absent
		// answers.
		assertNull(resolver.insert(DataProvider.CONTENT_URI, values("dog", "wan")));
		assertNull(resolver.insert(DataProvider.CONTENT_URI, values("cat", null)));
		// The first dog insert passed no direction and is expected to store etoj 0.
		assertEquals(Arrays.asList("dog|0"), column("select question || '|' || etoj from questions"));
		assertEquals(Arrays.asList("inu"), column("select answer from answers"));
	}
}
