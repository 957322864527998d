/*
 * Loads the saved session, shows a centered logo on white for 2.5 seconds, then forwards the user.
 * Where it goes depends on two stored flags: without disclaimer acceptance it opens
 * LegalDisclaimer, otherwise UserInfo on first run or MainMenu after that. A Timer created in
 * onStart drives the delay, and onStop cancels it.
 */
package fi.ixrevel.sickless_free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class LogoScreen extends Activity {

	private DrawView mDrawView;

	/**
	 * Static so the static DrawView class can read it; each onCreate replaces it.
	 */
	private static Bitmap mSplashIcon;
	private Timer mTimer;
	
	@Override
    protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		//Init data			
		DataStore appState = ((DataStore)getApplicationContext());	
		appState.loadSession();
		
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth(); 

		// Width is in pixels; displays narrower than 400 get the smaller logo.
		if(width < 400){
			mSplashIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ixrevel_logo_small); 
		}else{
			mSplashIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ixrevel_logo); 
		}

        mDrawView = new DrawView(this);
        setContentView(mDrawView);
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		mTimer = new Timer();
		// After 2500 ms, CountDown calls dismiss on the Timer's own thread, not the UI thread.
		mTimer.schedule(new CountDown(), 2500);		
	}

	@Override
	protected void onStop(){
		super.onStop();
		// onStart schedules a new timer, so the pending one must not fire while the app is away.
		mTimer.cancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
  		boolean retVal = false;
  		switch(keyCode){
  		// Back is consumed and ignored, so the splash cannot be left before the timer fires.
  		case KeyEvent.KEYCODE_BACK:
  			retVal = true;
  			break;
  		default:
  			break;
  		}
  		return retVal; 
	}	
	
	private class CountDown extends TimerTask { 
		@Override
		public void run() { 
			dismiss();
		} 
	}
	
	private void dismiss(){
		// Cancelling ends the Timer's thread once its single task has run.
		mTimer.cancel();
		if(DataStore.acceptDisclaimerAlways()){
			if(DataStore.firstTime()){
				Intent intent = new Intent(this, UserInfo.class);
				intent.putExtra("onStartUp", true);
				startActivity(intent);
				finish();
			}else{			
				Intent intent = new Intent(this, MainMenu.class);
				startActivity(intent);
				finish();
			}
		}else{
			Intent intent = new Intent(this, LegalDisclaimer.class);
			startActivity(intent);
			finish();
		}
	}	
	
	private static class DrawView extends View {
		public DrawView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(Color.WHITE);
			// Centers the bitmap: a 480-wide view with a 300-wide logo puts its left edge at x =
			// 90.
			canvas.drawBitmap(mSplashIcon, 
					(getWidth() - mSplashIcon.getWidth()) / 2, 
					(getHeight() - mSplashIcon.getHeight()) / 2, null);
		}
	}
}
