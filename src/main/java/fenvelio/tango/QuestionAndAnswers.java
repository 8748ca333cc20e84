/*
 * Holds one question with its category, direction flag and answer list, loaded from and written
 * back to the questions, answers and categories tables of a SQLite database. One constructor loads
 * a row by qid plus its non-empty answers; the other starts a blank entry with qid -1. Snapshot
 * fields taken at construction let isUpdated detect edits, and SaveToDB uses question0 to find old
 * answer rows, since answers are keyed by question text rather than qid. SaveToDB calls
 * GetConflictedQid inside its transaction to merge into a row that already has the same text.
 */
package fenvelio.tango;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class QuestionAndAnswers {
	private SQLiteDatabase db;
	
	public int qid;
	public String question;
	public String category;
	public int isEtoJ;
	
	public ArrayList<CharSequence> answers;
	
	public int visitCount;
	public int rating;

	// values as loaded, used to detect modifications
	public String question0;
	public String category0;
	public int isEtoJ0;
	public boolean isAnswerModified;


	
	public QuestionAndAnswers(SQLiteDatabase db) {
		// constructor for new questions
		this.db = db;
		
		// -1 marks an entry not yet stored; SaveToDB inserts only if qid is still -1 after the
		// conflict check.
		this.qid = -1;
		this.question = "";
		this.category = "None";
		this.isEtoJ = 1;
		this.answers = new ArrayList<CharSequence>();
		// SaveToDB skips empty answers, so this placeholder never becomes a row.
		this.answers.add("");
		
		// Snapshot equals the current values, so isUpdated is false until a field changes or
		// isAnswerModified is set.
		question0 = question;
		category0 = category;
		isEtoJ0 = isEtoJ;
		isAnswerModified = false;

	}
	public QuestionAndAnswers(int qid, SQLiteDatabase db) {
				
		this.db = db;
		
		this.qid = qid;
		int i;

		String sqlStr = "select question, category, etoj, trycount, marked " +
				" from questions " +
				" where qid = " + Integer.toString(qid);
		Cursor c = db.rawQuery(sqlStr, null);
		// The qid must exist in questions; on an empty cursor the reads below throw.
		c.moveToFirst();
		
		this.question = c.getString(0);
		this.category = c.getString(1);
		this.isEtoJ = c.getInt(2);		
		this.visitCount = c.getInt(3);
		this.rating = c.getInt(4);		
		c.close();
		
		String questionEscaped =  DatabaseUtils.sqlEscapeString(this.question);
		// Answers are matched through the question text, and empty answers are filtered out.
		sqlStr = "select answer " +
				" from questions, " +
				"      answers where questions.question = " + questionEscaped +
				" and questions.question = answers.question " +
				" and answers.answer != ''";			
		c = db.rawQuery(sqlStr, null);
		c.moveToFirst();
		
		this.answers = new ArrayList<CharSequence>();
		// With zero rows the loop does not run and answers stays empty.
		for (i = 0; i < c.getCount(); i++){
			answers.add(c.getString(0));
			c.moveToNext();
		}	
		c.close();
		
		this.question0 = this.question;
		this.category0 = this.category;
		this.isEtoJ0 = this.isEtoJ;
		this.isAnswerModified = false;
	}
	
	
	
	/**
	 * Answer edits are not compared; they count only through isAnswerModified.
	 */
	public boolean isUpdated(){
		return (!this.question.equals(question0) ||
				!this.category.equals(category0) ||
				this.isEtoJ != isEtoJ0 ||
				this.isAnswerModified == true);	
	}
	
	/**
	 * Returns this.qid unless another row has the same text, then that row's qid (the last one if
	 * several). Example: qid 5 with rows 5 and 9 sharing the text gives 9; a new entry (-1)
	 * matching row 7 gives 7.
	 */
	public int GetConflictedQid(){
		int i;
		int qidTmp = -1;
		int conflictedQid = this.qid;
		String questionEscaped =  DatabaseUtils.sqlEscapeString(this.question);
		String sqlStr = "select qid " +
		" from questions " +
		" where question = " + questionEscaped;
		Cursor c1 = db.rawQuery(sqlStr, null);				
		c1.moveToFirst();
		if (c1.getCount() > 0){
			for (i = 0; i < c1.getCount(); i++){
				qidTmp = c1.getInt(0);
				
				if (qidTmp != this.qid){
					conflictedQid = qidTmp;
				}
				c1.moveToNext();
			}
		}
		c1.close();
		
		return conflictedQid;
	}

	
	public int SaveToDB(){
		int i;
		// 0 means nothing changed and nothing was written.
		int res=0; //1: update 2:insert 3:error
		
		if (isUpdated()==false){
			return res;
		}
		
		Cursor c;
		SQLiteStatement stmt;
		String sqlStr;
		
		// get the list of existing categories
		sqlStr = "select category " +
		" from categories ";				

		// Categories are read before the transaction, so the later contains check uses the table
		// as it was.
		c = db.rawQuery(sqlStr, null);				
		c.moveToFirst();
		
		
		List<String> existingCategories = new ArrayList<String>();
		for (i = 0; i < c.getCount(); i++){
			existingCategories.add(c.getString(0));
			c.moveToNext();
		}		
		c.close();
	
		// then save the question and answers
		db.beginTransaction();
	

		try {
			
			// Merge case: the entry takes over the other row's qid, its own row and old answers
			// are deleted, and question0 is reset so the update branch then deletes the other
			// row's answers.
			int conflictedQid = this.GetConflictedQid();
			if (this.qid != conflictedQid){
				// delete both the question and the answrs
				int oldQid = this.qid;
				this.qid = conflictedQid;

				sqlStr = "delete from questions where qid = " + oldQid;
				db.execSQL(sqlStr);
				
				String question0Escaped =  DatabaseUtils.sqlEscapeString(this.question0);
				sqlStr = "delete from answers where question = " + question0Escaped;						
				db.execSQL(sqlStr);
				
				this.question0 = this.question;
			}
				
			if (this.qid == -1){

				stmt = db.compileStatement("insert into questions values (?, ?, ?, ?, ?, ?);");
				// Values are bound by position, so their order must match the table's column
				// order.
				stmt.bindNull(1);
				stmt.bindString(2, this.question);
				stmt.bindString(3, this.category);
				stmt.bindLong(4, this.isEtoJ);
				stmt.bindLong(5, 0);
				stmt.bindLong(6, 0);
				stmt.executeInsert();
				
				// insert the answers
				stmt = db.compileStatement("insert into answers values (?, ?, ?);");
				
				for (i =0; i < this.answers.size(); i++){
					// Each pass rebinds all parameters; an empty answer is skipped before
					// executing.
					stmt.bindNull(1);
					stmt.bindString(2, this.question);
					String answer = this.answers.get(i).toString();
					if (!answer.equals("")){
						stmt.bindString(3, answer);							
						stmt.executeInsert();
					}
				}
				res=2;
			}
			else{
				// delete the old answers				
				String question0Escaped =  DatabaseUtils.sqlEscapeString(this.question0);
				sqlStr = "delete from answers where question = " + question0Escaped;						
				db.execSQL(sqlStr);
				
				
				String questionEscaped =  DatabaseUtils.sqlEscapeString(this.question);
				String categoryEscaped =  DatabaseUtils.sqlEscapeString(this.category);

				
				
				sqlStr = "update questions set " +
				" question = " + questionEscaped + "," +
				" category = " + categoryEscaped + "," +
				" etoj = " + this.isEtoJ +  
				" where qid = " + this.qid;
				db.execSQL(sqlStr);

				stmt = db.compileStatement("insert into answers values (?, ?, ?);");
				for (i =0; i < this.answers.size(); i++){
					stmt.bindNull(1);
					stmt.bindString(2, question);
					String answer = this.answers.get(i).toString();
					if (!answer.equals("")){
						stmt.bindString(3, answer);			
						stmt.executeInsert();
					}					
				}
				res=1;
			}
			
			// if the category of the question is new, register it in "categories" table
			if (!existingCategories.contains(this.category)){
				stmt = db.compileStatement("insert into categories values (?, ?);");
				stmt.bindString(1, this.category);
				stmt.bindString(2, "");
				stmt.executeInsert();
			}
			
			// Without this mark, endTransaction rolls back every write above.
			db.setTransactionSuccessful();
			
		}
		catch (Exception e) {
			// Any exception rolls back the whole save and returns 3, though fields like qid and
			// question0 may already be changed in memory.
			res = 3;
		
		} finally {
			db.endTransaction();
		}
		
		return res;
	}
}
