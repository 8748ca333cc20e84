package fenvelio.tango;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app the way a user does: launcher, menus, long presses, dialogs and Back. */
final class AppDriver {
	private AppDriver() {
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static TanGo launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("fenvelio.tango");
		TanGo main = Robolectric.buildActivity(TanGo.class, launcher).setup().get();
		idle();
		return main;
	}

	static SQLiteDatabase db() {
		return new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	/** Stores a question the way EditWindow saves one. */
	static void store(String question, String category, int etoj, String... answers) {
		QuestionAndAnswers qa = new QuestionAndAnswers(db());
		qa.question = question;
		qa.category = category;
		qa.isEtoJ = etoj;
		qa.answers.clear();
		for (String answer : answers)
			qa.answers.add(answer);
		qa.isAnswerModified = true;
		assertEquals(2, qa.SaveToDB());
	}

	/** The first column of every row, as text. */
	static List<String> column(String sql, String... args) {
		Cursor c = db().rawQuery(sql, args);
		List<String> values = new ArrayList<String>();
		while (c.moveToNext())
			values.add(c.getString(0));
		c.close();
		return values;
	}

	/** The text of every row of a plain list or spinner. */
	static List<String> entries(AdapterView<?> list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			names.add(list.getItemAtPosition(i).toString());
		return names;
	}

	static List<String> rows(Activity main) {
		ListView list = main.findViewById(R.id.ListView01);
		List<String> questions = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			questions.add(((QuestionItem)list.getItemAtPosition(i)).getQuestion());
		return questions;
	}

	/** Taps the row at position. */
	static void tap(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	/** Options menu: opens the submenu, then taps the item, both by their labels. */
	static void menu(Activity activity, String submenu, String item) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		RoboMenu sub = (RoboMenu)menu.findMenuItem(submenu).getSubMenu();
		shadowOf(activity).clickMenuItem(sub.findMenuItem(item).getItemId());
		idle();
	}

	/** Long-presses the row at position and taps the context menu item with that label. */
	static void contextMenu(ListView list, int position, String item) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertTrue(row.performLongClick());
		idle();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = menu.getListView();
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getItemAtPosition(i).toString().equals(item)) {
				shadowOf(menu).clickOnItem(i);
				idle();
				return;
			}
		}
		throw new AssertionError("no context menu item " + item);
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	/** Types into the first text field of the latest dialog's own view. */
	static void typeInDialog(String text) {
		firstEditText(shadowOf(dialog()).getView()).setText(text);
	}

	static EditText firstEditText(View view) {
		if (view instanceof EditText)
			return (EditText)view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
				EditText found = firstEditText(((ViewGroup)view).getChildAt(i));
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Waits for the work behind the latest progress dialog to finish. */
	static void awaitProgress() throws InterruptedException {
		Dialog latest = null;
		for (Dialog shown : ShadowDialog.getShownDialogs())
			if (shown instanceof ProgressDialog)
				latest = shown;
		final Dialog progress = latest;
		await(() -> !progress.isShowing());
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** Builds the activity that parent started for a result. */
	static <T extends Activity> T next(Activity parent, Class<T> type) {
		Intent intent = shadowOf(parent).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T child = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return child;
	}

	/** Hands the finished child's result back to parent, as Android does. */
	static void returnTo(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		idle();
	}
}
