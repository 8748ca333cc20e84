/*
 * Checks the main question list under Robolectric. Each test seeds rows with store and direct SQL,
 * launches the app, works its widgets, then reads back rows(main) or the database. The direction
 * and category spinners, the minimum rating bar, the sort checkbox and the search button all
 * narrow or reorder the same list. The tests show that these filters combine and survive a trip to
 * the detail window, and they check deletion from the context menu and the Remove database menu
 * item against the tables.
 */
package fenvelio.tango;

import static fenvelio.tango.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void launcherOpensTheQuestionListWithItsControls() {
		store("dog", "Animals", 1, "inu");
		// marked is the value that both the row's rating bar and the minimum-stars filter read.
		db().execSQL("update questions set marked = 2");
		TanGo main = launch();

		ListView list = main.findViewById(R.id.ListView01);
		View row = list.getChildAt(0);
		assertEquals("dog", ((TextView)row.findViewById(R.id.questionName)).getText().toString());
		assertEquals(2f, ((RatingBar)row.findViewById(R.id.rowRatingBar)).getRating(), 0f);
		assertEquals("English to Japanese",
				((Spinner)main.findViewById(R.id.Spinner02)).getSelectedItem());
		Spinner categories = main.findViewById(R.id.Spinner01);
		// None appears although no question uses it, matching the seed categories checked in the
		// last test.
		assertEquals(Arrays.asList("ALL", "Animals", "None"), entries(categories));
		assertEquals(3, ((RatingBar)main.findViewById(R.id.RatingBar01)).getNumStars());
		assertEquals("Search", ((Button)main.findViewById(R.id.Button01)).getText().toString());
		assertTrue(main.findViewById(R.id.checkBox1) instanceof CheckBox);
	}

	@Test
	public void directionCategoryStarsAndSortNarrowTheList() {
		store("zebra", "Animals", 1);
		store("apple", "Food", 1);
		store("neko", "Animals", 0, "cat");
		db().execSQL("update questions set marked = 2 where question = 'zebra'");
		TanGo main = launch();
		// neko is missing at first because it was stored with 0 rather than 1, which puts it in
		// the other direction.
		assertEquals(Arrays.asList("zebra", "apple"), rows(main));

		Spinner direction = main.findViewById(R.id.Spinner02);
		direction.setSelection(1);
		idle();
		assertEquals(Arrays.asList("neko"), rows(main));
		direction.setSelection(0);
		idle();

		Spinner category = main.findViewById(R.id.Spinner01);
		// Position 2 is Food, since only apple remains.
		category.setSelection(2);
		idle();
		assertEquals(Arrays.asList("apple"), rows(main));
		ListView list = main.findViewById(R.id.ListView01);
		tap(list, 0);
		DetailWindow detail = next(main, DetailWindow.class);
		back(detail);
		// After the detail window closes, the category filter is still applied.
		returnTo(main, detail);
		assertEquals(Arrays.asList("apple"), rows(main));
		category.setSelection(0);
		idle();

		RatingBar stars = main.findViewById(R.id.RatingBar01);
		stars.setRating(1.5f);
		// A 1.5-star minimum keeps only zebra, the one question marked 2.
		assertEquals(Arrays.asList("zebra"), rows(main));
		stars.setRating(0);

		((CheckBox)main.findViewById(R.id.checkBox1)).performClick();
		// Checking the box switches the list to alphabetical order.
		assertEquals(Arrays.asList("apple", "zebra"), rows(main));
	}

	@Test
	public void searchFiltersQuestionsOrAnswersAndPressingAgainClears() {
		store("dog", "None", 1, "inu");
		store("cat", "None", 1, "neko");
		TanGo main = launch();
		Button search = main.findViewById(R.id.Button01);

		search.performClick();
		typeInDialog("do");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("dog"), rows(main));
		// The button label shows the search term, Q for questions, and how to clear the filter.
		assertEquals("do in Q (Clear)", search.getText().toString());

		search.performClick();
		// Pressing the button while a filter is set clears the filter rather than opening the
		// dialog.
		assertEquals(Arrays.asList("dog", "cat"), rows(main));
		assertEquals("Search", search.getText().toString());
		assertEquals("Filter cleared.", ShadowToast.getTextOfLatestToast());

		searchInAnswers(search, "nek");
		assertEquals(Arrays.asList("cat"), rows(main));
		assertEquals("nek in A (Clear)", search.getText().toString());

		search.performClick();
		// n matches both inu and neko, so both rows stay before sorting.
		searchInAnswers(search, "n");
		((CheckBox)main.findViewById(R.id.checkBox1)).performClick();
		assertEquals(Arrays.asList("cat", "dog"), rows(main));
	}

	/** Search button, then the text, In answers and OK. */
	private static void searchInAnswers(Button search, String text) {
		search.performClick();
		typeInDialog(text);
		// The dialog's second child is the radio group, and its second button selects searching
		// the answers.
		RadioGroup where = (RadioGroup)((ViewGroup)shadowOf(dialog()).getView()).getChildAt(1);
		where.getChildAt(1).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void deleteFromContextMenuRemovesQuestionAndAnswersOnYes() {
		store("dog", "None", 1, "inu", "ken");
		store("cat", "None", 1, "neko");
		TanGo main = launch();
		ListView list = main.findViewById(R.id.ListView01);

		contextMenu(list, 0, "Delete");
		// No leaves both questions in place.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("dog", "cat"), rows(main));

		contextMenu(list, 0, "Delete");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("cat"), rows(main));
		// Yes also removes dog's answers, not just the question row.
		assertEquals(Collections.emptyList(),
				column("select answer from answers where question = 'dog'"));
	}

	@Test
	public void removeDatabaseResetsEverythingToTheSeedRows() throws Exception {
		store("dog", "Animals", 1, "inu");
		db().execSQL("insert into bookmark values ('mine', 1)");
		TanGo main = launch();

		menu(main, "Other", "Remove database");
		press(DialogInterface.BUTTON_POSITIVE);
		awaitProgress();

		assertEquals(Collections.emptyList(), rows(main));
		assertEquals(Collections.emptyList(), column("select answer from answers"));
		assertEquals(Arrays.asList("ALL", "None"),
				column("select category from categories order by category"));
		// Seed rows replace the data: the bookmark mine is gone and only Last item remains.
		assertEquals(Arrays.asList("Last item"), column("select name from bookmark"));
	}
}
