/*
 * Single callback that ends an upgrade check; true when the user chose to download.
 */
package com.dravilia.express.service;

public abstract interface UpgradeListener {
	public abstract void onUpgradeFinished(boolean hasUpgrade);
}
