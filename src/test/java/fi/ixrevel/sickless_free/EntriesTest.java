/*
 * Exercises the entry screens and the saved file: VariableUserInfo creates or edits an entry, and
 * PreviousEntriesList shows, modifies and deletes entries. Entries are made with the inherited
 * entry helper for a 180 cm profile. Screens are reached through the main-menu rows and then
 * started from the intents they send. Several tests empty the in-memory entries before loadSession
 * or a LogoScreen start, so whatever remains must have been read from the file saveSession wrote.
 */
package fi.ixrevel.sickless_free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;

public class EntriesTest extends AppTest {

	/** The form as MainMenu's first row opens it. */
	private VariableUserInfo newEntryForm() {
		// Row 0 is the new-entry row of the main menu.
		chooseFromMenu(0);
		return follow(VariableUserInfo.class);
	}

	private void fill(VariableUserInfo form, String weight, String waistline) {
		((EditText) form.findViewById(R.id.varInfoWeightEdit)).setText(weight);
		((EditText) form.findViewById(R.id.varInfoWaistlineEdit)).setText(waistline);
	}

	@Test
	public void newEntryStoresBmiAndOpensTheStatistics() {
		profile(180, 0, 1);
		VariableUserInfo form = newEntryForm();
		// With no earlier entry, the weight field opens at "0".
		assertEquals("0", text(form, R.id.varInfoWeightEdit));
		assertEquals(app.getString(R.string.metricWeight), text(form, R.id.varInfoWeightText));
		fill(form, "80", "90");
		((Spinner) form.findViewById(R.id.varInfoSmokeSpinner)).setSelection(1);
		long before = System.currentTimeMillis();
		form.findViewById(R.id.varInfoOkButton).performClick();

		assertStarted(ResultTabActivity.class);
		assertTrue(form.isFinishing());
		// The entry held in memory is dropped first, so the one found after loadSession must come
		// from the saved file.
		DataStore.deleteEntry(0);
		app.loadSession();
		assertEquals(1, DataStore.getEntriesCount());
		DataEntry de = (DataEntry) DataStore.getEntries().lastElement();
		// The BMI is 80 / (1.8 × 1.8) = 80 / 3.24 ≈ 24.69. The shown text truncates it to one
		// decimal, giving "24.6" rather than 24.7.
		assertEquals(24.69, de.bmi, 0.01);
		assertEquals("24.6", de.uiBmi);
		assertEquals(80, de.weight);
		assertEquals(80, de.uiWeight);
		assertEquals(90, de.waistline);
		assertEquals(1, de.smoke);
		assertEquals(0, de.physicalActivity);
		assertTrue(de.entryDate >= before && de.entryDate <= System.currentTimeMillis());
	}

	@Test
	public void imperialPoundsAndFeetDotInchesAreConverted() {
		profile(180, 1, 1);
		VariableUserInfo form = newEntryForm();
		assertEquals(app.getString(R.string.imperialWaistline), text(form, R.id.varInfoWaistlineText));
		// 176 pounds is about 79.8 kg and is stored as 80, while uiWeight keeps the typed 176.
		// "2.10" is 2 feet 10 inches, which is 34 inches or 86.36 cm, stored as 86, while
		// uiWaistline keeps the typed text.
		fill(form, "176", "2.10");
		form.findViewById(R.id.varInfoOkButton).performClick();

		DataEntry de = (DataEntry) DataStore.getEntries().lastElement();
		assertEquals(80, de.weight);
		assertEquals(176, de.uiWeight);
		assertEquals(86, de.waistline);
		assertEquals("2.10", de.uiWaistline);
	}

	@Test
	public void formOpensFilledFromTheLatestEntry() {
		profile(180, 0, 1);
		// The second entry, dated 2000, is the latest, so its values and spinner positions fill
		// the form.
		entry(70, 80, 0, 0, 1000L);
		entry(85, 95, 2, 1, 2000L);
		VariableUserInfo form = newEntryForm();
		assertEquals("85", text(form, R.id.varInfoWeightEdit));
		assertEquals("95", text(form, R.id.varInfoWaistlineEdit));
		assertEquals(2, ((Spinner) form.findViewById(R.id.varInfoSmokeSpinner)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) form.findViewById(R.id.varInfoExerciseSpinner)).getSelectedItemPosition());
	}

	@Test
	public void zeroOrUnreadableValuesAreMarkedAndNothingIsStored() {
		profile(180, 0, 1);
		VariableUserInfo form = newEntryForm();
		String error = app.getString(R.string.nonZeroErrText);
		// Weight 80 passes and has no error, while waistline 0 is flagged.
		fill(form, "80", "0");
		form.findViewById(R.id.varInfoOkButton).performClick();
		assertNull(((EditText) form.findViewById(R.id.varInfoWeightEdit)).getError());
		assertEquals(error, ((EditText) form.findViewById(R.id.varInfoWaistlineEdit)).getError().toString());

		// Unreadable text such as "x" is flagged like a zero. No entry is stored and no screen is
		// started.
		fill(form, "x", "90");
		form.findViewById(R.id.varInfoOkButton).performClick();
		assertEquals(error, ((EditText) form.findViewById(R.id.varInfoWeightEdit)).getError().toString());
		assertEquals(0, DataStore.getEntriesCount());
		assertNull(nextStarted());

		// Back is handled, returning true, and goes to the main menu.
		assertTrue(form.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertStarted(MainMenu.class);
	}

	/**
	 * These are 100, 200 and 300 whole days after the epoch, one per entry made by allEntries.
	 */
	private long[] dates = {86400000L * 100, 86400000L * 200, 86400000L * 300};

	/** The list as MainMenu's third row opens it, over three entries. */
	private PreviousEntriesList allEntries() {
		profile(180, 0, 1);
		// The entries get weights 70 to 72 and waistlines 80 to 82, oldest first.
		for (int i = 0; i < 3; i++) {
			entry(70 + i, 80 + i, 0, 1, dates[i]);
		}
		// Row 2 is the all-entries row.
		chooseFromMenu(2);
		PreviousEntriesList list = follow(PreviousEntriesList.class);
		idle();
		return list;
	}

	/** Long-presses a row and picks an item of its context menu. */
	private void longPress(PreviousEntriesList list, int row, int item) {
		// The context menu opens as a dialog with exactly two items, Modify then Delete. The item
		// index picks one of them.
		ListView view = list.getListView();
		assertTrue(view.showContextMenuForChild(view.getChildAt(row)));
		idle();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		Adapter items = menu.getListView().getAdapter();
		assertEquals(2, items.getCount());
		assertEquals(app.getString(R.string.modifyCmd), ((MenuItem) items.getItem(0)).getTitle().toString());
		assertEquals(app.getString(R.string.deleteCmd), ((MenuItem) items.getItem(1)).getTitle().toString());
		((ShadowAlertDialog) Shadow.extract(menu)).clickOnItem(item);
		idle();
	}

	@Test
	public void rowsShowTheDatesNewestFirst() {
		ListView view = allEntries().getListView();
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
		assertEquals(3, view.getCount());
		for (int row = 0; row < 3; row++) {
			TextView text = view.getChildAt(row).findViewById(R.id.text1);
			// Row 0 shows the newest date, so row r shows dates[2 - r].
			assertEquals(df.format(dates[2 - row]), text.getText().toString());
		}
	}

	@Test
	public void modifyReplacesTheEntryAndKeepsItsDate() {
		PreviousEntriesList list = allEntries();
		// Row 2 is the oldest entry, dated dates[0] with weight 70. Choosing Modify finishes the
		// list.
		longPress(list, 2, 0);
		assertTrue(list.isFinishing());
		VariableUserInfo form = follow(VariableUserInfo.class);
		assertEquals("70", text(form, R.id.varInfoWeightEdit));
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(dates[0]);
		// The form title is the entry's day, written as year.month.day. with a 1-based month.
		assertEquals(day.get(Calendar.YEAR) + "." + (day.get(Calendar.MONTH) + 1) + "."
				+ day.get(Calendar.DAY_OF_MONTH) + ".", form.getTitle().toString());

		fill(form, "90", "100");
		form.findViewById(R.id.varInfoOkButton).performClick();
		// Saving a modified entry returns to the list rather than to the statistics.
		assertStarted(PreviousEntriesList.class);
		assertEquals(3, DataStore.getEntriesCount());
		// The count stays at 3 and the oldest position holds the new values with the old date, so
		// the entry was replaced in place.
		DataEntry de = (DataEntry) DataStore.getEntries().firstElement();
		assertEquals(90, de.weight);
		assertEquals(100, de.waistline);
		assertEquals(dates[0], de.entryDate);
	}

	@Test
	public void deleteAsksAndYesRemovesTheEntryFromTheFile() {
		PreviousEntriesList list = allEntries();
		// Row 0 is the newest entry, dated dates[2]. No on the question keeps all three entries.
		longPress(list, 0, 1);
		assertEquals(app.getString(R.string.deleteEntryText), dialogMessage());
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, DataStore.getEntriesCount());

		longPress(list, 0, 1);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, list.getListView().getCount());
		// The in-memory vector is emptied so the reload shows what the file holds. The last
		// remaining entry is dates[1], so the newest one was removed.
		DataStore.getEntries().removeAllElements();
		app.loadSession();
		assertEquals(2, DataStore.getEntriesCount());
		assertEquals(dates[1], ((DataEntry) DataStore.getEntries().lastElement()).entryDate);

		assertTrue(list.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertStarted(MainMenu.class);
	}

	@Test
	public void savedFileBringsEverythingBackAndResetClearsOnlyEntries() {
		profile(180, 1, 1);
		DataStore.setUserHeight("5.11");
		DataStore.setAge(1980);
		DataEntry saved = entry(80, 90, 1, 0, 5000L);
		app.saveSession();
		// The limits are cloned so this copy survives the zeroing of DataStore's array below. The
		// later reload must therefore restore them on its own.
		int[] weightLimits = DataStore.weightRiskLimits().clone();

		startFresh();
		Arrays.fill(DataStore.weightRiskLimits(), 0);
		// Creating LogoScreen is enough to load the saved file back into DataStore.
		Robolectric.buildActivity(LogoScreen.class).create();
		assertEquals(180, DataStore.getHeight());
		assertEquals("5.11", DataStore.getUserHeight());
		assertEquals(1980, DataStore.getAge());
		assertEquals(1, DataStore.isGenderMan());
		assertEquals(1, DataStore.isImperialSystem());
		assertFalse(DataStore.firstTime());
		assertTrue(DataStore.acceptDisclaimerAlways());
		assertArrayEquals(weightLimits, DataStore.weightRiskLimits());
		assertEquals(1, DataStore.getEntriesCount());
		DataEntry de = (DataEntry) DataStore.getEntries().firstElement();
		assertEquals(saved.bmi, de.bmi, 0);
		assertEquals(saved.uiBmi, de.uiBmi);
		assertEquals(saved.uiWaistline, de.uiWaistline);
		assertEquals(5000L, de.entryDate);
		assertEquals(1, de.smoke);

		// resetDataStore is followed by a fresh start and a load. Entries are gone, while the
		// profile, first-run flag and risk limits come back.
		app.resetDataStore();
		startFresh();
		app.loadSession();
		assertEquals(0, DataStore.getEntriesCount());
		assertTrue(DataStore.getEntries().isEmpty());
		assertEquals(180, DataStore.getHeight());
		assertFalse(DataStore.firstTime());
		assertArrayEquals(weightLimits, DataStore.weightRiskLimits());
	}

	@Test
	public void aCutFileKeepsTheEntriesThatCouldBeRead() throws Exception {
		// No profile is set, so the file holds default profile values and these two entries.
		entry(80, 90, 0, 1, 1000L);
		entry(81, 91, 0, 1, 2000L);
		app.saveSession();
		File file = app.getFileStreamPath("sickless_file");
		byte[] data = Files.readAllBytes(file.toPath());
		// Cut inside the second entry: its date and the 14 risk limits are gone.
		Files.write(file.toPath(), Arrays.copyOf(data, data.length - 8 - 14 * 4));

		startFresh();
		Robolectric.buildActivity(LogoScreen.class).create();
		// Only the first, complete entry is loaded, and the entry count matches the vector size.
		assertEquals(1, DataStore.getEntries().size());
		assertEquals(1, DataStore.getEntriesCount());
	}
}
