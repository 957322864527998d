/*
 * Lists weight entries as uiWeight followed by a pounds or kilograms label. Back reopens the
 * result tabs at index 2, then this activity finishes.
 */
package fi.ixrevel.sickless_free.lists;

import android.content.Intent;

import fi.ixrevel.sickless_free.DataEntry;
import fi.ixrevel.sickless_free.DataStore;
import fi.ixrevel.sickless_free.R;
import fi.ixrevel.sickless_free.ResultTabActivity;

public class WeightListView extends BaseListView 
{

	@Override
	protected String getTitleName() 
	{
		return getString(R.string.weightViewTitle);
	}

	@Override
	protected void handleBack() 
	{
		Intent newIntent = new Intent(this, ResultTabActivity.class);
		newIntent.putExtra("tabindex", 2);
		startActivity(newIntent);
		finish();
	}

	@Override
	protected String getValue(DataEntry de) 
	{
		// The number is uiWeight unchanged, and only the label depends on the imperial setting: 80
		// in metric shows as "80 " plus the kg text.
		String valueStr = de.uiWeight + " ";
		if(DataStore.isImperialSystem()!=0) //if set to imperial
		{
			valueStr += getString(R.string.lbs);
		}
		else
		{
			valueStr += getString(R.string.kg);
		}

		return valueStr;
	}

}
