package fi.ixrevel.sickless_free.lists;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fi.ixrevel.sickless_free.DataEntry;
import fi.ixrevel.sickless_free.DataStore;
import fi.ixrevel.sickless_free.R;

import java.util.Vector;

/**
 * Base for the measurement lists. Subclasses supply the row text, the title and the back
 * behaviour, and rows show newest first.
 */
public abstract class BaseListView extends ListActivity 
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Set the background color of the list
		getListView().setCacheColorHint(Color.rgb(255, 255, 255));
		// Matches the cache colour hint above, so rows are not drawn over a different colour while
		// scrolling.
		getListView().setBackgroundColor(Color.rgb(255, 255, 255));
		
		// Set a ListView-fancy divider in the list
		getListView().setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] { 0xFF33CCFF, 0xFF33CCFF, 0xFF33CCFF }));
		// Converts 3 dp to pixels, e.g. 6 px at a density of 2.0.
		int dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		getListView().setDividerHeight(dividerHeight);

		// Set up the list adapter
		listAdapter = new EfficientAdapter(this, this);
		setListAdapter(listAdapter);
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
		
		// Here we update the data and set the title bar.
		setTitle(getTitleName());
		// Reloads on every start, so entries added elsewhere appear when the list becomes visible
		// again.
		listAdapter.updateData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// When you hit the back button, use the handler to
		// go back to the main result Tab.
		
		boolean handled = true;
		// Only the back key is consumed. Every other key returns false and counts as unhandled.
		switch (keyCode) 
		{
			case KeyEvent.KEYCODE_BACK:
				handleBack();
				break;
			default:
				handled = false;
				break;
		}

		return handled;
	}

	private static class EfficientAdapter extends BaseAdapter 
	{
		private BaseListView mParent;
		private Context mContext;
		private int itemCount = 0;
		private String mValueStrings[];
		private String mDateStrings[];
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context, BaseListView parent) 
		{
			mParent = parent;
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() 
		{
			return itemCount;
		}

		/**
		 * Rows are addressed only by position. The value and date arrays hold the shown content.
		 */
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
			// A ViewHolder keeps references to children views to avoid unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is no need
			// to reinflate it. We only inflate a new View when the convertView supplied
			// by ListView is null.
			if (convertView == null) 
			{
				convertView = mInflater.inflate(R.layout.listviewforgraphs, null);

				// Creates a ViewHolder and store references to the two children views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.text1 = (TextView) convertView.findViewById(R.id.listText1);
				holder.text2 = (TextView) convertView.findViewById(R.id.listText2);

				convertView.setTag(holder);
			} 
			else
			{
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			holder.text1.setText(mValueStrings[position]);
			holder.text2.setText(mDateStrings[position]);

			return convertView;
		}

		void updateData()
		{
			// With no entries, the count drops to 0 and no rows show; the arrays keep their previous
			// contents.
			Vector entries = DataStore.getEntries();
			itemCount = entries.size();
			if (entries.size() > 0)
			{
				mValueStrings = new String[itemCount];
				mDateStrings = new String[itemCount];
	        	int index = 0;
				// newest entry first
				for (int x = entries.size() - 1; x >= 0; x--)
				{
					final DataEntry de = (DataEntry)entries.elementAt(x);

					DateFormat.getDateFormat(mContext);
					// Short date style in the default locale.
					String dateStr = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT)
						.format(de.entryDate);

					// The subclass formats the value text.
					String val = mParent.getValue(de);
					
					// index counts up while x counts down, so row 0 holds the last stored entry.
					mValueStrings[index] = val;
					mDateStrings[index] = dateStr;
					index++;
				}
			}
			// The list lays out again with the new count, so entries added or removed elsewhere show.
			notifyDataSetChanged();
		}

		static class ViewHolder 
		{
			TextView text1;
			TextView text2;
		}
	}

	protected abstract String getValue(DataEntry de);
	protected abstract String getTitleName();
	protected abstract void handleBack();
	private EfficientAdapter listAdapter;
	private int variety;
}
