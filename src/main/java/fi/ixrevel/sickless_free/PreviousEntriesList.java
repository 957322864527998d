/*
 * Lists the stored data entries newest first, each row showing the entry's date in the short
 * locale format next to one shared icon. The adapter starts empty and loads the entries vector
 * from DataStore in onStart, so the list reflects changes made while this screen was hidden. A
 * long-press context menu offers modify and delete. Both convert the tapped row back to a store
 * index by reversing it. Modify passes that index to the entry screen and closes this list, while
 * delete asks for confirmation, removes the entry, refreshes the list and saves the session. Back
 * returns to the main menu by starting it again.
 */
package fi.ixrevel.sickless_free;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Vector;

public class PreviousEntriesList extends ListActivity
{
	// - CONSTANTS

	private static final int deleteCmd = 1;
	/**
	 * Together with deleteCmd, these are the item ids shared by the context menu builder and
	 * onContextItemSelected.
	 */
	private static final int modifyCmd = 2;

	private EfficientAdapter listAdapter;

	// - PUBLIC METHODS

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// The activity is passed twice: as the context for inflating and dialogs, and as the
		// parent so modifyEntry can finish it.
		listAdapter = new EfficientAdapter(this, this);
		setListAdapter(listAdapter);

		getListView().setCacheColorHint(Color.rgb(255, 255, 255));
		getListView().setBackgroundColor(Color.rgb(255, 255, 255));

		final int dividerColor = 0xFF33CCFF;
		int dividerHeight = 3;
		getListView().setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] { dividerColor, dividerColor, dividerColor }));

		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerHeight, metrics);
		getListView().setDividerHeight(dividerHeight);

		// Every row gets the same two commands; the tapped position arrives later through the
		// item's AdapterContextMenuInfo.
		getListView().setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
		{
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
			{
				menu.add(0, modifyCmd, 0, R.string.modifyCmd);
				menu.add(0, deleteCmd, 0, R.string.deleteCmd);
			}
		});
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
		
		// Loading here rather than in onCreate makes the entries current on every return to this
		// screen; until the first onStart the list is empty.
		listAdapter.updateEntries();
	}

	@Override
	public boolean onContextItemSelected(MenuItem aItem) 
	{
		boolean handled = true;

		// position is the displayed row, which deleteEntry and modifyEntry convert to a store
		// index.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo();

		switch (aItem.getItemId()) 
		{
		case deleteCmd:
			listAdapter.deleteEntry(menuInfo.position);
			break;
		case modifyCmd:
			listAdapter.modifyEntry(menuInfo.position);
			break;

		default:
			handled = false;
			break;
		}

		return handled;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean wasHandled = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// Back starts MainMenu again, because it finished itself when it opened this list, and
			// then closes this screen.
			Intent newActivity = new Intent(this, MainMenu.class);
			startActivity(newActivity);
			finish();
			wasHandled = true;
		}
		return wasHandled;
	}

	// - INNER CLASSES (PreviousEntriesList)

	static class EfficientAdapter extends BaseAdapter 
	{
		/**
		 * Entries as returned by DataStore; rows show them in reverse order, so the vector's last
		 * element is row 0.
		 */
		private Vector entries;
		private LayoutInflater mInflater;
		/**
		 * One icon, decoded once and shared by every row.
		 */
		private Bitmap image;
		private Context mContext;
		private PreviousEntriesList mParent;

		// - CONSTRUCTORS

		public EfficientAdapter(Context context, PreviousEntriesList parent) 
		{
			mContext = context;
			mParent = parent;
			entries = new Vector();
			mInflater = LayoutInflater.from(context);

			try
			{
				image = BitmapFactory.decodeResource(context.getResources(), R.drawable.lc_main_menu_entires);
			}
			catch (Exception error)
			{
			}
		}

		// - PUBLIC METHODS

		private void updateEntries() 
		{
			// Replaces the vector with the store's current one; if the list is already showing,
			// the caller must notify it, as removeEntry does.
			entries = DataStore.getEntries();
		}

		public int getCount() 
		{
			return entries.size();
		}

		public Object getItem(int position) 
		{
			return position;
		}

		public long getItemId(int position) 
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder;

			// A ViewHolder keeps references to children views to avoid unneccessary calls
			// to findViewById() on each row.
			if (convertView == null) 
			{
				convertView = mInflater.inflate(R.layout.previousentrieslist, null);

				// Creates a ViewHolder and store references to the two children views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);

				convertView.setTag(holder);
			} 
			else 
			{
				// Get the ViewHolder back to get fast access to TextView
				// and ImageView.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data, newest entry first
			if (entries.size() > 0 )
			{
				// Reverses the index: with 5 entries, row 0 shows element 4 and row 4 shows
				// element 0.
				DataEntry de = (DataEntry) entries.elementAt(entries.size() - 1 - position);

				DateFormat.getDateFormat(mContext);

				// entryDate is formatted as epoch milliseconds in the default locale's short date
				// style.
				java.text.DateFormat df = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT);
				String newEntry = df.format(Long.valueOf(de.entryDate));

				holder.text1.setText(newEntry);

				holder.icon.setImageBitmap(image);
			}

			return convertView;
		}

		private void modifyEntry(int position) 
		{
			Intent newActivity = new Intent(mContext, VariableUserInfo.class);
			// Sends the reversed store index, so with 5 entries row 1 becomes index 3, and then
			// closes this list.
			newActivity.putExtra("newEntryMode", entries.size() - 1 - position);
			mContext.startActivity(newActivity);
			mParent.finish();
		}

		public void deleteEntry(final int position) 
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

			// Not cancelable, so the dialog closes only through Yes or No.
			builder.setMessage(mContext.getString(R.string.deleteEntryText))
			.setCancelable(false)
			.setPositiveButton(mContext.getString(R.string.yesCmd), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					// position is captured as final, so the confirm handler removes the row that
					// was long-pressed.
					removeEntry(position);
				}
			})
			.setNegativeButton(mContext.getString(R.string.noCmd), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					dialog.cancel();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}

		public void removeEntry(int position) 
		{
			// Deletes by reversed index, reloads the vector, redraws the list, then saves the
			// session through the application object, which is the DataStore instance.
			DataStore.deleteEntry(entries.size() - 1 - position);
			updateEntries();
			notifyDataSetChanged();
			DataStore appState = ((DataStore) mContext.getApplicationContext());
			appState.saveSession();
		}

		// - INNER CLASSES (in PreviousEntriesList)

		static class ViewHolder 
		{
			TextView text1;
			ImageView icon;
		}
	}
}
