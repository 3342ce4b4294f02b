package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the old AMap location API's fix (not served): a device fix (android.location.Location)
 * plus the address parts the app reads. LocationManagerProxy fills them from the fix's extras
 * (string keys "city", "cityCode", "province", "district", "street", "poiName") or, when the city
 * is missing there, from Android's Geocoder; a part found nowhere stays null.
 */
public class AMapLocation extends Location {
	String city;
	String cityCode;
	String province;
	String district;
	String street;
	String poiName;

	public AMapLocation(Location fix) {
		super(fix);
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getProvince() {
		return province;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getPoiName() {
		return poiName;
	}
}
