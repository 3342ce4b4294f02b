/*
 * Callbacks a screen gives LocationService: start, success with an Address, and timeout, which
 * isTimedOut gates.
 */
package com.dravilia.express.service;

import com.dravilia.express.model.Address;

public abstract interface LocationCallback {
	public abstract void onLocationStart();

	public abstract void onLocationSuccess(Address address);

	public abstract boolean isTimedOut();

	public abstract void onLocationTimeout();
}
