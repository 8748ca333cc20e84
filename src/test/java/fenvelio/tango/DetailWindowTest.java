/*
 * Studies cards through DetailWindow in two ways: from a tapped main-list row and from the
 * home-screen widget. Navigating back and forth must count each showing in trycount and move the
 * "Last item" bookmark along. Stars set on a card must reach questions.marked and the main list's
 * row. The custom shadow makes Robolectric's widget manager deliver provider-wide updates to each
 * widget.
 */
package fenvelio.tango;

import static fenvelio.tango.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DetailWindowTest.WidgetHost.class)
public class DetailWindowTest {

	/** Android's widget host shows a provider-wide update on each of its widgets; Robolectric's does not. */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		/**
		 * A provider-wide update is forwarded to the id-based overload for every widget of that
		 * provider, so getViewFor sees the new views.
		 */
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private static String text(View root, int id) {
		return ((TextView)root.findViewById(id)).getText().toString();
	}

	@Test
	public void tappedRowStudiedThroughTheListAndBackReopensItThere() {
		store("apple", "None", 1, "ringo");
		store("bird", "None", 1, "tori", "kotori");
		store("cat", "None", 1, "neko");
		TanGo main = launch();
		ListView list = main.findViewById(R.id.ListView01);
		// Tapping row 0 opens apple, which has nothing before it, so previous starts disabled.
		tap(list, 0);
		DetailWindow detail = next(main, DetailWindow.class);
		View card = detail.getWindow().getDecorView();

		assertEquals("apple", text(card, R.id.TextView04));
		assertFalse(card.findViewById(R.id.Button03).isEnabled());
		// In this layout Button04 is next, Button03 is previous and Button06 is show.
		card.findViewById(R.id.Button04).performClick();
		assertEquals("bird", text(card, R.id.TextView04));
		assertEquals("Press Show to see the answers.", text(card, R.id.TextView06));
		card.findViewById(R.id.Button06).performClick();
		assertEquals("tori\nkotori", text(card, R.id.TextView06));
		card.findViewById(R.id.Button04).performClick();
		// On cat, the last of three cards, next is disabled.
		assertFalse(card.findViewById(R.id.Button04).isEnabled());
		// Each card shown adds one try. The sequence apple, bird, cat, bird gives trycounts 1, 2
		// and 1, as the check below expects.
		card.findViewById(R.id.Button03).performClick();
		assertEquals("bird", text(card, R.id.TextView04));

		RatingBar stars = card.findViewById(R.id.RatingBar02);
		// Two right-arrow presses count as user changes; the test expects them to store 2 stars in
		// marked for bird.
		stars.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		stars.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		// Back returns LASTPOS 1, bird's position, which main keeps as displayedPos.
		back(detail);
		returnTo(main, detail);

		assertEquals(1, main.displayedPos);
		assertEquals(Arrays.asList("apple|1|0", "bird|2|2", "cat|1|0"),
				column("select question || '|' || trycount || '|' || marked from questions"));
		// The "Last item" bookmark follows the card shown last, bird, not the last one reached.
		assertEquals(Arrays.asList("bird"), column("select question from questions q, bookmark b"
				+ " where b.name = 'Last item' and b.qid = q.qid"));
		View row = list.getChildAt(1);
		// After the result comes back, bird's row in the main list shows the 2 stars.
		assertEquals(2f, ((RatingBar)row.findViewById(R.id.rowRatingBar)).getRating(), 0f);
	}

	@Test
	public void widgetShowsAStoredQuestionAndItsTapOpensThatCard() {
		ShadowAppWidgetManager widgets = shadowOf(
				AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		widgets.createWidget(MainWidget.class, R.layout.widget_main);
		store("dog", "None", 1, "inu");
		// This widget is created after dog is stored, and its view must show that question.
		int id = widgets.createWidget(MainWidget.class, R.layout.widget_main);
		View widget = widgets.getViewFor(id);
		assertEquals("dog", text(widget, R.id.questionWidgetText));

		// Tapping the widget's layout starts DetailWindow, which opens on the widget's question.
		widget.findViewById(R.id.main_ll).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		DetailWindow detail = Robolectric.buildActivity(DetailWindow.class, started).setup().get();
		assertEquals("dog", text(detail.getWindow().getDecorView(), R.id.TextView04));
	}
}
