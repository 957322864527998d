package fi.ixrevel.sickless_free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;

/**
 * Shared set-up: DataStore keeps its state in statics, which outlive a test, so each test starts
 * from the state of a first run. Screens are started from the intent the previous screen sent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	protected DataStore app;

	@Before
	public void startFresh() {
		app = (DataStore) RuntimeEnvironment.getApplication();
		DataStore.setAcceptDisclaimerAlways(false);
		DataStore.setFirstTime(true);
		DataStore.setHeight(0);
		DataStore.setUserHeight("0");
		DataStore.setAge(0);
		DataStore.setGender(0);
		DataStore.setImperialSystem(0);
		while (DataStore.getEntriesCount() > 0) {
			DataStore.deleteEntry(0);
		}
	}

	/** A saved profile, as UserInfo leaves it, with the disclaimer accepted. */
	protected void profile(int heightCm, int imperial, int man) {
		DataStore.setAcceptDisclaimerAlways(true);
		DataStore.setFirstTime(false);
		DataStore.setHeight(heightCm);
		DataStore.setImperialSystem(imperial);
		DataStore.setGender(man);
		DataStore.calculateRiskLimits();
	}

	/** An entry as VariableUserInfo stores it for a height of 180 cm. */
	protected DataEntry entry(int weight, int waistline, int smoke, int activity, long date) {
		double bmi = weight / (1.8 * 1.8);
		DataEntry de = new DataEntry(bmi, String.valueOf((int) (bmi * 10) / 10.0), weight, weight,
				waistline, String.valueOf(waistline), activity, smoke, 0L, date);
		DataStore.addEntries(de);
		return de;
	}

	/** Opens the main menu and picks one of its rows, as the user does. */
	protected void chooseFromMenu(int row) {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		shadowOf(menu.getListView()).performItemClick(row);
	}

	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** Asserts that the next started activity is cls, and starts it from that intent. */
	protected <T extends Activity> T follow(Class<T> cls) {
		Intent intent = nextStarted();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected void assertStarted(Class<?> cls) {
		assertEquals(cls.getName(), nextStarted().getComponent().getClassName());
	}

	protected void clickDialog(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	protected String dialogMessage() {
		ShadowAlertDialog dialog = Shadow.extract(ShadowAlertDialog.getLatestAlertDialog());
		return dialog.getMessage().toString();
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Draws a view on a bitmap and returns what Robolectric recorded of the drawing. */
	protected ShadowCanvas draw(View view) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return Shadow.extract(canvas);
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
