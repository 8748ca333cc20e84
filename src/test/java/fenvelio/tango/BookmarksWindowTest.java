/*
 * Stores three questions, bookmarks the third row through its context menu, and checks two
 * outcomes. Picking the bookmark should move the main list to that row. If the active filter hides
 * the row, a not-found dialog should appear instead. Every step goes through the same menus and
 * dialogs a user would touch.
 */
package fenvelio.tango;

import static fenvelio.tango.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ListView;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookmarksWindowTest {

	private static TanGo launchWithBookmarkOnThirdRow() {
		store("apple", "None", 1);
		store("bird", "None", 1);
		store("cat", "None", 1);
		TanGo main = launch();
		// Row 2 is "cat". The name dialog is expected to be prefilled with that question's text,
		// which the next line checks.
		contextMenu((ListView)main.findViewById(R.id.ListView01), 2, "Add bookmark");
		assertEquals("cat", firstEditText(shadowOf(dialog()).getView()).getText().toString());
		typeInDialog("third");
		press(DialogInterface.BUTTON_POSITIVE);
		return main;
	}

	private static void goToBookmark(TanGo main, int position) {
		menu(main, "Bookmark", "Go to bookmark");
		BookmarksWindow bookmarks = next(main, BookmarksWindow.class);
		ListView list = bookmarks.findViewById(R.id.ListView01);
		// A "Last item" bookmark already exists and is listed first, so the new "third" bookmark
		// sits at position 1.
		assertEquals(Arrays.asList("Last item", "third"), entries(list));
		tap(list, position);
		returnTo(main, bookmarks);
	}

	@Test
	public void pickedBookmarkPositionsTheList() {
		TanGo main = launchWithBookmarkOnThirdRow();
		goToBookmark(main, 1);
		// The result is cat's index in the unfiltered list of apple, bird, cat.
		assertEquals(2, main.displayedPos);
	}

	@Test
	public void bookmarkHiddenByTheFilterShowsTheNotFoundDialog() {
		TanGo main = launchWithBookmarkOnThirdRow();
		// Button01 opens the filter dialog. Filtering on "b" leaves only "bird" visible, so the
		// bookmarked "cat" is hidden.
		main.findViewById(R.id.Button01).performClick();
		typeInDialog("b");
		press(DialogInterface.BUTTON_POSITIVE);

		goToBookmark(main, 1);
		assertEquals("That item is not included in the current filter.",
				shadowOf(dialog()).getMessage());
		assertEquals(Arrays.asList("bird"), rows(main));
	}
}
