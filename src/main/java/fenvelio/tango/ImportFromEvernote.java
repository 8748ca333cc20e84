/*
 * Lets the user sign in to Evernote, browse notebooks and then notes, and turn a chosen note's
 * text into an entry opened in EditWindow. Each network step runs asynchronously through the
 * session's note store client. A spinner is shown first, and each callback either rebuilds the
 * list or reports the failure through onError. One ListView serves both levels, and
 * isShowingNotebooks tells onItemClick and the back key which level is on screen. Notes arrive in
 * pages of pageSize, and a trailing "read more" row stands for the rest until it is tapped.
 */
package fenvelio.tango;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evernote.client.android.EvernoteSession;
import com.evernote.client.android.InvalidAuthenticationException;
import com.evernote.client.android.OnClientCallback;
import com.evernote.edam.notestore.NoteFilter;
import com.evernote.edam.notestore.NoteMetadata;
import com.evernote.edam.notestore.NotesMetadataList;
import com.evernote.edam.notestore.NotesMetadataResultSpec;
import com.evernote.edam.type.NoteSortOrder;
import com.evernote.edam.type.Notebook;
import com.evernote.thrift.transport.TTransportException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public class ImportFromEvernote extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		DialogInterface.OnClickListener
{
	private static final String EVERNOTE_KEY = "YOUR_CONSUMER_KEY";
	private static final String EVERNOTE_SECRET = "YOUR_CONSUMER_SECRET";
	private static final EvernoteSession.EvernoteService EVERNOTE_HOST = EvernoteSession.EvernoteService.PRODUCTION;
	/**
	 * Request code used when starting EditWindow for the imported note.
	 */
	private static final int SHOW_EDIT = 0;
	protected EvernoteSession mEvernoteSession;
	private Button mLoginButton;
	private Button mLogoutButton;
	private TextView mLabel;
	/**
	 * Parallel arrays filled from the notebook listing; tapping row i opens the notebook whose
	 * GUID is notebookGUIDs[i].
	 */
	private CharSequence[] notebookNames;
	private String[] notebookGUIDs;
	/**
	 * Parallel lists of loaded note titles and GUIDs. When more notes remain on the server, each
	 * list ends with a read-more entry whose GUID is the literal "dummy".
	 */
	private ArrayList<String> notesNames;
	private ArrayList<String> notesGUIDs;
	private ListView listView;
	private ArrayAdapter<CharSequence> notebookAdapter;
	private ArrayAdapter<String> notesAdapter;
	private ProgressDialog progressDialog;
	private String notebookGUID;
	private String selectedNoteName;
	private String selectedNoteGUID;
	/**
	 * True while the list shows notebooks; false while it shows notes or is empty. onItemClick and
	 * the back key branch on it.
	 */
	boolean isShowingNotebooks;
	/**
	 * Number of real notes loaded so far, used as the server offset when requesting the next page.
	 */
	private int notesOffset = 0;
	private final int pageSize = 10;
	private boolean hasMoreResults = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.importfromevernote);

		mEvernoteSession = EvernoteSession.getInstance(this, EVERNOTE_KEY,
				EVERNOTE_SECRET, EVERNOTE_HOST);

		mLoginButton = (Button) findViewById(R.id.evernoteLogin);
		mLogoutButton = (Button) findViewById(R.id.evernoteLogout);
		mLabel = (TextView) findViewById(R.id.EvernoteLabelTextView);
		listView = (ListView) findViewById(R.id.evernoteListView);

		initializeUI();

		mLoginButton.setOnClickListener(this);
		mLogoutButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_UP)
		{
			switch (event.getKeyCode())
			{
			case KeyEvent.KEYCODE_BACK:
				// Back from the notes level returns to the notebook level by rebuilding the UI. On
				// the notebook level, or when logged out, the key falls through to default
				// handling.
				if (!isShowingNotebooks && listView.getAdapter() != null)
				{
					initializeUI();
					return true;
				}
				break;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v)
	{
		if (v == mLoginButton)
		{
			// Re-login path: an existing session is ended before authenticate starts a fresh OAuth
			// flow.
			if (mEvernoteSession.isLoggedIn())
			{
				logout(v);
			}
			login(v);
		}
		else if (v == mLogoutButton)
		{
			logout(v);
		}

		// Refreshes buttons, label and list to match the session state after either button.
		initializeUI();
	}

	/**
	 * Kicks off the authentication process. This should be called when the
	 * user explicitly requests to login to Evernote (by pressing a button for
	 * example).
	 */
	public void login(View view)
	{
		try
		{
			mEvernoteSession.authenticate(this);
		}
		catch (Exception e)
		{
			Log.d("TanGo", e.getMessage());
		}
	}

	/**
	 * Clears the user's Evernote credentials and log out.
	 */
	public void logout(View view)
	{
		try
		{
			mEvernoteSession.logOut(this);
		}
		catch (InvalidAuthenticationException e)
		{
			Log.e("TanGo", "Tried to call logout with not logged in", e);
		}
	}

	
	/**
	 * Syncs the screen with the login state. When logged in, it fetches the notebooks again and
	 * enables logout. When logged out, it clears the list so no stale notebooks or notes remain
	 * clickable.
	 */
	private void initializeUI()
	{
		if (mEvernoteSession.isLoggedIn())
		{
			getNotebooksList();
			mLoginButton.setText(R.string.EvernoteReLogin);
			mLogoutButton.setEnabled(true);
			mLabel.setText(R.string.NotebooksLabel);
		}
		else
		{
			mLoginButton.setText(R.string.EvernoteLogin);
			mLogoutButton.setEnabled(false);
			mLabel.setText(R.string.PromptLogin);
			listView.setAdapter(null);
			isShowingNotebooks = false;
		}
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
		// Authentication finishes in a separate activity. Only a successful result triggers a
		// refresh, so cancelling leaves the logged-out screen as it was.
		case EvernoteSession.REQUEST_CODE_OAUTH:
			if (resultCode == Activity.RESULT_OK)
			{
				initializeUI();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Branch order matters: the read-more row lies inside the notes range, so it must be
		// tested before the ordinary note branch. Example: with 10 notes plus the read-more row,
		// position 10 loads the next page while positions 0 to 9 ask to import.
		if (isShowingNotebooks && position >= 0
				&& position < notebookNames.length)
		{
			getNotesList(notebookGUIDs[position]);
		}
		else if (!isShowingNotebooks && hasMoreResults
				&& position == notesNames.size() - 1)
		{
			getMoreNotes();
		}
		else if (!isShowingNotebooks && position >= 0
				&& position < notesNames.size())
		{
			// Remembered for the dialog callback, which imports whichever note was selected last.
			selectedNoteName = notesNames.get(position);
			selectedNoteGUID = notesGUIDs.get(position);

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);
			alertDialogBuilder.setTitle(getResources().getString(R.string.AskEvernoteRead));
			alertDialogBuilder.setMessage(getResources().getString
					(R.string.DoYouReallyWantToReadItemsFromThisNote));
			// Both buttons report to this activity's dialog onClick, where only the positive
			// button starts the import.
			alertDialogBuilder.setPositiveButton(getResources().getString(R.string.Yes), this);
			alertDialogBuilder.setNegativeButton(getResources().getString(R.string.No), this);
			alertDialogBuilder.setCancelable(true);
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}

	public void getNotebooksList()
	{
		try
		{
			// The spinner stays up until a callback or the catch block dismisses it.
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(R.string.OnProgress);
			progressDialog.setMessage(getString(R.string.AccessingToEvernote));
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
			mEvernoteSession.getClientFactory()
					.createNoteStoreClient()
					.listNotebooks(new OnClientCallback<List<Notebook>>()
					{

						@Override
						public void onSuccess(List<Notebook> notebooks)
						{
							// Arrays are sized from the result so that adapter positions map one
							// to one onto GUIDs.
							notebookNames = new CharSequence[notebooks.size()];
							notebookGUIDs = new String[notebooks.size()];
							for (int i = 0; i < notebooks.size(); i++)
							{
								Notebook notebook = notebooks.get(i);
								notebookNames[i] = notebook.getName();
								notebookGUIDs[i] = notebook.getGuid();
							}
							notebookAdapter = new ArrayAdapter<CharSequence>(
									ImportFromEvernote.this,
									android.R.layout.simple_list_item_1,
									notebookNames);
							listView.setAdapter(notebookAdapter);
							isShowingNotebooks = true;
							progressDialog.dismiss();
						}

						@Override
						public void onException(Exception exception)
						{
							Log.e("TanGo", "Error listing notebooks",
									exception);
							Toast.makeText(getApplicationContext(),
									R.string.EvernoteNotebookFailed,
									Toast.LENGTH_LONG).show();
							// Failure clears the list and leaves the flag false, so taps and the
							// back key do nothing level-specific.
							listView.setAdapter(null);
							isShowingNotebooks = false;
							progressDialog.dismiss();
						}

					});
		}
		catch (TTransportException exception)
		{
			Log.e("TanGo", "Error creating notestore", exception);
			Toast.makeText(getApplicationContext(),
					R.string.EvernoteNotebookFailed, Toast.LENGTH_LONG).show();
			listView.setAdapter(null);
			isShowingNotebooks = false;
			progressDialog.dismiss();
		}
	}

	/**
	 * Starts a fresh note listing for a notebook. Paging state and the previous selection are
	 * reset, then the first page of up to pageSize notes is requested from offset zero.
	 */
	private void getNotesList(String guid)
	{
		notebookGUID = guid;
		notesOffset = 0;
		hasMoreResults = false;
		selectedNoteName = null;
		selectedNoteGUID = null;
		NoteFilter filter = setNoteFilter(guid);

		NotesMetadataResultSpec spec = new NotesMetadataResultSpec();
		spec.setIncludeTitle(true);

		try
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(R.string.OnProgress);
			progressDialog.setMessage(getString(R.string.AccessingToEvernote));
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
			mEvernoteSession
					.getClientFactory()
					.createNoteStoreClient()
					.findNotesMetadata(
							filter,
							notesOffset,
							pageSize,
							spec,
							new OnClientCallback<NotesMetadataList>()
							{
								@Override
								public void onSuccess(NotesMetadataList data)
								{
									notesNames = new ArrayList<String>();
									notesGUIDs = new ArrayList<String>();
									for (NoteMetadata note : data.getNotes())
									{
										notesNames.add(note.getTitle());
										notesGUIDs.add(note.getGuid());
									}
									// Compares the loaded count with the server's total. Example:
									// totalNotes is 25 and 10 are returned, so a read-more row is
									// appended and notesOffset becomes 10 (list size 11 minus the
									// sentinel).
									if (notesNames.size() < data.getTotalNotes())
									{
										notesNames.add(getString(R.string.ReadMore));
										notesGUIDs.add("dummy");
										hasMoreResults = true;
										notesOffset = notesNames.size() - 1;
									}
									notesAdapter = new ArrayAdapter<String>(
											ImportFromEvernote.this,
											android.R.layout.simple_list_item_1,
											notesNames);
									listView.setAdapter(notesAdapter);
									mLabel.setText(R.string.NotesLabel);
									// Being on the notes level is what lets the back key return to
									// notebooks.
									isShowingNotebooks = false;
									progressDialog.dismiss();
								}

								@Override
								public void onException(Exception exception)
								{
									onError(exception,
											"Error listing notes. ",
											R.string.EvernoteNoteFailed);
								}
							});
		}
		catch (TTransportException exception)
		{
			onError(exception, "Error creating notestore. ",
					R.string.EvernoteNoteFailed);
		}
	}

	/**
	 * Builds the filter used by both page requests, so later pages keep the same notebook and
	 * update-time order as the first.
	 */
	NoteFilter setNoteFilter(String guid)
	{
		NoteFilter filter = new NoteFilter();
		filter.setOrder(NoteSortOrder.UPDATED.getValue());
		filter.setNotebookGuid(guid);
		filter.setNotebookGuidIsSet(true);
		return filter;
	}

	/**
	 * Requests the next page of the current notebook from notesOffset and appends it to the
	 * existing lists in place.
	 */
	private void getMoreNotes()
	{
		NoteFilter filter = setNoteFilter(notebookGUID);
		NotesMetadataResultSpec spec = new NotesMetadataResultSpec();
		spec.setIncludeTitle(true);
		try
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(R.string.OnProgress);
			progressDialog.setMessage(getString(R.string.AccessingToEvernote));
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
			mEvernoteSession
					.getClientFactory()
					.createNoteStoreClient()
					.findNotesMetadata(
							filter,
							notesOffset,
							pageSize,
							spec,
							new OnClientCallback<NotesMetadataList>()
							{
								@Override
								public void onSuccess(NotesMetadataList data)
								{
									// Drops the read-more sentinel before appending, which keeps
									// titles and GUIDs aligned.
									notesNames.remove(notesNames.size() - 1);
									notesGUIDs.remove(notesGUIDs.size() - 1);
									for (NoteMetadata note : data.getNotes())
									{
										notesNames.add(note.getTitle());
										notesGUIDs.add(note.getGuid());
									}
									// Continuing the example: 20 real notes against a total of 25
									// gives a new sentinel and offset 20. The next page brings the
									// count to 25, which is not below 25, so paging ends.
									if (notesNames.size() < data.getTotalNotes())
									{
										notesNames.add(getString(R.string.ReadMore));
										notesGUIDs.add("dummy");
										hasMoreResults = true;
										notesOffset = notesNames.size() - 1;
									}
									else
									{
										hasMoreResults = false;
									}
									// The adapter wraps the same notesNames list, so a change
									// notification is enough to show the new rows.
									notesAdapter.notifyDataSetChanged();
									progressDialog.dismiss();
								}

								@Override
								public void onException(Exception exception)
								{
									onError(exception,
											"Error listing notes. ",
											R.string.EvernoteNoteFailed);
								}
							});
		}
		catch (TTransportException exception)
		{
			onError(exception, "Error creating notestore. ",
					R.string.EvernoteNoteFailed);
		}
	}

	/**
	 * Shared failure path: logs the message with the exception, shows the string resource as a
	 * toast and closes the current spinner.
	 */
	public void onError(Exception exception, String logstr, int id)
	{
		Log.e("TanGo", logstr + exception);
		Toast.makeText(getApplicationContext(), id, Toast.LENGTH_LONG).show();
		progressDialog.dismiss();
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (which == DialogInterface.BUTTON_POSITIVE)
		{
			extractItems();
		}
	}

	/**
	 * Downloads the selected note's ENML body, flattens it to plain text and hands the title and
	 * text to EditWindow.
	 */
	private void extractItems()
	{
		try
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(R.string.OnProgress);
			progressDialog.setMessage(getString(R.string.AccessingToEvernote));
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
			mEvernoteSession
					.getClientFactory()
					.createNoteStoreClient()
					.getNoteContent(selectedNoteGUID,
							new OnClientCallback<String>()
							{
								@Override
								public void onSuccess(String content)
								{
									SAXReader reader = new SAXReader();
									try
									{
										InputStream in = new ByteArrayInputStream(
												content
														.getBytes("utf-8"));
										Document document = reader.read(in);

										StringBuffer sb = new StringBuffer();
										// Selects the root en-note element; its whole subtree is
										// flattened into the answers text.
										List<Element> enNodes = document
												.selectNodes("/en-note");
										for (Iterator<Element> i = enNodes
												.iterator(); i.hasNext();)
										{
											Element enNode = i.next();
											sb.append(getChildNodes(enNode));
										}

										Intent intent = new Intent(
												ImportFromEvernote.this,
												EditWindow.class);
										// The note title becomes the question and the flattened
										// body the answers, under a fixed category.
										intent.putExtra("question",
												selectedNoteName);
										intent.putExtra("answers",
												sb.toString());
										intent.putExtra("category",
												"Evernote");
										startActivityForResult(intent,
												SHOW_EDIT);
									}
									catch (Exception exception)
									{
										onError(exception,
												"Error in parsing the XML",
												R.string.EvernoteNoteFailed);
									}
									// Runs after success or after a parse failure; in the failure
									// case onError has already dismissed the spinner as well.
									progressDialog.dismiss();
								}

								@Override
								public void onException(Exception exception)
								{
									onError(exception,
											"Error obtaining note content. ",
											R.string.EvernoteNoteFailed);
								}
							});
		}
		catch (Exception exception)
		{
			onError(exception, "Error obtaining note content. ",
					R.string.EvernoteNoteFailed);
		}
	}

	/**
	 * Recursively collects text in document order. For a div or br it appends the line separator
	 * before that element's own contents. Example: a div holding "a", then a div holding "b", br,
	 * "c" yields separator, a, separator, b, separator, c.
	 */
	private String getChildNodes(Element el)
	{
		StringBuffer sb = new StringBuffer();

		// get line separator from the system property.
		String crlf = System.getProperty("line.separator");

		for (int i = 0; i < el.nodeCount(); i++)
		{
			Node node = el.node(i);
			if (node.getNodeType() == Node.TEXT_NODE)
			{
				sb.append(node.getText());
			}
			// Insert line break when a div element is found.
			if (node.getName() != null && node.getName().equals("div"))
			{
				sb.append(crlf);
			}
			// Insert line break when the <br> tag is found.
			if (node.getName() != null && node.getName().equals("br"))
			{
				sb.append(crlf);
			}
			// Insert the string in the element when the type of the element is
			// "element".
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				sb.append(getChildNodes((Element) node));
			}
		}
		return sb.toString();
	}

}
