/*
 * Checks where the launcher LogoScreen sends the user: the disclaimer on a first run, the start-up
 * profile form once the disclaimer is accepted, and the main menu once a profile exists. Each test
 * saves its state and then clears the statics, so the route depends on what LogoScreen reads from
 * the file.
 */
package fi.ixrevel.sickless_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartUpTest extends AppTest {

	/** Starts the launcher as the system does and waits out its real 2.5 s timer. */
	private Intent routeFromLogo() throws InterruptedException {
		LogoScreen logo = Robolectric.buildActivity(LogoScreen.class).setup().get();
		// Polls every 50 ms for up to 10 s. The idle call afterwards runs queued main-looper work
		// before the started intent is read.
		long end = System.currentTimeMillis() + 10000;
		while (!logo.isFinishing() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertTrue(logo.isFinishing());
		idle();
		return nextStarted();
	}

	@Test
	public void firstRunShowsTheDisclaimer() throws Exception {
		assertEquals(LegalDisclaimer.class.getName(), routeFromLogo().getComponent().getClassName());
	}

	@Test
	public void acceptedDisclaimerWithoutProfileOpensUserInfoOnStartUp() throws Exception {
		DataStore.setAcceptDisclaimerAlways(true);
		app.saveSession();
		DataStore.setAcceptDisclaimerAlways(false);

		Intent next = routeFromLogo();
		assertEquals(UserInfo.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("onStartUp", false));
	}

	@Test
	public void savedProfileOpensMainMenu() throws Exception {
		profile(180, 0, 1);
		app.saveSession();
		DataStore.setAcceptDisclaimerAlways(false);
		DataStore.setFirstTime(true);

		assertEquals(MainMenu.class.getName(), routeFromLogo().getComponent().getClassName());
	}
}
