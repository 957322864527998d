/*
 * Tests the statistics screens: the tab activity, the total risk gauge with its toolbar and D-pad
 * controls, the risk list and the risk details. Each test first stores an entry, then opens the
 * tabs through the main menu with the profile set in statistics(). The tests check drawn text
 * through the gauge's ShadowCanvas, list rows by child position and started intents through
 * nextStarted().
 */
package fi.ixrevel.sickless_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCanvas;

import fi.ixrevel.sickless_free.graphs.BmiGraphView;
import fi.ixrevel.sickless_free.graphs.WaistlineGraphView;
import fi.ixrevel.sickless_free.graphs.WeightGraphView;

public class StatisticsTest extends AppTest {

	/** The statistics as MainMenu's second row opens them, for a man of 180 cm. */
	private ResultTabActivity statistics() {
		profile(180, 0, 1);
		chooseFromMenu(1);
		ResultTabActivity tabs = follow(ResultTabActivity.class);
		idle();
		return tabs;
	}

	private Activity current(ResultTabActivity tabs) {
		// The tab host runs each tab's activity in its LocalActivityManager, so this is the
		// activity of the tab now shown.
		return tabs.getLocalActivityManager().getCurrentActivity();
	}

	/** TotalRisk's gauge view, the first view of its layout. */
	private View gauge(ResultTabActivity tabs) {
		ViewGroup content = current(tabs).findViewById(android.R.id.content);
		// Child 0 of android.R.id.content is the root of the layout set as content view, and child
		// 0 of that root is the gauge.
		return ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	private String lifeText(String years) {
		// Matches the gauge's second drawn text: label, years and unit joined by single spaces, as
		// in "… 7.0 …".
		return app.getString(R.string.lifeExpectancy) + " " + years + " " + app.getString(R.string.inYears);
	}

	@Test
	public void fiveTabsRunTheirActivitiesAndTabIndexPicksOne() {
		entry(80, 90, 0, 0, 1000L);
		ResultTabActivity tabs = statistics();
		TabHost host = tabs.getTabHost();
		assertEquals(5, host.getTabWidget().getTabCount());
		int[] icons = {R.drawable.tab_1, R.drawable.tab_2, R.drawable.tab_3, R.drawable.tab_4, R.drawable.tab_5};
		for (int i = 0; i < 5; i++) {
			ImageView icon = host.getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.icon);
			// Each icon is checked by the resource it was inflated from, in tab order.
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		assertTrue(current(tabs) instanceof TotalRisk);

		Class<?>[] activities = {TotalRisk.class, RiskList.class, WeightGraphView.class,
				WaistlineGraphView.class, BmiGraphView.class};
		// Starts at 1 because tab 0 is the default, checked above; TotalRisk stays at index 0 so
		// the array lines up with tab indices.
		for (int i = 1; i < 5; i++) {
			Intent intent = new Intent(app, ResultTabActivity.class).putExtra("tabindex", i);
			// A fresh tab activity is built for each "tabindex" extra, so earlier picks don't
			// carry over.
			ResultTabActivity picked = Robolectric.buildActivity(ResultTabActivity.class, intent).setup().get();
			assertEquals(i, picked.getTabHost().getCurrentTab());
			assertEquals(activities[i], current(picked).getClass());
		}

		assertTrue(tabs.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void totalRiskShowsTheYearsAndSendsThem() {
		entry(80, 90, 0, 0, 1000L);
		ResultTabActivity tabs = statistics();
		// On the gauge's canvas, text event 0 is the title and event 1 the life expectancy line.
		ShadowCanvas canvas = draw(gauge(tabs));
		assertEquals(app.getString(R.string.totalRiskTitleText), canvas.getDrawnTextEvent(0).text);
		assertEquals(lifeText("0"), canvas.getDrawnTextEvent(1).text);
		assertTrue(canvas.getArcPaintHistoryCount() >= 6);

		// The share button is the gauge's next sibling in the same column.
		ViewGroup column = (ViewGroup) gauge(tabs).getParent();
		column.getChildAt(1).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is smsPart1 with %U replaced by the shown years, here "0", then parts 2
		// and 3, joined by spaces.
		assertEquals(app.getString(R.string.smsPart1).replace("%U", "0") + " " + app.getString(R.string.smsPart2)
				+ " " + app.getString(R.string.smsPart3), send.getStringExtra(Intent.EXTRA_TEXT));

		Activity totalRisk = current(tabs);
		assertTrue(totalRisk.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertStarted(MainMenu.class);
	}

	private void tap(View view, ShadowCanvas canvas, int box) {
		// Toolbar box n is the (n+1)th rectangle drawn, since rectangle 0 is drawn first and is
		// not a box: box 0 reads rect 1. Only ACTION_DOWN is sent, which is enough here to toggle
		// the box.
		ShadowCanvas.RectPaintHistoryEvent rect = canvas.getDrawnRect(box + 1);
		float x = (rect.left + rect.right) / 2;
		float y = (rect.top + rect.bottom) / 2;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	private void press(View view, int keyCode) {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	@Test
	public void toolbarTapsAndDpadRecomputeTheRisk() {
		entry(80, 90, 0, 0, 1000L);
		View gauge = gauge(statistics());
		ShadowCanvas first = draw(gauge);

		// Tap positions come from this first drawing; the gauge is drawn again after each tap to
		// read the new years.
		tap(gauge, first, 0);
		assertEquals("smoker: the full ten years", lifeText("10"), draw(gauge).getDrawnTextEvent(1).text);
		tap(gauge, first, 1);
		// With exercise the ten smoker years drop by 30 %: 10 × 0.7 = 7.0, now shown with one
		// decimal.
		assertEquals("exercise takes off 30 %", lifeText("7.0"), draw(gauge).getDrawnTextEvent(1).text);

		assertTrue(gauge.requestFocus());
		// Moving left and right and pressing centre each time undoes both toggles, so the years
		// return to 0.
		press(gauge, KeyEvent.KEYCODE_DPAD_LEFT);
		press(gauge, KeyEvent.KEYCODE_DPAD_CENTER);
		press(gauge, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(gauge, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(lifeText("0"), draw(gauge).getDrawnTextEvent(1).text);

		// One more step right reaches the weight control; ten centre presses raise the weight from
		// 80 to 90 kg.
		press(gauge, KeyEvent.KEYCODE_DPAD_RIGHT);
		for (int i = 0; i < 10; i++) {
			press(gauge, KeyEvent.KEYCODE_DPAD_CENTER);
		}
		ShadowCanvas heavier = draw(gauge);
		// 90 / 1.8² = 27.78, shown as 27.8, above the 25 limit that 80 kg (24.7) stays under.
		assertEquals("BMI 27.8", lifeText("0.5"), heavier.getDrawnTextEvent(1).text);
		assertEquals("90 kg", heavier.getDrawnTextEvent(4).text);

		// The next box lowers the weight by one kg: 89 / 3.24 = 27.47, so BMI 27.5 and 0.4 years.
		press(gauge, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(gauge, KeyEvent.KEYCODE_DPAD_CENTER);
		ShadowCanvas lighter = draw(gauge);
		assertEquals("BMI 27.5", lifeText("0.4"), lighter.getDrawnTextEvent(1).text);
		assertEquals("89 kg", lighter.getDrawnTextEvent(4).text);
	}

	private RiskList riskList() {
		ResultTabActivity tabs = statistics();
		// The risk list is tab 1; idle() runs before the tab's activity is read.
		tabs.getTabHost().setCurrentTab(1);
		idle();
		return (RiskList) current(tabs);
	}

	private String row(ListView list, int position) {
		// Row 0 is the title, so risk n is at position n.
		return ((TextView) list.getChildAt(position)).getText().toString();
	}

	@Test
	public void riskListShowsTheFirstFourRisksAndOpensTheirDetails() {
		// Smoker, BMI 30 (30..35, not 25..30), no exercise, waistline over 102 cm: four risks.
		DataStore.addEntries(new DataEntry(30.0, "30.0", 97, 97, 110, "110", 0, 1, 0L, 1000L));
		ListView list = riskList().findViewById(R.id.riskListView);
		assertEquals(app.getString(R.string.riskTitle), row(list, 0));
		// One title row plus four risks.
		assertEquals(5, list.getCount());
		assertEquals("1. " + app.getString(R.string.risk1Name), row(list, 1));
		// Numbering is by row, while the names jump to risk 4, 6 and 8.
		assertEquals("2. " + app.getString(R.string.risk4Name), row(list, 2));
		assertEquals("3. " + app.getString(R.string.risk6Name), row(list, 3));
		assertEquals("4. " + app.getString(R.string.risk8Name), row(list, 4));

		shadowOf(list).performItemClick(2);
		Intent details = nextStarted();
		assertEquals(RiskDetails.class.getName(), details.getComponent().getClassName());
		// Clicking the second row sends the risk's own id, 4, not its position.
		assertEquals(4, details.getIntExtra("riskid", 0));
	}

	@Test
	public void withoutRisksTheListShowsTheNoRiskRows() {
		// 70 / 3.24 ≈ 21.6 BMI, no smoking, exercise and an 80 cm waist give no risk.
		entry(70, 80, 0, 1, 1000L);
		ListView list = riskList().findViewById(R.id.riskListView);
		assertEquals(app.getString(R.string.noRiskTitle), row(list, 0));
		assertEquals(4, list.getCount());
		assertEquals("1. " + app.getString(R.string.noRisk1Item), row(list, 1));
		assertEquals("3. " + app.getString(R.string.noRisk3Item), row(list, 3));

		shadowOf(list).performItemClick(3);
		// No-risk rows send negative ids, here row 3 sends −3.
		assertEquals(-3, nextStarted().getIntExtra("riskid", 0));
	}

	@Test
	public void aWaistlineAtTheUpperLimitIsAWaistRisk() {
		// Exactly 102 cm already counts, so the waist limit is inclusive.
		entry(70, 102, 0, 1, 1000L);
		ListView list = riskList().findViewById(R.id.riskListView);
		assertEquals(app.getString(R.string.riskTitle), row(list, 0));
		assertEquals("1. " + app.getString(R.string.risk9Name), row(list, 1));
	}

	@Test
	public void riskDetailsShowTheGroupOfEachIdAndBackGoesToTheRiskList() {
		// Ids are ordered by group: smoking (1, −1), exercise (4, −2), overweight (2, 5, 6, 8, 9,
		// 10, −3) and underweight (3, 7, 11), matching titles index by index.
		int[] ids = {1, -1, 4, -2, 2, 5, 6, 8, 9, 10, -3, 3, 7, 11};
		int[] titles = {R.string.riskDescriptionTitleSmoking, R.string.riskDescriptionTitleSmoking,
				R.string.riskDescriptionTitleExercise, R.string.riskDescriptionTitleExercise,
				R.string.riskDescriptionTitleOverweight, R.string.riskDescriptionTitleOverweight,
				R.string.riskDescriptionTitleOverweight, R.string.riskDescriptionTitleOverweight,
				R.string.riskDescriptionTitleOverweight, R.string.riskDescriptionTitleOverweight,
				R.string.riskDescriptionTitleOverweight, R.string.riskDescriptionTitleUnderweight,
				R.string.riskDescriptionTitleUnderweight, R.string.riskDescriptionTitleUnderweight};
		int[] lastLines = {R.string.smokingRiskDescriptionLine_11, R.string.physicalActivityRiskDescriptionLine_12,
				R.string.overweightRiskDescriptionLine_14, R.string.underweightRiskDescriptionLine_12};
		for (int i = 0; i < ids.length; i++) {
			Intent intent = new Intent(app, RiskDetails.class).putExtra("riskid", ids[i]);
			RiskDetails details = Robolectric.buildActivity(RiskDetails.class, intent).setup().get();
			String text = ((TextView) details.findViewById(R.id.riskDetailViewText)).getText().toString();
			String title = app.getString(titles[i]);
			assertTrue(ids[i] + ": " + text, text.startsWith(title));
			// Maps the index to its group: 0–1 smoking, 2–3 exercise, 4–10 overweight, 11–13
			// underweight; i = 10 (id −3) is group 2.
			int group = i < 2 ? 0 : i < 4 ? 1 : i < 11 ? 2 : 3;
			assertTrue(ids[i] + ": " + text, text.endsWith("\u2022" + app.getString(lastLines[group])));
			// Negative ids get the no-risk window title.
			int windowTitle = ids[i] < 0 ? R.string.noRiskDetailsTitle : R.string.riskDetailsTitle;
			assertEquals(app.getString(windowTitle), details.getTitle().toString());
		}

		RiskDetails details = Robolectric.buildActivity(RiskDetails.class,
				new Intent(app, RiskDetails.class).putExtra("riskid", 1)).setup().get();
		assertTrue(details.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertTrue(details.isFinishing());
		Intent back = nextStarted();
		assertEquals(ResultTabActivity.class.getName(), back.getComponent().getClassName());
		// Back from the details reopens the tabs at tab 1, the risk list.
		assertEquals(1, back.getIntExtra("tabindex", 0));
	}
}
