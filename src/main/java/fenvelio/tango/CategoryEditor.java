/*
 * Shows every category from the categories table in a list and lets the user rename or delete any
 * of them except the reserved "ALL" and "None" rows. A tap opens the rename dialog directly, and a
 * long press opens a context menu with Edit and Delete. Renaming rewrites the name in both
 * categories and questions, while deleting removes the category and moves its questions to "None".
 * Each change runs in one transaction and then calls updateList, which rebuilds the list array and
 * adapter. List positions, the list array and selectedPos all share the same indexing.
 */
package fenvelio.tango;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

public class CategoryEditor extends Activity implements AdapterView.OnItemClickListener
{
	/**
	 * Filled in parallel by updateList from the same cursor rows, so index i in list, in
	 * description and in the adapter all refer to one category; only list is displayed.
	 */
	CharSequence[] list;
	CharSequence[] description;
    ListView listView;
    /**
     * Set when a context menu is built for an editable row and read back in onContextItemSelected
     * to find which category was long-pressed.
     */
    int selectedPos;
    /**
     * The name the rename dialog started from; the OK handler uses it in both where clauses even
     * after the user has changed the text.
     */
    String oldName;
    
    SQLiteDatabase db;
    private DatabaseHelper helper;
    
    final static int CONTEXT_EDIT = Menu.FIRST + 1;
    final static int CONTEXT_DELETE = Menu.FIRST + 2;
	
    
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categories);
        
		listView = (ListView)findViewById(R.id.ListView01);
		registerForContextMenu(listView);
		
		helper = new DatabaseHelper(this);
		// Kept open for the activity's whole life and released through helper.close in onDestroy.
		db = helper.getReadableDatabase(); 
		updateList();
		
		listView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy()
    {
		helper.close();
		super.onDestroy();
    }
    
    /**
     * When the Back key is released the activity finishes itself, and the event is still passed on
     * to the superclass.
     */
    public boolean dispatchKeyEvent(KeyEvent event) 
    {
		switch(event.getAction())
		{
			case KeyEvent.ACTION_UP:
				switch (event.getKeyCode()) 
				{
					case KeyEvent.KEYCODE_BACK:
						finish();
						break;
				}
		}
		return super.dispatchKeyEvent(event);
	}
    
    private void updateList()
    {
		Cursor c;
		
		String sqlStr;
		sqlStr = "select category, description ";
		sqlStr += "from categories ";
		
		c = db.rawQuery(sqlStr, null);
		
		//---------------------
		//add rows
		//---------------------
		c.moveToFirst();
		
		// With an empty table getCount is 0, so both arrays are empty and the loop below never
		// reads the cursor.
		list = new CharSequence[c.getCount()];
		description = new CharSequence[c.getCount()];
		
		for (int i=0; i<list.length; i++)
		{
			// Column 0 is category and column 1 is description, in the order of the select list.
			list[i] = c.getString(0);
			description[i] = c.getString(1);
			c.moveToNext();
		}
		
		c.close();
		
		//-----------
		//set Adapter
		//-----------
    	ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this
				, android.R.layout.simple_list_item_1
				, list);
		// A fresh adapter on every call replaces the old one, so the list shows the table as it is
		// after each rename or delete.
		listView.setAdapter(adapter);
    }

    public void onCreateContextMenu(ContextMenu menu, View v
			, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		
		AdapterView.AdapterContextMenuInfo info
			= (AdapterView.AdapterContextMenuInfo) menuInfo;
		
		// info.position indexes list directly because the adapter was built from that same array.
		String name = (String)list[info.position];
		
		// For the reserved rows no items are added and selectedPos keeps its previous value.
		if (!name.equals("ALL") 
			&& !name.equals("None"))
		{
			menu.setHeaderTitle(name);
			menu.add(0, CONTEXT_EDIT, 0
			, getResources().getString(R.string.Edit));
			menu.add(0, CONTEXT_DELETE, 0
			, getResources().getString(R.string.Delete));
			
			selectedPos = info.position;
		}
	}
	
	public boolean onContextItemSelected(MenuItem item) 
	{
		String name = (String)list[selectedPos];
		
		//ID
		switch(item.getItemId())
		{
			case CONTEXT_EDIT:
				editItem(name);
				break;
			case CONTEXT_DELETE:
				deleteItem(name);
				break;
		}
		
		// Returns true for every item id, marking the selection as handled.
		return true;
	}
	

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2
			, long arg3) 
	{
		// arg2 is the clicked row's position, which is also its index into list.
		String name = (String)list[arg2];
		
		if (name.equals("ALL") 
			|| name.equals("None"))
		{
			Toast.makeText(this
					, getResources()
					.getString(R.string.ThisCategoryNotEditable)
					, Toast.LENGTH_SHORT).show();
		}
		else
		{
			editItem(name);
		}
		
	}
	
	
	/**
	 * Shows a dialog prefilled with the current name; on OK, renaming "Verbs" to "Nouns" updates
	 * the categories row and every question whose category is 'Verbs'.
	 */
	private void editItem(String name)
	{
		//ダイアログのテキスト入力を編集する方法
		oldName = name;
		final EditText edit = new EditText(this);
		edit.setWidth(50);
		edit.setText(name);
		
		//ダイアログ作成
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(
			getResources().getString(R.string.EditCategory));
		alertDialogBuilder.setMessage(
			getResources().getString(R.string.InputCategoryName));
		alertDialogBuilder.setView(edit);
		alertDialogBuilder.setPositiveButton(
			getResources().getString(R.string.OK)
			, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{	    	
					CharSequence name = edit.getText();
					
					try
					{
						// Both updates share one transaction: if either throws,
						// setTransactionSuccessful is skipped and endTransaction rolls both back.
						db.beginTransaction();
						String sqlStr;
						
						// sqlEscapeString wraps the value in single quotes and doubles any inner
						// quote, so O'Neil becomes 'O''Neil'.
						String nameEscaped = DatabaseUtils.sqlEscapeString(name.toString());
						String oldNameEscaped = DatabaseUtils.sqlEscapeString(oldName);
						sqlStr = "update categories";
						// Choosing a name that another category already has breaks the primary
						// key, so execSQL throws and the toast is shown.
						sqlStr += " set category = " + nameEscaped;
						sqlStr += " where category = " + oldNameEscaped;
						
						db.execSQL(sqlStr);
						
						sqlStr = "update questions";
						sqlStr += " set category = " + nameEscaped;
						sqlStr += " where category = " + oldNameEscaped;
						
						db.execSQL(sqlStr);
						
						db.setTransactionSuccessful();
						
						//update list
						updateList();
					}
					catch (Exception e)
					{
						Toast.makeText(CategoryEditor.this
							, getResources()
							.getString(R.string.CategoryCouldNotBeModified)
							, Toast.LENGTH_SHORT).show();
					}
					finally
					{
						db.endTransaction();
					}					
					
				}
			});
			alertDialogBuilder.setNegativeButton(
				getResources().getString(R.string.Cancel)
				, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{	    	
					}
				});
	    
			//Show Dialog
			alertDialogBuilder.show();
	}
	
	/**
	 * Asks for confirmation, then deletes the category row and reassigns its questions in one
	 * transaction.
	 */
	private void deleteItem(final String name)
	{
		//ダイアログ作成
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(
			getResources().getString(R.string.DeleteItem));
		alertDialogBuilder.setMessage(
			getResources().getString(R.string.DoYouReallyWantToDeleteThisCategory));
		
		alertDialogBuilder.setPositiveButton(getResources().getString(R.string.Yes), 
			new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					try
					{
						db.beginTransaction();
						String sqlStr;
						
						String nameEscaped = DatabaseUtils.sqlEscapeString(name);
						sqlStr = "delete from categories";
						sqlStr += " where category = " + nameEscaped;
						
						db.execSQL(sqlStr);
						
						sqlStr = "update questions";
						// Questions are kept but moved to the reserved "None" category, which this
						// screen never lets be deleted.
						sqlStr += " set category = 'None'";
						sqlStr += " where category = " + nameEscaped;
						
						db.execSQL(sqlStr);
						
						db.setTransactionSuccessful();
						
						//update list
						updateList();
					}
					catch (Exception e)
					{
						Toast.makeText(CategoryEditor.this
							, getResources().getString(R.string.CannotDeleteItem)
							, Toast.LENGTH_SHORT).show();
					}
					finally
					{
						db.endTransaction();
					}
				}
			});
	
		alertDialogBuilder.setNegativeButton(getResources().getString(R.string.No), 
			new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
				}
			});
			// Lets the dialog be dismissed without choosing Yes or No, which leaves the data
			// untouched.
			alertDialogBuilder.setCancelable(true);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
}
