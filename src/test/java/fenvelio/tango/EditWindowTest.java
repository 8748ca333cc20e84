/*
 * Edits questions through EditWindow in three ways: from the main menu, from a row's context menu,
 * and from an explicit intent as another app would send it. Each test checks the confirmation
 * dialogs and toasts, then reads the questions and answers tables. Answers are added, edited and
 * deleted through dialogs, and the final state is compared in aid order.
 */
package fenvelio.tango;

import static fenvelio.tango.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditWindowTest {

	private static void type(Activity edit, int id, String text) {
		((EditText)edit.findViewById(id)).setText(text);
	}

	/**
	 * Button01 opens the add-answer dialog; the typed answer is accepted with the positive button.
	 */
	private static void addAnswer(Activity edit, String answer) {
		edit.findViewById(R.id.Button01).performClick();
		typeInDialog(answer);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * extras alternate key and value, so they must come in pairs. The activity is built straight
	 * from an explicit intent, without TanGo, as an outside caller would start it.
	 */
	private static EditWindow openFromAnotherApp(String... extras) {
		Intent intent = new Intent().setClassName("fenvelio.tango", "fenvelio.tango.EditWindow");
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		EditWindow edit = Robolectric.buildActivity(EditWindow.class, intent).setup().get();
		idle();
		return edit;
	}

	@Test
	public void addNewItemSavesQuestionCategoryDirectionAndAnswers() {
		TanGo main = launch();
		menu(main, "Add", "Add new item");
		EditWindow edit = next(main, EditWindow.class);

		// EditText02 holds the question and EditText01 the category, which may be a new name.
		type(edit, R.id.EditText02, "neko");
		type(edit, R.id.EditText01, "Animals");
		((Spinner)edit.findViewById(R.id.Spinner01)).setSelection(1);
		// Spinner position 1, selected just above, is expected to store etoj 0. idle lets the
		// selection take effect.
		idle();
		addAnswer(edit, "cat");
		addAnswer(edit, "kitty");
		edit.findViewById(R.id.Button02).performClick();
		// A new item asks for confirmation before it is saved.
		assertEquals("Do you want to save the changes?", shadowOf(dialog()).getMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Item added.", ShadowToast.getTextOfLatestToast());
		returnTo(main, edit);

		assertEquals(Arrays.asList("Animals|0"),
				column("select category || '|' || etoj from questions where question = 'neko'"));
		assertEquals(Arrays.asList("cat", "kitty"),
				column("select answer from answers where question = 'neko' order by aid"));
		((Spinner)main.findViewById(R.id.Spinner02)).setSelection(1);
		idle();
		assertEquals(Arrays.asList("neko"), rows(main));
		Spinner categories = main.findViewById(R.id.Spinner01);
		// Saving a new category name adds it to the main screen's category spinner, here at
		// position 1.
		assertEquals("Animals", categories.getItemAtPosition(1));
	}

	@Test
	public void editFromContextMenuChangesAndDeletesAnswers() {
		store("dog", "None", 1, "inu", "ken");
		TanGo main = launch();
		contextMenu((ListView)main.findViewById(R.id.ListView01), 0, "Edit");
		EditWindow edit = next(main, EditWindow.class);
		assertEquals("dog", ((EditText)edit.findViewById(R.id.EditText02)).getText().toString());

		ListView answers = edit.findViewById(R.id.ListView01);
		// The answers list has its own context menu. Row 0 "inu" becomes "wan", then row 1 "ken"
		// is deleted.
		contextMenu(answers, 0, "Edit");
		typeInDialog("wan");
		press(DialogInterface.BUTTON_POSITIVE);
		contextMenu(answers, 1, "Delete");
		press(DialogInterface.BUTTON_POSITIVE);
		// Back with unsaved changes asks whether to save. The positive button saves and the
		// activity finishes.
		back(edit);
		press(DialogInterface.BUTTON_POSITIVE);

		assertEquals("Item modified.", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		assertEquals(Arrays.asList("wan"),
				column("select answer from answers where question = 'dog'"));
	}

	@Test
	public void sameTextAsAnotherQuestionAsksToOverwriteIt() {
		store("dog", "None", 1, "inu");
		store("cat", "None", 1, "neko");
		TanGo main = launch();
		contextMenu((ListView)main.findViewById(R.id.ListView01), 1, "Edit");
		EditWindow edit = next(main, EditWindow.class);

		// Renaming cat to dog collides with the stored dog. Accepting the overwrite leaves a
		// single dog carrying cat's answer, neko.
		type(edit, R.id.EditText02, "dog");
		edit.findViewById(R.id.Button02).performClick();
		assertEquals("The same question already exists. Do you want to overwrite it?",
				shadowOf(dialog()).getMessage());
		press(DialogInterface.BUTTON_POSITIVE);

		assertEquals(Arrays.asList("dog"), column("select question from questions"));
		assertEquals(Arrays.asList("neko"), column("select answer from answers"));
	}

	@Test
	public void savingUnchangedAsksNothingAndAltersNothing() {
		store("dog", "Animals", 1, "inu");
		TanGo main = launch();
		contextMenu((ListView)main.findViewById(R.id.ListView01), 0, "Edit");
		EditWindow edit = next(main, EditWindow.class);

		// With nothing changed, Save finishes at once with RESULT_OK. It shows no dialog or toast,
		// and the stored row is unchanged.
		edit.findViewById(R.id.Button02).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("dog|Animals|1|inu"), column("select q.question || '|' || "
				+ "category || '|' || etoj || '|' || answer from questions q, answers a "
				+ "where q.question = a.question"));
	}

	@Test
	public void extrasFromAnotherAppPrefillANewEntrySavedOnSave() {
		EditWindow edit = openFromAnotherApp("question", "dog", "answers", "inu\n\nken",
				"category", "Animals", "direction", "JtoE", "phone", "0123");
		assertEquals("Animals", ((EditText)edit.findViewById(R.id.EditText01)).getText().toString());
		// The list count of 3 matches the three answers saved below.
		assertEquals(3, ((ListView)edit.findViewById(R.id.ListView01)).getCount());

		// This save shows its toast directly, with no confirmation dialog pressed.
		edit.findViewById(R.id.Button02).performClick();
		assertEquals("Item added.", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Animals|0"),
				column("select category || '|' || etoj from questions where question = 'dog'"));
		// The phone extra is stored as an answer prefixed "@@" and comes first in aid order. Of
		// the supplied answers, only "inu" and "ken" are saved.
		assertEquals(Arrays.asList("@@0123", "inu", "ken"),
				column("select answer from answers order by aid"));
	}

	@Test
	public void questionChangeNotAllowedRefusesOnlyAChangedQuestion() {
		EditWindow edit = openFromAnotherApp("question", "dog", "answers", "inu",
				"option", "QuestionChangeNotAllowed");
		// With QuestionChangeNotAllowed, a changed question is refused. The activity still
		// finishes and nothing is stored.
		type(edit, R.id.EditText02, "cat");
		edit.findViewById(R.id.Button02).performClick();
		assertEquals("The question may not be changed.", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		assertEquals(Collections.emptyList(), column("select question from questions"));

		// With the lowercase option value and the question left unchanged, dog is saved normally.
		edit = openFromAnotherApp("question", "dog", "answers", "inu",
				"option", "questionchangenotallowed");
		edit.findViewById(R.id.Button02).performClick();
		assertEquals(Arrays.asList("dog"), column("select question from questions"));
	}
}
