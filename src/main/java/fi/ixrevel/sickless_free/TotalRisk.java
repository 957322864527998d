/*
 * Shows a risk dial for the latest stored health entry and lets the user try what-if changes to
 * smoking, exercise and weight. TotalRisk stacks the drawing view, a share button and a banner ad,
 * and on each resume has the view reload from DataStore. The nested view reads the last DataStore
 * entry in showNotify and derives a risk value in calculateRisk. That value is mapped to one of
 * fifteen needle positions, and onDraw paints the dial and a toolbar. Key and touch input change
 * the focused toolbar item or its value, recompute BMI and risk, and redraw, while the share
 * button sends the risk saved at the last reload.
 */
package fi.ixrevel.sickless_free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Vector;

public class TotalRisk extends Activity {
	private Button sendButton;
	private MyView mView;
	private AdView mAdView;
		
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        // The outer layout places the dial view, the share button and the ad banner top to bottom.
        LinearLayout mainLineLayout = new LinearLayout(this);
        mainLineLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams mainLineLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
        mainLineLayout.setLayoutParams(mainLineLayoutParams);
        
        sendButton = new Button(this);
        sendButton.setText(R.string.sendCmd);
        setButtonListeners();
             
       	// The view gets this activity both as its Context and as a back reference.
       	mView = new MyView(this, this);
       	   
    	// The banner is requested right away and placed under the button once it loads.
    	mAdView = new AdView(this);
    	mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    	mAdView.setAdSize(AdSize.BANNER);
    	mAdView.loadAd(new AdRequest.Builder().build());

    	mainLineLayout.addView(mView);
        mainLineLayout.addView(sendButton);
        mainLineLayout.addView(mAdView);
        
        // Only the view gets weight 1, so it absorbs the height left over by the button and
        // banner, and its dial and icon sizes follow from that.
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f); 
        mView.setLayoutParams(viewParams);
        setContentView(mainLineLayout);
	}
	
	 @Override
	    protected void onStart() {         
	        super.onStart();
	    }
	
	 @Override
	    protected void onResume() {
	        super.onResume();
	        // Images are rescaled and the latest DataStore entry is reloaded on every resume, so
	        // changes made in other screens appear and what-if changes made here are reset.
	        mView.createImages();
	        mView.showNotify();
	    }

	/**
	 * Shares plain text through the system chooser. The %U placeholder in the first string becomes
	 * the risk saved at the last showNotify, not a value changed afterwards with the toolbar; the
	 * three parts are joined with single spaces.
	 */
	private void sendSMS() {	
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");

		String smsPart1String = getString(R.string.smsPart1);
		String smsPart2String = getString(R.string.smsPart2);
		String smsPart3String = getString(R.string.smsPart3);
		
		smsPart1String = smsPart1String.replace("%U", mView.initialRiskValue());
		smsPart1String = smsPart1String + " " + smsPart2String + " " + smsPart3String;
			    	
    	intent.putExtra(Intent.EXTRA_TEXT, smsPart1String);
    	startActivity(Intent.createChooser(intent, getString(R.string.sendCmd)));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back opens MainMenu and finishes this activity; other keys return false and super is not
		// called for them.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			Intent intent = new Intent(this, MainMenu.class);
    		startActivity(intent);
    		finish();    		
			return true;
		}
		return false;
	}
		
	/**
	 * Reports the share button's current height, which is zero until layout has run.
	 */
	public int getButtonHeight() {
		return sendButton.getHeight();
	}

	private void setButtonListeners() {
		sendButton.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						sendSMS();
					}
				}
		);
	}

	/**
	 * Sizes that depend on the view's dimensions are recomputed in createImages, onSizeChanged and
	 * onDraw, so they hold real values only after the first layout.
	 */
	private static class MyView extends View {

		private Paint mPaint = new Paint();
		private TotalRisk totalRisk;
		
		private int screenWidth;
		private int screenHeight;
		
		/**
		 * These literals carry no alpha byte; the constructor replaces all four with opaque
		 * Color.rgb values before anything is drawn.
		 */
		private int greenColor = 0x23FF38;
		private int yellowColor = 0xE3FF23; 
		private int orangeColor = 0xFF9E23; 
		private int redColor = 0xFF3123;
		
		/**
		 * Sweeps in degrees, measured clockwise from the positive x axis as Canvas.drawArc does:
		 * green 135–162, yellow 162–216, orange 216–378 and red 378–405. Together they form one
		 * 270-degree dial that is open at the bottom.
		 */
		private int greenStartAngle = 135;    
		private int greenColorAngle = 27;
		private int yellowStartAngle = 162;
		private int yellowColorAngle = 54;
		private int orangeStartAngle =  216;
		private int orangeColorAngle = 162;
		private int redStartAngle =  378;
		private int redColorAngle = 27;
		
		private int titleStringLength;
		
		/**
		 * Needle offsets from greenStartAngle, indexed by cursorValue 0–14. For example, index 3
		 * gives 54 + 135 = 189 degrees, which is inside the yellow band.
		 */
		private int cursorAngles[] = { 0, 20, 32, 54, 74, 86, 108, 130, 152, 174, 196, 218, 236, 245, 265 };
		private int cursorValue;
		
		/**
		 * Thresholds that split the orange risk range. calculateRisk finds the pair bracketing
		 * riskValue and maps pair i to index i + 5, so nine values give indices 5–12; each list's
		 * last value equals that gender's orangeUpperLimit.
		 */
		private int[] menOrangeValues = { 20, 28, 36, 43, 51, 59, 67, 74, 82 };
		private int[] womenOrangeValues = { 20, 25, 31, 36, 41, 46, 52, 57, 62 };
		
		/**
		 * Focused toolbar item: 0 smoking, 1 exercise, 2 plus, 3 minus.
		 */
		private int focusIndex = 0;
		
		private int smallFontHeight;
		private int titleFontHeight;
		private int yOffset = 2;
		
		private int arcWidth;
		
		private int weightTextColor = 0;
		private int weightValueStringLength;
		private int weightValue = 0;
		private int weightValueBoxColor = 0xFFFFFF;
		/**
		 * The weight shown in the toolbar; it moves with weightValue, which feeds the BMI, but
		 * only this one is clamped to 0–999.
		 */
		private int uiWeightValue = 0;
		
		private int waistlineValue = 0;
		private double bmiValue = 0;
		
		private int toolbarBorderColor = 0;
		
		private boolean smokingSelected = true;
		private boolean exerciseSelected = true;
		
		private int backgroundColor = 0xFFFFFF;
		private int focusColor;
		private int noFocusColor;
		
		private int height = 0;
		private String title;
		private double riskValue;
		/**
		 * Static, so every instance of the view shares it; it is set at the end of each showNotify
		 * and read by the share text.
		 */
		private static double initialRiskValue;
		
		/**
		 * Toolbar height reserved at the bottom. It is set in onDraw and reused by pointerPressed
		 * for hit testing, so touches depend on an earlier draw.
		 */
		private int lowerOffset;
		
		private String lifeExpectancy;
		
		private Context mContext;
		
		// Smoking yes / no
		// Exercise yes / no
		// PlusSign
		// MinusSign
		private Bitmap imageArray[] = new Bitmap[9];
		
		/**
		 * A toolbar box is at most a fifth of the view height, and each icon sits inside it with a
		 * 4-pixel margin on every side.
		 */
		private int iconPortion = 5;
		private int iconOffsetToRect = 4;
		private int iconHeight = 0;
		private int iconBoxHeight = 0;
		
		private String valueSuffix = " lbs";
				
		// Smoking, Exercise, WeightIncrease, WeightDecrease
		private int toolbarOffset = 0;
		
		/**
		 * Font sizes, spacing and band width are converted from dp to pixels, so the dial keeps
		 * its proportions across screen densities.
		 */
		public MyView(Context context, TotalRisk main) {
			super(context);
			mContext = context;
			totalRisk = main;
			
			setFocusable(true);
			
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			
			titleFontHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, metrics);
			smallFontHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, metrics);
			
			yOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
					metrics);
			
			arcWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, metrics);
			
			focusColor = Color.rgb(0x23, 0xFF, 0x38);
			noFocusColor = Color.rgb(0x99, 0x99, 0x99);
			
			greenColor = Color.rgb(0x23, 0xFF, 0x38);
			yellowColor = Color.rgb(0xE3, 0xFF, 0x23); 
			orangeColor = Color.rgb(0xFF, 0x9E, 0x23); 
			redColor = Color.rgb(0xFF, 0x31, 0x23);
			
			weightTextColor = Color.rgb(0, 0, 0);
			weightValueBoxColor = Color.rgb(255, 255, 255);
						
			toolbarBorderColor = Color.rgb(0, 0, 0);			
			backgroundColor = Color.rgb(255, 255, 255);
			
		    mContext = context;
		    title = mContext.getString(R.string.totalRiskTitleText);
		    lifeExpectancy = mContext.getString(R.string.lifeExpectancy);
		    
		    createImages();
		}
		
		private void createImages() {
			// The box size is the smaller of a fifth of the height and a quarter of the width left
			// beside the weight label, and the icon is the box minus both margins. For example,
			// 800 high, 480 wide and a 120-pixel label give min(160, 90) = 90 for the box and 82
			// for the icon.
			iconHeight = getHeight() / iconPortion;
						
			int sizeForOtherIcons = (getWidth() - weightValueStringLength) / 4;
			
			if (sizeForOtherIcons < iconHeight) {
				iconHeight = sizeForOtherIcons;
			}
			iconBoxHeight = iconHeight;
			iconHeight -= iconOffsetToRect * 2;
			
			// Before layout the sizes are zero and the scaled size is negative, so
			// Bitmap.createScaledBitmap throws. The catch then leaves the slots as they were, and
			// later calls from onSizeChanged and onResume fill them.
			try {		
				// Create images for bottom menu.
				Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.lc_total_risk_smoke_yes);
				image = Bitmap.createScaledBitmap(image, iconHeight, iconHeight, false);
				// Slots 0–5 hold smoke yes/no, exercise yes/no, plus and minus; onDraw picks icons
				// by these indices.
				imageArray[0] = image;
				
				image = BitmapFactory.decodeResource(getResources(), R.drawable.lc_total_risk_smoke_no);
				image = Bitmap.createScaledBitmap(image, iconHeight, iconHeight, false);
				imageArray[1] = image;
				
				image = BitmapFactory.decodeResource(getResources(), R.drawable.lc_total_risk_exercise_yes);
				image = Bitmap.createScaledBitmap(image, iconHeight, iconHeight, false);
				imageArray[2] = image;
				
				image = BitmapFactory.decodeResource(getResources(), R.drawable.lc_total_risk_exercise_no);
				image = Bitmap.createScaledBitmap(image, iconHeight, iconHeight, false);
				imageArray[3] = image;
				
				image = BitmapFactory.decodeResource(getResources(), R.drawable.lc_total_risk_plus_sign);
				image = Bitmap.createScaledBitmap(image, iconHeight, iconHeight, false);
				imageArray[4] = image;
				
				image = BitmapFactory.decodeResource(getResources(), R.drawable.lc_total_risk_minus_sign);
				image = Bitmap.createScaledBitmap(image, iconHeight, iconHeight, false);
				imageArray[5] = image;
			} catch (Exception e) {	
			}			
		}
		
        public void showNotify() {
        	// Reloads everything from the last DataStore entry and returns focus to the smoking
        	// item. At least one entry must exist, because an empty vector makes elementAt(-1)
        	// throw.
        	focusIndex = 0;
        	
        	height = DataStore.getHeight();
        	
        	Vector entries = DataStore.getEntries();
        	DataEntry lastEntry = (DataEntry)entries.elementAt(entries.size() - 1);
        	
            weightValue = lastEntry.weight;
            uiWeightValue = lastEntry.uiWeight;
            waistlineValue = lastEntry.waistline;
            
            // In imperial mode the waistline is divided by 2.54 before calculateRisk compares it
            // with the limits.
            if (DataStore.isImperialSystem() == 1) {
            	waistlineValue = (int) (waistlineValue / 2.54);
            }
            
            bmiValue = lastEntry.bmi;
            
            // Smoke codes 0 and 2 both clear the flag and 1 sets it; any other code keeps the flag
            // from the previous load. Activity codes behave the same way, with only 0 and 1
            // recognised.
            if (lastEntry.smoke == 0) {
            	smokingSelected = false;
            } else if (lastEntry.smoke == 1) {
            	smokingSelected = true;
            } else if (lastEntry.smoke == 2) {
            	smokingSelected = false;
            }
            
            if (lastEntry.physicalActivity == 0) {
            	exerciseSelected = false;
            } else if (lastEntry.physicalActivity == 1) {
            	exerciseSelected = true;
            }
        	
        	if (DataStore.isImperialSystem() == 1) {
        		valueSuffix = " lbs";
        	} else {
        		valueSuffix = " kg";
        	}
        	
        	mPaint.setTextSize(smallFontHeight);        	
        	// The label width is measured for the widest three-digit value, matching the 999 cap
        	// in itemSelected. createImages sizes the icons from it, so it must be set before that
        	// call below.
        	weightValueStringLength = (int) mPaint.measureText("999" + valueSuffix); 
        	  
        	mPaint.setTextSize(titleFontHeight);
        	titleStringLength = (int) mPaint.measureText(mContext.getString(R.string.totalRiskTitleText));
        	
        	calculateRisk();
        	// Stores the risk just computed from the latest entry.
        	DataStore.setRiskValue((int)riskValue);
        	createImages();
        	invalidate();
        	
        	// Saved only here, so the share text always reflects the loaded entry.
        	initialRiskValue = riskValue;        	
		}
		
		/**
		 * Runs once layout gives the view a size, which is the first point where createImages sees
		 * real dimensions; showNotify then rescales again after measuring the label.
		 */
		@Override
	    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			createImages();
			showNotify();			
			invalidate();			
	    }
		
		/**
		 * Derives riskValue from BMI, waistline, smoking and exercise, then picks the needle
		 * index. For example, BMI 27, a waistline under the lower limit and neither smoking nor
		 * exercise give wlYears 0 and years (27 - 25) * 0.4 * 10 = 8. That makes riskValue (0 + 8)
		 * / 2 = 4, shown as 0.4, with cursor index 2.
		 */
		public void calculateRisk() {
			boolean isMen = false;
			
			if (DataStore.isGenderMan() == 1) {
				isMen = true;
			}
			
			double waistlineLowerLimit = DataStore.waistlineRiskLimits()[0] / 10;
			double waistlineHigherLimit = DataStore.waistlineRiskLimits()[1] / 10;
						
			double wlYears = 0;
						
			// Waistline years rise linearly from 0 at the lower limit to 20 at the upper one. With
			// limits 80 and 100 and a waistline of 90, scale is 2 / 20 = 0.1, so wlYears is (90 -
			// 80) * 0.1 * 10 = 10.
			if (waistlineValue > waistlineHigherLimit) {
				wlYears = 20.0;
			} else  if (waistlineValue < waistlineLowerLimit) {
				wlYears = 0.0;
			} else {
				double scale = (2.0 / (waistlineHigherLimit - waistlineLowerLimit));				
				wlYears = (waistlineValue - waistlineLowerLimit) * scale * 10;
			}
						
			// A BMI outside 16–43 takes a fixed value: 100 for men and 80 for women. Inside that
			// range, the bands are half-open at their upper edge, so each BMI falls into one band;
			// in 18.5–25 only half the waistline years count.
			if (bmiValue < 16.0 || bmiValue > 43.0) {
				if (isMen) {
					riskValue = 100.0;
				} else {
					riskValue = 80.0;
				}
			} else if (16.0 <= bmiValue && bmiValue < 17.5) {
				if (isMen) {
					riskValue = (17.5 - bmiValue) * 5.33 * 10.0;
					riskValue += 20.0;				
				} else {
					riskValue = (17.5 - bmiValue) * 4.0 * 10.0;
					riskValue += 20.0;					
				}
			} else if (17.5 <= bmiValue && bmiValue < 18.5) {
				if (isMen) {
					riskValue = (18.5 - bmiValue) * 2.0 * 10;				
				} else {
					riskValue = (18.5 - bmiValue) * 2.0 * 10;								
				}
			} else if (18.5 <= bmiValue && bmiValue < 25.0) {
				riskValue = wlYears / 2.0;
			} else if (25.0 <= bmiValue && bmiValue < 30.0) {
				// x = (bmi - 25) * 0.4 years 
				double years = (bmiValue - 25.0) * 0.4 * 10.0;
				riskValue = (wlYears + years) / 2.0;			
			} else if (30.0 <= bmiValue && bmiValue <= 43.0) {
				if (isMen) {
					riskValue = 20.0 + (bmiValue - 30.0) * 0.615 * 10.0;					
				} else {
					riskValue = 20.0 + (bmiValue - 30.0) * 0.462 * 10.0;					
				}				
			}
						
			// Smoking replaces everything computed above with 100. Exercise then scales whatever
			// value results by 0.7, so smoking with exercise gives 70.
			if (smokingSelected) {
				riskValue = 100.0;
			}
			
			if (exerciseSelected) {
				riskValue *= 0.7;
			}
			
			// Women use the lower orange bound, 62 against 82 for men.
			int [] orangeValues = womenOrangeValues;
			int orangeUpperLimit = 62;
			
			if (isMen) {
				orangeUpperLimit = 82;
				orangeValues = menOrangeValues;
			}
			
			// Below 0.1 the needle goes to index 1, or to 0 with exercise. From 0.1 to 20 it uses
			// index 2 below 7, index 3 below 13 and index 4 otherwise.
			if (riskValue < 0.1) {
				cursorValue = 1;
				
				if (exerciseSelected) {
					cursorValue = 0;
				}
				
			} else if (0.1 <= riskValue && riskValue <= 20.0) {

				if (riskValue < 7.0) {
					cursorValue = 2;
				} else if (7.0 <= riskValue && riskValue < 13.0) {
					cursorValue = 3;
				} else {
					cursorValue = 4;
				}					
			} else if (20.0 < riskValue && riskValue <= orangeUpperLimit) {

				// For example, a man with riskValue 30 falls in (28, 36], which is pair 1, so
				// cursorValue is 6 and the needle sits at 108 + 135 = 243 degrees, inside orange.
				// A value of exactly 20 is handled by the previous branch instead.
				for (int i = 0; i < orangeValues.length - 1; i++) {
					if (orangeValues[i] < riskValue && riskValue <= orangeValues[i + 1]) {
						cursorValue = i + 5;					
					}
				}
				
				// Smoking, or a BMI over 40 or under 16, moves the needle to index 13 inside this
				// range.
				if (smokingSelected || bmiValue > 40.0 || bmiValue < 16.0) {
					cursorValue = 13;
				}
				
			} else {
				// Above the orange bound, index 14 is used only without exercise and with either
				// smoking or a BMI of at least 40 or at most 16; otherwise 13. For example, a
				// smoking woman who exercises has 70, which is above 62, so she gets 13.
				if ((!smokingSelected && bmiValue < 40.0 && bmiValue > 16.0) || exerciseSelected) {
					cursorValue = 13;										
				} else {
					cursorValue = 14;					
				}
			}
		}
		
		@Override
		protected void onDraw(Canvas canvas) {					
			// Draws from top to bottom: the title with a rule under it, the life-expectancy line,
			// the dial in the middle area and the toolbar in the bottom fifth. It also stores the
			// view size and lowerOffset for pointerPressed.
			mPaint.setAntiAlias(true);

			screenWidth = getWidth(); 
			screenHeight = getHeight();
			
			// Clear background.			
			mPaint.setColor(backgroundColor);
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawRect(new Rect(0, 0, screenWidth, screenHeight), mPaint);
					
			// Draw title.
			mPaint.setTextSize(titleFontHeight);			
			mPaint.setColor(Color.BLACK);
			
			int yForUpperLine = yOffset + titleFontHeight + yOffset;
			
			canvas.drawLine(0.0f, yForUpperLine, screenWidth,
					yForUpperLine, mPaint);
			
			canvas.drawText(title, (screenWidth - titleStringLength) / 2,
					yOffset + titleFontHeight, mPaint);
			
			// riskValue is shown divided by 10 and cut by character count. Under 1 it keeps one
			// character (0.5 gives "0"), under 100 it keeps three (4 gives "0.4"), and otherwise
			// two (100 gives "10").
			String value = "" + riskValue / 10.0;
			
			if (riskValue < 1) {
				value = value.substring(0, 1);
			} else if (riskValue < 100) {
				value = value.substring(0, 3);
			} else {
				value = value.substring(0, 2);
			}
			
			mPaint.setTextSize(smallFontHeight);
			
			String lifeText = lifeExpectancy + " " + value + " " + mContext.getString(R.string.inYears);
			
			int textWidth = (int) mPaint.measureText(lifeText);
			
			canvas.drawText(lifeText, (screenWidth - textWidth) / 2,
					yOffset * 3 + titleFontHeight + smallFontHeight, mPaint);			
			
			        
			// The dial area starts below the two text lines and ends above the toolbar.
			int upperOffset = yOffset * 4 + titleFontHeight + smallFontHeight + yOffset;
			
			lowerOffset = (screenHeight / iconPortion) + 1;
			   
			// Draw risk scale.
			int imageHeight = screenHeight - upperOffset - lowerOffset;
			
			// The oval is a square whose side is the smaller of the view width and the area
			// height, centred in both directions.
			int radius = screenWidth;
			
			if (screenWidth > imageHeight) {
				radius = imageHeight;
			}
			
			int xOrigo = (screenWidth / 2) - radius / 2;
			int yOrigo = (imageHeight / 2) + upperOffset - radius / 2;
			
			RectF oval = new RectF(xOrigo, 
					yOrigo, 
					xOrigo + radius, 
					yOrigo + radius);
									
			// green
			mPaint.setColor(greenColor);						
			// Slices drawn with useCenter true fill from the centre; the background fill below
			// then leaves only an arcWidth band.
			canvas.drawArc(oval,  greenStartAngle, greenColorAngle, true, mPaint);
			
			// yellow
			mPaint.setColor(yellowColor);
			canvas.drawArc(oval,  yellowStartAngle, yellowColorAngle, true, mPaint);
			
			// orange
			mPaint.setColor(orangeColor);
			canvas.drawArc(oval,  orangeStartAngle, orangeColorAngle, true, mPaint);
			
			// red
			mPaint.setColor(redColor);
			canvas.drawArc(oval,  redStartAngle, redColorAngle, true, mPaint);
					
			// Hollow out the scale so only a band of the arcs stays visible.
			mPaint.setColor(backgroundColor);
			RectF innerCircle = new RectF(oval.left + arcWidth, 
					oval.top + arcWidth, 
					oval.right - arcWidth, 
					oval.bottom - arcWidth);
			canvas.drawArc(innerCircle, 0, 360, true, mPaint);	
			
			// cursorAngle
			mPaint.setColor(Color.BLACK);
			
			// Adding the green start angle puts index 0 at the start of the green band.
			int angle = cursorAngles[cursorValue] + greenStartAngle;
			
			int cursorLength = 2;
			
			RectF cursorCircle = new RectF(oval.left + cursorLength, 
					oval.top + cursorLength, 
					oval.right - cursorLength, 
					oval.bottom - cursorLength);
			
			// A 5-degree wedge from the centre, inset 2 pixels from the oval edge, serves as the
			// needle. It is drawn after the hollowing, so it stays visible across the empty
			// middle.
			canvas.drawArc(cursorCircle, angle, 5, true, mPaint);
			
			// Low risk
			mPaint.setTextSize(smallFontHeight);
			// The low and high labels sit at the bottom corners of the oval's square, lifted by
			// three spacings.
			canvas.drawText(mContext.getString(R.string.lowRisk), screenWidth / 2 - radius / 2,
					yOrigo - yOffset * 3 + radius, mPaint);
			
			int highRiskTextWidth = (int) mPaint.measureText(mContext.getString(R.string.highRisk));
					
			// High risk
			canvas.drawText(mContext.getString(R.string.highRisk), screenWidth / 2 + radius / 2 - highRiskTextWidth,
					yOrigo - yOffset * 3 + radius, mPaint);			
		
			// Smoking, Exercise, WeightIncrease, WeightDecrease
			toolbarOffset = (screenWidth - iconBoxHeight * 4 - weightValueStringLength) / 2;
						
			int color;
			
			// Draw first (smoking) icon.			
			if (focusIndex == 0) {
				color = focusColor; 
			} else {
				color = noFocusColor;	
			}
			// Draw background box.			
			mPaint.setColor(color);
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawRect(new Rect(toolbarOffset, screenHeight - lowerOffset, toolbarOffset + iconBoxHeight, 
					screenHeight - lowerOffset + iconBoxHeight), mPaint);
			// Draw icon.
			int iconIndex;
			
			if (smokingSelected) {
				iconIndex = 0;
			} else {
				iconIndex = 1;
			}
			// The bitmap comes from createImages, so the slot must have been filled at the
			// laid-out size.
			canvas.drawBitmap(imageArray[iconIndex], toolbarOffset + iconOffsetToRect, screenHeight - lowerOffset + iconOffsetToRect, null);
			
			// Draw second (exercise) icon.			
			if (focusIndex == 1) {
				color = focusColor; 
			} else {
				color = noFocusColor;	
			}
			// Draw background box.			
			mPaint.setColor(color);
			
			if (exerciseSelected) {
				iconIndex = 2;
			} else {
				iconIndex = 3;
			}
			
			canvas.drawRect(new Rect(toolbarOffset + iconBoxHeight, screenHeight - lowerOffset, toolbarOffset + iconBoxHeight + iconBoxHeight, 
					screenHeight - lowerOffset + iconBoxHeight), mPaint);
			// Draw icon.			
			canvas.drawBitmap(imageArray[iconIndex], toolbarOffset + iconBoxHeight + iconOffsetToRect, screenHeight - lowerOffset + iconOffsetToRect, null);
			
			// Draw third (increase) icon.			
			if (focusIndex == 2) {
				color = focusColor; 
			} else {
				color = noFocusColor;	
			}
			// Draw background box.			
			mPaint.setColor(color);			
			canvas.drawRect(new Rect(toolbarOffset + iconBoxHeight * 2, screenHeight - lowerOffset, toolbarOffset + iconBoxHeight * 2 + iconBoxHeight, 
					screenHeight - lowerOffset + iconBoxHeight), mPaint);
			// Draw icon.			
			canvas.drawBitmap(imageArray[4], toolbarOffset + iconBoxHeight * 2 + iconOffsetToRect, 
					screenHeight - lowerOffset + iconOffsetToRect, null);
			
			// Draw fourth (decrease) icon.			
			if (focusIndex == 3) {
				color = focusColor; 
			} else {
				color = noFocusColor;	
			}
			// Draw background box.			
			mPaint.setColor(color);
			// The minus box sits after the weight label instead of at a fourth even slot, which is
			// why pointerPressed tests it separately.
			canvas.drawRect(new Rect(toolbarOffset + iconBoxHeight * 3 + weightValueStringLength, screenHeight - lowerOffset, 
					toolbarOffset + iconBoxHeight * 3 + weightValueStringLength + iconBoxHeight, 
					screenHeight - lowerOffset + iconBoxHeight), mPaint);
			
			// Draw weight value box.
			
			if (focusIndex == 2 || focusIndex == 3) {
				color = focusColor;
			} else {
				color = weightValueBoxColor;	
			}
			
			mPaint.setColor(color);
			
			mPaint.setColor(noFocusColor);
			// The label area is a grey frame with a white fill inset vertically by the icon
			// margin.
			canvas.drawRect(new Rect(toolbarOffset + iconBoxHeight * 3, screenHeight - lowerOffset, 
					toolbarOffset + iconBoxHeight * 3 + weightValueStringLength, 
					screenHeight - lowerOffset + iconBoxHeight), mPaint);
			
			mPaint.setColor(weightValueBoxColor);
			canvas.drawRect(new Rect(toolbarOffset + iconBoxHeight * 3, screenHeight - lowerOffset + iconOffsetToRect, 
					toolbarOffset + iconBoxHeight * 3 + weightValueStringLength, 
					screenHeight - lowerOffset + iconOffsetToRect + iconBoxHeight - iconOffsetToRect * 2), mPaint);
			
			// Draw weight value text.
			mPaint.setColor(weightTextColor);			
			int valueTextWidth = (int) mPaint.measureText("" + uiWeightValue + valueSuffix);			
									
			// The text is centred in the label width; its baseline is the title-height centring
			// offset plus the small font height.
			int textXOffset = (weightValueStringLength - valueTextWidth ) / 2;
			
			int textYOffset = (iconBoxHeight - titleFontHeight) / 2;
			
			canvas.drawText(uiWeightValue + valueSuffix, toolbarOffset + iconBoxHeight * 3 + textXOffset, 
					screenHeight - lowerOffset + textYOffset + smallFontHeight, mPaint);				
			
			canvas.drawBitmap(imageArray[5], toolbarOffset + iconBoxHeight * 3 + weightValueStringLength + iconOffsetToRect, 
					screenHeight - lowerOffset + iconOffsetToRect, null);
			// Draw border around icons.			
			mPaint.setStyle(Paint.Style.STROKE);			
			mPaint.setColor(toolbarBorderColor);			
			// A single stroke outlines the whole row.
			canvas.drawRect(new Rect(toolbarOffset, screenHeight - lowerOffset,
					toolbarOffset + iconBoxHeight * 4 + weightValueStringLength,
					screenHeight - lowerOffset + iconBoxHeight), mPaint);
		}
		
		private void itemSelected() {
			// Toggles the focused flag or steps both weight values by one, then rebuilds BMI,
			// recomputes risk and redraws.
			switch (focusIndex) {
			case 0:
				if (smokingSelected) {
					smokingSelected = false;
				} else {
					smokingSelected = true;					
				}
				break;
				
			case 1:
				if (exerciseSelected) {
					exerciseSelected = false;
				} else {
					exerciseSelected = true;					
				}
				break;
				
			case 2:
				weightValue++;
				uiWeightValue++;
				
				if (uiWeightValue > 999) {
					uiWeightValue = 999;
				}
				break;
				
			case 3:
				weightValue--;
				uiWeightValue--;
				
				if (uiWeightValue < 0) {
					uiWeightValue = 0;
				}
				break;
			}
		
            // Height divided by 100 is squared for the BMI. For example, weight 80 and height 180
            // give 80 / 3.24 ≈ 24.7, which falls in the waistline-only band. A height of 0 makes
            // the double result infinite, which lands in the out-of-range BMI case.
            double heightDouble = new Double(height) / 100;
            
            bmiValue = weightValue / (heightDouble * heightDouble);
            
			calculateRisk();			
			invalidate();	
		}
		
		// Called when button is pressed from keypad.
		public boolean onKeyDown(int keyCode, KeyEvent msg) {
			// Left and right cycle focus through 0–3 with wraparound, and centre acts on the
			// focused item. Every key causes a redraw, and the return value reports whether the
			// key was handled.
			boolean ret = false;
			
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:		
				riskValue += 5.0;
				
				if (riskValue > 14.0) {
					riskValue = 14.0;
				}
				
				calculateRisk();
				ret = true;
				break;
				
			case KeyEvent.KEYCODE_DPAD_DOWN:
				riskValue -= 1.0;
				
				if (riskValue < 0.0) {
					riskValue = 0.0;
				}
				
				calculateRisk();
				ret = true;
				break;
				
			case KeyEvent.KEYCODE_DPAD_LEFT:
				focusIndex--;
				
				if (focusIndex < 0) {
					focusIndex = 3;
				}				
				ret = true;
				break;
				
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				focusIndex++;
				
				if (focusIndex > 3) {
					focusIndex = 0;
				}				
				ret = true;
				break;
				
			case KeyEvent.KEYCODE_DPAD_CENTER:
				itemSelected();				
				ret = true;
				break;
			}
			
			invalidate();
			return ret;
		}
		
		protected void pointerPressed(int x, int y) {
			// Hit-tests a press against the toolbar row using positions from the last onDraw.
			if ((screenHeight - lowerOffset <= y) && (y <= screenHeight - lowerOffset + iconBoxHeight)) {
				if ((toolbarOffset <= x) && (x < toolbarOffset + iconBoxHeight * 3)) {
					// The first three boxes map by integer division. With a box of 90 and an
					// offset of 15, x = 200 gives (200 - 15) / 90 = 2, the plus box. The minus box
					// is tested next, and presses on the weight label do nothing.
					int itemIndex = (x - toolbarOffset) / iconBoxHeight;
					focusIndex = itemIndex;
					itemSelected();					
				} else	if ((toolbarOffset + iconBoxHeight * 3 + weightValueStringLength <= x) && (x <= toolbarOffset + iconBoxHeight * 4 + weightValueStringLength)) {
					focusIndex = 3;
					itemSelected();
				}
			}         	
		}
			
		@Override
	    public boolean onTouchEvent(MotionEvent event) {
	        super.onTouchEvent(event);
	        
	        boolean ret = false;
	                
	        int action = event.getAction();
	        
	        // Only a press-down is acted on and reported as handled; every other action returns
	        // false.
	        switch (action) {
	        case MotionEvent.ACTION_DOWN: {
	            pointerPressed((int)event.getX(), (int)event.getY());            	
        		ret = true;
	            break;
	        }
	        }
	        
	        return ret;
	    }		
		
		/**
		 * Formats the static saved risk with the same character cuts onDraw uses for the live
		 * value; TotalRisk inserts the result into the share text.
		 */
		private String initialRiskValue() {
			String value = "" + initialRiskValue / 10.0;
			
			if (initialRiskValue < 1) {
				value = value.substring(0, 1);
			} else if (initialRiskValue < 100) {
				value = value.substring(0, 3);
			} else {
				value = value.substring(0, 2);
			}
			
			return value;
		}	
	}
}
