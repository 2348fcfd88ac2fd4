/*
 * Checks MainActivity under Robolectric by driving the shadow LocationManager. Helpers switch the
 * gps provider, start the activity and inject fixes, and the tests then read titles, toasts, the
 * progress bar, text fields and the angleP and pscope fields. The static helpers for the provider,
 * start-up, fixes and reading fields are shared with Demarrage and VuePolarisTest. Tests that
 * change the default time zone rely on remettreZone to put back the zone captured when the
 * instance was built.
 */
package com.AlmeVel.synscaninit2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * JUnit makes a new instance for each test, so this holds the zone as it was before that
	 * test's body ran.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void remettreZone()
	{
		TimeZone.setDefault(zone);
	}

	static ShadowLocationManager gps()
	{
		return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
	}

	static MainActivity demarrer(boolean gpsOn)
	{
		gps().setProviderEnabled("gps", gpsOn);
		// setupActivity runs the whole lifecycle up to visible, so the provider state must be set
		// before it.
		return Robolectric.setupActivity(MainActivity.class);
	}

	// the location shadow drops a fix that comes sooner than the 1 s that MainActivity asks for
	static void fix(double latitude, double longitude, double altitude)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Location fix = new Location("gps");
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAltitude(altitude);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		gps().simulateLocation(fix);
		// idle runs the callbacks that simulateLocation posted to the main looper, so the screen
		// is updated when fix returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MainActivity demarrerAvecFix(double latitude, double longitude)
	{
		MainActivity main = demarrer(true);
		fix(latitude, longitude, 300);
		return main;
	}

	static String texte(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int progression(MainActivity main)
	{
		return main.findViewById(R.id.progressBar).getVisibility();
	}

	@Test
	public void startsAndAsksGpsForPositions()
	{
		gps().setProviderEnabled("gps", true);
		ActivityController<MainActivity> ecran = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = ecran.get();
		assertNotNull(main.getActionBar());
		assertEquals("Please wait while activity circle is turning", ShadowToast.getTextOfLatestToast());
		assertEquals("GPS Fix in progress", main.getTitle());
		assertEquals(View.VISIBLE, progression(main));
		// The activity itself is the only location listener the gps provider has.
		assertEquals(List.of(main), gps().getLocationUpdateListeners("gps"));

		// no Polaris view before the first fix; closing the screen lets the GPS go
		main.findViewById(R.id.button).performClick();
		// Null here means the click asked for no activity at all.
		assertNull(shadowOf(main).getNextStartedActivity());
		// The fix comes before closing, so the emptied listener lists are checked from the state a
		// fix leaves and not only from start-up.
		fix(48.8566, 2.3522, 300);
		ecran.pause().stop().destroy();
		assertTrue(gps().getLocationUpdateListeners("gps").isEmpty());
		assertTrue(gps().getGpsStatusListeners().isEmpty());
	}

	@Test
	public void startsWithGpsOffAndAsksToTurnItOn()
	{
		MainActivity main = demarrer(false);
		assertTrue(ShadowToast.showedToast("Turn On GPS and restart"));
		assertEquals("SynScanInit2 - GPS Off", main.getTitle());
	}

	@Test
	public void showsPositionTimeAndPolarisOfEachFix()
	{
		// Kolkata is five and a half hours ahead of UTC with no summer time, which the screen must
		// show as " +05:30" and NO.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		MainActivity main = demarrer(true);
		long avant = System.currentTimeMillis();
		fix(64.7337, 177.4968, 300);
		assertEquals("SynScanInit2 - GPS Fix ok", main.getTitle());
		assertEquals(View.INVISIBLE, progression(main));
		// Minutes of arc are rounded: 177.4968 is 177° 29.8', shown as 30', and 64.7337 is 64°
		// 44.02', shown as 44'.
		assertEquals("177° 30' E   64° 44' N", texte(main, R.id.editText1));
		// The shown height is not the raw altitude: 300 m shows as 250 m here, and 100 m as 80 m
		// at the second fix.
		assertEquals("250 m", texte(main, R.id.editText12));
		assertHeure(main, avant, " +05:30", "NO", 177.4968);

		// behind UTC, in daylight saving time
		TimeZone.setDefault(new SimpleTimeZone(-4 * 3600000, "UTC-4 DST")
		{
			@Override
			public int getOffset(long date)
			{
				// The zone has no summer-time rules, but an offset one hour ahead of the raw -4 h
				// makes the present read as summer time, so the screen must show the raw offset
				// -4:00 and YES.
				return -3 * 3600000;
			}
		});
		avant = System.currentTimeMillis();
		fix(-14.2756, -170.702, 100);
		assertEquals("170° 42' W   14° 17' S", texte(main, R.id.editText1));
		assertEquals("80 m", texte(main, R.id.editText12));
		assertHeure(main, avant, "-4:00", "YES", -170.702);
	}

	private static void assertHeure(MainActivity main, long avant, String decalage, String heureEte, double longitude)
	{
		assertEquals(decalage, texte(main, R.id.editText2));
		assertEquals(heureEte, texte(main, R.id.editText5));
		// The time pattern gives both clocks, as 14:05:09   02:05:09PM; both formats use the
		// default zone the test set.
		SimpleDateFormat date = new SimpleDateFormat("MM/dd/yyyy"), heure = new SimpleDateFormat("HH:mm:ss   KK:mm:ssa", Locale.US);
		long apres = System.currentTimeMillis();
		// Date and time may tick over between the fix and this check, so a reading taken before or
		// after is accepted.
		assertTrue(Arrays.asList(date.format(avant), date.format(apres)).contains(texte(main, R.id.editText3)));
		assertTrue(Arrays.asList(heure.format(avant), heure.format(apres)).contains(texte(main, R.id.editText4)));

		// hour angle of Polaris from universal time, day of year and longitude, within 0-24 h, and the polar scope from it
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// At 02:32 UTC on day 100 and longitude 2.3522, angle is 2.5333 + 6.5753 + 0.1568 + 3.84 =
		// 13.1054 h.
		double tu = utc.get(Calendar.HOUR_OF_DAY) + utc.get(Calendar.MINUTE) / 60.0;
		double angle = tu + Calendar.getInstance().get(Calendar.DAY_OF_YEAR) * 24.0 / 365 + longitude * 24 / 360 + 3.84;
		// IEEEremainder by 24 treats values a whole day apart as equal, and 0.02 h, about 1.2 min,
		// covers the seconds that tu drops and the time since the fix.
		assertEquals(0, Math.IEEEremainder(angle - main.angleP, 24), 0.02);
		assertTrue(main.angleP >= 0 && main.angleP <= 24 && main.pscope >= 0 && main.pscope <= 12);
		// For that example pscope is 6 - 6.5527 = -0.5527 h, brought into range as 11.4473 h.
		assertEquals(0, Math.IEEEremainder(main.pscope - (6 - main.angleP / 2), 12), 1e-9);
		// Fractions are truncated to minutes: 13.1054 h shows as 13h 06mn and 11.4473 h as 11h
		// 26mn.
		assertEquals(String.format("%dh %02dmn", (int) main.angleP, (int) ((main.angleP - (int) main.angleP) * 60)), texte(main, R.id.editText7));
		assertEquals(String.format("%dh %02dmn", (int) main.pscope, (int) ((main.pscope - (int) main.pscope) * 60)), texte(main, R.id.editText6));
	}

	@Test
	public void followsTheGpsSwitchedOffThenOn()
	{
		MainActivity main = demarrer(true);
		gps().setProviderEnabled("gps", false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("SynScanInit2 - GPS Off", main.getTitle());
		// The two spaces are part of the expected toast text.
		assertEquals("gps  desactivated", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, progression(main));

		gps().setProviderEnabled("gps", true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("GPS Fix in progress", main.getTitle());
		assertEquals(View.VISIBLE, progression(main));
	}

	@Test
	public void asksForAPositionAgainAfterMoreThanFiveGpsEventsWithoutFix()
	{
		MainActivity main = demarrerAvecFix(48.8566, 2.3522);
		evenementsGps(5);
		fix(48.8566, 2.3522, 300);
		// The fix between the two runs restarts the count, since eleven events in a row would have
		// gone past the limit; six after a fix still keep it.
		evenementsGps(6);
		assertEquals(List.of(main), gps().getGpsStatusListeners());
		assertEquals("SynScanInit2 - GPS Fix ok", main.getTitle());

		// The seventh event since the last fix drops it: the activity stops listening for GPS
		// status and goes back to waiting.
		evenementsGps(1);
		assertTrue(gps().getGpsStatusListeners().isEmpty());
		assertEquals("GPS Fix in progress", main.getTitle());
		assertEquals(View.VISIBLE, progression(main));
	}

	private static void evenementsGps(int nombre)
	{
		// Each round takes the listener list afresh, so once the activity drops out, later rounds
		// deliver nothing.
		for (int i = 0; i < nombre; i++)
			for (GpsStatus.Listener listener : gps().getGpsStatusListeners())
				listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
	}

	@Test
	public void optionsMenuHoldsSettingsOnBothScreens()
	{
		MainActivity main = demarrerAvecFix(48.8566, 2.3522);
		Menu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		assertTrue(main.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
		menu = new RoboMenu(main);
		// The Polaris view is only created, not resumed, when its menu is built.
		assertTrue(VuePolarisTest.ouvrirPolaris(main).get().onCreateOptionsMenu(menu));
		assertEquals(1, menu.size());
		assertEquals(R.id.action_settings, menu.getItem(0).getItemId());
	}
}
