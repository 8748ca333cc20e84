package fenvelio.tango;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Shows the answers of the question being edited, one row each.
 */
public class AnswersAdapter extends ArrayAdapter<CharSequence> {

	public AnswersAdapter(Context context, int resource, CharSequence[] objects) {
		super(context, resource, objects);
	}
}
