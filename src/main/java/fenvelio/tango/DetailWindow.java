package fenvelio.tango;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Shows one card of the list the caller passes (INDEXS, the qids in displayed order, and POS).
 * Previous and next move through that list, the stars are stored in questions.marked, and Back
 * returns the position shown last as LASTPOS.
 */
public class DetailWindow extends Activity
		implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {
	private DatabaseHelper helper;
	private SQLiteDatabase db;
	private int[] qids;
	private int pos;
	private QuestionAndAnswers qa;
	private TextView questionView;
	private TextView answersView;
	private RatingBar ratingBar;
	private Button prevButton, showButton, nextButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		helper = new DatabaseHelper(this);
		db = helper.getWritableDatabase();

		qids = getIntent().getIntArrayExtra("INDEXS");
		pos = getIntent().getIntExtra("POS", 0);

		questionView = (TextView)findViewById(R.id.TextView04);
		answersView = (TextView)findViewById(R.id.TextView06);
		ratingBar = (RatingBar)findViewById(R.id.RatingBar02);
		prevButton = (Button)findViewById(R.id.Button03);
		showButton = (Button)findViewById(R.id.Button06);
		nextButton = (Button)findViewById(R.id.Button04);

		ratingBar.setOnRatingBarChangeListener(this);
		prevButton.setOnClickListener(this);
		showButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		showCard();
	}

	/**
	 * Shows the card at pos with its answers hidden, counts the try and moves the 'Last item'
	 * bookmark to it.
	 */
	private void showCard() {
		qa = new QuestionAndAnswers(qids[pos], db);
		db.execSQL("update questions set trycount = trycount + 1 where qid = ?",
				new Object[] {qa.qid});
		db.execSQL("update bookmark set qid = ? where name = ?",
				new Object[] {qa.qid, "Last item"});

		questionView.setText(qa.question);
		answersView.setText(R.string.ShowAnswerMessage);
		ratingBar.setRating(qa.rating);
		prevButton.setEnabled(pos > 0);
		nextButton.setEnabled(pos < qids.length - 1);
	}

	@Override
	public void onClick(View v) {
		if (v == prevButton) {
			pos--;
			showCard();
		} else if (v == nextButton) {
			pos++;
			showCard();
		} else if (v == showButton) {
			answersView.setText(TextUtils.join("\n", qa.answers));
		}
	}

	@Override
	public void onRatingChanged(RatingBar rb, float rating, boolean fromUser) {
		if (fromUser) {
			db.execSQL("update questions set marked = ? where qid = ?",
					new Object[] {(int)rating, qa.qid});
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("LASTPOS", pos);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		helper.close();
		super.onDestroy();
	}
}
