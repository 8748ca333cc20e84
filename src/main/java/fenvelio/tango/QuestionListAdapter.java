/*
 * Fills rows of a list with each QuestionItem's question text and rating, inflating
 * questionlistrow only when no recycled view is passed in.
 */
package fenvelio.tango;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

public class QuestionListAdapter extends ArrayAdapter<QuestionItem> {
	
	private LayoutInflater mInflater;

	/**
	 * Overwritten on every getView call and used only within it.
	 */
	private TextView mQuestion;
	private RatingBar mRatingBar;
	
	public QuestionListAdapter(
			Context context, 
			List<QuestionItem> objects) {
		super(context, 0, objects);
		
		mInflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		
		// Reusing convertView avoids inflating a new row each time the list scrolls.
		if (view == null){
			view = mInflater.inflate(R.layout.questionlistrow, null);
		}
		
		QuestionItem item = getItem(position);
		
		// A null item leaves the row showing whatever it held before.
		if (item != null){
			mQuestion = (TextView)view.findViewById(R.id.questionName);
			mQuestion.setText(item.getQuestion());
			
			mRatingBar = (RatingBar)view.findViewById(R.id.rowRatingBar);
			mRatingBar.setRating(item.getRating());
		}
				
		return view;
	}
}
