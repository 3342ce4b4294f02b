/*
 * Each request keeps one Relay per listener in relays; removing that entry is what stops delivery,
 * even of fixes already queued.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the old AMap location API's entry point (not served), over Android's
 * LocationManager: a request listens to the device's providers ("lbs", AMap's network positioning,
 * listens to both the network and the GPS provider; another name to that provider alone) and hands
 * each fix to the listener as an AMapLocation. The freshest last known fix of those providers is
 * handed over first, as soon as the request is made. Fixes arrive on the requesting thread's
 * Looper, or on the main thread when the requesting thread has none. A negative interval asks for
 * a single fix.
 * Under Robolectric a fix is fed by ShadowLocationManager.simulateLocation(location) (or
 * setLastKnownLocation(GPS_PROVIDER, location) before the request); put the city etc. in the fix's
 * extras (see AMapLocation).
 */
public class LocationManagerProxy {
	private final Context context;
	private final LocationManager locationManager;
	private final Map<AMapLocationListener, Relay> relays = new ConcurrentHashMap<AMapLocationListener, Relay>();

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		// Returns a fresh proxy on every call, so listeners registered through one instance cannot
		// be removed through another.
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		requestLocationData(provider, minTime, minDistance, listener);
	}

	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		// Clears any earlier request of the same listener, so a listener has at most one relay at
		// a time.
		removeUpdates(listener);
		Relay relay = new Relay(listener, minTime < 0);
		relays.put(listener, relay);
		Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
		String[] names = "lbs".equals(provider)
				? new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }
				: new String[] { provider };
		Location last = null;
		for (String name : names) {
			if (!locationManager.getAllProviders().contains(name)) {
				continue;
			}
			try {
				locationManager.requestLocationUpdates(name, Math.max(minTime, 0), minDistance, relay, looper);
				Location known = locationManager.getLastKnownLocation(name);
				if (known != null && (last == null || known.getTime() > last.getTime())) {
					last = known;
				}
			} catch (SecurityException e) {
				// no location permission: this provider gives nothing
			}
		}
		if (last != null) {
			final Location fix = last;
			final Relay first = relay;
			new Handler(looper).post(new Runnable() {
				@Override
				public void run() {
					first.onLocationChanged(fix);
				}
			});
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		Relay relay = relays.remove(listener);
		if (relay != null) {
			locationManager.removeUpdates(relay);
		}
	}

	public void destroy() {
		for (AMapLocationListener listener : relays.keySet()) {
			removeUpdates(listener);
		}
	}

	AMapLocation toAMapLocation(Location fix) {
		AMapLocation loc = new AMapLocation(fix);
		Bundle extras = fix.getExtras();
		if (extras != null) {
			loc.city = extras.getString("city");
			loc.cityCode = extras.getString("cityCode");
			loc.province = extras.getString("province");
			loc.district = extras.getString("district");
			loc.street = extras.getString("street");
			loc.poiName = extras.getString("poiName");
		}
		if (TextUtils.isEmpty(loc.city) && Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					Address address = found.get(0);
					loc.city = address.getLocality();
					loc.province = address.getAdminArea();
					loc.district = address.getSubLocality();
					loc.street = address.getThoroughfare();
					loc.poiName = address.getFeatureName();
				}
			} catch (Exception e) {
				// no address for this fix
			}
		}
		return loc;
	}

	/** Hands the device's fixes of one request on to its AMapLocationListener. */
	private class Relay implements LocationListener {
		private final AMapLocationListener listener;
		private final boolean once;

		Relay(AMapLocationListener listener, boolean once) {
			this.listener = listener;
			this.once = once;
		}

		@Override
		public void onLocationChanged(Location location) {
			// Drops fixes for a relay that was removed or replaced, such as the posted last known
			// fix after removeUpdates.
			if (relays.get(listener) != this) {
				return;
			}
			if (once) {
				removeUpdates(listener);
			}
			listener.onLocationChanged(toAMapLocation(location));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			listener.onStatusChanged(provider, status, extras);
		}

		@Override
		public void onProviderEnabled(String provider) {
			listener.onProviderEnabled(provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			listener.onProviderDisabled(provider);
		}
	}
}
