package com.amap.api.location;

import android.location.LocationListener;

/**
 * Stand-in for the old AMap location API's listener (not served; map2d's classes are the real
 * ones). LocationManagerProxy hands each fix to onLocationChanged(AMapLocation).
 */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
