/*
 * Shows one question record for editing: its question text, category, translation direction and a
 * list of answers. The record can come from a database id, from text passed in the starting
 * intent, or start empty. Every edit goes into the shared QuestionAndAnswers object qa. Leaving,
 * by the back key or the save button, goes through exitIntent. Depending on what changed,
 * exitIntent discards, asks before saving, or saves straight away, and sets the activity result.
 */
package fenvelio.tango;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

public class EditWindow extends Activity implements View.OnClickListener, DialogInterface.OnClickListener{
    private SQLiteDatabase db;
    private DatabaseHelper helper;
    private EditText questionView;
    private EditText categoryView;
    private ListView answersView;
    private Button addAnswerButton,saveButton;
    /**
     * The one in-memory record that every view, dialog callback and save call reads and writes; it
     * is created in onCreate before drawScreen first reads it.
     */
    private QuestionAndAnswers qa;
    AnswersAdapter adapter;
    private Spinner directionSpinner;
    /**
     * Id read from the "QID" extra; it stays 0 when that extra is missing.
     */
    private int qid;
    /**
     * Row picked by the last long press, stored in onCreateContextMenu and read later by the edit
     * and delete dialog callbacks.
     */
    private int selectedAnswerPos;
    /**
     * Cleared when a non-empty question arrives through the intent, so exitIntent then saves such
     * records without the "save changes?" prompt.
     */
    private boolean isAskSave = true;
    /**
     * Cleared by the "questionchangenotallowed" option, compared without regard to case; a changed
     * question text is then dropped on exit.
     */
    private boolean isQuestionChangeAllowed = true;
    private static final int CONTEXT_EDIT = 2;
    private static final int CONTEXT_DELETE = 3;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.editwindow);
        helper = new DatabaseHelper(this); 
        // The handle stays open for the activity's lifetime and is released through helper.close()
        // in onDestroy.
        db = helper.getReadableDatabase();
        
        // views
        questionView = (EditText)findViewById(R.id.EditText02);
        categoryView = (EditText)findViewById(R.id.EditText01);
        answersView = (ListView)findViewById(R.id.ListView01);
        addAnswerButton = (Button)findViewById(R.id.Button01);
        saveButton = (Button)findViewById(R.id.Button02);
        
        // Position 0 holds the EngJpy label and position 1 the JpyEng label; drawScreen depends on
        // this order when it maps qa.isEtoJ back to a selection.
        final ArrayAdapter<String> directionAdapter = new ArrayAdapter<String>(this,
	        	android.R.layout.simple_spinner_item);
        directionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        directionAdapter.add(getResources().getString(R.string.EngJpy));
	    directionAdapter.add(getResources().getString(R.string.JpyEng));
        directionSpinner = (Spinner)findViewById(R.id.Spinner01);
        directionSpinner.setAdapter(directionAdapter);
	    // The listener writes the chosen direction into qa by comparing the item's label, so the
	    // label text decides which direction is stored.
	    directionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    	public void onItemSelected(AdapterView<?> parent,
	          View view, int position, long id) {
	    		String item = parent.getSelectedItem().toString();
	    		if (item.equals(getResources().getString(R.string.EngJpy))){
	    			qa.isEtoJ = 1;
	    		}
	    		else {
	    			qa.isEtoJ = 0;            		           	    	  			
	    		}
	    	}

	    	public void onNothingSelected(AdapterView<?> arg0) {
	    	}
	    });
	    
	    //passed by intent
        Bundle extras = getIntent().getExtras();
        String question = null, answers = null,
        	direction = null, category = null ,phone = null,option;
        // Without extras a blank record is created. A non-empty "question" extra builds a record
        // from the passed values. Otherwise the record is looked up by qid.
        if (extras != null) {
	        question = extras.getString("question");
	        answers = extras.getString("answers");
	        direction = extras.getString("direction");
	        category = extras.getString("category");
	        phone = extras.getString("phone");
       		qid = extras.getInt("QID");
       		option = extras.getString("option");
       		if ((option != null)&&(option.toLowerCase().equals("questionchangenotallowed"))){
       			isQuestionChangeAllowed = false;
       		}
 	        if (question != null && !question.equals("")){
 	        	isAskSave = false;
 	        	qa = new QuestionAndAnswers(db);
 	        	qa.question = question;
 	        	// The passed question is the one the option locks, so a change is told against it.
 	        	if (!isQuestionChangeAllowed) qa.question0 = question;
 	        	// A non-empty phone is stored as an answer prefixed with "@@", and the answers are
 	        	// marked as modified.
 	        	if(phone != null && !phone.equals("")){
 	        		qa.answers.add("@@"+phone);
 	        		qa.isAnswerModified = true;
 	        	}
 	        	// Answers arrive as one newline-separated string. The first list entry is removed,
 	        	// then each non-empty line is appended; for example, "a\n\nb" splits into "a", ""
 	        	// and "b" and adds only "a" and "b".
 	        	if(answers != null && !answers.equals("")){
 	        		String[] answerVec = answers.split("\n");
 	        		qa.answers.remove(0);
 	        		for (int i=0; i<answerVec.length; i++){
 	        			if(!answerVec[i].equals("")){
 	        				qa.answers.add(answerVec[i]);
 	        			}
 	        		}
 	        		qa.isAnswerModified = true;
 	        	}
 	        	if(category != null && !category.equals("")){
 	        		qa.category = category;
 	        	}
 	        	// Only the exact value "EtoJ" selects English-to-Japanese; any other non-empty
 	        	// value stores 0, and an empty or missing value keeps the record's own setting.
 	        	if(direction != null && !direction.equals("")){
 		       		if(direction.equals("EtoJ")){
 		        		qa.isEtoJ = 1;
 		        	}
 		        	else{
 		        		qa.isEtoJ = 0;
 		        	}
 	        	}
 	        }
 	        else {
 		        qa = new QuestionAndAnswers(qid,db);        			        	
 	        }
       		
        }
        else {
        	qa = new QuestionAndAnswers(db);
        }

        
        // Long presses on the answer list open the edit/delete menu built in onCreateContextMenu.
        registerForContextMenu(answersView);

    	//button
        addAnswerButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        
        drawScreen();
    }
    
    /**
     * Copies qa into the views. The answer list gets a new adapter built from an array snapshot of
     * qa.answers, so later list changes appear only after a new adapter is set.
     */
    private void drawScreen(){
    	//draw refreshed screen
       	questionView.setText(qa.question);
       	categoryView.setText(qa.category);
    	if (qa.isEtoJ == 1){
    		directionSpinner.setSelection(0);   		
    	}
    	else {
    		directionSpinner.setSelection(1);
    	}
    	adapter = new AnswersAdapter(this,
                android.R.layout.simple_list_item_1,
                qa.answers.toArray(new CharSequence[0]));
    	answersView.setAdapter(adapter);
    }
    
	/**
	 * Only the release of the back key is taken over and routed to exitIntent; every other key,
	 * including the back key's press, goes to the default handling.
	 */
	public boolean dispatchKeyEvent(KeyEvent event){
	      if (event.getAction() == KeyEvent.ACTION_UP){
	    	  switch (event.getKeyCode()){
		          case KeyEvent.KEYCODE_BACK:
		        	  exitIntent();
		        	  return true;
		          case KeyEvent.KEYCODE_MENU:
		          case KeyEvent.KEYCODE_HOME:
		          case KeyEvent.KEYCODE_CALL:
		        	  break;
	    	  }
	      }
	      return super.dispatchKeyEvent(event);
	}
	
	/**
	 * The text fields are copied into qa first, so isUpdated and the save see what is on screen.
	 * If the question is locked and its text differs from question0, a toast is shown and the
	 * screen closes without saving. If GetConflictedQid differs from qa.qid, an overwrite prompt
	 * is shown. Otherwise the save prompt appears when isAskSave is set, and the record is saved
	 * directly when it is not. An unchanged record just returns RESULT_OK.
	 */
	private void exitIntent(){
	    qa.question = questionView.getText().toString();
	    qa.category = categoryView.getText().toString();
	    if(qa.isUpdated()){
	    	if(!qa.question.equals(qa.question0) && !isQuestionChangeAllowed){
        		Toast.makeText(this,
        				getResources().getString(R.string.QuestionChangeNotAllowed),
        				Toast.LENGTH_SHORT).show();
        		finish();
	    	}
	    	else if (qa.GetConflictedQid() != qa.qid){
		        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		        alertDialogBuilder.setTitle(getResources().getString(R.string.SaveChanges));
		        alertDialogBuilder.setMessage(getResources().getString(R.string.DoYouWantToOverwriteTheQuestion));
		        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.Yes), this);
		        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.No), this);
		        alertDialogBuilder.setCancelable(true);
		        
		        // create alert dialog
		        AlertDialog alertDialog = alertDialogBuilder.create();
		        
		        // show it
		        alertDialog.show();

	    	}
	    	else if (isAskSave){
		        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		        alertDialogBuilder.setTitle(getResources().getString(R.string.SaveChanges));
		        alertDialogBuilder.setMessage(getResources().getString(R.string.DoYouWantToSaveTheChanges));
		        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.Yes), this);
		        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.No), this);
		        alertDialogBuilder.setCancelable(true);
		        AlertDialog alertDialog = alertDialogBuilder.create();
		        alertDialog.show();	    		
	    	}
	    	else{
	    		saveAndExitIntent();
	    		finish();
	    	}
	    }
        else{	    	
		    Intent intent = new Intent();
		    setResult(RESULT_OK, intent);
		    finish();
        }
	}

	/**
	 * Shared by the overwrite prompt and the save prompt. Yes saves and No discards, and both
	 * close the screen. Cancelling the dialog calls no button listener, so the screen stays open.
	 */
	public void onClick(DialogInterface dialog, int which){
		if (which == DialogInterface.BUTTON_POSITIVE){
	    	//save and exit
			saveAndExitIntent();
		}
		finish();
	}

	/**
	 * SaveToDB's code picks the toast: 1 for modified, 2 for added, 3 for failed. Only codes 1 and
	 * 2 set RESULT_OK, so on any other code the caller gets the activity's default result.
	 */
	private void saveAndExitIntent(){
	    Intent intent = new Intent();
		int res = qa.SaveToDB();
	    if (res == 1){
        	//modify existing entry
		    setResult(RESULT_OK, intent);
    		Toast.makeText(this,
    				getResources().getString(R.string.ItemModified),
    				Toast.LENGTH_SHORT).show();
	    }
	    else if(res == 2){
        	//new entry added
		    setResult(RESULT_OK, intent);
    		Toast.makeText(this,
    				getResources().getString(R.string.ItemAdded),
    				Toast.LENGTH_SHORT).show();
	    }
    	else if(res == 3){
        	Toast.makeText(this,
        			getResources().getString(R.string.UpdateEntryFailed),
        			Toast.LENGTH_SHORT).show();
    	}
		
	    finish();
	}

	/**
	 * The same listener serves both buttons, so the clicked view is compared with each button
	 * field to tell which one fired.
	 */
	public void onClick(View arg0) {
		if (arg0 == addAnswerButton){
			// add answer button clicked
			addAnswer();
		}
		else if (arg0 == saveButton){
			// save button clicked
			exitIntent();
		}
	}

	/**
	 * The typed Editable itself is added as a CharSequence answer, and the answers are marked
	 * modified so isUpdated can report the change on exit.
	 */
	private void addAnswer(){
		final EditText edit = new EditText(this);
		edit.setWidth(50);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle(getResources().getString(R.string.AddAnswer));
 
        // set dialog message
        alertDialogBuilder.setMessage(getResources().getString(R.string.InputAnswer));
        alertDialogBuilder.setView(edit);
        
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.OK),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
		        	qa.answers.add(edit.getText());
					adapter.notifyDataSetChanged();
					qa.isAnswerModified = true;
					// The adapter holds an array copy made in the constructor, so
					// notifyDataSetChanged alone does not show the new entry; a fresh adapter is
					// built from the updated list.
					adapter = new AnswersAdapter(EditWindow.this,
							android.R.layout.simple_list_item_1,
							qa.answers.toArray(new CharSequence[0]));
					answersView.setAdapter(adapter);
		        }
		});
		alertDialogBuilder.setNegativeButton(getResources().getString(R.string.Cancel),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
    	alertDialogBuilder.show();
	}

    
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
        super.onCreateContextMenu(menu, v, menuInfo);
        String headerText = getResources().getString(R.string.EditDeleteAnswer);
        menu.setHeaderTitle(headerText);
        menu.add(0, CONTEXT_EDIT, 0, getResources().getString(R.string.Edit));
        menu.add(0, CONTEXT_DELETE, 0, getResources().getString(R.string.Delete));
        // The cast holds because the menu is registered only for answersView, a ListView, which
        // supplies AdapterContextMenuInfo with the pressed row's position.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        selectedAnswerPos = info.position;
        
    }
    
    /**
     * Both actions work on selectedAnswerPos, the row stored when this menu opened; each acts only
     * when its dialog's positive button is pressed.
     */
    public boolean onContextItemSelected(MenuItem item){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        switch(item.getItemId()){
        case CONTEXT_EDIT:
    		final EditText edit = new EditText(this);
    		edit.setWidth(50);
    		edit.setText(qa.answers.get(selectedAnswerPos));
            alertDialogBuilder.setTitle(getResources().getString(R.string.EditAnswer));
            alertDialogBuilder.setMessage(getResources().getString(R.string.InputAnswer));
            alertDialogBuilder.setView(edit);
            
            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.OK),new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
   		        	// The edited text replaces the entry at the stored position, and the list is
   		        	// then rebuilt the same way as in addAnswer.
   		        	qa.answers.set(selectedAnswerPos, edit.getText());
    		        adapter.notifyDataSetChanged();
    		        qa.isAnswerModified = true;
    				adapter = new AnswersAdapter(EditWindow.this,
    						android.R.layout.simple_list_item_1,
							qa.answers.toArray(new CharSequence[0]));
    				answersView.setAdapter(adapter);
    		        }
    		});
    		alertDialogBuilder.setNegativeButton(getResources().getString(R.string.Cancel),new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    			}
    		});
        	alertDialogBuilder.show();
        	break;
        case CONTEXT_DELETE:
	        // set title
	    	alertDialogBuilder.setTitle(getResources().getString(R.string.DeleteItem));
	        // set dialog message
			alertDialogBuilder.setMessage(getResources().getString(R.string.DoYouReallyWantToDeleteThisItem));
			alertDialogBuilder.setPositiveButton(getResources().getString(R.string.Yes),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
			        	// Removing by int index shifts later answers up by one; the rebuilt
			        	// adapter then shows the shorter list.
			        	qa.answers.remove(selectedAnswerPos);
						adapter.notifyDataSetChanged();
						qa.isAnswerModified = true;
						adapter = new AnswersAdapter(EditWindow.this,
								android.R.layout.simple_list_item_1,
								qa.answers.toArray(new CharSequence[0]));
						answersView.setAdapter(adapter);
			        }
			});
			alertDialogBuilder.setNegativeButton(getResources().getString(R.string.No),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alertDialogBuilder.setCancelable(true);
			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
			// show it
			alertDialog.show();
        	break;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Closing the helper releases the database handle opened in onCreate.
        helper.close();
        super.onDestroy();
    }
}
