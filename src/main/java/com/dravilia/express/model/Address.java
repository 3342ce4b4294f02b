/*
 * Holds a location record and builds display text from it. Every String getter turns null or empty
 * into an empty string, so joined text never contains "null".
 */
package com.dravilia.express.model;

import android.text.TextUtils;

public class Address {

	public String cityCode;
	public String city;
	public String streetNumber;
	public String otherPoiInfo;
	public String country;
	public String countryCode;
	public String provinceCode;
	public String province;
	public String street;
	public String districtCode;
	public String district;
	public String addressDesc;
	public String keyWords;
	public double lat;
	public double lng;
	public float radius;
	public String poiName;
	public String contactPhone;
	public String contactName;
	public Long shopId;
	public Long addressId;
	public Long userId;
	public Long relative;
	public Integer type;
	public Boolean isDefault;
	private Integer status;
	
	public Address() {

	}

	/**
	 * When keyWords is empty, the result is city, district, POI name and address description
	 * joined together; otherwise keyWords takes the place of the last two. Example: city "A",
	 * district "B", empty keyWords, poiName "C" and null addressDesc give "ABC".
	 */
	public String cityDistrictKeyWords() {
		if (TextUtils.isEmpty(keyWords))
			return getCity() + getDistrict() + getPoiName() + getAddressDesc();
		else
			return getCity() + getDistrict() + getKeyWords();
	}

	public String getAddressDesc() {
		return TextUtils.isEmpty(addressDesc) ? "" : addressDesc;
	}

	public String getCity() {
		return TextUtils.isEmpty(city) ? "" : city;
	}

	public String getDistrict() {
		return TextUtils.isEmpty(district) ? "" : district;
	}

	/**
	 * Falls back to POI name plus address description, the same text cityDistrictKeyWords uses in
	 * that case.
	 */
	public String getKeyWords() {
		return TextUtils.isEmpty(keyWords) ? getPoiName() + getAddressDesc()
				: keyWords;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getPoiName() {
		return TextUtils.isEmpty(poiName) ? "" : poiName;
	}

	public String getProvince() {
		return TextUtils.isEmpty(province) ? "" : province;
	}

	public float getRadius() {
		return radius;
	}

	public String getStreet() {
		return TextUtils.isEmpty(street) ? "" : street;
	}

	public void setLat(double d) {
		lat = d;
	}

	/**
	 * Named setLon but writes lng, which getLng reads.
	 */
	public void setLon(double d) {
		lng = d;
	}

}
