package fenvelio.tango;

import android.content.Intent;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("fenvelio.tango");
		TanGo main = (TanGo)Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(TanGo.class),
				launcher).setup().get();
		AppDriver.idle();

		StringBuilder screen = new StringBuilder("Started " + launcher.getComponent() + "\n");
		Spinner direction = main.findViewById(R.id.Spinner02);
		Spinner category = main.findViewById(R.id.Spinner01);
		screen.append("Direction: ").append(direction.getSelectedItem()).append('\n');
		screen.append("Category:");
		for (int i = 0; i < category.getCount(); i++)
			screen.append(' ').append(category.getItemAtPosition(i));
		screen.append("\nMin stars: ")
				.append(((RatingBar)main.findViewById(R.id.RatingBar01)).getRating())
				.append(" of ").append(((RatingBar)main.findViewById(R.id.RatingBar01)).getNumStars())
				.append("\n[").append(((CheckBox)main.findViewById(R.id.checkBox1)).isChecked() ? 'x' : ' ')
				.append("] ").append(((CheckBox)main.findViewById(R.id.checkBox1)).getText())
				.append("   [").append(((Button)main.findViewById(R.id.Button01)).getText()).append("]\n");
		ListView list = main.findViewById(R.id.ListView01);
		screen.append("Questions (").append(list.getCount()).append("):\n");
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			screen.append("  ").append(((TextView)row.findViewById(R.id.questionName)).getText())
					.append("  ").append(((RatingBar)row.findViewById(R.id.rowRatingBar)).getRating())
					.append(" stars\n");
		}
		System.out.println(screen);

		View root = main.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/tango-main.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/tango-main.png");
	}
}
