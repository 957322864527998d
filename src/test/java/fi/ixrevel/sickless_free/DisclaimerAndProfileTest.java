/*
 * Drives the legal disclaimer and the UserInfo profile form through their buttons, dialogs and
 * Back key, then checks which screen each starts and what DataStore holds. Several tests clear a
 * static and call loadSession before asserting, so the value they see must have been written to
 * the saved file. The start-up path is: press Accept, confirm with Yes, then start UserInfo from
 * the intent the disclaimer sent. settingsFromMenu reaches the same form through the main menu,
 * over a saved profile with one entry.
 */
package fi.ixrevel.sickless_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

public class DisclaimerAndProfileTest extends AppTest {

	/**
	 * Presses Accept and checks that the confirmation question appears. The idle call lets the
	 * dialog show before its message is read. The disclaimer is returned so a caller can check
	 * whether it finishes.
	 */
	private LegalDisclaimer acceptDisclaimer() {
		LegalDisclaimer disclaimer = Robolectric.buildActivity(LegalDisclaimer.class).setup().get();
		disclaimer.findViewById(R.id.acceptButton).performClick();
		idle();
		assertEquals(app.getString(R.string.confirmationText), dialogMessage());
		return disclaimer;
	}

	/** The profile screen of the first start, reached through the disclaimer's Yes. */
	private UserInfo startUpProfile() {
		acceptDisclaimer();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// Starting the form from the sent intent keeps its onStartUp extra, so the form acts as on
		// a first run rather than as the settings screen.
		UserInfo userInfo = follow(UserInfo.class);
		idle();
		return userInfo;
	}

	private void type(UserInfo userInfo, String height, String year) {
		((EditText) userInfo.findViewById(R.id.editTextHeight)).setText(height);
		((EditText) userInfo.findViewById(R.id.editTextAge)).setText(year);
	}

	/**
	 * The idle call lets the spinner's new selection reach the form before the test reads its
	 * labels or presses OK.
	 */
	private void select(UserInfo userInfo, int spinnerId, int position) {
		((Spinner) userInfo.findViewById(spinnerId)).setSelection(position);
		idle();
	}

	@Test
	public void yesSavesTheAcceptanceAndOpensTheProfileOnStartUp() {
		LegalDisclaimer disclaimer = acceptDisclaimer();
		clickDialog(DialogInterface.BUTTON_POSITIVE);

		Intent next = nextStarted();
		assertEquals(UserInfo.class.getName(), next.getComponent().getClassName());
		// The form has to learn that it was opened at start-up, so the extra is checked as well as
		// the target class.
		assertTrue(next.getBooleanExtra("onStartUp", false));
		assertTrue(disclaimer.isFinishing());
		// The static is cleared first, so a true value after loadSession can only come from the
		// file that Yes saved.
		DataStore.setAcceptDisclaimerAlways(false);
		app.loadSession();
		assertTrue(DataStore.acceptDisclaimerAlways());
	}

	@Test
	public void noGoesOnToTheMainMenuWithoutSaving() {
		// The saved file holds a full profile with acceptance off. A later load therefore shows
		// whether No wrote the acceptance.
		profile(180, 0, 1);
		DataStore.setAcceptDisclaimerAlways(false);
		app.saveSession();

		acceptDisclaimer();
		clickDialog(DialogInterface.BUTTON_NEGATIVE);

		assertStarted(MainMenu.class);
		app.loadSession();
		assertFalse(DataStore.acceptDisclaimerAlways());
	}

	@Test
	public void rejectClosesTheApp() {
		LegalDisclaimer disclaimer = Robolectric.buildActivity(LegalDisclaimer.class).setup().get();
		disclaimer.findViewById(R.id.rejectButton).performClick();
		assertTrue(disclaimer.isFinishing());
		// Reject finishes the disclaimer without starting any other screen.
		assertNull(nextStarted());
	}

	@Test
	public void metricProfileIsStoredWithItsRiskLimits() {
		UserInfo userInfo = startUpProfile();
		// Gender position 1 is read back as isGenderMan 1.
		select(userInfo, R.id.spinnerGender, 1);
		type(userInfo, "180", "1980");
		userInfo.findViewById(R.id.userInfoOkButton).performClick();

		assertStarted(MainMenu.class);
		// Only height and the first-run flag are reset before the load, so 180 and false prove
		// that both were written to the file.
		DataStore.setHeight(0);
		DataStore.setFirstTime(true);
		app.loadSession();
		assertEquals(180, DataStore.getHeight());
		assertEquals("180", DataStore.getUserHeight());
		// The year is stored as typed, 1980, and is not turned into an age.
		assertEquals(1980, DataStore.getAge());
		assertEquals(1, DataStore.isGenderMan());
		assertEquals(0, DataStore.isImperialSystem());
		assertFalse(DataStore.firstTime());
		// These are the first weight and waistline risk limits expected for a metric profile of
		// 180 cm.
		assertEquals(518, DataStore.weightRiskLimits()[0]);
		assertEquals(940, DataStore.waistlineRiskLimits()[0]);
	}

	@Test
	public void imperialHeightIsFeetDotInchesStoredAsCentimetres() {
		UserInfo userInfo = startUpProfile();
		select(userInfo, R.id.spinnerSystemOfMeasures, 1);
		assertEquals(app.getString(R.string.imperialHeight), text(userInfo, R.id.textViewHeight));
		// "5.11" is read as 5 feet 11 inches. That is 71 inches, and 71 times 2.54 gives 180.34
		// cm, stored as 180.
		type(userInfo, "5.11", "1980");
		userInfo.findViewById(R.id.userInfoOkButton).performClick();

		assertEquals(180, DataStore.getHeight());
		assertEquals(1, DataStore.isImperialSystem());
		// The same 180 cm height gives different first limits once the imperial system is chosen,
		// so the limits depend on the system of measures.
		assertEquals(1142, DataStore.weightRiskLimits()[0]);
		assertEquals(314, DataStore.waistlineRiskLimits()[0]);
		assertStarted(MainMenu.class);
	}

	@Test
	public void zeroOrUnreadableValuesAreMarkedAndNothingIsSaved() {
		UserInfo userInfo = startUpProfile();
		// A zero height and an empty year are both rejected with the same error text.
		type(userInfo, "0", "");
		userInfo.findViewById(R.id.userInfoOkButton).performClick();

		String error = app.getString(R.string.nonZeroErrText);
		assertEquals(error, ((EditText) userInfo.findViewById(R.id.editTextHeight)).getError().toString());
		assertEquals(error, ((EditText) userInfo.findViewById(R.id.editTextAge)).getError().toString());
		// firstTime still being true shows that nothing was saved, and no screen was started.
		assertTrue(DataStore.firstTime());
		assertNull(nextStarted());
	}

	@Test
	public void underEighteenGetsTheWarningBeforeTheMainMenu() {
		UserInfo userInfo = startUpProfile();
		// Going ten years back from the current calendar year makes the user ten years old.
		type(userInfo, "160", String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 10));
		userInfo.findViewById(R.id.userInfoOkButton).performClick();
		idle();

		assertEquals(app.getString(R.string.under18Years), dialogMessage());
		// MainMenu starts only after the under-18 warning is confirmed.
		assertNull(nextStarted());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertStarted(MainMenu.class);
	}

	/** UserInfo as MainMenu's row 4 opens it, over a saved profile with one entry. */
	private UserInfo settingsFromMenu() {
		// Height text and year are set because the settings form opens filled from them.
		profile(180, 0, 1);
		DataStore.setUserHeight("180");
		DataStore.setAge(1984);
		entry(80, 90, 0, 1, 1000L);
		chooseFromMenu(4);
		UserInfo userInfo = follow(UserInfo.class);
		idle();
		return userInfo;
	}

	/** Saves height 170 and year 1970 in the settings and answers the question with button. */
	private void saveNewSettings(int button) {
		UserInfo userInfo = settingsFromMenu();
		type(userInfo, "170", "1970");
		userInfo.findViewById(R.id.userInfoOkButton).performClick();
		idle();
		// Outside start-up, OK asks before saving and does not save at once.
		assertEquals(app.getString(R.string.saveUserSettingsText), dialogMessage());
		clickDialog(button);
	}

	@Test
	public void savingNewSettingsAsksAndYesClearsTheEntries() {
		saveNewSettings(DialogInterface.BUTTON_POSITIVE);

		assertStarted(MainMenu.class);
		app.loadSession();
		// Both the count and the stored vector are checked, so the two agree after the reload.
		assertEquals(0, DataStore.getEntriesCount());
		assertEquals(0, DataStore.getEntries().size());
		assertEquals(170, DataStore.getHeight());
	}

	@Test
	public void noKeepsTheProfileAndEntries() {
		saveNewSettings(DialogInterface.BUTTON_NEGATIVE);

		// No leaves the form open with nothing started. The entry and the old height of 180
		// remain, so the typed 170 was not stored.
		assertNull(nextStarted());
		assertEquals(1, DataStore.getEntriesCount());
		assertEquals(180, DataStore.getHeight());
	}

	@Test
	public void cancelClosesOnStartUpAndReturnsToTheMenuFromSettings() {
		UserInfo startUp = startUpProfile();
		// Cancel at start-up finishes the form and opens no other screen.
		startUp.findViewById(R.id.userInfoBackButton).performClick();
		assertTrue(startUp.isFinishing());
		assertNull(nextStarted());

		UserInfo settings = settingsFromMenu();
		// The form opens with the stored profile, and Cancel keeps it.
		assertEquals("180", text(settings, R.id.editTextHeight));
		assertEquals("1984", text(settings, R.id.editTextAge));
		// From settings, Back finishes the form and returns to the main menu.
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertTrue(settings.isFinishing());
		assertStarted(MainMenu.class);
		assertEquals("180", DataStore.getUserHeight());
	}
}
