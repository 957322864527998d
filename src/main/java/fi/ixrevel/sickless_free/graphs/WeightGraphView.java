/*
 * Supplies the weight pieces of the graph screen: the title, six risk limits read in order from
 * DataStore.weightRiskLimits(), a y-axis buffer of 10, and a pounds or kilograms label. The
 * entry's uiWeight serves as both the raw and the converted value, so both height conversions
 * return their input unchanged.
 */
package fi.ixrevel.sickless_free.graphs;

import android.content.Intent;

import fi.ixrevel.sickless_free.DataEntry;
import fi.ixrevel.sickless_free.DataStore;
import fi.ixrevel.sickless_free.R;
import fi.ixrevel.sickless_free.lists.WeightListView;

public class WeightGraphView extends BaseGraphView
{
	@Override
	protected String getTitleName() 
	{
		return (getString(R.string.weightViewTitle));
	}

	
	/**
	 * Opens the weight list and finishes this activity, which removes it from the back stack.
	 */
	@Override
	protected void setListView() 
	{
		Intent listViewIntent = new Intent(this, WeightListView.class);
		startActivity(listViewIntent);
		finish(); //clean our window
	} 	
	
	
	@Override
	protected int getHighDownRiskLevel() 
	{
		return DataStore.weightRiskLimits()[0];
	}

	
	@Override
	protected int getMediumDownRiskLevel() 
	{
		return DataStore.weightRiskLimits()[1];
	}

	
	@Override
	protected int getNoRiskLevel() 
	{
		return DataStore.weightRiskLimits()[2];
	}

	
	@Override
	protected int getLowRiskLevel() 
	{
		return DataStore.weightRiskLimits()[3];
	}

	
	@Override
	protected int getMediumRiskLevel() 
	{
		return DataStore.weightRiskLimits()[4];
	}

	
	@Override
	protected int getHighRiskLevel() 
	{
		return DataStore.weightRiskLimits()[5];
	}


	@Override
	protected int getYValueBuffer() 
	{
		return 10;
	}

	
	@Override
	protected int getRawValueEntry(DataEntry dataEntry) 
	{
		return dataEntry.uiWeight;
	}


	@Override
	protected int getConvertedValueEntry(DataEntry dataEntry) 
	{
		return dataEntry.uiWeight;
	}


	/**
	 * uiWeight is plotted as is, so no rescaling happens and yHeight comes back untouched.
	 */
	@Override
	protected int convertYHeight(int yHeight, int currentValue, int minValueTypeValue, double unitHeight) 
	{
		return yHeight;
	}


	@Override
	protected String getValueUnitString() 
	{
		String stringToReturn = "";
		// Any nonzero imperial setting selects pounds, and zero selects kilograms.
		if (DataStore.isImperialSystem() != 0)
		{
			stringToReturn = getString(R.string.lbs);
		}
		else
		{
			stringToReturn = getString(R.string.kg);
		}
		
		
		return (stringToReturn);
	}


	@Override
	protected int convertYInitHeight(int height, int yForDownerLine, int value, int minValueTypeValue, double unitHeight) 
	{
		return height;
	}
}
