/*
 * Supplies the BMI pieces of a graph screen: its title, six risk limits read in order from
 * DataStore.bmiRiskLimits(), a y-axis buffer of 5, and how each entry becomes a plotted value and
 * a pixel height. Raw values are kept in tenths of a BMI unit, so both height conversions scale
 * the minimum by 10 and divide the result by 10. The converted value is in whole units.
 */
package fi.ixrevel.sickless_free.graphs;

import android.content.Intent;
import android.util.Log;

import fi.ixrevel.sickless_free.DataEntry;
import fi.ixrevel.sickless_free.DataStore;
import fi.ixrevel.sickless_free.R;
import fi.ixrevel.sickless_free.lists.BmiListView;

public class BmiGraphView extends BaseGraphView
{
	@Override
	protected String getTitleName() 
	{
		return (getString(R.string.bmiViewTitle));
	}

	
	/**
	 * Opens the BMI list and finishes this activity, which removes the graph from the back stack.
	 */
	@Override
	protected void setListView() 
	{
		Intent listViewIntent = new Intent(this, BmiListView.class);
		startActivity(listViewIntent);
		finish(); //clean our window
	} 
	
	
	/**
	 * Indices 0 to 5 of the limit array map in order to high-down, medium-down, no, low, medium
	 * and high risk, and the getters below keep that order.
	 */
	@Override
	protected int getHighDownRiskLevel() 
	{
		return DataStore.bmiRiskLimits()[0];
	}

	@Override
	protected int getMediumDownRiskLevel() 
	{
		return DataStore.bmiRiskLimits()[1];
	}

	@Override
	protected int getNoRiskLevel() 
	{
		return DataStore.bmiRiskLimits()[2];
	}

	@Override
	protected int getLowRiskLevel() 
	{
		return DataStore.bmiRiskLimits()[3];
	}

	@Override
	protected int getMediumRiskLevel() 
	{
		return DataStore.bmiRiskLimits()[4];
	}

	@Override
	protected int getHighRiskLevel() 
	{
		return DataStore.bmiRiskLimits()[5];
	}


	@Override
	protected int getYValueBuffer() 
	{
		return 5;
	}


	@Override
	protected int getRawValueEntry(DataEntry dataEntry) 
	{
		// Keeps one decimal by working in tenths: a BMI of 23.47 becomes 234.7 and is truncated to
		// 234.
		double bmi = dataEntry.bmi * 10.0;
		Log.e("BMI getValueEntry:", "" + (int)bmi);
		return (int)bmi;
	}


	@Override
	protected int getConvertedValueEntry(DataEntry dataEntry) 
	{
		double bmi = dataEntry.bmi;
		// Adding half a unit before truncation rounds to the nearest whole value: 23.47 gives
		// 23.97 and so 23, while 23.6 gives 24.1 and so 24.
		bmi = (bmi * 10.0 + 5.0) / 10.0; //round to the nearest whole value
		Log.e("BMI getValueEntry:", "" + (int)bmi);
		return (int)bmi;
	}
	

	@Override
	protected int convertYHeight(int yHeight, int currentValue, int minValueTypeValue, double unitHeight) 
	{
		Log.e("BMI yHeight:", "" + yHeight);
		Log.e("BMI currentValue:", "" + currentValue);
		Log.e("BMI minValueTypeValue:", "" + minValueTypeValue);
		Log.e("BMI unitHeight:", "" + unitHeight);
		// yHeight is ignored and the offset is recomputed in tenths, with the minimum scaled up to
		// match: a value of 234, a minimum of 20 and a unitHeight of 8.0 give (234 - 200) * 8 / 10
		// = 27.
		int reversingHeight = (int)((currentValue - (minValueTypeValue * 10)) * unitHeight / 10);
		Log.e("BMI convertYHeight:", "" + reversingHeight);
		return reversingHeight;
	}


	@Override
	protected String getValueUnitString() 
	{
		return ("");
	}


	@Override
	protected int convertYInitHeight(int height, int yForDownerLine, int value, int minValueTypeValue, double unitHeight) 
	{
		// Uses the same offset as convertYHeight but subtracts it from yForDownerLine, so the
		// example there with yForDownerLine 400 gives 373.
		int initHeight = yForDownerLine - (int)((value - (minValueTypeValue * 10)) * unitHeight / 10);
		Log.e("BMI height:", "" + height);
		Log.e("BMI yForDownerLine:", "" + yForDownerLine);
		Log.e("BMI value:", "" + value);
		Log.e("BMI minValueTypeValue:", "" + minValueTypeValue);
		Log.e("BMI unitHeight:", "" + unitHeight);
		Log.e("BMI convertYInitHeight:", "" + initHeight);
		return initHeight;
	}
}
