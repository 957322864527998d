/*
 * Lists waistline entries as a whole number followed by a unit. Back reopens the result tabs at
 * index 3, then this activity finishes.
 */
package fi.ixrevel.sickless_free.lists;

import android.content.Intent;

import fi.ixrevel.sickless_free.DataEntry;
import fi.ixrevel.sickless_free.DataStore;
import fi.ixrevel.sickless_free.R;
import fi.ixrevel.sickless_free.ResultTabActivity;

public class WaistlineListView extends BaseListView 
{

	@Override
	protected String getTitleName() 
	{
		return getString(R.string.waistlineViewTitle);
	}

	@Override
	protected void handleBack() 
	{
		Intent newIntent = new Intent(this, ResultTabActivity.class);
		newIntent.putExtra("tabindex", 3);
		startActivity(newIntent);
		finish();
	}

	@Override
	protected String getValue(DataEntry de) 
	{
		String valueStr;
		int value;
		if(DataStore.isImperialSystem()!=0) //if set to imperial
		{
			// Centimetres are converted to truncated inches the same way as on the graph, so 90 cm
			// shows as "35 " followed by the imperial unit text.
			value = (int)(de.waistline / 2.54);
			valueStr  = value + " ";
			valueStr += getString(R.string.wlImperialPrefix);
		}
		else
		{
			value = de.waistline; //get int value
			valueStr  = value + " ";
			valueStr += getString(R.string.cm);
		}

		return valueStr;
	}

}
