/*
 * Shows the app's six-row start menu as a list and sends each tapped row to another screen. An
 * inner adapter builds the row labels from string resources and decodes one icon per row, once, in
 * its constructor; getView then reuses row views through a holder stored in the view's tag.
 * onListItemClick maps the row position to a target activity. It refuses the statistics and
 * entries screens with a toast while DataStore holds no entries, and closes this menu before
 * starting the target. The About row instead opens a dialog showing the package version name and
 * keeps this screen open.
 */
package fi.ixrevel.sickless_free;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class MainMenu extends ListActivity
{

	/**
	 * Fixed six-row adapter, created once in onCreate and handed to the list.
	 */
	private EfficientAdapter listAdapter;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		listAdapter = new EfficientAdapter(this);
		setListAdapter(listAdapter);

		// A white cache hint matching the white background keeps rows from being drawn in a
		// default color while the list scrolls.
		getListView().setCacheColorHint(Color.rgb(255, 255, 255));
		getListView().setBackgroundColor(Color.rgb(255, 255, 255));

		final int dividerColor = 0xFF33CCFF;
		int dividerHeight = 3;
		// Three equal color stops make the gradient a solid divider line.
		getListView().setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] { dividerColor, dividerColor, dividerColor }));

		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Converts the 3 dp height to pixels for this screen: at a density of 2.0 that is 6 px,
		// and at 1.5 the 4.5 result is truncated to 4 by the int cast.
		dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerHeight, metrics);
		getListView().setDividerHeight(dividerHeight);

	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	// - PUBLIC METHODS

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
            // Only Back is consumed, and it closes the menu; every other key returns false without
            // being passed to the superclass.
            boolean wasHandled = false;

            if (keyCode == KeyEvent.KEYCODE_BACK) 
            {
               	finish();
               	wasHandled = true;
            }
            return wasHandled;
	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id)
	{
		// Every position from 0 to 5 either replaces this intent or returns early, so only an
		// out-of-range position would relaunch this menu.
		Intent newActivity = new Intent(this, MainMenu.class);

		// Choose the correct activity to launch
		switch (position)
		{
		case 0: // New entry
			newActivity = new Intent(this, VariableUserInfo.class);
			// New entries send -1 under newEntryMode, while the entries list sends a store index
			// under the same key from its modify command.
			newActivity.putExtra("newEntryMode", -1);
			break;

		case 1: // Statistics
			// Statistics need at least one stored entry; with none, a toast is shown and the
			// method returns before finish(), so the menu stays open.
			if (DataStore.getEntriesCount() == 0) {
				Toast.makeText(this, getString(R.string.noData), Toast.LENGTH_SHORT).show();
				return;
			}
			else {
				newActivity = new Intent(this, ResultTabActivity.class);
			}
			break;

		case 2: // All entries
			if (DataStore.getEntriesCount() == 0) {
				Toast.makeText(this, getString(R.string.noData), Toast.LENGTH_SHORT).show();
				return;
			}
			else {
				newActivity = new Intent(this, PreviousEntriesList.class);
			}
			break;

		case 3: // Instructions
			newActivity = new Intent(this, HelpView.class);
			break;

		case 4: // User settings
			newActivity = new Intent(this, UserInfo.class);
			newActivity.putExtra("onStartUp", false);
			break;

		case 5: // About
			// About returns early, so the menu is neither finished nor replaced while the dialog
			// is showing.
			showAboutDialog();
			return;
		}

		// This menu finishes before the target starts, so other screens come back here by starting
		// MainMenu again, as PreviousEntriesList does on Back.
		finish();

		// Start the specified activity
		startActivity(newActivity);
	}

	// - PRIVATE METHODS

	private void showAboutDialog()
	{
		PackageInfo pInfo = null;

		try {
			// Reads the version name of this app's own package for the dialog's first line.
			pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String versionInfo = pInfo.versionName;

		String aboutTitle = getString(R.string.caption);
		String aboutText = "Example Vendor Ltd" + "\n\n" + "www.vendor.example" + "\n";
		String version = getString(R.string.version);
		// The result is the localized version label, a colon, and the version name.
		String versionString = String.format(version + ": " + "%s", versionInfo);

		final TextView message = new TextView(this);

		message.setText(versionString + "\n\n" + aboutText);
		// Linkify turns the web address, and any other text that looks like a link, into tappable
		// links.
		Linkify.addLinks(message, Linkify.ALL);

		// The OK button has no listener, so pressing it just dismisses the dialog; because the
		// dialog is cancelable, Back dismisses it too.
		AlertDialog dlgAlert = new AlertDialog.Builder(this)
		.setTitle(aboutTitle)
		.setCancelable(true)
		.setIcon(R.drawable.lc_app_icon)
		.setPositiveButton(getString(android.R.string.ok), null)
		.setView(message)
		.create();

		dlgAlert.show();        
	}

	/**
	 * Serves six fixed rows whose label and icon arrays use the same indices as onListItemClick's
	 * positions.
	 */
	private static class EfficientAdapter extends BaseAdapter 
	{
		private LayoutInflater mInflater;
		private Bitmap[] listBitmaps;
		private String[] listItemStrings;
		private int itemCount;

		// - CONSTRUCTORS

		public EfficientAdapter(Context context) 
		{
			listItemStrings = new String[6];
			listItemStrings[0] = context.getString(R.string.addEntryListItem);
			listItemStrings[1] = context.getString(R.string.statisticsListItem);
			listItemStrings[2] = context.getString(R.string.allEntriesListItem);
			listItemStrings[3] = context.getString(R.string.instructionsListItem);
			listItemStrings[4] = context.getString(R.string.userSettingsListItem);
			listItemStrings[5] = context.getString(R.string.about);

			listBitmaps = new Bitmap[6];
			// itemCount must match the length of both arrays, because getView indexes them
			// directly by position.
			itemCount = 6;


			mInflater = LayoutInflater.from(context);

			Bitmap image;

			// Each icon is decoded once here and reused by every later getView call.
			try {
				image = BitmapFactory.decodeResource(context.getResources(), R.drawable.lc_main_menu_new_entry);
				listBitmaps[0] = image;
				image = BitmapFactory.decodeResource(context.getResources(), R.drawable.lc_main_menu_statistics);
				listBitmaps[1] = image;
				image = BitmapFactory.decodeResource(context.getResources(), R.drawable.lc_main_menu_entires);
				listBitmaps[2] = image;
				image = BitmapFactory.decodeResource(context.getResources(), R.drawable.lc_main_menu_help);
				listBitmaps[3] = image;
				image = BitmapFactory.decodeResource(context.getResources(), R.drawable.lc_main_menu_settings);
				listBitmaps[4] = image;
				image = BitmapFactory.decodeResource(context.getResources(), R.drawable.lc_main_menu_about);
				listBitmaps[5] = image;
			}
			catch (Exception error)
			{
			}	}

		public int getCount() 
		{
			return itemCount;
		}

		public Object getItem(int position) 
		{
			// The position serves as both item and id, since clicks are routed by position alone.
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
				convertView = mInflater.inflate(R.layout.mainmenu, null);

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

			// Recycled rows get both label and icon set again, so nothing from the previous row
			// remains.
			holder.text1.setText(listItemStrings[position]);
			holder.icon.setImageBitmap(listBitmaps[position]);

			return convertView;
		}

		// - INNER CLASSES (in MainMenu)

		static class ViewHolder 
		{
			TextView text1;
			ImageView icon;
		}
	}
}
