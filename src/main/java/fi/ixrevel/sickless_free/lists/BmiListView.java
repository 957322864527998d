/*
 * Lists BMI entries using their stored uiBmi text. Back reopens the result tabs at index 4, then
 * this activity finishes.
 */
package fi.ixrevel.sickless_free.lists;

import android.content.Intent;

import fi.ixrevel.sickless_free.DataEntry;
import fi.ixrevel.sickless_free.R;
import fi.ixrevel.sickless_free.ResultTabActivity;

public class BmiListView extends BaseListView 
{

	@Override
	protected String getTitleName() 
	{
		return getString(R.string.bmiViewTitle);
	}

	@Override
	protected void handleBack() 
	{
		Intent newIntent = new Intent(this, ResultTabActivity.class);
		newIntent.putExtra("tabindex", 4);
		startActivity(newIntent);
		finish();
	}

	@Override
	protected String getValue(DataEntry de) 
	{
		return de.uiBmi;
	}

}
