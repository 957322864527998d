/*
 * Checks the six rows of MainMenu and what each does when clicked, along with the help screen the
 * instructions row opens. menu saves a metric profile before building the menu. click performs an
 * item click and then runs queued main-looper work, so toasts, dialogs and started intents can be
 * read afterwards.
 */
package fi.ixrevel.sickless_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainMenuAndHelpTest extends AppTest {

	private MainMenu menu() {
		profile(180, 0, 1);
		return Robolectric.buildActivity(MainMenu.class).setup().get();
	}

	private void click(MainMenu menu, int row) {
		shadowOf(menu.getListView()).performItemClick(row);
		idle();
	}

	@Test
	public void sixRowsWithTheirTextsAndIcons() {
		ListView list = menu().getListView();
		int[] texts = {R.string.addEntryListItem, R.string.statisticsListItem, R.string.allEntriesListItem,
				R.string.instructionsListItem, R.string.userSettingsListItem, R.string.about};
		assertEquals(6, list.getAdapter().getCount());
		int[] icons = {R.drawable.lc_main_menu_new_entry, R.drawable.lc_main_menu_statistics,
				R.drawable.lc_main_menu_entires, R.drawable.lc_main_menu_help, R.drawable.lc_main_menu_settings,
				R.drawable.lc_main_menu_about};
		for (int i = 0; i < 6; i++) {
			// Each row view is built straight from the adapter. Its icon's resource id is read
			// back from the shadow of the drawable's bitmap.
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(app.getString(texts[i]), ((TextView) row.findViewById(R.id.text1)).getText().toString());
			BitmapDrawable icon = (BitmapDrawable) ((ImageView) row.findViewById(R.id.icon)).getDrawable();
			assertEquals(icons[i], shadowOf(icon.getBitmap()).getCreatedFromResId());
		}
	}

	@Test
	public void newEntryRowOpensTheFormForANewEntry() {
		MainMenu menu = menu();
		click(menu, 0);
		Intent next = nextStarted();
		assertEquals(VariableUserInfo.class.getName(), next.getComponent().getClassName());
		// The new-entry mode is -1, which differs from the default of 0 passed here, so the extra
		// must be present. The menu finishes after starting the form.
		assertEquals(-1, next.getIntExtra("newEntryMode", 0));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void statisticsAndAllEntriesNeedAnEntry() {
		MainMenu menu = menu();
		for (int row = 1; row <= 2; row++) {
			// Statistics and all entries, rows 1 and 2, only show the noData toast while no entry
			// exists. They start nothing and leave the menu open.
			click(menu, row);
			assertEquals(app.getString(R.string.noData), ShadowToast.getTextOfLatestToast());
			assertNull(nextStarted());
			assertFalse(menu.isFinishing());
		}

		entry(80, 90, 0, 1, 1000L);
		click(menu, 1);
		// After one entry is added, both rows start their screens.
		assertStarted(ResultTabActivity.class);
		click(menu, 2);
		assertStarted(PreviousEntriesList.class);
	}

	@Test
	public void settingsRowOpensTheProfileOutsideStartUp() {
		click(menu(), 4);
		Intent next = nextStarted();
		assertEquals(UserInfo.class.getName(), next.getComponent().getClassName());
		// A default of true means the asserted false proves the extra was sent as false.
		assertFalse(next.getBooleanExtra("onStartUp", true));
	}

	@Test
	public void aboutShowsTheVersionNameAndBackCloses() {
		MainMenu menu = menu();
		click(menu, 5);
		ShadowAlertDialog about = Shadow.extract(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(app.getString(R.string.caption), about.getTitle().toString());
		String text = ((TextView) about.getView()).getText().toString();
		// The full text is passed as the failure message, so a wrong version line shows what was
		// actually drawn.
		assertTrue(text, text.startsWith(app.getString(R.string.version) + ": 1.0"));
		// The about dialog leaves the menu running, and Back then finishes it.
		assertFalse(menu.isFinishing());

		assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void helpShowsItsSectionsTheLinkAndThePicture() {
		click(menu(), 3);
		HelpView help = follow(HelpView.class);

		// The first text view joins several help sections, the second holds the exercise text, and
		// the third carries exactly one link span.
		String sections = ((TextView) help.findViewById(R.id.helpViewText1)).getText().toString();
		assertTrue(sections.contains(app.getString(R.string.helpMainMenuTitle)));
		assertTrue(sections.contains(app.getString(R.string.helpColorsText_4)));
		assertTrue(sections.contains(app.getString(R.string.helpWaistlineText_3)));
		String exercise = ((TextView) help.findViewById(R.id.helpViewText2)).getText().toString();
		assertTrue(exercise.contains(app.getString(R.string.helpExerciseText_1)));
		Spanned link = (Spanned) ((TextView) help.findViewById(R.id.helpViewText3)).getText();
		URLSpan[] urls = link.getSpans(0, link.length(), URLSpan.class);
		assertEquals(1, urls.length);
		assertEquals("http://vendor-site.example", urls[0].getURL());
		assertNotNull(((ImageView) help.findViewById(R.id.helpViewIcon)).getDrawable());

		// Back finishes help and returns to the main menu.
		assertTrue(help.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertTrue(help.isFinishing());
		assertStarted(MainMenu.class);
	}
}
