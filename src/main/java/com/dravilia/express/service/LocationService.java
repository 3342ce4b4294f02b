/*
 * Gets the device position through the AMap location SDK and hands it to one LocationCallback at a
 * time. requestLocation either answers from the last address, if it is under an hour old, or
 * starts updates, calls onLocationStart and schedules a LocationTimeoutTask five seconds later.
 * onLocationChanged converts the fix, caches it if asked, publishes lng and lat to XState and
 * stops updates after the first fix. The first cached address is also uploaded together with the
 * push token.
 */
package com.dravilia.express.service;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.dravilia.common.log.Logger;
import com.dravilia.express.model.Address;
import com.dravilia.express.order.ExpressApi;
import com.dravilia.express.ui.TextFormatUtils;
import com.dravilia.state.XState;

public class LocationService implements AMapLocationListener {
	private static LocationService instance = null;

	/**
	 * Ensures init creates the location manager only once; requestLocation also creates one if
	 * init was never called.
	 */
	private boolean initialized = false;
	private Context context = null;
	LocationCallback callback = null;

	LocationManagerProxy locationManager = null;

	private Address lastAddress = null;
	private Address firstAddress = null;

	/**
	 * Epoch milliseconds of the last cached fix, compared against a one-hour window in
	 * requestLocation.
	 */
	private Long lastLocateTime = 0L;

	private boolean timedOut = false;
	private boolean saveToCache = false;

	private LocationService() {
	}

	public static LocationService getInstance(Context context) {
		if (instance == null) {
			instance = new LocationService();
			instance.context = context;
		}
		if (instance.context == null) {
			instance.context = context;
		}
		return instance;
	}

	/**
	 * Skips addresses that have no city. It uses the singleton's context, so an instance must
	 * already exist.
	 */
	public static void saveAddress(Address address) {
		if (address != null && !TextUtils.isEmpty(address.city)) {
			String pushToken = AccountService.getInstance(null).getPushToken();
			ExpressApi.setCityGps(instance.context, address, pushToken);
		}
	}

	private void scheduleTimeout() {
		// new Handler() binds to the calling thread's Looper, so requestLocation must run on a
		// thread that has one, normally the main thread.
		Handler handler = new Handler();
		handler.postDelayed(new LocationTimeoutTask(this), 5000L);

	}

	public void init() {
		if (!initialized) {
			Logger.debug("MSLocationService", "======================MSLocationService init mContext = " + context);
			locationManager = LocationManagerProxy.getInstance(context.getApplicationContext());
			initialized = true;
		}
	}

	public void setCallback(LocationCallback callback) {
		this.callback = callback;
	}

	/**
	 * cached allows reuse of the last fix, and saveToCache decides whether the coming fix replaces
	 * it. A null uiCallback keeps the callback set earlier.
	 */
	public void requestLocation(LocationCallback uiCallback, boolean cached, boolean saveToCache) {
		this.saveToCache = saveToCache;
		if (uiCallback != null) {
			setCallback(uiCallback);
		}
		// Example: with a fix saved at time t, a request at t + 3,600,000 ms still reuses it,
		// while a request at t + 3,600,001 ms asks for a new fix.
		if (lastAddress != null && cached && (System.currentTimeMillis() - lastLocateTime <= 3600 * 1000)) {
			if (callback != null) {
				callback.onLocationSuccess(lastAddress);
			}
		} else {
			if (locationManager == null) {
				locationManager = LocationManagerProxy.getInstance(context);
			}
			// Requests fixes from the "lbs" provider every 2000 ms or 10 m; updates are removed
			// after the first fix or on timeout.
			locationManager.requestLocationUpdates("lbs", 2000L, 10.0F, this);
			if (callback != null) {
				callback.onLocationStart();
			}
			// Scheduled after each fresh request; the timeout acts only if the callback's
			// isTimedOut returns true at that moment.
			scheduleTimeout();
		}
	}

	public void clearCallback() {
		this.callback = null;
	}

	public Address getLastAddress() {
		return lastAddress;
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onLocationChanged(AMapLocation loc) {
		// Null fixes are ignored and leave updates running until the timeout.
		if (loc != null) {
			Address address = TextFormatUtils.toAddress(loc);
			if (saveToCache) {
				lastAddress = address;
				lastLocateTime = System.currentTimeMillis();
				// Only the first cached fix in the process is uploaded through saveAddress; later
				// fixes only update lastAddress.
				if (firstAddress == null) {
					firstAddress = address;
					LocationService.saveAddress(address);
				}
			}
			// Coordinates are published even when saveToCache is false.
			XState.putInfo("lng", String.valueOf(address.lng));
			XState.putInfo("lat", String.valueOf(address.lat));

			if (callback != null) {
				callback.onLocationSuccess(address);
			}
			// 取消定位
			locationManager.removeUpdates(this);

		}

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

}
