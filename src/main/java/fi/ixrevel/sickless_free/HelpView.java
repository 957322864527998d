/*
 * Builds the help screen from string resources. Titles and paragraphs are loaded into two arrays,
 * joined into HTML with bulleted headings and shown in two text views, while a third view gets
 * links and an image view shows a waistline measurement picture. The back key opens the main menu
 * and closes this screen.
 */
package fi.ixrevel.sickless_free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.regex.Pattern;

public class HelpView extends Activity {
	private String[] helpTitlesArray = new String[4];
	/**
	 * Indices 0–3 go under the first title, 4–7 under the second, 8–10 under the third and 11
	 * under the fourth; the builders below depend on this grouping.
	 */
	private String[] helpContentsArray = new String[12];
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpview);
		
		helpTitlesArray[0] = getString(R.string.helpMainMenuTitle);
		helpTitlesArray[1] = getString(R.string.helpColorsTitle);
		helpTitlesArray[2] = getString(R.string.helpWaistlineTitle);
		helpTitlesArray[3] = getString(R.string.helpExerciseTitle);
		
		helpContentsArray[0] = getString(R.string.helpMainMenuText1);
		helpContentsArray[1] = getString(R.string.helpMainMenuText2);
		helpContentsArray[2] = getString(R.string.helpMainMenuText3);
		helpContentsArray[3] = getString(R.string.helpMainMenuText4);
		helpContentsArray[4] = getString(R.string.helpColorsText_1);
		helpContentsArray[5] = getString(R.string.helpColorsText_2);
		helpContentsArray[6] = getString(R.string.helpColorsText_3);
		helpContentsArray[7] = getString(R.string.helpColorsText_4);
		helpContentsArray[8] = getString(R.string.helpWaistlineText_1);
		helpContentsArray[9] = getString(R.string.helpWaistlineText_2);
		helpContentsArray[10] = getString(R.string.helpWaistlineText_3);
		helpContentsArray[11] = getString(R.string.helpExerciseText_1);

		TextView helpText1 = (TextView) findViewById(R.id.helpViewText1);

		helpText1.setText(Html.fromHtml(
				(new StringBuilder())
				.append("<h4>\u2022").append(helpTitlesArray[0]).append("</h4>")
				.append(helpContentsArray[0]).append("<br/>")
				.append(helpContentsArray[1]).append("<br/>")
				.append(helpContentsArray[2]).append("<br/>")
				.append(helpContentsArray[3]).append("<br/>")
				.append("<h4>\u2022").append(helpTitlesArray[1]).append("</h4>")
				.append(helpContentsArray[4]).append("<br/>")
				.append(helpContentsArray[5]).append("<br/>")
				.append(helpContentsArray[6]).append("<br/>")
				.append(helpContentsArray[7]).append("<br/>")
				.append("<h4>\u2022").append(helpTitlesArray[2]).append("</h4>")
				.append(helpContentsArray[8]).append("<br/>")
				.append(helpContentsArray[9]).append("<br/>")
				.append(helpContentsArray[10]).append("<br/>")
				.toString()
		));


		TextView helpText2 = (TextView) findViewById(R.id.helpViewText2);
		// The fourth section goes into its own view and ends with two breaks, leaving space below
		// it.
		helpText2.setText(Html.fromHtml(
				(new StringBuilder())
				.append("<h4>\u2022").append(helpTitlesArray[3]).append("</h4>")
				.append(helpContentsArray[11]).append("<br/><br/>")
				.toString()
		));
		
		TextView helpText3 = (TextView) findViewById(R.id.helpViewText3);
		
		Pattern p = Pattern.compile("vendor-site.example");
		Linkify.addLinks(helpText3, p, "http://");

		Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lc_help_waistline_measurement);

		ImageView imageView = (ImageView)findViewById(R.id.helpViewIcon);

        imageView.setImageBitmap(imageBitmap);
		
	}    
	
	@Override
	protected void onStart(){
		super.onStart();
	}
	
	private void showMainMenu(){
		Intent intent = new Intent(this, MainMenu.class);
		startActivity(intent);
	}

	/**
	 * Back starts MainMenu and finishes this activity, returning true to consume the key; any
	 * other key returns false, reporting it as not handled here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
  		boolean retVal = false;
  		switch(keyCode){
  		case KeyEvent.KEYCODE_BACK:
  			Intent intent = new Intent(this, MainMenu.class);
  			startActivity(intent);
  			finish();
  			retVal = true;
  			break;
  		default:
  			break;
  		}
  		return retVal; 
	}	
}
