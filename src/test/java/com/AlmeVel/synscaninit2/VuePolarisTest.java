/*
 * Checks VuePolaris as MainActivity opens it. ouvrirPolaris clicks the main button after a fix and
 * builds the view from the recorded intent, stopping after create so tests can see the first
 * images before montrer runs the rest of the lifecycle. The helpers read the drawable resource
 * name, visibility, rotation and hemisphere. finirAnimations lets five seconds pass on the main
 * looper so animated images reach their end state.
 */
package com.AlmeVel.synscaninit2;

import static com.AlmeVel.synscaninit2.MainActivityTest.demarrerAvecFix;
import static com.AlmeVel.synscaninit2.MainActivityTest.texte;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VuePolarisTest
{
	// the VuePolaris that MainActivity asks for, created, not yet shown
	static ActivityController<VuePolaris> ouvrirPolaris(MainActivity main)
	{
		main.findViewById(R.id.button).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(VuePolaris.class.getName(), intent.getComponent().getClassName());
		// Extra a holds angleP, universal time in hours and the hemisphere letter, split by
		// slashes, as in 5.5/2.533333333333333/N.
		assertTrue(intent.getStringExtra("a").startsWith(main.angleP + "/"));
		return Robolectric.buildActivity(VuePolaris.class, intent).create();
	}

	private static VuePolaris montrer(ActivityController<VuePolaris> polaris)
	{
		return polaris.start().postCreate(null).resume().visible().get();
	}

	private static void finirAnimations()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	private static String image(VuePolaris vue, int id)
	{
		ImageView img = (ImageView) vue.findViewById(id);
		// " hidden" is added for a view that is not visible, so one string checks both image and
		// visibility.
		return vue.getResources().getResourceEntryName(shadowOf(img.getDrawable()).getCreatedFromResId())
				+ (img.getVisibility() == View.VISIBLE ? "" : " hidden");
	}

	private static float rotation(VuePolaris vue, int id)
	{
		return vue.findViewById(id).getRotation();
	}

	private static boolean nord(VuePolaris vue)
	{
		return ((RadioButton) vue.findViewById(R.id.radioButton2)).isChecked();
	}

	// displayed "Hh Mmn", read back in hours: it keeps whole minutes
	private static void assertHeures(float heures, String affiche)
	{
		// "2h 32mn" becomes "2h 32", then 2 and 32, read as 2.5333 h; the one-minute tolerance
		// allows for the truncated seconds.
		String[] mots = affiche.replace("mn", "").split("h ");
		assertEquals(heures, Integer.parseInt(mots[0]) + Integer.parseInt(mots[1]) / 60f, 1 / 60f);
	}

	@Test
	public void opensOnTheHemisphereOfTheFix()
	{
		ActivityController<VuePolaris> polaris = ouvrirPolaris(demarrerAvecFix(48.8566, 2.3522));
		VuePolaris vue = polaris.get();
		assertHeures(vue.angleP, texte(vue, R.id.editText7));
		assertHeures(vue.tu, texte(vue, R.id.editText8));
		assertTrue(nord(vue));
		// Before the view is shown it holds polaris02; the star version and its rotation appear
		// only after start and the animations.
		assertEquals("polaris02", image(vue, R.id.imageView2));
		montrer(polaris);
		finirAnimations();
		assertEquals("polaris02etoilepolaire", image(vue, R.id.imageView2));
		// In the north the image turns by anglegraphique less a full turn; in the south, below, by
		// -anglegraphique.
		assertEquals(vue.anglegraphique - 360, rotation(vue, R.id.imageView2), 0.01);
		assertEquals("newreticle03etoilepolaire hidden", image(vue, R.id.imageView));

		polaris = ouvrirPolaris(demarrerAvecFix(-34.6037, -58.3816));
		vue = polaris.get();
		assertTrue(((RadioButton) vue.findViewById(R.id.radioButton)).isChecked() && !nord(vue));
		assertEquals("newreticle03fixe", image(vue, R.id.imageView2));
		montrer(polaris);
		finirAnimations();
		assertEquals("newreticle03sud", image(vue, R.id.imageView2));
		assertEquals(-vue.anglegraphique, rotation(vue, R.id.imageView2), 0.01);

		// universal time 02:32 as MainActivity sends it
		vue = Robolectric.buildActivity(VuePolaris.class, new Intent().putExtra("a", "5.5/2.533333333333333/N")).create().get();
		// 2.533333333333333 h is 2 h and 31.99999999999998 min, so plain truncation would show 2h
		// 31mn; the view must show 2h 32mn.
		assertEquals("2h 32mn", texte(vue, R.id.editText8));
	}

	@Test
	public void tapsSwitchReticleAndHemisphere()
	{
		VuePolaris vue = montrer(ouvrirPolaris(demarrerAvecFix(48.8566, 2.3522)));
		vue.findViewById(R.id.button2).performClick();
		finirAnimations();
		assertEquals("newreticle03fixe", image(vue, R.id.imageView2));
		assertEquals(0, rotation(vue, R.id.imageView2), 0.01);
		assertEquals("newreticle03etoilepolaire", image(vue, R.id.imageView));
		assertEquals(vue.anglegraphique - 360, rotation(vue, R.id.imageView), 0.01);

		vue.findViewById(R.id.button2).performClick();
		// Switching back sets both images at once, with no animation time needed.
		assertEquals("polaris02", image(vue, R.id.imageView2));
		assertEquals("newreticle03etoilepolaire hidden", image(vue, R.id.imageView));

		vue.findViewById(R.id.radioButton).performClick();
		finirAnimations();
		assertFalse(nord(vue));
		assertEquals("newreticle03sud", image(vue, R.id.imageView2));
		vue.findViewById(R.id.button2).performClick();
		finirAnimations();
		// In the south the reticle tap only shows a toast and leaves the image as it was.
		assertEquals("Reticule change not relevant for Southern hemisphere selection", ShadowToast.getTextOfLatestToast());
		assertEquals("newreticle03sud", image(vue, R.id.imageView2));

		vue.findViewById(R.id.radioButton2).performClick();
		finirAnimations();
		assertTrue(nord(vue));
		// Back in the north the fixed reticle and star image show, not the polaris02 image that
		// was up before going south.
		assertEquals("newreticle03fixe", image(vue, R.id.imageView2));
		assertEquals("newreticle03etoilepolaire", image(vue, R.id.imageView));
	}
}
