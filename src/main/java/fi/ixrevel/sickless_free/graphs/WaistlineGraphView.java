/*
 * Supplies the waistline pieces of the graph screen, in whole centimetres or, in imperial mode,
 * whole inches. Only the low and medium limits come from DataStore.waistlineRiskLimits(). The
 * three downward levels are fixed at 0 and the high level at 100000. Raw and converted values are
 * the same number, so both height conversions return their input unchanged.
 */
package fi.ixrevel.sickless_free.graphs;

import android.content.Intent;

import fi.ixrevel.sickless_free.DataEntry;
import fi.ixrevel.sickless_free.DataStore;
import fi.ixrevel.sickless_free.R;
import fi.ixrevel.sickless_free.lists.WaistlineListView;

public class WaistlineGraphView extends BaseGraphView
{
	@Override
	protected String getTitleName() 
	{
		return (getString(R.string.waistlineViewTitle));
	}
	
	
	@Override
	protected void setListView() 
	{
		Intent listViewIntent = new Intent(this, WaistlineListView.class);
		startActivity(listViewIntent);
		finish(); //clean our window
	} 
	
	
	/**
	 * The three downward levels return 0 and the high level returns 100000, which leaves the two
	 * stored limits as the only configurable bands.
	 */
	@Override
	protected int getHighDownRiskLevel() 
	{
		return 0;
	}

	@Override
	protected int getMediumDownRiskLevel() 
	{
		return 0;
	}

	@Override
	protected int getNoRiskLevel() 
	{
		return 0;
	}

	@Override
	protected int getLowRiskLevel() 
	{
		return DataStore.waistlineRiskLimits()[0];
	}

	@Override
	protected int getMediumRiskLevel() 
	{
		return DataStore.waistlineRiskLimits()[1];
	}

	@Override
	protected int getHighRiskLevel() 
	{
		return 100000;
	}

	
	@Override
	protected int getYValueBuffer() 
	{
		return 4;
	}


	@Override
	protected int getRawValueEntry(DataEntry dataEntry) 
	{
		int rawValue;
		// When isImperialSystem() returns 1, centimetres are converted to inches and truncated: 90
		// cm gives 35.43 and so 35.
		if (DataStore.isImperialSystem() == 1)
		{
			rawValue = (int)(dataEntry.waistline / 2.54);
		}
		else
		{
			rawValue = dataEntry.waistline;
		}
		
		return rawValue;
	}


	@Override
	protected int getConvertedValueEntry(DataEntry dataEntry) 
	{
		//we send back the rawValue, as we already convert that by here
		return getRawValueEntry(dataEntry);
	}


	/**
	 * No tenths scaling applies to whole-unit values, so yHeight is returned as is, and
	 * convertYInitHeight likewise returns height.
	 */
	@Override
	protected int convertYHeight(int yHeight, int currentValue,	int minValueTypeValue, double unitHeight) 
	{
		return yHeight;
	}


	@Override
	protected String getValueUnitString() 
	{
		String stringToReturn = "";
		if (DataStore.isImperialSystem() != 0)
		{
			stringToReturn = getString(R.string.wlImperialPrefix); //get inches unit
			// If the resource text is anything other than "inch", in any letter case, it is
			// replaced by the double-quote inch sign.
			if (stringToReturn.equalsIgnoreCase("inch") != true)
			{
				stringToReturn = "\""; //fall back to the inch sign
			}
		}
		else
		{
			stringToReturn = getString(R.string.cm);
		}
		
		return (stringToReturn);
	}


	@Override
	protected int convertYInitHeight(int height, int yForDownerLine, int value, int minValueTypeValue, double unitHeight) 
	{
		return height;
	}
}
