/*
 * A form for one weight, waistline, smoking and exercise entry that either appends a new DataEntry
 * to DataStore or replaces an existing one. variety stays -1 (a new entry) when the intent has no
 * extras; otherwise it takes "newEntryMode" as the index of the entry to edit. showNotify fills
 * the form once, from that entry or from the latest one. okClickHandler checks the fields.
 * storeValues converts imperial input to metric, computes the BMI, writes the entry and saves the
 * session before the next screen opens.
 */
package fi.ixrevel.sickless_free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class VariableUserInfo extends Activity
{
	private Button mOkButton;
	private Button mBackButton;
	
	private Spinner mSmokingSpinner;    
	private Spinner mExerciseSpinner;
	private EditText mWeightEdit;
	private EditText mWaistlineEdit;
	private TextView mWeightText;
	private TextView mWaistlineText;
	
	private String[] mWaistLineNameArray = new String[]{"",""};
	private String[] mWeightNameArray = new String[]{"",""};
	
	/**
	 * The entry date of the entry showScreen's showNotify loaded. storeValues reuses it when
	 * editing, so a replaced entry keeps its original date.
	 */
	private long savedEntryDate;
	
	/**
	 * -1 means a new entry. Zero or more is the index of the edited entry, used both for
	 * prefilling and for DataStore.replaceEntry.
	 */
	private int variety = -1;
	private boolean formFilled = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.variableuserinfo);

		mSmokingSpinner = (Spinner) findViewById(R.id.varInfoSmokeSpinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.smoking, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSmokingSpinner.setAdapter(adapter);

		mExerciseSpinner = (Spinner) findViewById(R.id.varInfoExerciseSpinner);
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
				this, R.array.exercise, android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mExerciseSpinner.setAdapter(adapter2);

		mWeightEdit = (EditText) findViewById(R.id.varInfoWeightEdit);
		mWaistlineEdit = (EditText) findViewById(R.id.varInfoWaistlineEdit);


		mWeightText = (TextView) findViewById(R.id.varInfoWeightText);
		mWaistlineText = (TextView) findViewById(R.id.varInfoWaistlineText);
		

		mWeightNameArray[0] = getString(R.string.metricWeight);
		mWeightNameArray[1] = getString(R.string.imperialWeight);
        mWaistLineNameArray[0] = getString(R.string.metricWaistline); 
        mWaistLineNameArray[1] = getString(R.string.imperialWaistline);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		Bundle extras = getIntent().getExtras(); 
		if (extras != null)
		{
			// getInt yields 0 when extras exist without this key, which selects the first entry
			// for editing.
			variety = extras.getInt("newEntryMode");
		}

		mOkButton = (Button) findViewById(R.id.varInfoOkButton);
		mBackButton = (Button) findViewById(R.id.varInfoBackButton);

		mOkButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				okClickHandler(v);
			}
		});

		mBackButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				backClickHandler(v);
			}
		});

		// Fills the form on the first start only, so values typed before leaving the screen stay.
		if (!formFilled)
		{
			// Runs after the buttons are looked up, because showNotify sets the OK label.
			showNotify(variety);
			formFilled = true;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			handleBackKey();
			// Consumes the back key so default handling does not also act on it. Other keys return
			// false without calling super.
			result = true;
		}

		return result;
	}

	public void okClickHandler(View target)
	{
		boolean missingValue = false;
		int weightValue = 0;
		double waistlineValue = 0.0;
		
		try   
		{
			// Both fields share one try, so a bad weight leaves the waistline at 0 and both get
			// error marks. Weight is truncated, so "0.5" counts as zero.
			weightValue = (int)Double.parseDouble(mWeightEdit.getText().toString());
			waistlineValue = Double.parseDouble(mWaistlineEdit.getText().toString());
		}
		catch (Exception e)
		{
			missingValue = true;
		}
		
		if ((0 != weightValue)&&(0 != waistlineValue)&&(false == missingValue))
		{          
			storeValues();
			Intent intent;
			// A new entry continues to ResultTabActivity with "variety" 0, and an edited one
			// returns to the entry list.
			if (-1 == variety)
			{
				intent = new Intent(this, ResultTabActivity.class);
				intent.putExtra("variety", 0);
			}
			else
			{
				intent = new Intent(this, PreviousEntriesList.class);
			}
			
			finish();
			startActivity(intent);

		}
		else
		{
			if (weightValue == 0)
			{
				mWeightEdit.setError(getString(R.string.nonZeroErrText));
			}
			if (waistlineValue == 0)
			{
				mWaistlineEdit.setError(getString(R.string.nonZeroErrText));
			}
		}
	}

	public void backClickHandler(View target)
	{
		handleBackKey();
	}

	private void handleBackKey()
	{
		Intent intent;
		// Same targets as OK, but nothing is stored.
		if (variety == -1)
		{
			 intent = new Intent(this, MainMenu.class);
		}
		else
		{
			intent = new Intent(this, PreviousEntriesList.class);
		}
		
		startActivity(intent);
		finish();

	}    // handleBackKey()
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	// private methods
	
	private void storeValues()  // Entry date and metric values
	{
		DataEntry de;
		Date fixedDate = new Date();
		// Parsed again here. okClickHandler has already checked that both fields parse and are
		// non-zero.
		int weightValue = (int)Double.parseDouble(mWeightEdit.getText().toString());
		double waistlineValue = Double.parseDouble(mWaistlineEdit.getText().toString());
		int x;
		if (DataStore.isImperialSystem() != 0)     
		{
		    // Pounds become kilograms by dividing by 2.2 and truncating, so 176 lb gives 80 kg.
		    weightValue = (int)(weightValue / 2.2); 
		    // Waistline text is read as feet.inches, the same way as height. "3" gives 91.44 cm,
		    // and "2.10" gives 60.96 + 10 × 2.54 = 86.36 cm, stored as 86.
		    int dotPos = mWaistlineEdit.getText().toString().indexOf('.');
		    if (-1 == dotPos)
		    {
			    waistlineValue = waistlineValue * 30.48;
		    }
		    else
		    {
			    x = (int)waistlineValue;
			    int decimals = mWaistlineEdit.length() - dotPos - 1;

			    double y = waistlineValue - x;
			    if (decimals == 1)
			    {
				    y *= 10;
			    }
			    else
			    {
				  y *= 100;
			    }
			    waistlineValue = (30.48 * x) + (2.54 * y);
		    }
		}
		// The typed weight and waistline text are kept with the entry, so showNotify can refill
		// the form in the user's units.
		int uiWeightValue = (int)Double.parseDouble(mWeightEdit.getText().toString());  // Keep UI value also
		
		String uiWaistlineValue = mWaistlineEdit.getText().toString();
		
		
		
		int physicalActivityValue = mExerciseSpinner.getSelectedItemPosition();   // Physical Activity
		int smokeValue = mSmokingSpinner.getSelectedItemPosition();
		// New entries are stamped with the current time, and edited ones keep savedEntryDate.
		long entryDateValue = fixedDate.getTime();
		
		if (-1 < variety)
		{
			entryDateValue = savedEntryDate;
		}
		
		double heightDouble = DataStore.getHeight();
		double heightM = heightDouble / 100.0;
		// BMI is kilograms over metres squared, with DataStore.getHeight in centimetres. 80 kg at
		// 180 cm gives 80 / 3.24 ≈ 24.69.
		double bmiDouble = weightValue / (heightM * heightM);
		
		String uiBmi = Double.toString(bmiDouble);
		int dotPos = uiBmi.indexOf('.');
		if (-1 != dotPos)
		{
			 // The display text keeps one decimal by truncation, not rounding, so 24.69 shows as
			 // "24.6".
			 x = (int)bmiDouble;
			 double y = (bmiDouble - x) * 10;
			 uiBmi = String.valueOf(x) + "." + String.valueOf((int)y);
		}
		
		de = new DataEntry(bmiDouble, uiBmi, weightValue, uiWeightValue, 
				(int)waistlineValue, uiWaistlineValue, physicalActivityValue,
				smokeValue, 0l, entryDateValue);
			
		if (-1 < variety)
		{
			// Replaces the entry at the edited index.
			DataStore.replaceEntry(de, variety);
		}
		else
		{
			DataStore.addEntries(de);
		}
		
		// Store users on file		
		DataStore appState = ((DataStore)getApplicationContext());
		appState.saveSession();
	}

	public void showNotify(int newVariety)
	{
		variety = newVariety;

		if (-1 < variety)
		{
			mOkButton.setText(R.string.saveCmd);
			setTitle(R.string.variablePersonalDataPreviousEntry);
		}
		else
		{
			mOkButton.setText(R.string.okCmd);
			setTitle(R.string.variablePersonalData);
		}

		// Default values
		String initialWeight = "0";
		String initialWaistline = "0";
		int initialSmoke = 0;
		int initialPhysicalActivity = 0;		
		Date initialSmokeQuitTime = new Date();

		Vector<DataEntry> entries = DataStore.getEntries();
		
		if (entries.size() > 0)
		{                                                 // Late (previous) data inserted?
			// A new entry starts from the latest entry's values. When editing, the selected entry
			// is used instead and the title becomes its date.
			DataEntry de = entries.elementAt(entries.size() - 1);
			if (-1 < variety)
			{
				// Let's get the selected data here and show it always
				de = entries.elementAt(variety);
				
				Date lastEntryDate = new Date(de.entryDate);
				int year;
				int month;
				int day;
				
				Calendar myCal = Calendar.getInstance();
				myCal.setTime(lastEntryDate);			
				year = myCal.get(Calendar.YEAR);
				// Calendar months start at 0, hence the +1. The title reads year.month.day with a
				// trailing dot.
				month = myCal.get(Calendar.MONTH) + 1;
				day = myCal.get(Calendar.DAY_OF_MONTH);	

				String myStr = String.valueOf(year) + "." + String.valueOf(month) + "." + String.valueOf(day) + ".";

				setTitle(myStr);
			}
				
			initialWeight = String.valueOf(de.uiWeight);
			initialWaistline = de.uiWaistline;

			initialSmoke = de.smoke;
			initialPhysicalActivity = de.physicalActivity;
			initialSmokeQuitTime.setTime(de.quitDate);
			// Set in both modes, but storeValues reads it only when editing.
			savedEntryDate = de.entryDate;
		}
		
		mSmokingSpinner.setSelection(initialSmoke);
		mExerciseSpinner.setSelection(initialPhysicalActivity);
		
		// Both label arrays are indexed by the unit flag: 0 is metric and 1 is imperial.
		mWeightText.setText(mWeightNameArray[DataStore.isImperialSystem()]);
		mWaistlineText.setText(mWaistLineNameArray[DataStore.isImperialSystem()]);
		
		mWeightEdit.setText(initialWeight);
		
		// Waistline input follows the height rules: whole numbers up to 3 characters in metric,
		// and decimals up to 4 characters such as "2.10" in imperial.
		int len = 3;
		if (DataStore.isImperialSystem() == 0)
		{
			mWaistlineEdit.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		}
		else
		{
			mWaistlineEdit.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
			len = 4;
		}
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(len);
		mWaistlineEdit.setFilters(FilterArray);
		mWaistlineEdit.setText(initialWaistline);
	}

}
