/*
 * Exposes the question database to other components through a content provider that supports only
 * insert and query. insert takes a question, newline-separated answers and an optional direction,
 * and writes one questions row plus one answers row per line inside a single transaction. query
 * treats the selection string as a qid and returns one joined row per non-empty answer. update and
 * delete do nothing, and getType reports the same directory type for any URI.
 */
package fenvelio.tango;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

/**
 * This class provides data
 * 
 *
 */
public class DataProvider extends ContentProvider
{
	private static final String TAG = "TangoProvider";
	public static final String AUTHORITY = "fenvelio.tango.dataprovider";
	public static final Uri CONTENT_URI = Uri.parse("content://"
		+ AUTHORITY + "/");
	private static final String CONTENT_TYPE = "vnd.android.cursor.dir/" 
		+ AUTHORITY;
    
    /**
     * Created in onCreate and shared by insert and query.
     */
    private DatabaseHelper helper;
	
    /* Used to insert a question with answers*/
	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		Uri result = null;
		// If either required key is absent nothing is written and null is returned.
		if((values.containsKey("question"))  && (values.containsKey("answers")))
		{
			String question = values.getAsString("question");
			// "cat\nfeline" yields two answer rows, "cat\n" yields one because split drops
			// trailing empty strings, and "" yields a single empty answer that query later filters
			// out.
			String[] answers = values.getAsString("answers").split("\n");
			String direction;
			if (values.containsKey("direction"))
			{
				direction = values.getAsString("direction");
			}
			else
			{
				direction = "JtoE";
			}
				
			SQLiteDatabase db = helper.getWritableDatabase();
			
			db.beginTransaction();	
			
		    try    
			{
				{
					SQLiteStatement stmt;
					stmt = db.compileStatement(
						"insert into questions values (?, ?, ?, ?, ?, ?);");
					// Binding null to the integer primary key lets SQLite assign the next qid.
					stmt.bindNull(1);
					stmt.bindString(2, question);
					stmt.bindString(3, "None");
					// Only the exact string "EtoJ" stores 1; "JtoE" or any other value stores 0.
					// The new question gets category "None" and zero try count.
					stmt.bindLong(4, (direction.equals("EtoJ")) ? 1:0);
					stmt.bindLong(5, 0);
					stmt.bindLong(6, 0); //marked

					stmt.executeInsert();
				}
			
				{
					SQLiteStatement stmt;
					stmt = db.compileStatement(
						"insert into answers values (?, ?, ?);");

					for (int i = 0; i < answers.length; i++)
					{
						stmt.bindNull(1);
						// Answers link to their question by text, not by qid.
						stmt.bindString(2, question);
						stmt.bindString(3, answers[i]);
	
						stmt.executeInsert();
					}
				}
			
				db.setTransactionSuccessful();
				// Reached only when every insert succeeded; a duplicate question breaks the unique
				// constraint, and the exception is caught and rolled back, so null is returned.
				result = CONTENT_URI;
		   }
		   catch (Exception e)
		   {
		   }
		   finally
		   {		       
				db.endTransaction();
		   }
		}
		return result;
	}
	
	@Override
	public boolean onCreate()
	{
		Log.d(TAG, "onCreate");
		helper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri
		, String[] projection
		, String selection
		, String[] selectionArgs
		, String sortOrder)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		
		Cursor res = null;
		//'selection' includes the questionID 
		//(that's the primary key for the database)
		
		try
		{
			String sqlStr;
			sqlStr = "select questions.question, ";
			sqlStr += "		questions.category, ";
			sqlStr += "		questions.etoj, ";
			sqlStr += "		questions.trycount, ";
			sqlStr += "		questions.marked, ";
			sqlStr += "		answers.answer ";
			sqlStr += " from questions ";
			sqlStr += " 	   ,answers ";
			// The selection string is bound as the qid; projection, selectionArgs and sortOrder
			// are ignored, and a null selection is bound as an empty string.
			sqlStr += " where qid = ?";
			sqlStr += " and questions.question = answers.question";
			sqlStr += " and answers.answer != ''";
			
			res = db.rawQuery(sqlStr, new String[] { selection == null ? "" : selection });
			
			
		   
		}
		catch (Exception e)
		{
		}
		// Null when the query threw an exception.
		return res;
	}

	@Override
	public int update(Uri uri
		, ContentValues values
		, String selection
		, String[] selectionArgs)
	{
		// No rows are ever changed, so the count is always 0.
		return 0;
	}

	@Override
	public int delete(Uri uri
		, String selection
		, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public String getType(Uri uri)
	{
		return CONTENT_TYPE;
	}

}
