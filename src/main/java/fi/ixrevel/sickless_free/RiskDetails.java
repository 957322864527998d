/*
 * Shows the details page for one health risk whose id arrives in the "riskid" intent extra.
 * onCreate loads localized text into four bullet-item arrays and a title array. onStart then picks
 * one array by id and joins its items into bulleted HTML lines under an h5 heading. It also sets
 * the window title. Because onStart reads arrays that onCreate fills, the lifecycle order of these
 * two calls matters. The back key leaves for ResultTabActivity on its tab index 1 instead of
 * returning to the previous screen.
 */
package fi.ixrevel.sickless_free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.TextView;

public class RiskDetails extends Activity {
	/**
	 * Each array's length drives its join loop in onStart and must match the number of slots
	 * loadDescriptions fills; adding a description line without enlarging the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] smokingRiskItems = {"", "", "", "", "", "", "", "", "", "", ""};
	private String[] overweightRiskItems = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
	private String[] underweightRiskItems = {"", "", "", "", "", "", "", "", "", "", "", ""};
	private String[] physicalActivityRiskItems = {"", "", "", "", "", "", "", "", "", "", "", ""};
	private String[] riskTitles = {"", "", "", ""};

	/**
	 * Stays 0 when the intent carries no extras, and 0 falls to the default case, so the page
	 * shows only an empty heading.
	 */
	private int riskId;
	private TextView detailsText;
	
	/** Called when the activity is created */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.riskdetails);
		detailsText = (TextView)this.findViewById(R.id.riskDetailViewText);
		
		loadDescriptions();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Read on every start, not once in onCreate, so the page is rebuilt each time the activity
		// becomes visible.
		Bundle extras = getIntent().getExtras();                
        if (extras != null) {
        	riskId = extras.getInt("riskid");
        }
        
        String title = getString(R.string.riskDetailsTitle);
        // The no-risk ids -1..-3 get the no-risk window title.
        if (riskId < 0) {
        	title = getString(R.string.noRiskDetailsTitle);
        }
        String riskTitle = "";
    	String risks = "";
    	
    	// Added between items but not after the last one, so the 11 smoking items get 10 line
    	// breaks.
    	final String endTag = "<br/>";
    	
		// Ids follow RiskList.calculateRisks: 1 smoking, 4 no physical activity, and 2, 5, 6, 8,
		// 9, 10 the high-BMI and waistline risks, all shown with the overweight text. The
		// underweight BMI risks 3, 7 and 11 share the underweight text. The negative ids come from
		// RiskList's three no-risk rows: row 1 gives -1, row 2 gives -2, row 3 gives -3.
		switch(riskId) {
		case -1:
	    case 1:
	    	riskTitle = riskTitles[0];
	    	for(int i = 0; i < smokingRiskItems.length; ++i) {
	    		// Each item is prefixed with a bullet character (U+2022).
	    		risks += ("\u2022" + smokingRiskItems[i]);
	    		if (i < smokingRiskItems.length -1) {
	    			risks += endTag;
	    		}
	    	}
	        break;	            
	    
		case -2:
	    case 4:
	    	riskTitle = riskTitles[1];
	    	for(int i = 0; i < physicalActivityRiskItems.length; ++i) {
	    		risks += ("\u2022" + physicalActivityRiskItems[i]);
	    		if (i < physicalActivityRiskItems.length -1) {
	    			risks += endTag;
	    		}
	    	}
	        break;

		case -3:
	    case 2:
	    case 5:
	    case 6:
	    case 8:
	    case 9:
	    case 10: 
	    	riskTitle = riskTitles[2];
	    	for(int i = 0; i < overweightRiskItems.length; ++i) {
	    		risks += ("\u2022" + overweightRiskItems[i]);
	    		if (i < overweightRiskItems.length -1) {
	    			risks += endTag;
	    		}
	    	}
	        break;	            

	    case 3:
	    case 7:
	    case 11:
	    	riskTitle = riskTitles[3];
	    	for(int i = 0; i < underweightRiskItems.length; ++i) {
	    		risks += ("\u2022" + underweightRiskItems[i]);
	    		if (i < underweightRiskItems.length -1) {
	    			risks += endTag;
	    		}
	    	}
	        break;	            
	        
		// Any other id, including the default 0, leaves riskTitle and risks empty.
		default:
	        break;
		}
		
    	// Item strings are inserted into the HTML as they are, so any markup inside the string
    	// resources is interpreted by Html.fromHtml.
    	detailsText.setText(Html.fromHtml("<h5>" + riskTitle + "</h5>" + risks));
    	setTitle(title);
	}

	/**
	 * Fills every slot of the arrays from string resources using fixed indexes; onCreate calls it
	 * once, before onStart builds the text.
	 */
	void loadDescriptions() {
    	smokingRiskItems[0] = getString(R.string.smokingRiskDescriptionLine_1); 
    	smokingRiskItems[1] = getString(R.string.smokingRiskDescriptionLine_2); 
    	smokingRiskItems[2] = getString(R.string.smokingRiskDescriptionLine_3); 
    	smokingRiskItems[3] = getString(R.string.smokingRiskDescriptionLine_4); 
    	smokingRiskItems[4] = getString(R.string.smokingRiskDescriptionLine_5); 
    	smokingRiskItems[5] = getString(R.string.smokingRiskDescriptionLine_6); 
    	smokingRiskItems[6] = getString(R.string.smokingRiskDescriptionLine_7);
    	smokingRiskItems[7] = getString(R.string.smokingRiskDescriptionLine_8);
    	smokingRiskItems[8] = getString(R.string.smokingRiskDescriptionLine_9);
    	smokingRiskItems[9] = getString(R.string.smokingRiskDescriptionLine_10);
    	smokingRiskItems[10] = getString(R.string.smokingRiskDescriptionLine_11); 

    	overweightRiskItems[0] = getString(R.string.overweightRiskDescriptionLine_1); 
    	overweightRiskItems[1] = getString(R.string.overweightRiskDescriptionLine_2); 
    	overweightRiskItems[2] = getString(R.string.overweightRiskDescriptionLine_3); 
    	overweightRiskItems[3] = getString(R.string.overweightRiskDescriptionLine_4); 
    	overweightRiskItems[4] = getString(R.string.overweightRiskDescriptionLine_5); 
    	overweightRiskItems[5] = getString(R.string.overweightRiskDescriptionLine_6); 
    	overweightRiskItems[6] = getString(R.string.overweightRiskDescriptionLine_7);
    	overweightRiskItems[7] = getString(R.string.overweightRiskDescriptionLine_8);
    	overweightRiskItems[8] = getString(R.string.overweightRiskDescriptionLine_9);
    	overweightRiskItems[9] = getString(R.string.overweightRiskDescriptionLine_10);
    	overweightRiskItems[10] = getString(R.string.overweightRiskDescriptionLine_11); 
    	overweightRiskItems[11] = getString(R.string.overweightRiskDescriptionLine_12); 
    	overweightRiskItems[12] = getString(R.string.overweightRiskDescriptionLine_13);
    	overweightRiskItems[13] = getString(R.string.overweightRiskDescriptionLine_14);

    	underweightRiskItems[0] = getString(R.string.underweightRiskDescriptionLine_1); 
    	underweightRiskItems[1] = getString(R.string.underweightRiskDescriptionLine_2); 
    	underweightRiskItems[2] = getString(R.string.underweightRiskDescriptionLine_3); 
    	underweightRiskItems[3] = getString(R.string.underweightRiskDescriptionLine_4); 
    	underweightRiskItems[4] = getString(R.string.underweightRiskDescriptionLine_5); 
    	underweightRiskItems[5] = getString(R.string.underweightRiskDescriptionLine_6); 
    	underweightRiskItems[6] = getString(R.string.underweightRiskDescriptionLine_7);
    	underweightRiskItems[7] = getString(R.string.underweightRiskDescriptionLine_8);
    	underweightRiskItems[8] = getString(R.string.underweightRiskDescriptionLine_9);
    	underweightRiskItems[9] = getString(R.string.underweightRiskDescriptionLine_10);
    	underweightRiskItems[10] = getString(R.string.underweightRiskDescriptionLine_11); 
    	underweightRiskItems[11] = getString(R.string.underweightRiskDescriptionLine_12); 

    	physicalActivityRiskItems[0] = getString(R.string.physicalActivityRiskDescriptionLine_1); 
    	physicalActivityRiskItems[1] = getString(R.string.physicalActivityRiskDescriptionLine_2); 
    	physicalActivityRiskItems[2] = getString(R.string.physicalActivityRiskDescriptionLine_3); 
    	physicalActivityRiskItems[3] = getString(R.string.physicalActivityRiskDescriptionLine_4); 
    	physicalActivityRiskItems[4] = getString(R.string.physicalActivityRiskDescriptionLine_5); 
    	physicalActivityRiskItems[5] = getString(R.string.physicalActivityRiskDescriptionLine_6); 
    	physicalActivityRiskItems[6] = getString(R.string.physicalActivityRiskDescriptionLine_7);
    	physicalActivityRiskItems[7] = getString(R.string.physicalActivityRiskDescriptionLine_8);
    	physicalActivityRiskItems[8] = getString(R.string.physicalActivityRiskDescriptionLine_9);
    	physicalActivityRiskItems[9] = getString(R.string.physicalActivityRiskDescriptionLine_10);
    	physicalActivityRiskItems[10] = getString(R.string.physicalActivityRiskDescriptionLine_11); 
    	physicalActivityRiskItems[11] = getString(R.string.physicalActivityRiskDescriptionLine_12); 

    	riskTitles[0] = getString(R.string.riskDescriptionTitleSmoking);
    	riskTitles[1] = getString(R.string.riskDescriptionTitleExercise);
    	riskTitles[2] = getString(R.string.riskDescriptionTitleOverweight);
    	riskTitles[3] = getString(R.string.riskDescriptionTitleUnderweight);
	}

    /**
     * Custom back key handler
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean handled = false;

    	// Back opens the results tabs with "tabindex" 1 and finishes this activity, so it does not
    	// stay on the back stack; any other key returns false.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		Intent intent = new Intent(RiskDetails.this, ResultTabActivity.class);
    		intent.putExtra("tabindex", 1);
    		startActivity(intent);
    		finish();
    		handled = true;
    	}

    	return handled;
    }
}
