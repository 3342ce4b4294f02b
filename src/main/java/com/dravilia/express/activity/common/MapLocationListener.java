/*
 * Receives AMap location updates for MapActivity. A non-null fix is stored as the activity's
 * currentLatLng and forwarded to the activity's locationChangedListener to show the location dot,
 * and then location is stopped. The platform Location callbacks required by the interface are
 * empty, so only the AMapLocation path does anything.
 */
package com.dravilia.express.activity.common;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;

/**
 * 地图页面的定位监听：定位成功后显示定位蓝点，记录当前位置（定位按钮移到这里），然后停止定位
 */
class MapLocationListener implements AMapLocationListener
{
    final MapActivity activity;

    MapLocationListener(MapActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(AMapLocation location)
    {
        if (location == null)
        {
            return;
        }
        // The fix is stored before it is forwarded, so currentLatLng is set even when no map
        // listener is attached.
        activity.currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        // 显示系统小蓝点
        if (activity.locationChangedListener != null)
        {
            activity.locationChangedListener.onLocationChanged(location);
        }
        // 只需定位一次
        activity.stopLocation();
    }

    @Override
    public void onLocationChanged(Location location)
    {
    }

    @Override
    public void onProviderDisabled(String provider)
    {
    }

    @Override
    public void onProviderEnabled(String provider)
    {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }
}
