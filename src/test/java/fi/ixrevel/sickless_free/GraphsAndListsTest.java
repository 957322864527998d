/*
 * Checks the statistics graphs inside the ResultTabActivity tabs and the value lists they open.
 * Each graph call builds a new tab host, switches to one tab and returns the activity shown in it.
 * Inside that activity, the first child holds the drawn graph and the second opens the list. The
 * graph tests draw the view and read Robolectric's record of texts and rectangles to learn which
 * entries are shown, then move that window with arrow keys and swipes.
 */
package fi.ixrevel.sickless_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

import java.text.DateFormat;
import java.util.Calendar;

import fi.ixrevel.sickless_free.lists.BmiListView;
import fi.ixrevel.sickless_free.lists.WaistlineListView;
import fi.ixrevel.sickless_free.lists.WeightListView;

public class GraphsAndListsTest extends AppTest {

	/**
	 * One day in milliseconds. Entry dates here are whole days after the epoch, such as DAY * 100.
	 */
	private static final long DAY = 86400000L;

	/** The graph of a statistics tab (2 weight, 3 waistline, 4 BMI), as the user picks it. */
	private Activity graph(int tab) {
		ResultTabActivity tabs = Robolectric.buildActivity(ResultTabActivity.class,
				new Intent(app, ResultTabActivity.class)).setup().get();
		tabs.getTabHost().setCurrentTab(tab);
		idle();
		return tabs.getLocalActivityManager().getCurrentActivity();
	}

	private ViewGroup column(Activity graph) {
		return (ViewGroup) ((ViewGroup) graph.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Formats year-month-day with a 1-based month and no zero padding, the form the graph is
	 * expected to draw under its first column.
	 */
	private static String date(long time) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(time);
		return day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
	}

	/** Asserts the first shown entry (by its date) and the number of columns drawn. */
	private void assertWindow(View view, int firstEntry, int columns) {
		ShadowCanvas canvas = draw(view);
		assertEquals(date(DAY * (100 + firstEntry)), canvas.getDrawnTextEvent(3).text);
		// The background and, for each column, its fill and its border.
		assertEquals(1 + 2 * columns, canvas.getRectPaintHistoryCount());
	}

	private void press(View view, int keyCode, int times) {
		for (int i = 0; i < times; i++) {
			view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		}
	}

	private void swipe(View view, float fromX, float toX) {
		// The press and release are 10 ms apart at the same height, so only the horizontal
		// distance and direction differ between calls.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void weightGraphPagesByThreeAndZoomsWithinItsEntries() {
		profile(180, 0, 1);
		// Fifteen entries are made, weighing 70 to 84 kg and dated days 100 to 114.
		for (int i = 0; i < 15; i++) {
			entry(70 + i, 90, 0, 1, DAY * (100 + i));
		}
		Activity graph = graph(2);
		assertEquals(app.getString(R.string.weightViewTitle), graph.getTitle().toString());
		View view = column(graph).getChildAt(0);
		ShadowCanvas canvas = draw(view);
		// The drawn texts come in the order unit, lower axis value, upper axis value, first date,
		// title. Here "84" is the heaviest weight, 70 + 14.
		assertEquals("kg", canvas.getDrawnTextEvent(0).text);
		assertEquals("60", canvas.getDrawnTextEvent(1).text);
		assertEquals("84", canvas.getDrawnTextEvent(2).text);
		assertEquals(app.getString(R.string.weightViewTitle), canvas.getDrawnTextEvent(4).text);
		// The graph opens on the last six entries, indices 9 to 14.
		assertWindow(view, 9, 6);

		assertTrue(view.requestFocus());
		// Left pages back by three, from 9 to 6. Three more presses stop at the start: 3, 0, 0.
		press(view, KeyEvent.KEYCODE_DPAD_LEFT, 1);
		assertWindow(view, 6, 6);
		press(view, KeyEvent.KEYCODE_DPAD_LEFT, 3);
		assertWindow(view, 0, 6);
		// Right pages forward by three and stops where the window ends on entry 14: 3, then 6, 9,
		// 9.
		press(view, KeyEvent.KEYCODE_DPAD_RIGHT, 1);
		assertWindow(view, 3, 6);
		press(view, KeyEvent.KEYCODE_DPAD_RIGHT, 3);
		assertWindow(view, 9, 6);

		// Down adds three columns on the left: six from 9 becomes nine from 6, then twelve from 3.
		// The second of the next two presses changes nothing.
		press(view, KeyEvent.KEYCODE_DPAD_DOWN, 1);
		assertWindow(view, 6, 9);
		press(view, KeyEvent.KEYCODE_DPAD_DOWN, 2);
		assertWindow(view, 3, 12);
		// Up removes columns from the right and keeps the first entry: twelve becomes nine, then
		// six. Again, one press has no effect.
		press(view, KeyEvent.KEYCODE_DPAD_UP, 1);
		assertWindow(view, 3, 9);
		press(view, KeyEvent.KEYCODE_DPAD_UP, 2);
		assertWindow(view, 3, 6);

		// A 250-pixel drag to the left pages forward by three, and a 280-pixel drag to the right
		// pages back. A 100-pixel drag leaves the window at 3.
		swipe(view, 300, 50);
		assertWindow(view, 6, 6);
		swipe(view, 20, 300);
		assertWindow(view, 3, 6);
		swipe(view, 200, 100);
		assertWindow(view, 3, 6);

		// The list button finishes the graph and opens the weight list. Back from a new graph goes
		// to the main menu.
		column(graph).getChildAt(1).performClick();
		assertTrue(graph.isFinishing());
		assertStarted(WeightListView.class);
		assertTrue(graph(2).onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertStarted(MainMenu.class);
	}

	@Test
	public void eachGraphGivesItsUnitAndValuesForASingleEntry() {
		// The units are kg, cm and none for BMI, then lbs and an inch mark on the imperial side.
		String[][] units = {{"kg", "cm", ""}, {"lbs", "  \"", ""}};
		// With a single entry, the upper axis value is that entry's own value. 90 cm is about 35.4
		// inches, shown as 35, and the BMI of about 24.7 shows as 25.
		String[][] maxima = {{"80", "90", "25"}, {"176", "35", "25"}};
		for (int imperial = 0; imperial < 2; imperial++) {
			startFresh();
			profile(180, imperial, 1);
			DataStore.addEntries(new DataEntry(80 / 3.24, "24.6", 80, imperial == 0 ? 80 : 176, 90, "90",
					1, 0, 0L, DAY * 100));
			for (int tab = 2; tab <= 4; tab++) {
				View view = column(graph(tab)).getChildAt(0);
				assertTrue(view.requestFocus());
				// Paging and zooming past a single entry must still leave it as the first column.
				press(view, KeyEvent.KEYCODE_DPAD_RIGHT, 1);
				press(view, KeyEvent.KEYCODE_DPAD_DOWN, 1);
				ShadowCanvas canvas = draw(view);
				assertEquals(units[imperial][tab - 2], canvas.getDrawnTextEvent(0).text);
				assertEquals(maxima[imperial][tab - 2], canvas.getDrawnTextEvent(2).text);
				assertEquals(date(DAY * 100), canvas.getDrawnTextEvent(3).text);
			}
		}
	}

	@Test
	public void listsShowValuesNewestFirstAndBackReturnsToTheirTab() {
		Class<?>[] lists = {WeightListView.class, WaistlineListView.class, BmiListView.class};
		// The newest row shows its unit after the value. 95 cm is about 37.4 inches, shown as 37.
		String[][] newest = {{"81 kg", "95 cm", "25.0"}, {"178 lbs", "37 in", "25.0"}};
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
		for (int imperial = 0; imperial < 2; imperial++) {
			startFresh();
			profile(180, imperial, 1);
			DataStore.addEntries(new DataEntry(24.7, "24.7", 80, imperial == 0 ? 80 : 176, 90, "90", 1, 0, 0L, DAY * 100));
			DataStore.addEntries(new DataEntry(25.0, "25.0", 81, imperial == 0 ? 81 : 178, 95, "95", 1, 0, 0L, DAY * 200));
			for (int tab = 2; tab <= 4; tab++) {
				column(graph(tab)).getChildAt(1).performClick();
				// asSubclass turns the Class<?> element into a Class of an Activity, which follow
				// requires.
				Activity list = follow(lists[tab - 2].asSubclass(Activity.class));
				idle();
				ListView rows = list.findViewById(android.R.id.list);
				assertEquals(2, rows.getCount());
				View first = rows.getChildAt(0);
				assertEquals(newest[imperial][tab - 2],
						((TextView) first.findViewById(R.id.listText1)).getText().toString());
				assertEquals(df.format(DAY * 200), ((TextView) first.findViewById(R.id.listText2)).getText().toString());
				assertEquals(df.format(DAY * 100),
						((TextView) rows.getChildAt(1).findViewById(R.id.listText2)).getText().toString());

				// Back finishes the list and reopens the tab host on the tab it came from, passed
				// as "tabindex".
				assertTrue(list.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
				assertTrue(list.isFinishing());
				Intent back = nextStarted();
				assertEquals(ResultTabActivity.class.getName(), back.getComponent().getClassName());
				assertEquals(tab, back.getIntExtra("tabindex", 0));
			}
		}
	}

	@Test
	public void aListShowsAnEntryAddedWhileItWasAway() {
		profile(180, 0, 1);
		entry(80, 90, 0, 1, DAY * 100);
		column(graph(2)).getChildAt(1).performClick();
		// The list is started from the intent the graph sent, then paused and stopped. An entry
		// added meanwhile must appear at the top, as the newest, after restart and resume.
		ActivityController<WeightListView> list = Robolectric.buildActivity(WeightListView.class, nextStarted()).setup();
		list.pause().stop();
		entry(81, 95, 0, 1, DAY * 200);
		list.restart().resume();
		idle();
		ListView rows = list.get().findViewById(android.R.id.list);
		assertEquals(2, rows.getCount());
		assertEquals("81 kg", ((TextView) rows.getChildAt(0).findViewById(R.id.listText1)).getText().toString());
	}
}
