/*
 * Runs the app once by hand and prints what each screen shows instead of asserting. The GPS state,
 * the position and a list of views to tap come from system properties. It takes MainActivity
 * through its lifecycle and feeds one fix with MainActivityTest.fix. It then builds VuePolaris
 * from the intent MainActivity started and clicks each named view, printing the text fields,
 * hemisphere and images after each step.
 */
package com.AlmeVel.synscaninit2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a user would, with Robolectric as the phone (see README):
 * mvn -B test -Dtest=Demarrage -Dlatitude=48.8566 -Dlongitude=2.3522 -Daltitude=300 [-Dgps=off] [-Dtaps=button2,radioButton]
 */
@RunWith(RobolectricTestRunner.class)
public class Demarrage
{
	@Test
	public void demarrer()
	{
		// Any value of gps other than off, including no value, leaves the provider on.
		MainActivityTest.gps().setProviderEnabled("gps", !"off".equals(System.getProperty("gps")));

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity main = controller.get();
		// Printed right after onCreate, so the title and toast set there show apart from those set
		// by start and resume.
		System.out.println("onCreate: title: " + main.getTitle() + ", toast: " + ShadowToast.getTextOfLatestToast());
		controller.start().postCreate(null).resume().visible();
		System.out.println("started: title: " + main.getTitle() + ", toast: " + ShadowToast.getTextOfLatestToast());

		MainActivityTest.fix(Double.parseDouble(System.getProperty("latitude", "48.8566")), Double.parseDouble(System.getProperty("longitude", "2.3522")),
				Double.parseDouble(System.getProperty("altitude", "300")));
		// Fields are looked up by name with getIdentifier, so each name must be an id declared in
		// the app's resources.
		afficher(main, "fix: title: " + main.getTitle(), "editText1", "editText12", "editText2", "editText3", "editText4", "editText5", "editText6", "editText7");

		main.findViewById(R.id.button).performClick();
		// Robolectric records started activities instead of launching them, so the intent is taken
		// back and used to build the view with extra a as MainActivity wrote it.
		Intent intent = shadowOf(main).getNextStartedActivity();
		VuePolaris vue = Robolectric.buildActivity(VuePolaris.class, intent).setup().get();
		afficherPolaris(vue, "VuePolaris, intent: " + intent.getStringExtra("a"));
		for (String tap : System.getProperty("taps", "").split(","))
		{
			// With no taps the property is empty and split gives one empty string, skipped here,
			// as are empty items such as in button2,,radioButton.
			if (tap.isEmpty()) continue;
			vue.findViewById(vue.getResources().getIdentifier(tap, "id", vue.getPackageName())).performClick();
			afficherPolaris(vue, "tap " + tap + ", toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private void afficherPolaris(VuePolaris vue, String entete)
	{
		// Ten seconds of main-looper time let image animations reach their end state before
		// anything is printed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		afficher(vue, entete, "editText7", "editText8");
		// Prints both names if both buttons are checked and nothing if neither is.
		System.out.println("  checked: " + (((RadioButton) vue.findViewById(R.id.radioButton2)).isChecked() ? "radioButton2 (North)" : "")
				+ (((RadioButton) vue.findViewById(R.id.radioButton)).isChecked() ? "radioButton (South)" : ""));
		for (int id : new int[] {R.id.imageView2, R.id.imageView})
		{
			ImageView img = (ImageView) vue.findViewById(id);
			// An image view with no drawable is printed as none.
			int image = img.getDrawable() == null ? 0 : shadowOf(img.getDrawable()).getCreatedFromResId();
			System.out.println("  " + vue.getResources().getResourceEntryName(id) + ": " + (image == 0 ? "none" : vue.getResources().getResourceEntryName(image))
					+ (img.getVisibility() == View.VISIBLE ? ", visible" : ", hidden") + ", rotation " + img.getRotation());
		}
	}

	private void afficher(Activity activity, String entete, String... champs)
	{
		System.out.println(entete);
		for (String champ : champs)
		{
			TextView tv = (TextView) activity.findViewById(activity.getResources().getIdentifier(champ, "id", activity.getPackageName()));
			System.out.println("  " + champ + ": " + tv.getText());
		}
	}
}
