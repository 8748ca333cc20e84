/*
 * Opens the "Tango" database and builds its schema when it is first created: questions, answers
 * linked by question text, categories, and a one-row bookmark table, plus indexes on question
 * text. All creation runs in one transaction, so a failure leaves no partial schema. Seeding loops
 * over the three arrays; only CATEGORIES has rows. onUpgrade discards every table and rebuilds
 * from scratch.
 */
package fenvelio.tango;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

/**
* Creates the underlying database with its tables and indexes.
*/
class DatabaseHelper extends SQLiteOpenHelper
{   
    /**
     * Each QUESTIONS row would be {question, category, etoj, trycount, marked} with the last three
     * as numeric strings, and each ANSWERS row {question, answer}; both are empty, so those tables
     * start empty.
     */
    private String[][] QUESTIONS = new String[][] {};
    private String[][] ANSWERS = new String[][] {};
    /**
     * The two reserved categories that CategoryEditor refuses to rename or delete.
     */
    private String[][] CATEGORIES = new String[][]
    {{"ALL", "All Selected"}, {"None", "Category not selected"}};
    
    public DatabaseHelper(Context context)
	{
		// Version 1; raising this number makes the helper call onUpgrade on existing databases.
		super(context, "Tango", null, 1);
	}
	
	@Override
    public void onCreate(SQLiteDatabase db)
	{
		// Any exception before setTransactionSuccessful causes endTransaction to roll everything
		// back.
		db.beginTransaction();
		try
		{
			//Create table questions
			db.execSQL("create table questions (qid integer primary key,"
				   + "question text unique, category text, etoj integer, trycount integer, marked integer);");
			{
				SQLiteStatement stmt;
				stmt = db.compileStatement(
						"insert into questions values (?, ?, ?, ?, ?, ?);");
			   
				for (String[] data : QUESTIONS)
				{
					stmt.bindNull(1);
					stmt.bindString(2, data[0]);
					stmt.bindString(3, data[1]);
					// A non-numeric entry would throw NumberFormatException and abort the whole
					// creation.
					stmt.bindLong(4, Integer.parseInt(data[2]));
					stmt.bindLong(5, Integer.parseInt(data[3]));
					stmt.bindLong(6, Integer.parseInt(data[4]));
					
					stmt.executeInsert();
				}
			}
		
			//Create table answers
			db.execSQL("create table answers (aid integer primary key, "
				   + "question text, answer text not null);");
			{
				SQLiteStatement stmt;
				stmt = db.compileStatement(
						"insert into answers values (?, ?, ?);");
			   
				for (String[] data : ANSWERS)
				{
					stmt.bindNull(1);
					stmt.bindString(2, data[0]);
					stmt.bindString(3, data[1]);

					stmt.executeInsert();
				}
			}
		
			//Create table categories
			db.execSQL("create table categories (category text primary key,"
				   + " description  text);");
			{
				SQLiteStatement stmt;
				stmt = db.compileStatement("insert into categories values (?, ?);");
			   
				for (String[] data : CATEGORIES)
				{
					stmt.bindString(1, data[0]);
					stmt.bindString(2, data[1]);

					stmt.executeInsert();
				}
			}
		
			//Create table bookmark
			db.execSQL("create table bookmark (name text primary key, qid integer);");
			// Seeds a single bookmark named 'Last item' pointing at qid 0.
			db.execSQL("insert into bookmark values ('Last item',0)");

			//For speed
			db.execSQL("create index questionindex on questions (question)");
			db.execSQL("create index answerindex on answers (question)");		
		
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Every table is dropped, so all stored questions, answers and categories are lost before
		// onCreate rebuilds the seeded state.
		db.execSQL("drop table if exists questions");
		db.execSQL("drop table if exists answers");
		db.execSQL("drop table if exists categories");
		db.execSQL("drop table if exists bookmark");
		onCreate(db);
	}
}
