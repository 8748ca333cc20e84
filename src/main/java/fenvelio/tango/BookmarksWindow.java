/*
 * Reads every bookmark row once, at creation, into two parallel arrays: names for the list and
 * qids for the result. A tapped row's position indexes both arrays. The chosen qid goes back to
 * the caller and the activity finishes. The helper stays open for the activity's whole life and is
 * closed in onDestroy.
 */
package fenvelio.tango;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the stored bookmarks. Picking one returns its qid as BOOKMARKPOS.
 */
public class BookmarksWindow extends Activity implements AdapterView.OnItemClickListener {
	private DatabaseHelper helper;
	private int[] qids;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmarks);

		helper = new DatabaseHelper(this);
		SQLiteDatabase db = helper.getReadableDatabase();
		// There is no order by, so rows come in whatever order the query returns them. The list
		// and qids still agree because both are filled from the same pass over the cursor.
		Cursor c = db.rawQuery("select name, qid from bookmark", null);
		CharSequence[] names = new CharSequence[c.getCount()];
		qids = new int[c.getCount()];
		// On an empty table the loop runs zero times, so nothing is read from the unpositioned
		// cursor.
		c.moveToFirst();
		for (int i = 0; i < names.length; i++) {
			names[i] = c.getString(0);
			qids[i] = c.getInt(1);
			c.moveToNext();
		}
		c.close();

		ListView listView = (ListView)findViewById(R.id.ListView01);
		listView.setAdapter(new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// This works only because the adapter shows names in the same order as qids; row 1 returns
		// qids[1].
		intent.putExtra("BOOKMARKPOS", qids[position]);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		helper.close();
		super.onDestroy();
	}
}
