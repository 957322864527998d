/*
 * Hosts the statistics screens as five icon-only tabs, each running its own activity: total risk,
 * risk list, and the weight, waistline and BMI graphs. The tabs are added in that order, so an
 * optional tabindex extra read in onResume selects among indices 0 to 4. Back finishes this
 * activity without starting another screen.
 */
package fi.ixrevel.sickless_free;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TabHost;

import fi.ixrevel.sickless_free.graphs.BmiGraphView;
import fi.ixrevel.sickless_free.graphs.WaistlineGraphView;
import fi.ixrevel.sickless_free.graphs.WeightGraphView;

public class ResultTabActivity extends TabActivity 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_view_layout);

		TabHost tabHost = getTabHost();  // The activity TabHost

		// Total Risk tabs
		TabHost.TabSpec totalRiskSpec = tabHost.newTabSpec("TotalRisk");
		// An empty label leaves the drawable as the only tab indicator.
		totalRiskSpec.setIndicator("", getResources().getDrawable(R.drawable.tab_1));
		Intent totalRiskIntent = new Intent(this, TotalRisk.class);
		totalRiskSpec.setContent(totalRiskIntent);
		
		// Risk list
		TabHost.TabSpec riskListSpec = tabHost.newTabSpec("Risk List");
		riskListSpec.setIndicator("", getResources().getDrawable(R.drawable.tab_2));
		Intent riskListIntent = new Intent(this, RiskList.class);
		riskListSpec.setContent(riskListIntent);
		
		// Weight tabs
		TabHost.TabSpec weightSpec = tabHost.newTabSpec("Weight");
		weightSpec.setIndicator("", getResources().getDrawable(R.drawable.tab_3));
		Intent weightIntent = new Intent(this, WeightGraphView.class);
		weightSpec.setContent(weightIntent);
		
		// Waistline tabs
		TabHost.TabSpec waistlineSpec = tabHost.newTabSpec("Waistline");
		waistlineSpec.setIndicator("", getResources().getDrawable(R.drawable.tab_4));
		Intent waistLineIntent = new Intent(this, WaistlineGraphView.class);
		waistlineSpec.setContent(waistLineIntent);

		// BMI tabs
		TabHost.TabSpec bmiSpec = tabHost.newTabSpec("BMI");
		bmiSpec.setIndicator("", getResources().getDrawable(R.drawable.tab_5));
		Intent bmiIntent = new Intent(this, BmiGraphView.class);
		bmiSpec.setContent(bmiIntent);
		
		
		// Add all the tabs to TabHost
		tabHost.addTab(totalRiskSpec);
		tabHost.addTab(riskListSpec);
		tabHost.addTab(weightSpec);
		tabHost.addTab(waistlineSpec);
		tabHost.addTab(bmiSpec);
		
	}
	
    @Override
	protected void onResume() 
	{
        super.onResume();
        
        int tabIndex = -1;
        
        Bundle extras = getIntent().getExtras();
        
        if (extras != null)
        {
            // getInt returns 0 when the key is absent, so an intent without it keeps the first
            // tab.
            tabIndex = extras.getInt("tabindex");
        }
        
        // Index 0 is skipped because the first tab is already current after onCreate.
        if (tabIndex > 0) {
        	getTabHost().setCurrentTab(tabIndex);
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean wasHandled = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Unlike the entries list, Back here does not start MainMenu again, even though
			// MainMenu finished when it opened this screen.
			finish();
			wasHandled = true;
		}
		return wasHandled;

	}
}
