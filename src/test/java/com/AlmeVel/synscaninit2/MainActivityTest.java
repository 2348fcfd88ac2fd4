package com.AlmeVel.synscaninit2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void startsWithItsLayoutAndOpensPolarisView()
	{
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertNotNull(main.getActionBar());
		assertNotNull(main.findViewById(R.id.editText7));

		main.findViewById(R.id.button).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(VuePolaris.class.getName(), intent.getComponent().getClassName());
	}
}
