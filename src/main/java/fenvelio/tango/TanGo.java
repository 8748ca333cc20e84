/*
 * Shows a word-quiz question list read from a SQLite database and filtered by direction (etoj),
 * category, minimum rating and an optional text match in the questions or their answers. Every
 * filter control sets a field and then calls updateQuestionsList, which rebuilds the SQL, the
 * cached qList and the list adapter, and scrolls back to displayedPos. qList is the state shared
 * by list taps, context menu actions and returned results, all of which index into it, so it must
 * match the rows the list shows. The screen also opens child activities for detail, editing,
 * bookmarks and categories. CSV import, CSV export and database removal run on worker threads that
 * use the same db handle and send their UI updates back through runOnUiThread.
 */
package fenvelio.tango;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TanGo extends Activity
    	implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Request codes passed to startActivityForResult; onActivityResult branches on them to decide
	 * how to refresh the list.
	 */
	private static final int SHOW_DETAIL = 0;
	private static final int SHOW_BOOKMARK = 1;
	private static final int SHOW_EDIT = 2;
	private static final int SHOW_FILESELECTOR = 3;
	private static final int CATEGORY_EDITOR = 4;
	private static final int EVERNOTE_IMPORT = 5;

	/**
	 * Context menu item ids run from 6 to 10, built from CONTEXT_ADD_BOOKMARK so the five values
	 * stay distinct.
	 */
	private static final int CONTEXT_ADD_BOOKMARK = 6;
	private static final int CONTEXT_SHOW_DETAIL = CONTEXT_ADD_BOOKMARK + 1;
	private static final int CONTEXT_EDIT = CONTEXT_ADD_BOOKMARK + 2;
	private static final int CONTEXT_DELETE = CONTEXT_ADD_BOOKMARK + 3;
	private static final int CONTEXT_ADD_NEW_ITEM = CONTEXT_ADD_BOOKMARK + 4;
	/**
	 * Options menu item ids are 2 to 5 and 11 to 13, and the submenu ids are 14 to 18, so
	 * onOptionsItemSelected can switch on the item id alone.
	 */
	private static final int MENU_IMPORT = 2;
	private static final int MENU_GO_TO_BOOKMARK = MENU_IMPORT + 1;
	private static final int MENU_REMOVE_DATABASE = MENU_IMPORT + 2;
	private static final int MENU_EXPORT = MENU_IMPORT + 3;
	private static final int MENU_ADD_NEW_ITEM = 11;
	private static final int MENU_EDIT_CATEGORY = 12;
	private static final int MENU_IMPORT_FROM_EVERNOTE = 13;

	private static final int SUBMENU_ADD = MENU_IMPORT_FROM_EVERNOTE + 1;
	private static final int SUBMENU_BOOKMARK = MENU_IMPORT_FROM_EVERNOTE + 2;
	private static final int SUBMENU_CATEGORY = MENU_IMPORT_FROM_EVERNOTE + 3;
	private static final int SUBMENU_IMPORT_EXPORT = MENU_IMPORT_FROM_EVERNOTE + 4;
	private static final int SUBMENU_OTHER = MENU_IMPORT_FROM_EVERNOTE + 5;

	/**
	 * "ALL", compared ignoring case, drops the category condition from every query; any other
	 * value is matched exactly against questions.category.
	 */
	private String selectedCategory = "ALL";
	/**
	 * Selects rows whose etoj column equals this value: 1 for the first spinner entry, 0 for the
	 * second.
	 */
	private Integer isEtoJ = 1;
	/**
	 * Lowest marked value a question needs in order to be listed; the rating bar sets it, and 0
	 * lets every row through.
	 */
	private Integer minRating = 0;
	/**
	 * Index into qList of the row whose context menu was opened; onCreateContextMenu sets it and
	 * onContextItemSelected and its dialog callbacks read it.
	 */
	int selectedPos;
	/**
	 * List index to scroll to after the next rebuild; filter changes reset it to 0, and detail or
	 * bookmark results set it.
	 */
	int displayedPos;
	private DatabaseHelper helper;
	private AdView adView;

	ListView listView;
	SQLiteDatabase db;
	/**
	 * Rows currently shown, in adapter order, so list positions and selectedPos can be used
	 * directly as indexes.
	 */
	List<QuestionItem> qList;

	CharSequence[] categoryList;
	Spinner categorySpinner;
	CheckBox sortChkBox;
	/**
	 * Decides whether the filter button clears the filter or opens the filter dialog.
	 */
	boolean isFiltered;
	/**
	 * setFilter and clearFilter keep at most one of filterInQuestions and filterInAnswers
	 * non-null; that one picks which query shape updateQuestionsList builds.
	 */
	String filterInQuestions;
	String filterInAnswers;
	Button detailFilterButton;
	boolean isSorted;

	/**
	 * Path chosen in the file selector, stored here so the import thread can read it.
	 */
	private String filename;
   @Override
   public void onCreate(Bundle savedInstanceState) {
   	super.onCreate(savedInstanceState);
   	setContentView(R.layout.main);

       // A banner is added to LinearLayout03 and a request is loaded, with the emulator registered
       // as a test device.
       AdRequest adRequest = new AdRequest();
       adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
       adRequest.addTestDevice("YOUR_TEST_DEVICE_ID");

       adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

       LinearLayout layout = (LinearLayout)findViewById(R.id.LinearLayout03);

       layout.addView(adView);

       adView.loadAd(adRequest);

       // The list is registered for context menus so a long press calls onCreateContextMenu.
       listView = (ListView)this.findViewById(R.id.ListView01);
       sortChkBox = (CheckBox)this.findViewById(R.id.checkBox1);
       sortChkBox.setChecked(false);
       isSorted = false;
       sortChkBox.setOnCheckedChangeListener(this);
       registerForContextMenu(listView);
       helper = new DatabaseHelper(TanGo.this);
       // This one handle serves both queries and writes for the whole activity, including the
       // worker threads.
       db = helper.getReadableDatabase();
       displayedPos = 0;
       // The first fill uses the default fields; the spinners' own first selection callbacks
       // rebuild the list again once the layout runs.
       updateQuestionsList();



       isFiltered = false; filterInQuestions = null; filterInAnswers = null;
       detailFilterButton = (Button)this.findViewById(R.id.Button01);
       detailFilterButton.setText(getResources().getString(R.string.SearchFilter));
       detailFilterButton.setOnClickListener(this);

       RatingBar ratingBar = (RatingBar)this.findViewById(R.id.RatingBar01);
       ratingBar.setNumStars(3);
       ratingBar.setRating(minRating);
       ratingBar.setOnRatingBarChangeListener(
       		new RatingBar.OnRatingBarChangeListener() {
       			@Override
				public void onRatingChanged(
					RatingBar rb, float rating, boolean byUser) {
       				// Fractional ratings round up, so 0.5 gives 1 and 2.0 gives 2; a rating of 0
       				// gives minRating 0 and shows every row.
       				minRating = (int)Math.ceil(rating);
       				displayedPos = 0;
       				updateQuestionsList();
				}});



       ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
       	android.R.layout.simple_spinner_item, new ArrayList<String>());
       adapter.setDropDownViewResource(
       	android.R.layout.simple_spinner_dropdown_item );
       adapter.add(getResources().getString(R.string.EngJpy));
       adapter.add(getResources().getString(R.string.JpyEng));

       Spinner etoj = (Spinner)this.findViewById(R.id.Spinner02);
       etoj.setAdapter(adapter);
       etoj.setOnItemSelectedListener(
               	new AdapterView.OnItemSelectedListener(){
       		@Override
			public void onItemSelected(AdapterView<?> parent,
						View view, int position, long id) {
				// The choice is made by comparing the label with the EngJpy string, not by
				// position, so the labels decide the mapping to 1 or 0.
				String item = parent.getSelectedItem().toString();
				if(item.equals(getResources().getString(R.string.EngJpy)))
					isEtoJ = 1;
				else
					isEtoJ = 0;
				displayedPos = 0;
				updateQuestionsList();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}});


		categorySpinner = (Spinner)this.findViewById(R.id.Spinner01);
		categorySpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent,
						View view, int position, long id) {
				// displayedPos is not reset here, so the old index carries over and is clamped in
				// updateQuestionsList if it is now past the end.
				selectedCategory = parent.getSelectedItem().toString();
				updateQuestionsList();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}});

		// This has to come after categorySpinner is assigned, because updateCategories installs
		// its adapter.
		updateCategories();

   }

   /**
    * Reads all category names in alphabetical order into categoryList and rebuilds the category
    * spinner from them.
    */
   private void updateCategories(){
        String sqlStr = "select category from categories  order by category";
        Cursor c = db.rawQuery(sqlStr, null);
        // With an empty table the count is 0, so the loop below never reads from the cursor.
        c.moveToFirst();
        categoryList = new CharSequence[c.getCount()];

        for(int i = 0; i < categoryList.length; i++) {
        	categoryList[i] = c.getString(0);
        	c.moveToNext();
        }
        c.close();

        // A new adapter is installed each time, so categories added or removed elsewhere appear.
        // The chosen category stays selected while it still exists.
        categorySpinner.setAdapter(new ArrayAdapter<CharSequence>(
        	this, android.R.layout.simple_spinner_item, categoryList));
        // indexOf returns -1 when the stored category no longer exists, and the spinner then stays
        // on its first entry.
        int selected = Arrays.asList(categoryList).indexOf(selectedCategory);
        if(selected >= 0) categorySpinner.setSelection(selected);

   }

    @Override
	protected void onDestroy() {
    	if (adView != null)
    		adView.destroy();

    	// Closing the helper also closes db, the handle any worker thread still running would use.
    	helper.close();

    	super.onDestroy();

    }

    /**
     * Builds one of six queries, from three filter modes times "ALL" or a single category. For
     * example, isEtoJ 1, category Food, minRating 2 and no text filter give: select question, qid,
     * marked from questions where etoj = 1 and category = 'Food' and marked >= 2.
     */
    private void updateQuestionsList(){

        String sqlStr = "";
        if(filterInQuestions != null){
        	// sqlEscapeString wraps the value in single quotes and doubles any quote inside it, so
        	// it's becomes '%it''s%'. The surrounding % signs make LIKE match the text anywhere in
        	// the question.
        	String _filter =
        		DatabaseUtils.sqlEscapeString(
        		"%" + filterInQuestions + "%");

	        // isEtoJ and minRating are Integers, so they are joined into the SQL as plain numbers
	        // without quoting.
	        if(selectedCategory.equalsIgnoreCase("ALL")){
	         	sqlStr = "select question, qid, marked  from questions  " +
	         		"where etoj = " + isEtoJ.toString() +
         			" and marked >= " + minRating.toString() +
	         		" and question like " + _filter;
	        }else {
	        	String _categ =
	        		DatabaseUtils.sqlEscapeString(selectedCategory);
	        	sqlStr = "select question, qid, marked  from questions  " +
	        		"where etoj = " + isEtoJ.toString() +
         			" and category = " + _categ +
         			" and marked >= " + minRating.toString() +
	        		" and question like " + _filter;
	        }
        }else if(filterInAnswers != null){
        	String _filter =
        		DatabaseUtils.sqlEscapeString(
        		"%" + filterInAnswers + "%");

        	if(selectedCategory.equalsIgnoreCase("ALL")){
         		// Answer filtering joins answers to questions on the question text, because that
         		// is the column the two tables share in this code.
         		sqlStr = "select questions.question, questions.qid, " +
         			"questions.marked  from questions, answers " +
         			" where questions.etoj = " + isEtoJ.toString() +
         			" and questions.marked >= " + minRating.toString() +
         			" and answers.answer like " + _filter +
         			" and questions.question = answers.question";
         	}else {
         		String _categ =
        			DatabaseUtils.sqlEscapeString(selectedCategory);
         		sqlStr = "select questions.question, questions.qid, " +
         			"questions.marked  from questions, answers " +
         			" where questions.etoj = " + isEtoJ.toString() +
         			" and questions.category = " + _categ +
         			" and questions.marked >= " + minRating.toString() +
         			" and answers.answer like " + _filter +
         			" and questions.question = answers.question";
         	}
        }else {
        	if(selectedCategory.equalsIgnoreCase("ALL")){
	         	sqlStr = "select question, qid, marked  from questions  " +
         			"where etoj = " + isEtoJ.toString() +
         			" and marked >= " + minRating.toString();
	        }else {
	        	String _categ =
	        	DatabaseUtils.sqlEscapeString(selectedCategory);
	        	sqlStr = "select question, qid, marked  from questions  " +
         			"where etoj = " + isEtoJ.toString() +
					" and category = " + _categ +
					" and marked >= " + minRating.toString();
	        }
        }

         // Sorting is added after the where clause; the qualified questions.question works for all
         // three shapes because each one reads from questions.
         if(isSorted){
         	sqlStr = sqlStr + " order by questions.question asc";
         }


        // The select lists question, qid and marked, in that order, matching column indexes 0, 1
        // and 2 read below.
        Cursor c = db.rawQuery(sqlStr, null);
        c.moveToFirst();
        qList = new ArrayList<QuestionItem>();
        for(int i = 0; i < c.getCount(); i++) {
        	QuestionItem qItem = new QuestionItem();
        	qItem.setQuestion(c.getString(0));
        	qItem.setQid(c.getInt(1));
        	qItem.setRating(c.getInt(2));
        	qList.add(qItem);
        	c.moveToNext();
        }

        c.close();

        // A new adapter is built on every call, so the list always reflects the fresh qList.
        QuestionListAdapter adapter = new QuestionListAdapter(
        		getApplicationContext(), qList);

        listView.setFastScrollEnabled(true);
        listView.setAdapter(adapter);

        // The position is clamped to the new row count. With 5 rows, displayedPos 7 becomes 0, not
        // 4. With 0 rows, count - 1 is -1, so the value also becomes 0.
        if(displayedPos < 0) displayedPos = 0;
        if(displayedPos > listView.getCount() -1) displayedPos = 0;
        listView.setSelection(displayedPos);
        // A tap sends every qid in display order plus the tapped position, so the detail window
        // can step through the current filtered list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	        	@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
	        		int[] qids = new int[qList.size()];
	        		for(int i = 0; i < qList.size(); i++)
	        			qids[i] = qList.get(i).getQid();
	 				Intent intent = new Intent(TanGo.this, DetailWindow.class);
	 				intent.putExtra("POS", position);
	 				intent.putExtra("INDEXS",qids);
	 				startActivityForResult(intent, SHOW_DETAIL);
	        	}
        	});

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	if (requestCode != SHOW_DETAIL || requestCode != SHOW_BOOKMARK) {
    		updateCategories();
        }

    	// LASTPOS is the list position the detail window ended on, with 0 as the default, so the
    	// main list scrolls to where the user stopped.
    	if (requestCode == SHOW_DETAIL && resultCode == RESULT_OK){
            displayedPos = data.getIntExtra("LASTPOS", 0);
    		updateQuestionsList();
    	}

    	if (requestCode == SHOW_BOOKMARK && resultCode == RESULT_OK){
    		// BOOKMARKPOS holds a qid, not a position, so a linear search over qList turns it into
    		// a row index.
    		int qid = data.getIntExtra("BOOKMARKPOS", 0);
    		for(int i = 0; i < qList.size(); i++){
    			if(qid == qList.get(i).getQid()) {
    				displayedPos = i;
    				updateQuestionsList();
    				// Returning here skips the "not found" dialog below.
    				return;
    			}
    		}

    		// Reached when the bookmarked question is not among the rows the current filters show.
    		AlertDialog.Builder alertDialogBuilder =
            	new AlertDialog.Builder(TanGo.this);

    		alertDialogBuilder.setTitle(
    			getResources().getString(R.string.ItemNotFound));
    		alertDialogBuilder.setMessage(
    			getResources().getString(R.string.ThatItemIsNotIncludedInTheCurrentFilter));
    		alertDialogBuilder.setPositiveButton(
    			getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
	    	 	  public void onClick(DialogInterface dialog,int which) {

	    	 	  }
	    	  });

    		alertDialogBuilder.setCancelable(false);

    		AlertDialog alertDialog = alertDialogBuilder.create();

    		alertDialog.show();
    	}

    	if (requestCode == SHOW_FILESELECTOR && resultCode == RESULT_OK){
    		// The chosen path is kept in the field so the anonymous thread below can read it.
    		this.filename = data.getExtras().getString("filepath");
        	final ProgressDialog progressDialog = new ProgressDialog(TanGo.this);
        	progressDialog.setIndeterminate(true);
        	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        	progressDialog.setMessage(getResources().getString(R.string.Importing));
        	progressDialog.show();

        	// The import runs off the UI thread. The thread's failed field carries
        	// importFromFile's result to the UI runnable: null on success, otherwise the text
        	// shown in the error dialog.
        	Thread thread = new Thread(){
    			private String failed;

				@Override
    			public void run() {
					failed = importFromFile(filename);
    				runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progressDialog.dismiss();

							if(failed == null){
			            		Toast.makeText(TanGo.this,
			            			getResources().getString(R.string.FileImported), Toast.LENGTH_SHORT).show();
							}else {
								AlertDialog.Builder alertDialogBuilder =
				            		new AlertDialog.Builder(TanGo.this);

								alertDialogBuilder.setTitle(
									getResources().getString(R.string.FileImportFailed));
								// failed holds the question text of the row being inserted when
								// the import stopped, or the file name if it could not be read.
								alertDialogBuilder.setMessage(failed +
										getResources().getString(R.string.EntryAlreadyExists));
								alertDialogBuilder.setPositiveButton(
										getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
								 	  public void onClick(DialogInterface dialog,int which) {

								 	  }
					    	  });

								alertDialogBuilder.setCancelable(false);

								AlertDialog alertDialog = alertDialogBuilder.create();

								alertDialog.show();
							}

							// After any import, successful or not, the list goes back to the top
							// and the categories are reloaded, since an import can add new
							// categories.
							displayedPos = 0;
			        		updateQuestionsList();
							updateCategories();
						}
    				 });
    			}
        	};

        	thread.start();
    	}

    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	// Five submenus group the actions; each gets its items below by id.
    	SubMenu addMenu = menu.addSubMenu(0, SUBMENU_ADD, 0,
    		getResources().getString(R.string.AddMenu));
    	SubMenu bookmarkMenu = menu.addSubMenu(0, SUBMENU_BOOKMARK, 0,
    			getResources().getString(R.string.BookmarkMenu));
       	SubMenu categoryMenu = menu.addSubMenu(0, SUBMENU_CATEGORY, 0,
       		getResources().getString(R.string.CategoryMenu));
    	SubMenu importExportMenu = menu.addSubMenu(0, SUBMENU_IMPORT_EXPORT, 0,
    			getResources().getString(R.string.ImportExportMenu));
       	SubMenu otherMenu = menu.addSubMenu(0, SUBMENU_OTHER, 0,
       			getResources().getString(R.string.OtherMenu));

    	addMenu.add(0, MENU_ADD_NEW_ITEM, 0, getResources().getString(R.string.AddNewItem));
    	addMenu.add(0, MENU_IMPORT_FROM_EVERNOTE, 0, getResources().getString(R.string.ImportFromEverNote));
    	bookmarkMenu.add(0, MENU_GO_TO_BOOKMARK, 0, getResources().getString(R.string.GoToBookmark));
    	categoryMenu.add(0, MENU_EDIT_CATEGORY, 0, getResources().getString(R.string.EditCategory));
    	importExportMenu.add(0, MENU_IMPORT, 0, getResources().getString(R.string.Import));
    	importExportMenu.add(0, MENU_EXPORT, 0, getResources().getString(R.string.Export));
    	otherMenu.add(0, MENU_REMOVE_DATABASE, 0,
    			getResources().getString(R.string.RemoveDatabase));
    	return super.onCreateOptionsMenu(menu);
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	// Cases that break instead of returning fall through to the final return true; ids not
    	// handled here go to the superclass.
    	switch (item.getItemId()) {
    	case MENU_IMPORT:{
			Intent intent = new Intent(TanGo.this, FileSelectorActivity.class);
			// The file selector receives an array of allowed extensions, here only .csv files.
			String[] exts = {".csv"};
			intent.putExtra("ext", exts);
			startActivityForResult(intent, SHOW_FILESELECTOR);

    		return true;
    	}
    	case MENU_GO_TO_BOOKMARK:{
			Intent intent = new Intent(TanGo.this, BookmarksWindow.class);
			startActivityForResult(intent, SHOW_BOOKMARK);
    		return true;
    	}
    	case MENU_REMOVE_DATABASE:{
        	AlertDialog.Builder alertDialogBuilder =
            	new AlertDialog.Builder(TanGo.this);

         	alertDialogBuilder.setTitle(
      			getResources().getString(R.string.RemoveDatabase));
         	alertDialogBuilder.setMessage(
      			getResources().getString(R.string.AreYouSureToProceed));
         	alertDialogBuilder.setPositiveButton(
      			getResources().getString(R.string.Yes),new DialogInterface.OnClickListener() {
		 	  public void onClick(DialogInterface dialog,int which) {
		 		 final ProgressDialog progressDialog = new ProgressDialog(TanGo.this);
		 		 progressDialog.setIndeterminate(true);
		 		 progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		 		 progressDialog.setMessage(getResources().getString(R.string.RemovingDatabase));
		 		 progressDialog.show();

		 		 Thread thread = new Thread(){
				@Override
				public void run() {
					// The helper's onUpgrade runs on the worker thread with versions 0 and 0,
					// using the shared db; the list is then rebuilt on the UI thread.
					helper.onUpgrade(db, 0, 0);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progressDialog.dismiss();
							displayedPos = 0;
							updateQuestionsList();
						}

					});
				}
			};
			thread.start();
		 	  }});

   	        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.No),new DialogInterface.OnClickListener() {
   	        	public void onClick(DialogInterface dialog,int which) {

   	        	}});

   	        alertDialogBuilder.setCancelable(true);

   	        AlertDialog alertDialog = alertDialogBuilder.create();

   	        alertDialog.show();
    		break;
    		}
    	case MENU_EXPORT:{
        	// The suggested export path is TangoList.csv at the external storage root, and the
        	// user can edit it in the dialog.
        	final EditText edit = new EditText(TanGo.this);
        	edit.setWidth(50);
        	final File file = Environment.getExternalStorageDirectory();
        	edit.setText(file.getPath() + "/TangoList.csv");

        	AlertDialog.Builder alertDialogBuilder =
            	new AlertDialog.Builder(TanGo.this);

         	alertDialogBuilder.setTitle(
    			getResources().getString(R.string.Export));
	    	alertDialogBuilder.setMessage(
	    		getResources().getString(R.string.InputFilename));
	    	alertDialogBuilder.setView(edit);
	    	alertDialogBuilder.setPositiveButton(
	    		getResources().getString(R.string.OK),
	    		new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
			        	final ProgressDialog progressDialog = new ProgressDialog(TanGo.this);
			        	progressDialog.setIndeterminate(true);
			        	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			        	progressDialog.setMessage(getResources().getString(R.string.Exporting));
			        	progressDialog.show();

			        	Thread thread = new Thread(){
			    			@Override
							public void run() {
			    				// The path is read when the thread runs, which is after the OK
			    				// button was pressed.
			    				CharSequence fullPath = edit.getText();
			    				CSVWriter writer = null;
			    				Cursor c = null;

			    				try {
			    					FileWriter fw =
				    					new FileWriter(fullPath.toString());
				    				writer =
				    					new CSVWriter(fw, ',');

				    				// Gives one row per question and answer pair, ordered by qid,
				    				// so all answers of a question sit next to each other. Because
				    				// the join is an inner join, a question with no answer rows is
				    				// not exported.
				    				String sqlStr = "select questions.question, " +
				    					"       questions.category, " +
				    					"		questions.etoj, " +
				    					"		questions.trycount, " +
				    					"		questions.marked, " +
				    					"		answers.answer " +
				    					" from questions, answers where questions.question = answers.question order by qid ";
				    				c = db.rawQuery(sqlStr, null);
				    				c.moveToFirst();
				    				String currentQuestion = "";
				    				ArrayList<String> entries = null;
				    				for(int i = 0; i < c.getCount(); i++) {
				    					// A row with the same question as the previous row adds
				    					// only its answer. Otherwise the finished line is written
				    					// and a new one starts with all six columns. For example,
				    					// apple/Food/1/3/2 with answers ringo and fruit gives the
				    					// line apple,Food,EtoJ,3,2,ringo,fruit.
				    					if(currentQuestion.equals(c.getString(0))){
				    						entries.add(c.getString(5));
				    					}else{
				    						if(entries != null) {
					    						writer.writeNext(entries.toArray(new String[0]));
				    						}

						    				entries = new ArrayList<String>();
						    				currentQuestion = c.getString(0);
						    				for(int j = 0; j < c.getColumnCount() ; j++) {
						    					String tmp = "";
						    					// Column 2 (etoj) is written as EtoJ or JtoE, which
						    					// is the text importFromFile checks when it turns
						    					// the value back into 1 or 0.
						    					if(j != 2)
						    						tmp = c.getString(j);
						    					else{
						    						if(c.getInt(j) == 1)
						    							tmp = "EtoJ";
						    						else
						    							tmp = "JtoE";
						    					}

						    					entries.add(tmp);
						    				}
				    					}
				    					c.moveToNext();
				    				}
				    				// write the row of the last question
				    				if(entries != null) {
				    					writer.writeNext(entries.toArray(new String[0]));
				    				}
				    				c.close();
				    				writer.close();

			    				}catch(Exception e){
			    					// On any failure the cursor and writer are closed if they were
			    					// opened, and the toast is posted to the UI thread because
			    					// this code runs on the worker.
			    					if(c != null) c.close();
			    					try {
			    						if(writer != null) writer.close();
			    					}catch(IOException closeFailed){
			    					}
			    					runOnUiThread(new Runnable() {

										@Override
										public void run() {
											Toast.makeText(TanGo.this,
												getResources().getString(R.string.ExportFailed), Toast.LENGTH_SHORT).show();
										}

					    			});
			    				}finally{
			    					// The finally block dismisses the progress dialog after both
			    					// success and failure.
			    					runOnUiThread(new Runnable() {

										@Override
										public void run() {
											progressDialog.dismiss();
										}

					    			});
			    				}
			    			}
			    		};

						thread.start();
					}

	    		});

    	    alertDialogBuilder.setNegativeButton(
    	    	getResources().getString(R.string.Cancel),
    	    	new DialogInterface.OnClickListener() {
    	    		public void onClick(DialogInterface dialog,int whichButton) {

    	    		}
    	    	});

    	    alertDialogBuilder.show();

    		break;
    		}
    	case MENU_ADD_NEW_ITEM:{
			Intent intent = new Intent(TanGo.this, EditWindow.class);
			startActivityForResult(intent, SHOW_EDIT);
    		break;
    		}
    	case MENU_EDIT_CATEGORY:{
			Intent intent = new Intent(TanGo.this, CategoryEditor.class);
			startActivityForResult(intent, CATEGORY_EDITOR);
    		return true;
    		}
    	case MENU_IMPORT_FROM_EVERNOTE:{
			Intent intent = new Intent(TanGo.this, ImportFromEvernote.class);
			startActivityForResult(intent, EVERNOTE_IMPORT);
    		return true;
    		}
        default:
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	AdapterView.AdapterContextMenuInfo info =
        	(AdapterView.AdapterContextMenuInfo) menuInfo;

    	String headerText = "";
    	// The menu header shows at most the first 10 characters, so international becomes
    	// internatio.
    	if(qList.get(info.position).getQuestion().length() < 10)
    		headerText = qList.get(info.position).getQuestion();
    	else
    		headerText = qList.get(info.position).getQuestion().substring(0, 10);

    	menu.setHeaderTitle(headerText);

    	menu.add(0, CONTEXT_ADD_BOOKMARK, 0, getResources().getString(R.string.AddBookmark));
    	menu.add(0, CONTEXT_SHOW_DETAIL, 0, getResources().getString(R.string.ShowDetail));
    	menu.add(0, CONTEXT_EDIT, 0, getResources().getString(R.string.Edit));
    	menu.add(0, CONTEXT_DELETE, 0, getResources().getString(R.string.Delete));
    	menu.add(0, CONTEXT_ADD_NEW_ITEM, 0, getResources().getString(R.string.AddNewItem));

    	// The position is saved because the item chosen later does not carry it;
    	// onContextItemSelected reads it from this field.
    	selectedPos = info.position;
    }

    @Override
	public boolean onContextItemSelected(MenuItem item){

    	// One builder is created up front and used only by the branches that show a dialog.
    	AlertDialog.Builder alertDialogBuilder =
        	new AlertDialog.Builder(TanGo.this);

    	switch(item.getItemId()){
    	case CONTEXT_ADD_BOOKMARK:{

    		final EditText edit = new EditText(TanGo.this);
    		edit.setWidth(50);
           	// The bookmark name defaults to the question text and can be edited before OK.
           	edit.setText(qList.get(selectedPos).getQuestion());

	    	alertDialogBuilder.setTitle(
		    		getResources().getString(R.string.AddBookmark));
		    alertDialogBuilder.setMessage(
		    		getResources().getString(R.string.InputBookmarkName));
		    alertDialogBuilder.setView(edit);
		    alertDialogBuilder.setPositiveButton(
		    		getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					CharSequence name = edit.getText();
					try {
						String nameEscaped =
							DatabaseUtils.sqlEscapeString(name.toString());
						// A bookmark row is the escaped name followed by the qid; the qid is an
						// int, so it is added without quoting. A failed insert only shows a toast.
						String sqlStr = "insert into bookmark values(" +
							nameEscaped + "," +
							qList.get(selectedPos).getQid() + ")";
						db.execSQL(sqlStr);
					}catch(Exception e){
						Toast.makeText(TanGo.this,
							getResources().getString(R.string.BookmarkCouldNotBeAdded), Toast.LENGTH_SHORT).show();
					}
				}
		    });

	    	alertDialogBuilder.setNegativeButton(
		    		getResources().getString(R.string.Cancel),
		    		new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int whichButton) {

				}
		    });

		    alertDialogBuilder.show();

    		break;
    		}
    	case CONTEXT_SHOW_DETAIL:
    	{
    		// Sends the same extras as a list tap, so the detail window opens on this row within
    		// the current list.
    		int[] qids = new int[qList.size()];
    		for(int i = 0; i < qList.size(); i++)
    			qids[i] = qList.get(i).getQid();

    		Intent intent = new Intent(TanGo.this, DetailWindow.class);
    		intent.putExtra("POS", selectedPos);
			intent.putExtra("INDEXS",qids);
			startActivityForResult(intent, SHOW_DETAIL);

    		break;
    		}
    	case CONTEXT_EDIT:
    	{
    		Intent intent = new Intent(TanGo.this, EditWindow.class);
    		// Passing QID opens the editor on an existing question; the add-new branches start the
    		// same activity without it.
    		intent.putExtra("QID", qList.get(selectedPos).getQid());
    		startActivityForResult(intent, SHOW_EDIT);

    		break;
    	}
    	case CONTEXT_DELETE:
    	{
   	     	alertDialogBuilder.setTitle(getResources().getString(R.string.DeleteItem));
   	     	alertDialogBuilder.setMessage(
   	     		getResources().getString(R.string.DoYouReallyWantToDeleteThisItem));
   	     	alertDialogBuilder.setPositiveButton(
   	     		getResources().getString(R.string.Yes),new DialogInterface.OnClickListener() {
   			  public void onClick(DialogInterface dialog,int which) {
   				  try{
	   				  // The question text is looked up before the question row is deleted, because
	   				  // answers are removed by matching that text.
	   				  String sqlStr = "select question from questions where qid = " +
	   				  	qList.get(selectedPos).getQid();
	   				  Cursor c = db.rawQuery(sqlStr, null);
	   				  c.moveToFirst();
	   				  String q = c.getString(0);
	   				  c.close();

	   				  sqlStr = "delete from questions where qid = " +
	   				  	qList.get(selectedPos).getQid();
	   				  db.execSQL(sqlStr);

	   				  String questionEscaped =
	   					DatabaseUtils.sqlEscapeString(q);
	   				  sqlStr = "delete from answers where question = " +
	   				  	questionEscaped;

   		   			  db.execSQL(sqlStr);
   				  }catch(Exception e){
   					Toast.makeText(TanGo.this,
   						getResources().getString(R.string.CannotDeleteItem), Toast.LENGTH_SHORT).show();
   				  }

   	    		  // The list is rebuilt even after a failure, and displayedPos is clamped if the
   	    		  // deleted row was the last one.
   	    		  updateQuestionsList();
   			  }});

   	       alertDialogBuilder.setNegativeButton(
   	    	   getResources().getString(R.string.No),new DialogInterface.OnClickListener() {
   	        	  public void onClick(DialogInterface dialog,int which) {

   	        	  }});

   	       alertDialogBuilder.setCancelable(true);

   	       AlertDialog alertDialog = alertDialogBuilder.create();

   	       alertDialog.show();

    		break;
    		}
    	case CONTEXT_ADD_NEW_ITEM:
    	{
    		Intent intent = new Intent(TanGo.this, EditWindow.class);
    		startActivityForResult(intent, SHOW_EDIT);
    		break;
    	}
    	}
		return true;
    }

    /**
     * Imports CSV rows into questions, answers and categories inside one transaction. It returns
     * null on success; otherwise it returns the question text of the row being processed, or the
     * file name if no row was reached.
     */
    private String importFromFile(String fileName) {
    	String sqlStr = "select category  from categories ";
    	// Categories already in the table are loaded first, so the import does not insert them
    	// again.
    	Cursor c = db.rawQuery(sqlStr, null);
    	c.moveToFirst();
    	List<String> existingCategories = new ArrayList<String>();
    	for(int i = 0; i < c.getCount(); i++) {
    		existingCategories.add(c.getString(0));
    		c.moveToNext();
    	}
    	c.close();

    	String failed = null;
    	CSVReader lr = null;

    	// Nothing is kept unless setTransactionSuccessful is reached, so one bad row rolls back
    	// the whole file.
    	db.beginTransaction();

    	try{
	    	lr = new CSVReader(
	    			new InputStreamReader(new FileInputStream(fileName), "UTF-8"));

    		SQLiteStatement stmt1 = db.compileStatement(
    				"insert into questions values (?, ?, ?, ?, ?, ?);");
    		SQLiteStatement stmt2 = db.compileStatement(
    				"insert into answers values (?, ?, ?);");
       		SQLiteStatement stmt3 = db.compileStatement(
				"insert into categories values (?, ?);");

       		List<String> categories = new ArrayList<String>();


        	while(true) {
        		String[] columns = lr.readNext();

        		if(columns == null)
        			break;

    			// Set before each row, so an exception anywhere in the row leaves this row's
    			// question text as the result.
    			failed = columns[0];

    			//Set Question
       			stmt1.bindNull(1);
    			stmt1.bindString(2, columns[0]);
    			stmt1.bindString(3, columns[1]);
    			// Only the exact text EtoJ maps to 1; any other value, JtoE included, stores 0.
    			stmt1.bindLong(4, (columns[2].equals("EtoJ")) ? 1 : 0);
    			// Columns 3 and 4 must be integers. Non-numeric text, or a row with fewer than
    			// five columns, throws an exception and aborts the import.
    			stmt1.bindLong(5, Integer.parseInt(columns[3]));
       			stmt1.bindLong(6, Integer.parseInt(columns[4]));
    			stmt1.executeInsert();

    			// New categories are collected without duplicates and are inserted only after all
    			// rows.
    			if(!categories.contains(columns[1]) &&
    					!existingCategories.contains(columns[1]))
    				categories.add(columns[1]);

    			//Set Answer
        		for(int i = 5; i < columns.length; i++) {
        			stmt2.bindNull(1);
        			stmt2.bindString(2, columns[0]);
        			stmt2.bindString(3, columns[i]);
        			stmt2.executeInsert();
        		}
        	}

			for(int i = 0; i < categories.size(); i++) {
				// Each new category is stored with an empty string as its second value.
				stmt3.bindString(1, categories.get(i));
				stmt3.bindString(2, "");
				stmt3.executeInsert();
			}

			db.setTransactionSuccessful();
			// Reset because failed still holds the last row's question; without this, a successful
			// import would be reported as a failure.
			failed = null;
    	} catch (Exception e) {
    		// the question being imported when the error occurred is returned, or the file name
    		// when the file could not be read before the first row
    		if(failed == null) failed = fileName;
    	}finally{
    		// endTransaction commits if the success flag was set and rolls back otherwise. It runs
    		// before the reader is closed, on both paths.
    		db.endTransaction();
    		try {
    			if(lr != null) lr.close();
    		}catch(IOException e){
    		}
    	}

        return failed;
    }

	@Override
	public void onClick(View v) {
		// The single filter button switches between opening the dialog and clearing the active
		// filter.
		if(isFiltered){
			clearFilter();
		}else{
			setFilter();
		}
	}

	public void clearFilter(){
		// Clearing both texts returns updateQuestionsList to the unfiltered query shape, and the
		// list goes back to the top.
		isFiltered = false; filterInQuestions = null; filterInAnswers = null;
		detailFilterButton.setText(getResources().getString(R.string.SearchFilter));
		displayedPos = 0;
		updateQuestionsList();
		Toast.makeText(TanGo.this,
			getResources().getString(R.string.FilterCleared), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds a dialog with a text field and two radio buttons, In Questions preselected; OK stores
	 * the text in the matching field and rebuilds the list.
	 */
	public void setFilter(){
		AlertDialog.Builder alertDialogBuilder =
			new AlertDialog.Builder(TanGo.this);

		LinearLayout layout = new LinearLayout(TanGo.this);

		final EditText filterText = new EditText(TanGo.this);
		filterText.setWidth(200);

		final RadioGroup radioGroup = new RadioGroup(TanGo.this);
		final RadioButton radioButtonQ = new RadioButton(TanGo.this);
		final RadioButton radioButtonA = new RadioButton(TanGo.this);

		radioButtonQ.setText(getResources().getString(R.string.InQuestions));
		radioButtonA.setText(getResources().getString(R.string.InAnswers));

		radioGroup.addView(radioButtonQ);
		radioGroup.addView(radioButtonA);

		radioButtonQ.setChecked(true);

		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(filterText);
	    layout.addView(radioGroup);

		alertDialogBuilder.setView(layout);
		alertDialogBuilder.setTitle(getResources().getString(R.string.InputFilterCondition));
		alertDialogBuilder.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog,int which) {
		 			  isFiltered = true;

		 			  if(radioButtonQ.isChecked()){
		 				  filterInQuestions = filterText.getText().toString();
		 				  filterInAnswers = null;
				    	  // The button then shows the active filter, for example cat in Q (Clear).
				    	  // An empty text becomes '%%', which matches every non-null question.
				    	  detailFilterButton.setText(filterInQuestions + " in Q (Clear)");
		 			  } else	if(radioButtonA.isChecked()){
		 				  filterInQuestions = null;
		 				  filterInAnswers = filterText.getText().toString();
		 				  detailFilterButton.setText(filterInAnswers + " in A (Clear)");
		 			  }
		 			  displayedPos = 0;
		 			  updateQuestionsList();
		  }});

	    	alertDialogBuilder.setNegativeButton(
	    		getResources().getString(R.string.Cancel),
	    		new DialogInterface.OnClickListener() {
	    	 	  public void onClick(DialogInterface dialog,int which) {

	    	 	  }
	    	  });

	    	alertDialogBuilder.show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The state is read from the checkbox itself, and the list goes back to the top on every
		// toggle.
		isSorted = sortChkBox.isChecked();
		displayedPos = 0;
		updateQuestionsList();
	}
}
