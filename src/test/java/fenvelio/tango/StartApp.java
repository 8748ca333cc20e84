/*
 * Launches the main screen once and gathers the direction, every category entry, the minimum
 * stars, the sort checkbox and the search label into one text block along with the visible
 * question rows. It prints that block, then draws the window into a bitmap and writes it out as a
 * PNG.
 */
package fenvelio.tango;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts TanGo the way the launcher does, under Robolectric (its Android host here), prints what
 * the main screen shows and saves a picture of it as target/tango-main.png. Run it with the
 * README's start command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TanGo main = AppDriver.launch();

		StringBuilder screen = new StringBuilder("Started " + main.getComponentName() + "\n");
		Spinner direction = main.findViewById(R.id.Spinner02);
		Spinner category = main.findViewById(R.id.Spinner01);
		RatingBar minStars = main.findViewById(R.id.RatingBar01);
		CheckBox sort = main.findViewById(R.id.checkBox1);
		screen.append("Direction: ").append(direction.getSelectedItem()).append('\n');
		screen.append("Category:");
		// Every entry in the category adapter is printed, not just the selected one.
		for (int i = 0; i < category.getCount(); i++)
			screen.append(' ').append(category.getItemAtPosition(i));
		screen.append("\nMin stars: ").append(minStars.getRating())
				.append(" of ").append(minStars.getNumStars())
				.append("\n[").append(sort.isChecked() ? 'x' : ' ').append("] ").append(sort.getText())
				.append("   [").append(((Button)main.findViewById(R.id.Button01)).getText()).append("]\n");
		ListView list = main.findViewById(R.id.ListView01);
		screen.append("Questions (").append(list.getCount()).append("):\n");
		// getChildCount counts only the rows laid out on screen, so fewer rows may print than the
		// count given above.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			screen.append("  ").append(((TextView)row.findViewById(R.id.questionName)).getText())
					.append("  ").append(((RatingBar)row.findViewById(R.id.rowRatingBar)).getRating())
					.append(" stars\n");
		}
		System.out.println(screen);

		View root = main.getWindow().getDecorView();
		// The picture takes the decor view's laid-out size; a zero width or height would make
		// createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				Bitmap.Config.ARGB_8888);
		// Drawing yields real pixels only because the class runs in native graphics mode.
		root.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/tango-main.png")) {
			// PNG is lossless, so the quality of 100 has no effect; the target folder must already
			// exist, or the stream fails to open.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/tango-main.png");
	}
}
