package com.AlmeVel.synscaninit2;

import android.location.GpsStatus;
import android.location.LocationManager;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Stand-in for the device's GPS status: a Robolectric shadow of LocationManager that keeps
 * GpsStatus listeners. Robolectric 4.18.1 throws from addGpsStatusListener and
 * removeGpsStatusListener above SDK 30, where a device still allows both to an app that targets
 * SDK 30 or lower, as this one does. Registered for every run in robolectric.properties.
 */
@Implements(LocationManager.class)
public class ShadowGpsStatusLocationManager extends ShadowLocationManager
{
	private final Set<GpsStatus.Listener> gpsStatusListeners = new LinkedHashSet<>();

	@Implementation
	protected boolean addGpsStatusListener(GpsStatus.Listener listener)
	{
		gpsStatusListeners.add(listener);
		return true;
	}

	@Implementation
	protected void removeGpsStatusListener(GpsStatus.Listener listener)
	{
		gpsStatusListeners.remove(listener);
	}

	@Override
	public List<GpsStatus.Listener> getGpsStatusListeners()
	{
		return new ArrayList<>(gpsStatusListeners);
	}
}
