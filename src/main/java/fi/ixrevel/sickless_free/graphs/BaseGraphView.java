/*
 * An abstract screen that draws stored entries as a bar chart over coloured risk bands, with a
 * button to a list view and a banner ad below it. Subclasses supply the title, the risk limits,
 * the unit and each entry's raw and converted value, and they can adjust column heights. On each
 * resume the inner view reloads every entry from DataStore, works out the value range plus a
 * buffer, and places a window of 6, 9 or 12 columns at the newest entries. onDraw paints that
 * window, and D-pad keys, horizontal swipes and pinch gestures move the window or change the zoom.
 * The back key opens MainMenu and finishes this screen.
 */
package fi.ixrevel.sickless_free.graphs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import fi.ixrevel.sickless_free.DataEntry;
import fi.ixrevel.sickless_free.DataStore;
import fi.ixrevel.sickless_free.MainMenu;
import fi.ixrevel.sickless_free.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * The abstract getters at the end are the subclass hooks; MyView calls them through mParent during
 * showNotify and onDraw.
 */
public abstract class BaseGraphView extends Activity
{
  /**
   * This activity's graph, refreshed on each resume.
   */
  private MyView mView;
  /**
   * A click runs the subclass's setListView.
   */
  private Button        listButton;
  private AdView        mAdView;

  /** Called when the activity is first created. */
  @Override protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    // Stacks the graph, the list button and the ad banner vertically, in the order they are added
    // below.
    LinearLayout mainLineLayout = new LinearLayout(this);  // Create a new linear Layout
    
    mainLineLayout.setOrientation(LinearLayout.VERTICAL);
    mainLineLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                                                 LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
    
    listButton = new Button(this);
    listButton.setText(R.string.changeToListViewCmd);
    // Must run after listButton is created, or attaching the listener would dereference null.
    setButtonListeners();
    
    // The view has no data until onResume calls showNotify.
    mView = new MyView(this, this);
    
    // Create the adView.
    mAdView = new AdView(this);
    mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    mAdView.setAdSize(AdSize.BANNER);
    AdRequest adRequest = new AdRequest.Builder().build();
    // Start loading the ad in the background.
    mAdView.loadAd(adRequest);
    
    mainLineLayout.addView(mView);
    mainLineLayout.addView(listButton);
    mainLineLayout.addView(mAdView);
    
    // Weight 1 lets the graph take whatever height the button and banner leave, since those two
    // are added with default zero-weight params.
    LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                         LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
    mView.setLayoutParams(viewParams);
    setContentView(mainLineLayout);
  }

  @Override protected void onStart()
  {
    super.onStart();
  }
  
  @Override protected void onResume()
  {
    super.onResume();
    
    // Set on every resume, so the title always matches what the subclass currently returns.
    this.setTitle(this.getTitleName());

    // Reloads entries from DataStore so changes made on other screens show up when returning here.
    mView.showNotify();
  }

  /** Called when the activity must handle back key command. */
  private void handleBackCmd()
  {
    // Opens the main menu and finishes this activity so it is not left on the back stack behind
    // it.
    Intent intent = new Intent(this, MainMenu.class);
    startActivity(intent);
    this.finish();
  }
  
  /** Handle key down command. */
  public boolean onKeyDown(int keyCode, KeyEvent msg)
  {
    
    // Only the back key is consumed; any other key returns false without being handled here.
    boolean key_return = false;
    
    switch (keyCode)
    {

    case KeyEvent.KEYCODE_BACK:
      handleBackCmd();
      key_return = true;
      break;


    default:

    }

    return key_return;
  }

  private void setButtonListeners()
  {
    listButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v)
      {
        setListView();
      }
    });
  }
  
  /**
   * Holds all chart state; showNotify must run before the first useful draw, and keys, touches and
   * pinches change only focusIndex and zoomLevel before redrawing.
   */
  private static class MyView extends View 
  {
    private Paint mPaint = new Paint();
    /**
     * Index of the entry drawn as the leftmost column; the key and pinch handlers keep the window
     * from running past the last real entry.
     */
    private int focusIndex = 0;
    /**
     * Raw values in store order as Integer objects, padded with zeros to at least 13 so
     * elementAt(0) and elementAt(1) in onDraw always exist, even with an empty store.
     */
    private Vector valueTypeValues = new Vector();
    private int yOffset = 2;
    private int valueTypeLineXOffset = 2;
    private String title;
    /**
     * Index into numberOfColumns, kept within 0..2.
     */
    private int zoomLevel = 0;
    /**
     * Columns shown per zoom level; the last entry, 12, decides the padding length of 13 in
     * showNotify.
     */
    private int[] numberOfColumns = {6, 9, 12};
    /**
     * Pixel gap placed before each column and after the last.
     */
    private int columnCap = 6;
    private int bgColor = Color.rgb(255, 255, 255);
    private int lowerColumnColor = Color.rgb(29, 233, 0);
    /**
     * Fill colour used for every column.
     */
    private int initialColumnColor = Color.rgb(177, 196, 255);
    private int higherColumnColor = Color.rgb(205, 0, 0);
    private int noRiskColor = Color.rgb(35, 255, 56);
    private int lowRiskColor = Color.rgb(227, 255, 35);
    private int mediumRiskColor = Color.rgb(255, 158, 35);
    private int highRiskColor = Color.rgb(255, 49, 35);
    /**
     * The six risk limits are on a scale ten times the converted values, because onDraw compares
     * them with minValueTypeValue * 10 and divides the result by 10.
     */
    private int highDownRiskLevel = 0;
    private int mediumDownRiskLevel = 0;
    private int noRiskLevel = 0;
    private int lowRiskLevel = 0;
    private int mediumRiskLevel = 0;
    private int highRiskLevel = 0;
    /**
     * Axis top, which is the largest converted value plus the buffer; realMaxValueTypeValue keeps
     * the value without the buffer for the max label and line.
     */
    private int maxValueTypeValue = 0;
    private int realMaxValueTypeValue = 0;
    /**
     * Axis floor, which is the smallest converted value, lowered by the buffer when that keeps it
     * at or above zero.
     */
    private int minValueTypeValue = 0;
    private int initialValue = 0;
    private int lastValue = 0;
    private int yValueBuffer = 4;
    private boolean touchActive = false;
    private int iconSize = 64;
    private int iconStartX = 0;
    private int titleWidth;
    /**
     * Count of real entries before zero padding; all window clamping uses this, not the vector
     * size.
     */
    private int maxNumberOfValues;
    private Context mContext;
    private BaseGraphView mParent;
    private int titleFont;
    private int titleFontHeight;
    private int smallFont;
    private int smallFontHeight;
    private int dateStringWidth;
    /**
     * Width of "999" in the small font, reserved on the left for the axis labels.
     */
    private int valueTypeNameStringWidth;
    private int numberOfToolbarItems = 4;
    private ScaleGestureDetector mScaleDetector;
    private float mScaleFactor = 1.f;
    /**
     * Minimum horizontal finger travel in pixels that counts as a swipe; the constructor sets it
     * from 120 dp.
     */
    private int mSwipeLength = 120;
    private int pointerStartX;
    private int pointerStartY;
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
      @Override public boolean onScale(ScaleGestureDetector detector)
      {
        // The factor builds up over the whole gesture and is clamped to 1..5, so spreading the
        // fingers moves toward more columns.
        mScaleFactor *= detector.getScaleFactor();

        // Don't let the object get too small or too large.
        mScaleFactor = Math.max(1.0f, Math.min(mScaleFactor, 5.0f));

        // Map the scale factor to a zoom level.
        int scaleDivision = (int)mScaleFactor;
        
        // The int cast truncates, so 1.0–1.99 gives zoom 0 (6 columns), 2.0–2.99 gives zoom 1 (9),
        // and 3.0–5.0 gives zoom 2 (12); for example 2.7 maps to 9 columns.
        if ( scaleDivision <= 1 )
        {
          zoomLevel = 0;
        }
        else if ( 1 < scaleDivision && scaleDivision < 3 )
        {
          zoomLevel = 1;
        }
        else if ( 3 <= scaleDivision )
        {
          zoomLevel = 2;
        }
        
        // A wider window is pulled back to end at the last entry, as with the zoom key.
        setFocusedIndex(focusIndex);
        
        invalidate();
        return true;
      }
    }

    public MyView(Context context, BaseGraphView parent)
    {
      super(context);
      
      mContext = context;
      mParent = parent;
      setFocusable(true);

      // Converts dp sizes to pixels for this screen's density: 25 dp for the title, 20 dp for
      // labels and 120 dp for the swipe length.
      titleFont = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources().getDisplayMetrics());
      titleFontHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources().getDisplayMetrics());
      smallFont = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
      smallFontHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
      mSwipeLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, context.getResources().getDisplayMetrics());

      // The text size is set before measuring so the widths match the small font the labels are
      // drawn in.
      mPaint.setTextSize(smallFontHeight);
      dateStringWidth = (int)mPaint.measureText("2000.99.99.");
      valueTypeNameStringWidth = (int)mPaint.measureText("999");

      mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    /**
     * Empty on purpose in effect, since onDraw reads getWidth and getHeight on every pass and
     * nothing is cached by size.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
    }
    
    public void showNotify()
    {
      // Clearing first keeps values from piling up across resumes, because this runs on every
      // onResume.
      valueTypeValues.removeAllElements();
      maxValueTypeValue = 0;
      realMaxValueTypeValue = 0;
      minValueTypeValue = 0;
      initialValue = 0;
      lastValue = 0;

      // Set content values first in case that there is no data in store.
      title = mParent.getTitleName();

      // Set risk limits
      highDownRiskLevel = mParent.getHighDownRiskLevel();
      mediumDownRiskLevel = mParent.getMediumDownRiskLevel();
      noRiskLevel = mParent.getNoRiskLevel();
      lowRiskLevel = mParent.getLowRiskLevel();
      mediumRiskLevel = mParent.getMediumRiskLevel();
      highRiskLevel = mParent.getHighRiskLevel();
      
      yValueBuffer = mParent.getYValueBuffer();
      
      // The raw value fills the column, while the converted value drives the min, max, initial and
      // last values and thus the axis scale.
      Vector entries = DataStore.getEntries();
      maxNumberOfValues = entries.size();
      
      for (int i = 0; i < entries.size(); i++)
      {
        DataEntry de = (DataEntry) entries.elementAt(i);
        int rawValueEntry = mParent.getRawValueEntry(de);
        int convertedValueEntry = mParent.getConvertedValueEntry(de);
        
        valueTypeValues.addElement(new Integer(rawValueEntry));

        // The first entry seeds min and max so they are not compared against the zero starting
        // values; with no entries min and max stay 0.
        if (i == 0)
        {
          initialValue = convertedValueEntry;
          minValueTypeValue = initialValue;
          maxValueTypeValue = initialValue;
        }
        if (maxValueTypeValue < convertedValueEntry)
          maxValueTypeValue = convertedValueEntry;
        if (minValueTypeValue > convertedValueEntry)
          minValueTypeValue = convertedValueEntry;
        
        // After the loop this holds the converted value of the newest entry.
        lastValue = convertedValueEntry;
      }  
      
      // Make sure that there are at least 13 values in vector.
      if ( valueTypeValues.size() < numberOfColumns[numberOfColumns.length - 1] + 1 )
      {
        // Pads with zero columns up to the largest column count plus one (12 + 1 = 13).
        while ( valueTypeValues.size() < numberOfColumns[numberOfColumns.length - 1] + 1 )
        {
          valueTypeValues.addElement(new Integer(0));
        }
      }
        
      realMaxValueTypeValue = maxValueTypeValue;
      
      // Adjust limit values.
      if (minValueTypeValue < yValueBuffer)
      {
        // Cannot take extra value under zero.
      }
      else
      {
        // Reached only when the minimum is at least the buffer; for example a minimum of 6 with
        // buffer 4 lowers the floor to 2, while a minimum of 3 would have stayed 3.
        if ( maxValueTypeValue - minValueTypeValue > 10 )
        {
          minValueTypeValue = minValueTypeValue - yValueBuffer;
        }
        else
        {
          minValueTypeValue = minValueTypeValue - yValueBuffer;
        }
          
        if (minValueTypeValue < 0)
          minValueTypeValue = 0;
      }

      // The top always gets the buffer, so an empty store gives an axis from 0 to the buffer.
      maxValueTypeValue = maxValueTypeValue + yValueBuffer;

      focusIndex = maxNumberOfValues;
      
      // Puts the window at the newest entries; for example 20 entries at 6 columns gives
      // focusIndex 14, showing entries 14 to 19, and fewer entries than columns start at 0.
      if ( maxNumberOfValues < numberOfColumns[zoomLevel])
        focusIndex = 0;
      else
        focusIndex = maxNumberOfValues - numberOfColumns[zoomLevel];
      
      mPaint.setTextSize(titleFontHeight);
      // Measured at the title size so onDraw can centre the title text.
      titleWidth = (int)mPaint.measureText(title);
      
      invalidate();
    }
    
    /**
     * Formats the entry at focusIdx as year-month-day, adding one to the zero-based Calendar
     * month, or returns an empty string when the store is empty; focusIdx must index an existing
     * entry.
     */
    private String getDate(int focusIdx)
    {
      String dateString = "";
      Vector entries = DataStore.getEntries();
      
      if (entries.size() > 0)
      {
        DataEntry de = (DataEntry) entries.elementAt(focusIdx);
        Date date = new Date(de.entryDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int month = calendar.get(Calendar.MONTH);
        month++;
        
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int year = calendar.get(Calendar.YEAR);
        dateString = String.valueOf(year) + "-" + String.valueOf(month) + "-" + String.valueOf(day);
      }
      
      return dateString;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
      // Clear screen
      mPaint.setAntiAlias(true);
      mPaint.setColor(Color.WHITE);
      mPaint.setStyle(Paint.Style.FILL);
      // Paints the whole view white before anything else, so the previous frame never shows
      // through.
      Rect screenRect = new Rect(0, 0, this.getWidth(), this.getHeight());
      canvas.drawRect(screenRect, mPaint);

      // Get canvas size
      int w = this.getWidth();
      int h = this.getHeight();
      
      // The left label margin; columns start one gap further right.
      int imageWidth = valueTypeNameStringWidth + valueTypeLineXOffset;
      int columnStartX = imageWidth + columnCap;

      mPaint.setColor(Color.BLACK);

      // Draw upper line
      int yForUpperLine = yOffset + titleFontHeight + yOffset;
      canvas.drawLine(0, yForUpperLine, w, yForUpperLine, mPaint);

      // Draw downer line
      mPaint.setTextSize(smallFont);
      int yForDownerLine = h - yOffset - smallFontHeight - yOffset;
      canvas.drawLine(0, yForDownerLine, w, yForDownerLine, mPaint);

      // Draw left line
      canvas.drawLine(imageWidth, 0, imageWidth, h, mPaint);
      
      // Calculate unit height
      double unitHeight = 0;
      
      // Pixels per value unit, left at 0 when the range is zero so every height collapses onto the
      // bottom line; for example a 400 px plot area with min 50 and max 90 gives 10 px per unit.
      if (maxValueTypeValue != minValueTypeValue)
      {
        double heightRange = yForDownerLine - yForUpperLine;
        double valueRange = maxValueTypeValue - minValueTypeValue;
        unitHeight = heightRange / valueRange;
      }
 
      // Set risk limits
      int yHighDownRiskCoord = yForDownerLine - (int) ((highDownRiskLevel - minValueTypeValue * 10) * unitHeight / 10.0);
      int yMediumDownRiskCoord = yForDownerLine - (int) ((mediumDownRiskLevel - minValueTypeValue * 10) * unitHeight / 10.0);
      int yNoRiskCoord = yForDownerLine - (int) ((noRiskLevel - minValueTypeValue * 10) * unitHeight / 10.0);
      int yLowRiskCoord = yForDownerLine - (int) ((lowRiskLevel - minValueTypeValue * 10) * unitHeight / 10.0);
      int yMediumRiskCoord = yForDownerLine - (int) ((mediumRiskLevel - minValueTypeValue * 10) * unitHeight / 10.0);
      int yHighRiskCoord = yForDownerLine - (int) ((highRiskLevel - minValueTypeValue * 10) * unitHeight / 10.0);

      // Fills the plot one pixel row at a time; because y grows downward, the bands assume the
      // limits descend from high to high-down, and rows above the high limit or below the
      // high-down limit fall to red.
      for (int y = yForUpperLine + 1; y < yForDownerLine; y++)
      {
        // With no entries the plot area is filled with the plain background colour instead of
        // bands.
        if (maxNumberOfValues == 0)
        {
          mPaint.setColor(bgColor);
        }
        else if (  yHighRiskCoord < y && y <= yMediumRiskCoord)
        {
          mPaint.setColor(mediumRiskColor);
        }
        else if (  yMediumRiskCoord < y && y <= yLowRiskCoord)
        {
          mPaint.setColor(lowRiskColor);
        }
        else if (  yLowRiskCoord < y && y <= yNoRiskCoord)
        {
          mPaint.setColor(noRiskColor);
        }
        else if (  yNoRiskCoord < y && y <= yMediumDownRiskCoord)
        {
          mPaint.setColor(lowRiskColor);
        }
        else if (  yMediumDownRiskCoord < y && y <= yHighDownRiskCoord)
        {
          mPaint.setColor(mediumRiskColor);
        }
        else 
        {
          mPaint.setColor(highRiskColor);
        }

        canvas.drawLine(imageWidth + 1, y, w, y, mPaint);
      }

      mPaint.setColor(Color.BLACK);

      String unit = mParent.getValueUnitString();
      
      // Special case.
      if ( unit.equals("\"") )
      {
        // A unit that is exactly one double-quote character is padded with two leading spaces
        // before it is drawn.
        unit = "  \"";
      }
        
      // Draw unit in left upper corner
      canvas.drawText(unit, 1, yForUpperLine - 1, mPaint);

      // Draw minimum value in left downer corner
      canvas.drawText(Integer.toString(minValueTypeValue), 1, yForDownerLine - 1, mPaint);
      
      // The max label sits at the real max height but is pushed down to at least one small-font
      // height below the top rule so it stays inside the plot.
      int yMaxCoord = (int) (yForDownerLine - (realMaxValueTypeValue - minValueTypeValue) * unitHeight);
      
      if ( yMaxCoord < yForUpperLine + smallFontHeight )
      {
        yMaxCoord = yForUpperLine + smallFontHeight;
      }

      // Draw max value at left side
      if (realMaxValueTypeValue != 0)
        canvas.drawText(Integer.toString(realMaxValueTypeValue), 1, yMaxCoord - 1, mPaint);

      // Adjust column width
      int columnWidth = (w - columnStartX - (numberOfColumns[zoomLevel] + 1) * columnCap) / (numberOfColumns[zoomLevel]);
      
      // Draw columns
      for (int i = 0; i < numberOfColumns[zoomLevel] && focusIndex + i < valueTypeValues.size(); i++)
      {
        int currentValue = ((Integer) valueTypeValues.elementAt(focusIndex + i)).intValue();

        mPaint.setColor(initialColumnColor);
        
        // Convert value to screen coordinates
        int yHeight = (int) ((currentValue - minValueTypeValue) * unitHeight);
        
        // Let the subclass adjust the height.
        yHeight = mParent.convertYHeight(yHeight, currentValue, minValueTypeValue, unitHeight);

        // fill rectangle
        mPaint.setStyle(Paint.Style.FILL);
        // Column i's left edge is columnStartX plus i times one gap plus one column width.
        canvas.drawRect((columnCap + columnWidth) * i + columnStartX, yForDownerLine - yHeight, (columnCap + columnWidth) * i + columnStartX + columnWidth, yForDownerLine, mPaint);

        // draw rectangle border
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.BLACK); 
        canvas.drawRect((columnCap + columnWidth) * i + columnStartX, yForDownerLine - yHeight, (columnCap + columnWidth) * i + columnStartX + columnWidth, yForDownerLine,
            mPaint);
      }

      // Draw initial value line
      final float dashPhase = 0;
      // A dashed rule at the first entry's converted value, which the subclass may move; it
      // receives the raw first value, a padding zero when the store is empty.
      mPaint.setPathEffect(new DashPathEffect(new float[]
      {
        8, 5, 8, 5
      }, dashPhase));
      mPaint.setColor(Color.BLACK);

      int yInitHeight = yForDownerLine - (int) ((initialValue - minValueTypeValue) * unitHeight);
      
      // Let the subclass adjust the height.
      yInitHeight = mParent.convertYInitHeight(yInitHeight, yForDownerLine, ((Integer) valueTypeValues.elementAt(0)).intValue(), minValueTypeValue, unitHeight);
      
      canvas.drawLine(valueTypeLineXOffset + valueTypeNameStringWidth, yInitHeight, w, yInitHeight, mPaint);
      // Cleared so the next shapes are not dashed by accident.
      mPaint.setPathEffect(null);
      
      // Draw value lines
      int tick = 0;
      // One tick per value unit from the bottom rule upward; the break on a zero integer
      // unitHeight stops the loop, which would otherwise never advance, and skips ticks closer
      // than a pixel.
      int yCoord = (int) (yForDownerLine - tick * unitHeight);
      while (yCoord >= yForUpperLine)
      {
        if ((int) unitHeight == 0)
          break;
        // Draw lines and dashes
        mPaint.setPathEffect(new DashPathEffect(new float[]
        {
          8, 5, 8, 5
        }, dashPhase));
        canvas.drawLine(valueTypeLineXOffset + valueTypeNameStringWidth - 2, yCoord, valueTypeLineXOffset + valueTypeNameStringWidth + 2, yCoord, mPaint);
        
        tick++;
        yCoord = (int) (yForDownerLine - tick * unitHeight);
      }

      // Draw max value line
      // Draw dashes
      mPaint.setPathEffect(new DashPathEffect(new float[]
      {
        8, 5, 8, 5
      }, dashPhase));
      // A dashed rule across the full width at the unbuffered maximum.
      canvas.drawLine(0, yForDownerLine - (int) ((realMaxValueTypeValue - minValueTypeValue) * unitHeight), w, yForDownerLine - (int) ((realMaxValueTypeValue - minValueTypeValue)* unitHeight), mPaint);
      mPaint.setPathEffect(null);

      // Draw little dashes to downer value line
      int distanceFromDownerLine = 2;
      // Tick marks sit half a gap into each gap, and a gap under 2 px uses the full gap instead.
      int startCap = columnCap / 2;
      int endCap = 2;
      
      if (startCap == 0)
        startCap = columnCap;

      int xLine = 0;
      
      // One more tick than columns, so both outer edges of the window are marked.
      for (int i = 0; i <= numberOfColumns[zoomLevel]; i++)
      {
        if (i == 0)
          xLine = valueTypeLineXOffset + valueTypeNameStringWidth + (columnCap + columnWidth) * i;
        else
          xLine = valueTypeLineXOffset + valueTypeNameStringWidth + startCap + (columnCap + columnWidth) * i;
        
        canvas.drawLine(xLine, yForDownerLine - distanceFromDownerLine, 
                        xLine, yForDownerLine + distanceFromDownerLine + endCap, mPaint);
      }

      // Draw date of the first shown entry
      mPaint.setPathEffect(null);
      mPaint.setStyle(Paint.Style.FILL);
      // Shows the date of the leftmost shown entry in the bottom row.
      canvas.drawText(getDate(focusIndex), valueTypeNameStringWidth + valueTypeLineXOffset, h - 1, mPaint);
 
      mPaint.setTextSize(titleFont);

      // The change is newest minus first converted value; toString supplies the minus sign, and
      // only positive changes get an explicit "+".
      int value = lastValue - initialValue;
      String sign = "";

      if ( value > 0 )
      {
        sign = "+";
      }
      
      String change = "";
      // Shown only when the first two raw values are positive and the change is nonzero; for
      // example first 80, newest 77 gives "-3" followed by the unit.
      if (((Integer) valueTypeValues.elementAt(0)).intValue() > 0 && ((Integer) valueTypeValues.elementAt(1)).intValue() > 0 && value != 0)
        change = new StringBuilder(sign).append(Integer.toString(value)).append(mParent.getValueUnitString()).toString();

      // Centres the title over the column area, shifted left by one gap.
      canvas.drawText(title, (w - columnStartX - titleWidth) / 2 + columnStartX - columnCap, yOffset + titleFontHeight, mPaint);
      // The change since the first entry goes at the right end of the title line.
      canvas.drawText(change, w - mPaint.measureText(change) - columnCap, yOffset + titleFontHeight, mPaint);
    }
    
    /** Handle key down command. */
    public boolean onKeyDown(int keyCode, KeyEvent msg)
    {
      
      // Back behaves as in the activity; every other key goes to the window and zoom handler.
      boolean key_return = false;
      
      switch (keyCode)
      {

      case KeyEvent.KEYCODE_BACK:
        mParent.handleBackCmd();
        key_return = true;
        break;

      default:
        key_return = keyPressedInternal(keyCode, false);
      }

      return key_return;
    }

    /**
     * Right and left shift the window three entries; down adds columns and pulls the window back
     * to end at the newest entry, while up removes columns and needs no clamp. It redraws even for
     * keys it does not handle.
     */
    private boolean keyPressedInternal(int keyCode, boolean touchEvent)
    {
      // Handle key down command.
      boolean key_return = false;

      switch (keyCode)
      {

      case KeyEvent.KEYCODE_DPAD_RIGHT:
        
        // For example 20 entries at 6 columns from index 12: 15 + 6 > 20, so it is pulled back to
        // 14.
        focusIndex = focusIndex + 3;
        if (focusIndex + numberOfColumns[zoomLevel] > maxNumberOfValues)
        {
          if ( maxNumberOfValues < numberOfColumns[zoomLevel])
            focusIndex = 0;
          else
            focusIndex = maxNumberOfValues - numberOfColumns[zoomLevel];
        }
          
        key_return = true;
        break;
        
      case KeyEvent.KEYCODE_DPAD_LEFT:

        focusIndex = focusIndex - 3;
        if ( focusIndex < 0)
          focusIndex = 0;
        
        key_return = true;
        break;
        
      case KeyEvent.KEYCODE_DPAD_DOWN:
        zoomLevel++;
        if ( zoomLevel > 2 )
          zoomLevel = 2;
        
        if ( (focusIndex + numberOfColumns[zoomLevel]) > maxNumberOfValues  )
        {
          if ( maxNumberOfValues < numberOfColumns[zoomLevel])
            focusIndex = 0;
          else
            focusIndex = maxNumberOfValues - numberOfColumns[zoomLevel];
        }
          
        key_return = true;

        break;
        
      case KeyEvent.KEYCODE_DPAD_UP:
        zoomLevel--;
        if ( zoomLevel < 0 )
          zoomLevel = 0;
        
        key_return = true;

        break;

      default:
        key_return = false;
      }
      
      invalidate();

      return key_return;
    }
    
    /**
     * Accepts newIndex only if the window still fits, otherwise snaps to the last full window.
     */
    private void setFocusedIndex(int newIndex)
    {
      if ( (newIndex + numberOfColumns[zoomLevel]) > (maxNumberOfValues))
      {       
        focusIndex = maxNumberOfValues - numberOfColumns[zoomLevel];
        // With fewer entries than columns the window starts at the first entry.
        if ( focusIndex < 0 )
          focusIndex = 0;
      }
      else
      {    
        focusIndex = newIndex;
      }
    }
    
    @Override 
    public boolean onTouchEvent(MotionEvent event) 
    { 
      // The scale detector sees every event first, so pinches update zoom while down and up still
      // feed the swipe logic.
      super.onTouchEvent(event);
      
      Log.v("onTouchEvent", "onTouchEvent: ");
      
      mScaleDetector.onTouchEvent(event);
      
      final int action = event.getAction(); 

      // Only a primary down and a final up are matched; other actions, such as moves, return
      // false.
      switch (action) { 
      // Touch event during press on screen.
      case MotionEvent.ACTION_DOWN: 
        pointerPressed((int)event.getX(), (int)event.getY());
        return true;

      // Touch event during release of screen.
      case MotionEvent.ACTION_UP: 
        pointerReleased((int)event.getX(), (int)event.getY());
        return true;
      } 
      
      return false;
    }

    protected void pointerPressed(int x, int y)
    {
      // Keep track of starting x and y coordinates.
      pointerStartX = x;
      // Recorded so the release can measure how far the finger travelled.
      pointerStartY = y;
    }

    /**
     * Only horizontal travel counts: dragging right further than mSwipeLength shows earlier
     * entries, and dragging left further shows later ones; no more than one branch can fire.
     */
    protected void pointerReleased(int x, int y)
    {
      // check if touch end point is further away than determined length.
      x -= pointerStartX;
      
      if ( x > mSwipeLength )
      {
        // Swipe to left.
        // Move timeline backwards.
        keyPressedInternal(KeyEvent.KEYCODE_DPAD_LEFT, true);
      }
      if ( x < (-mSwipeLength) )
      {
        // Swipe to right.
        // Move timeline forward.
        keyPressedInternal(KeyEvent.KEYCODE_DPAD_RIGHT, true);
      }
    }
  }
  
  /**
   * Called when the list button is clicked.
   */
  protected abstract void setListView();

  /**
   * Read in onResume for the activity title and in showNotify for the centred chart title.
   */
  protected abstract String getTitleName();
  
  // Return high risk limit for red color.
  protected abstract int getHighRiskLevel();
  
  // Return medium risk limit for orange color.
  protected abstract int getMediumRiskLevel();
  
  // Return low risk limit for yellow color.
  protected abstract int getLowRiskLevel();

  // Return no risk limit to have green color between those limits.
  protected abstract int getNoRiskLevel();

  // Return high downer limit for red color.
  protected abstract int getHighDownRiskLevel();
  
  // Return medium downer limit for orange color.
  protected abstract int getMediumDownRiskLevel();
  
  // Return buffer value added around the value range.
  protected abstract int getYValueBuffer();
  
  // Return unit string which will be shown in upper left corner.
  protected abstract String getValueUnitString();
  
  // Return entry raw value to be shown in graph.
  protected abstract int getRawValueEntry(DataEntry de);
 
  // Return converted value of the entry.
  protected abstract int getConvertedValueEntry(DataEntry de);
  
  // Let the subclass adjust the column height.
  protected abstract int convertYHeight(int yHeight, int currentValue, int minValueTypeValue, double unitHeight);
  
  // Let the subclass adjust the height of the initial value line.
  protected abstract int convertYInitHeight(int yInitHeight, int yForDownerLine, int firstValue, int minValueTypeValue, double unitHeight);
}
