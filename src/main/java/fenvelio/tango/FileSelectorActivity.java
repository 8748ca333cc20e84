/*
 * Starts at the external storage root. Each tap does one of three things: goes up, opens a folder,
 * or finishes with the picked file's path. entries holds exactly the strings given to the adapter,
 * so onItemClick turns a position back into its meaning by its text alone. currentDir is the
 * folder those entries belong to and must be set before the list is shown.
 */
package fenvelio.tango;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Browses folders from the external storage directory and returns the absolute path of the
 * picked file as "filepath". Only files ending with one of the "ext" extensions are listed.
 */
public class FileSelectorActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * onItemClick compares entries with this text. Folder entries always end with "/", so no
	 * folder entry can equal it.
	 */
	private static final String PARENT = "..";

	private String[] exts;
	private File currentDir;
	private List<String> entries;
	private TextView dirName;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fileselector);

		exts = getIntent().getStringArrayExtra("ext");
		dirName = (TextView)findViewById(R.id.txtDirName);
		listView = (ListView)findViewById(R.id.ListView01);
		listView.setOnItemClickListener(this);

		showDir(Environment.getExternalStorageDirectory());
	}

	/**
	 * Lists the parent entry, then the folders (with a trailing "/"), then the matching files.
	 */
	private void showDir(File dir) {
		currentDir = dir;
		dirName.setText(dir.getAbsolutePath());

		List<String> dirs = new ArrayList<String>();
		List<String> files = new ArrayList<String>();
		// listFiles gives null for a folder it cannot read. That folder then lists only the parent
		// entry.
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					dirs.add(child.getName() + "/");
				} else {
					// A file is added at most once, even when several extensions match it, because
					// the loop breaks on the first match.
					for (String ext : exts) {
						if (child.getName().endsWith(ext)) {
							files.add(child.getName());
							break;
						}
					}
				}
			}
		}
		Collections.sort(dirs);
		Collections.sort(files);

		entries = new ArrayList<String>();
		// The root has no parent, so no ".." row is offered there and onItemClick never calls
		// showDir with a null folder.
		if (dir.getParentFile() != null)
			entries.add(PARENT);
		entries.addAll(dirs);
		entries.addAll(files);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.file_row, R.id.txtRow,
				entries));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String entry = entries.get(position);
		if (entry.equals(PARENT)) {
			showDir(currentDir.getParentFile());
		} else if (entry.endsWith("/")) {
			showDir(new File(currentDir, entry));
		} else {
			Intent intent = new Intent();
			// The path is rebuilt from the folder being shown: "words.csv" picked inside
			// /storage/cards becomes /storage/cards/words.csv.
			intent.putExtra("filepath", new File(currentDir, entry).getAbsolutePath());
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
