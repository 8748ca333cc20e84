/*
 * Opens the category editor from the options menu and checks renaming, deleting and the guard on
 * the built-in ALL and None categories. After each action it reads the categories and questions
 * tables directly, so the test checks what was stored rather than only what the screen shows.
 */
package fenvelio.tango;

import static fenvelio.tango.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.widget.ListView;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoryEditorTest {

	private static ListView openEditor() {
		TanGo main = launch();
		menu(main, "Category", "Edit category");
		return next(main, CategoryEditor.class).findViewById(R.id.ListView01);
	}

	@Test
	public void renameCarriesItsQuestionsAndDeleteMovesThemToNone() {
		store("dog", "Animals", 1, "inu");
		ListView list = openEditor();
		// The editor lists ALL at row 0 and None at row 1, so the only stored custom category is
		// row 2.
		assertEquals("Animals", list.getItemAtPosition(2));

		tap(list, 2);
		typeInDialog("Pets");
		press(DialogInterface.BUTTON_POSITIVE);
		// This query has no order by, so it compares rows in their stored order. The renamed row
		// is expected to keep its place, and its question is expected to follow the new name.
		assertEquals(Arrays.asList("ALL", "None", "Pets"), column("select category from categories"));
		assertEquals(Arrays.asList("Pets"), column("select category from questions"));

		// The same list view is reused after the rename, so row 2 is now "Pets".
		contextMenu(list, 2, "Delete");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("ALL", "None"), column("select category from categories"));
		assertEquals(Arrays.asList("None"), column("select category from questions"));
	}

	@Test
	public void allAndNoneCannotBeEdited() {
		ListView list = openEditor();
		tap(list, 0);
		assertEquals("This category is not editable.", ShadowToast.getTextOfLatestToast());
		// performLongClick returns false, meaning no context menu opens for None.
		assertFalse(list.getChildAt(1).performLongClick());
	}

	@Test
	public void renameOntoAnExistingNameFailsAndChangesNothing() {
		store("dog", "Animals", 1, "inu");
		ListView list = openEditor();
		tap(list, 2);
		typeInDialog("None");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("The category could not be modified.", ShadowToast.getTextOfLatestToast());
		// order by makes the comparison independent of storage order. Only the three original
		// names may remain after the failed rename.
		assertEquals(Arrays.asList("ALL", "Animals", "None"),
				column("select category from categories order by category"));
		assertEquals(Arrays.asList("Animals"), column("select category from questions"));
	}
}
