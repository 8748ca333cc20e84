/*
 * A home-screen widget that shows one randomly chosen question from the questions table on each
 * update and opens DetailWindow when tapped. onUpdate reads every question and qid into parallel
 * arrays and picks a random index. It passes that index together with the full qid array, so the
 * detail screen can locate the question.
 */
package fenvelio.tango;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.Random;

public class MainWidget extends AppWidgetProvider
{

	TextView questionView;
	SQLiteDatabase db;
	private DatabaseHelper helper;
	/**
	 * Created in onEnabled and again lazily in onUpdate, because the provider instance handling an
	 * update need not be the one that received onEnabled.
	 */
	Random rnd;
	/**
	 * Parallel arrays: list[i] is the question text whose id is qids[i].
	 */
	CharSequence[] list;
	int[] qids;
	int pos;
	int selectedPos;

	public void onEnabled(Context context)
	{
		Log.v("TangoWidget", "onEnabled");
		super.onEnabled(context);
		rnd = new Random();
	}

	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds)
	{
		Log.v("TangoWidget", "onUpdate");
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		if (rnd == null)
		{
			rnd = new Random();
		}

		helper = new DatabaseHelper(context);
		db = helper.getReadableDatabase();
		updateQuestionsList();
		// The database is closed right after loading, since the rows are already copied into the
		// arrays.
		helper.close();
		// With no questions stored, the widget is left as it was.
		if (qids.length == 0)
			return;
		// A uniform index over all questions, for example 0 to 4 when five are stored.
		pos = rnd.nextInt(qids.length);

		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget_main);
		views.setTextViewText(R.id.questionWidgetText, list[pos]);

		// When the widget is clicked, displays the detail window
		Intent detailIntent = new Intent(context, DetailWindow.class);
		detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		detailIntent.putExtra("POS", pos);
		detailIntent.putExtra("INDEXS", qids);
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent, so the new POS and INDEXS
		// extras take effect.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				detailIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		views.setOnClickPendingIntent(R.id.main_ll, pendingIntent);

		ComponentName componentName = new ComponentName(context,
				MainWidget.class);

		// Updating by component name applies this view to every placed instance of the widget, not
		// only those in appWidgetIds.
		appWidgetManager.updateAppWidget(componentName, views);
	}

	public void onDeleted(Context context, int[] appWidgetIds)
	{
		Log.v("TangoWidget", "onDeleted");
		super.onDeleted(context, appWidgetIds);
	}

	public void onDisabled(Context context)
	{
		Log.v("TangoWidget", "onDisabled");
		super.onDisabled(context);
	}

	public void onReceive(Context context, Intent intent)
	{
		Log.v("TangoWidget", "onReceive");
		super.onReceive(context, intent);
	}
	
	/**
	 * Loads all questions and their ids. They are used for random accessing.
	 */
	private void updateQuestionsList()
	{
		String sqlStr = "select question, qid "
				+ " from questions ";
		Cursor cursor = db.rawQuery(sqlStr, null);
		cursor.moveToFirst();
		list = new CharSequence[cursor.getCount()];
		qids = new int[cursor.getCount()];
		// The loop runs getCount times, so an empty table yields empty arrays even though
		// moveToFirst found no row. Column 0 is the question text and column 1 the qid, matching
		// the select order.
		for (int i = 0; i < list.length; i++)
		{
			list[i] = cursor.getString(0);
			qids[i] = cursor.getInt(1);
			cursor.moveToNext();
		}
		cursor.close();
	}
	
	
	
}
