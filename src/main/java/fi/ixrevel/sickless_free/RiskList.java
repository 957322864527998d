/*
 * Lists the health risks found in the latest DataStore entry, at most four, or three fixed no-risk
 * rows when none apply, and opens RiskDetails for a tapped row. onCreate inflates a non-selectable
 * header and loads the names. Each onResume then rebuilds everything in order: calculateRisks
 * fills risks, showNotify turns it into numbered rows and header text, and a new adapter shows
 * them. showDetails maps a tapped position, minus the header, back to an id in risks, or to a
 * negative no-risk id, and passes it as "riskid".
 */
package fi.ixrevel.sickless_free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Vector;

public class RiskList extends Activity
{
	// Names of the possible risk items
	private String[] riskNames = {"", "", "", "", "", "", "", "", "", "", ""};
	/**
	 * Row i of the no-risk list is sent to RiskDetails as id -(i+1).
	 */
	private String[] noRiskItem = {"", "", ""};
	private String noRiskTitle = "";
	private String riskTitle = "";

    /**
     * Option menu item definition
     */
    private static final int MENU_continueCmd = Menu.FIRST;
    private static final int MENU_backCmd = Menu.FIRST +1;
	
	private ListView listView;
	
	/**
	 * Vector to keep list of iteams listed for user in the list
	 */
	private Vector<String> listViewItems; 
	
	/**
	 * Ids of the risks found in the latest data entry
	 */
	private Vector<Integer> risks;
	
	private TextView mHeaderText;
	
    /**
     * Called when the activity is first created. 
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.risklist);
        
        this.listView = (ListView) this.findViewById(R.id.riskListView);

        // Get the header
        LayoutInflater inflater = getLayoutInflater();
        View header = inflater.inflate(R.layout.risklistheader, null);
        // The header takes list position 0 and cannot be selected, so showDetails subtracts one
        // from every click position.
        listView.addHeaderView(header, null, false);
        mHeaderText = (TextView)header.findViewById(R.id.riskListHeader);
        
    	// Put the risk names in an array
    	riskTitle = getString(R.string.riskTitle);
    	riskNames[0] = getString(R.string.risk1Name);
    	riskNames[1] = getString(R.string.risk2Name);
    	riskNames[2] = getString(R.string.risk3Name);
    	riskNames[3] = getString(R.string.risk4Name);
    	riskNames[4] = getString(R.string.risk5Name);
    	riskNames[5] = getString(R.string.risk6Name);
    	riskNames[6] = getString(R.string.risk7Name);
    	riskNames[7] = getString(R.string.risk8Name);
    	riskNames[8] = getString(R.string.risk9Name);
    	riskNames[9] = getString(R.string.risk10Name);
    	riskNames[10] = getString(R.string.risk11Name);
    	
    	noRiskTitle = getString(R.string.noRiskTitle);
    	noRiskItem[0] = getString(R.string.noRisk1Item);
    	noRiskItem[1] = getString(R.string.noRisk2Item);
    	noRiskItem[2] = getString(R.string.noRisk3Item);
    }

    /**
     * Custom back key handler
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean handled = false;

    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		Intent intent = new Intent(RiskList.this, MainMenu.class);
    		startActivity(intent);
    		finish();
    		handled = true;
    	}

    	return handled;
    }
    
    protected void onResume() {
    	super.onResume();

        // Registered again on each resume, replacing the previous listener.
        listView.setOnItemClickListener(
    		new AdapterView.OnItemClickListener() {
    			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    				showDetails(position);
    			}
    		}
    	);
    	
    	// A fresh vector on each resume keeps rows from piling up, and it is filled by showNotify
    	// before the adapter wraps it.
    	listViewItems = new Vector<String>();
        showNotify();

        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.risklistarrayadapter, listViewItems));
		listView.setCacheColorHint(Color.rgb(255, 255, 255));
		listView.setBackgroundColor(Color.rgb(255, 255, 255));
		// Three identical colours make the gradient a solid divider.
		listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int [] {0xff33ccff, 0xff33ccff, 0xff33ccff}));
		
		// Converts 3 dp to pixels for the current screen, e.g. 6 px at a density of 2.0.
		int pxValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, this.getResources().getDisplayMetrics());
		listView.setDividerHeight(pxValue);
    } 
    

    /**
     * Shows result of the notify
     */
    public void showNotify() {
    	// Calculate given risks when coming here
    	calculateRisks();

    	// See if no real risks could be found
        if(risks.isEmpty()) {
        	mHeaderText.setText(noRiskTitle);
        	
            for (int i = 0; i < noRiskItem.length; i++) {
            	listViewItems.addElement((i+1) + ". " + noRiskItem[i]);
            }
        } else {
            mHeaderText.setText(riskTitle);
            
        	// Numbers rows from 1 and stops after the fourth. Risks [1, 4, 6, 9, 10] give rows 1
        	// to 4 for ids 1, 4, 6 and 9, and id 10 is not shown. showDetails indexes risks by the
        	// same positions.
        	int maxItemNumber = 0;
        	for (int i = 0; i < risks.size(); i++) {
        		++maxItemNumber;
        		int index = risks.elementAt(i);
				listViewItems.addElement(maxItemNumber + ". " + riskNames[index - 1]);
        		
        		// Show only top 4 risks
        		if (maxItemNumber == 4) {
        			break;
        		}
        	}
        }
    }
    
    /**
     * Populates risks from the latest data entry
     */
    public void calculateRisks() {    	
        // Recreated on each call; it stays empty when there are no entries, which showNotify
        // treats as no risk.
        risks = new Vector<Integer>();
        
    	// Check if data was given before
        Vector<DataEntry> entries = DataStore.getEntries();
        
        if (entries.size() > 0) {
        	// Get latest data item
        	DataEntry dataEntry = entries.elementAt(entries.size() - 1);
	    	double bmi = dataEntry.bmi;
	    	int waistline = dataEntry.waistline;
	    	
	    	// In imperial mode the waistline is divided by 2.54 and truncated, e.g. 90 becomes 35.
	    	if(DataStore.isImperialSystem() == 1) {
	    		waistline = (int)(waistline / 2.54);
	    	}
	    	
	    	// Set waist limits, divided by 10
	    	final int lowWaistRisk = DataStore.waistlineRiskLimits()[0] / 10;
	    	// Integer division by 10 drops the last digit, e.g. a limit of 945 becomes 94.
	    	final int highWaistRisk = DataStore.waistlineRiskLimits()[1] / 10;
	    	
	    	/*
	    	 * Check the risks and add them to vector in order
	    	 */
	    	
	    	if (dataEntry.smoke == 1) {
	    		risks.addElement(new Integer(1));
	    	}
	    	
	    	if (bmi >= 40.0) {
	    		risks.addElement(new Integer(2));
	    	}
	    	
	    	if (bmi < 16.0) {
	    		risks.addElement(new Integer(3));
	    	}
	    	
	    	if (dataEntry.physicalActivity == 0) {
	    		risks.addElement(new Integer(4));
	    	}
	    	
	    	if (35 <= bmi && bmi < 40) {
	    		risks.addElement(new Integer(5));
	    	}
	    	
	    	if (30.0 <= bmi && bmi < 35.0) {
	    		risks.addElement(new Integer(6));
	    	}
	    	
	    	if (16.0 <= bmi && bmi <= 17.5) {
	    		risks.addElement(new Integer(7));
	    	}
	    	
	    	// Waist above the high limit gives 8, above the low limit up to and including the high
	    	// limit gives 9, and at or below the low limit adds nothing.
	    	if (waistline > highWaistRisk) {
	    		risks.addElement(new Integer(8));
	    	}
	    	
	    	if (lowWaistRisk < waistline && waistline <= highWaistRisk) {
	    		risks.addElement(new Integer(9));
	    	}
	    	
	    	if (25.0 < bmi && bmi < 30.0) {
	    		risks.addElement(new Integer(10));
	    	}
	    	
	    	if (17.5 < bmi && bmi < 18.5) {
	    		risks.addElement(new Integer(11));
	    	}
        }
    }
    
    /**
     * Shows detailed information about risk
     */
    private void showDetails(int position) {
		// Start details activity
    	if (position != 0) {
    		// Remove one from position as header occupies first item
    		--position;
    		// Clicks on the header, position 0, are ignored. After the shift, no-risk rows 0, 1
    		// and 2 become ids -1, -2 and -3, and other rows take their id from risks at the same
    		// index.
    		int riskId = 0;
    		
    		if (risks.isEmpty()) {
    			// No-risk items map to negative ids
    			riskId = (position + 1) * -1;
    		} else {
        		riskId = risks.elementAt(position);
    		}

    		Intent intent = new Intent(this, RiskDetails.class);
    		intent.putExtra("riskid", riskId);
    		startActivity(intent);
            // Finishes this list; leaving the details page by back goes to the results tabs, not
            // back here.
            finish();
    	}
    }
}
