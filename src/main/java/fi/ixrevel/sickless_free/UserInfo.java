/*
 * Collects the user's height, age, gender and unit system and saves them to the DataStore
 * application object. onCreate binds the spinners and edit boxes. onStart reads the "onStartUp"
 * extra, which picks first-run mode or edit mode. onResume reloads the spinners, the height label
 * and the edit boxes from the store. SystemOfMeasuresListener reacts to a change of units by
 * clearing the stored height. The OK path ends in evaluateValues, which validates the input,
 * converts imperial height to centimetres, saves the session and opens the main menu.
 */
package fi.ixrevel.sickless_free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

//Actvity to handle user info for app:

public class UserInfo extends Activity
{
	/**
	 * True when the starting intent carries "onStartUp" as true. In that mode OK saves without
	 * asking, and back only finishes instead of opening MainMenu.
	 */
	private boolean onStartUp = false;
	private Spinner mSystemOfMeasuresSpinner; // Measures spinner
	private Spinner mGenderSpinner; // Gender spinner
	private EditText mHeightEdit; // Height edit box
	private EditText mAgeEdit; // Age edit box
	private TextView mHeightText;
	private TextView mAgeText;
	private String[] mHeightNameArray = new String[]{"",""};
	private double mHeightValue;
	private int mAgeValue;
	
	/**
	 * Set by setSpinners from onResume and cleared by the listener's first callback, so a
	 * selection restored from the store is not taken for a user change.
	 */
	private boolean onResumeSetSpinners = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo);

		mSystemOfMeasuresSpinner = (Spinner) findViewById(R.id.spinnerSystemOfMeasures);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.systemofmeasures, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSystemOfMeasuresSpinner.setAdapter(adapter);
		mSystemOfMeasuresSpinner.setOnItemSelectedListener(new SystemOfMeasuresListener());

		mGenderSpinner = (Spinner) findViewById(R.id.spinnerGender);
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
				this, R.array.gender, android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mGenderSpinner.setAdapter(adapter2);
		
		mHeightEdit = (EditText) findViewById(R.id.editTextHeight);
		mAgeEdit = (EditText) findViewById(R.id.editTextAge);


		mHeightText = (TextView) findViewById(R.id.textViewHeight);
		mAgeText = (TextView) findViewById(R.id.textViewAge);

        // Kept in this order because setLabelTexts indexes the array with
        // DataStore.isImperialSystem(): 0 is metric, 1 is imperial.
        mHeightNameArray[0] = getString(R.string.metricHeight); 
        mHeightNameArray[1] = getString(R.string.imperialHeight);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		Bundle extras = getIntent().getExtras(); 
		if (extras != null)
		{
			onStartUp = extras.getBoolean("onStartUp");
		}

		Button okButton = (Button) findViewById(R.id.userInfoOkButton);
		Button backButton = (Button) findViewById(R.id.userInfoBackButton);

		if (onStartUp == true)
		{
			okButton.setText(R.string.okCmd);
			backButton.setText(R.string.Cancel);
		}
		else
		{
			okButton.setText(R.string.saveCmd);
			backButton.setText(R.string.Cancel);
		}

		okButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				okClickHandler(v);
			}
		});

		backButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				backClickHandler(v);
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Setting the unit spinner can trigger the listener, which itself calls setLabelTexts and
		// setEdits.
		setSpinners(true);
		setLabelTexts();
		setEdits();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key takes the same path as the Cancel button, and super is not called for it.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			handleBack();
			return false;
		}

		// Tell the framework to process other keys
		return false;
	}

	public void okClickHandler(View target)
	{
		if (onStartUp == true)
		{
			evaluateValues();
		}
		else
		{ 
			// Outside first-run mode a confirmation is needed. Yes resets the DataStore and saves
			// it before evaluateValues writes the new values; No only closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.saveUserSettingsText))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.yesCmd), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					DataStore appState =
						((DataStore)getApplicationContext());
					appState.resetDataStore();
					appState.saveSession();

					evaluateValues();
				}
			})
			.setNegativeButton(getString(R.string.noCmd), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					dialog.cancel();
				}
			});
			
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	public void backClickHandler(View target)
	{
		handleBack();
	}

	public void handleBack()
	{
		if (onStartUp == true)
		{
			finish();
		}
		else
		{
			Intent intent = new Intent(this, MainMenu.class);
			startActivity(intent);
			finish();
		}
	}

	
	private void evaluateValues()
	{
		try
		{
			// An empty or unparsable field becomes 0 and shows "0", so it fails the non-zero check
			// below and gets an error mark.
			mHeightValue = Double.parseDouble(mHeightEdit.getText().toString()); 
		}
		catch (Exception e)
		{
			mHeightValue = 0.0;
			mHeightEdit.setText("0");
		}
		try
		{
			mAgeValue = Integer.parseInt(mAgeEdit.getText().toString());
		}
		catch (Exception e)
		{
			mAgeValue = 0;
			mAgeEdit.setText("0");
		}

		if ((0.0 != mHeightValue) && (0 != mAgeValue))
		{          
				// Store height also in metric...
			if (mSystemOfMeasuresSpinner.getSelectedItemPosition() == 0)
			{
				// Metric height is stored as whole-centimetre text, so "175.6" becomes "175".
				// Imperial text keeps the typed feet.inches value, such as "5.11", so setEdits can
				// show it again.
				int x = (int)mHeightValue;
				DataStore.setUserHeight(String.valueOf(x));          
			}
			else
			{
			    DataStore.setUserHeight(String.valueOf(mHeightValue));
			}

			// Imperial text is read as feet.inches. Digits after the dot are inches: one digit is
			// multiplied by 10 and two digits by 100. "6" gives 6 × 30.48 = 182.88, stored as 182.
			// "5.11" gives 152.4 + 11 × 2.54 ≈ 180.34, stored as 180. "5.9" gives 152.4 + 9 × 2.54
			// = 175.26, stored as 175.
			if (mSystemOfMeasuresSpinner.getSelectedItemPosition() != 0)
			{    
				int x;
				int dotPos = mHeightEdit.getText().toString().indexOf('.');
				if (-1 == dotPos)
				{
					mHeightValue = mHeightValue * 30.48;
				}
				else
				{
					x = (int)mHeightValue;
					// mHeightEdit.length() is the text length, so decimals counts the digits after
					// the dot. The length filter of 4 allows at most two of them.
					int decimals = mHeightEdit.length() - dotPos - 1;

					double y = mHeightValue - x;
					if (decimals == 1)
					{
						 y *= 10;
					}
					else
					{
						 y *= 100;
					}
					mHeightValue = (30.48 * x) + (2.54 * y);
				}
				DataStore.setHeight((int)mHeightValue);

			}
			else
			{
				DataStore.setHeight((int)mHeightValue);
			}
			DataStore.setAge(mAgeValue);
			// The spinner position is stored as the unit flag, so position 0 must be metric and 1
			// imperial.
			DataStore.setImperialSystem(mSystemOfMeasuresSpinner.getSelectedItemPosition());
			
			
			DataStore.setGender(mGenderSpinner.getSelectedItemPosition());
			DataStore.setFirstTime(false);
			DataStore.calculateRiskLimits();
			
					//								Store users on file		
		DataStore appState = 
				((DataStore)getApplicationContext());
		// Saved before the age check, so the values are kept even when the under-age notice
		// appears.
		appState.saveSession();

			// check for minority...
			Date now = new Date();
			Calendar myCal = Calendar.getInstance();
			myCal.setTime(now);			
		   int year =  myCal.get(Calendar.YEAR);	
		   // The entered value is subtracted from the current calendar year, and a result under 18
		   // shows the under-age notice. Its single button opens MainMenu by class name; without
		   // the notice MainMenu opens directly.
		   if ((year - mAgeValue) < 18)  // Underage
		   {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.under18Years))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.Cancel),	new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id) 
						{
							Intent intent = new Intent();
							intent.setClassName("fi.ixrevel.sickless_free", "fi.ixrevel.sickless_free.MainMenu");
							startActivity(intent);
							finish();
						} 
					});
				AlertDialog alert = builder.create();
				alert.show();
		   }
		   else
			{
			Intent intent = new Intent(this, MainMenu.class);
			startActivity(intent);
			finish();
		   }
		}
		else
		{
			if (0.0 == mHeightValue)
			{
				mHeightEdit.setError(getString(R.string.nonZeroErrText));
			}
			if (0 == mAgeValue)
			{
				mAgeEdit.setError(getString(R.string.nonZeroErrText));
			}
		}
	}
	

	
// ---------------------- start of private methods --------------------------------------
	
	private void setSpinners(boolean inOnResume)   
	{
		// The flag is raised before setSelection so that a listener call caused by these
		// selections is seen as a restore.
		onResumeSetSpinners = inOnResume;
		mSystemOfMeasuresSpinner.setSelection(DataStore.isImperialSystem());   // Set selection for height...
		mGenderSpinner.setSelection(DataStore.isGenderMan());                  // Set selection for gender
	}
	
	private void setLabelTexts()
	{
		int imperialSystem = DataStore.isImperialSystem();
		mHeightText.setText(mHeightNameArray[imperialSystem]);
	}
	
	private void setEdits()
	{
		// Metric height is whole centimetres, up to 3 characters such as "180". Imperial height
		// allows a decimal point and 4 characters, such as "5.11".
		int len = 3;
		if (DataStore.isImperialSystem() == 0)
		{
			mHeightEdit.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		}
		else
		{
			mHeightEdit.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
			len = 4;
		}
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(len);
		mHeightEdit.setFilters(FilterArray);
		mHeightEdit.setText(DataStore.getUserHeight());
		// Selecting all the text lets the first keystroke replace the loaded value.
		mHeightEdit.selectAll();

		mAgeEdit.setText(String.valueOf(DataStore.getAge()));
		mAgeEdit.selectAll();
	}
	
	public int getCurrentTime()
	{
		int currentMinutes;

		Date now = new Date();
		Calendar myCal = Calendar.getInstance();
		myCal.setTime(now);			
		// Minutes since midnight, so 14:35 gives 14 × 60 + 35 = 875.
		currentMinutes = (myCal.get(Calendar.HOUR_OF_DAY) * 60) + myCal.get(Calendar.MINUTE);
		return currentMinutes;
	}

	//****************************************************************************
	// Inner class to handle system of measures selection change
	//****************************************************************************
	public class SystemOfMeasuresListener implements AdapterView.OnItemSelectedListener
	{
		public void onItemSelected (AdapterView<?> parent, View view, int pos, long id)
		{
			// The flag stays set when restoring an unchanged selection fires nothing, so a
			// different position also counts as a change by the user.
			if (!onResumeSetSpinners || pos != DataStore.isImperialSystem())
			{
			   // The stored height is in the old unit, so it is cleared, and setEdits below then
			   // shows "0" in the height field.
			   DataStore.setUserHeight("0");
			}
			DataStore.setImperialSystem(pos); // Store selection
			
			setLabelTexts();
			setEdits();
			onResumeSetSpinners = false;
		}
		public void onNothingSelected (AdapterView parent)
		{
			// Do nothing
		}
	}
}
