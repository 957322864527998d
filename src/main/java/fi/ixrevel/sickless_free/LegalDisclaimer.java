/*
 * Shows the disclaimer screen and records whether it was accepted. Each start reloads the saved
 * session and wires two buttons: accept asks for confirmation, where Yes stores the always-accept
 * flag before moving on and No moves on without storing it, while reject closes the screen.
 * changeActivity sends a first-time user to UserInfo and everyone else to MainMenu.
 */
package fi.ixrevel.sickless_free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class LegalDisclaimer extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.legaldisclaimer);
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		
		//Init data			
		DataStore appState = ((DataStore)getApplicationContext());	
		// Reloaded on every start, so firstTime and the other fields match the file before
		// changeActivity reads them.
		appState.loadSession();
		
		Button acceptButton = (Button)findViewById(R.id.acceptButton);
		acceptButton.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {				        	
				showDialog();
			}
		});
		
		Button rejectButton = (Button)findViewById(R.id.rejectButton);
		rejectButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
				finish();
			}
		});		
	}
	
	private void showDialog(){
   		AlertDialog.Builder builder = new AlertDialog.Builder(this);
   		// With setCancelable(false), the dialog can only be closed through Yes or No.
   		builder.setMessage(getString(R.string.confirmationText))
   	       .setCancelable(false)
   	       .setPositiveButton(getString(R.string.yesCmd), new DialogInterface.OnClickListener() {
   	           @Override
   	           public void onClick(DialogInterface dialog, int id) {
   					// The flag is set before saveSession so it goes into the file; LogoScreen
   					// checks it on later launches to skip this screen.
   					DataStore.setAcceptDisclaimerAlways(true);
					DataStore appState = ((DataStore)getApplicationContext());	
					appState.saveSession();
					
					changeActivity();				
   	           }
   	       })
   	       .setNegativeButton(getString(R.string.noCmd), new DialogInterface.OnClickListener() {
   	           @Override
   	           public void onClick(DialogInterface dialog, int id) {
   					changeActivity();				
   	           }
   	       });
   		AlertDialog alert = builder.create();
   		alert.show();		
	}
	
	public void changeActivity(){
		
		if(DataStore.firstTime()){
			Intent intent = new Intent(this, UserInfo.class);
			// Passes onStartUp as true, the same extra LogoScreen sends on its first-run path.
			intent.putExtra("onStartUp", true);
			finish();
			startActivity(intent);
		}else{
			Intent intent = new Intent(this, MainMenu.class);
			finish();
			startActivity(intent);			
		}
	}	
}
