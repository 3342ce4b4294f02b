/*
 * Receives the config result for AppUpgradeService, stores configInfo and upgradeInfo on it, and
 * opens the upgrade dialog. A failed request, missing upgrade info or an exception ends the check
 * through listener.onUpgradeFinished(false).
 */
package com.dravilia.express.service;

import android.content.Context;

import com.dravilia.api.entity.ApiResponse;
import com.dravilia.common.log.Logger;
import com.dravilia.express.model.ConfigModel.ConfigCenterInfo;
import com.dravilia.express.order.ApiUiCallback;

class ConfigCallback extends ApiUiCallback {
	final AppUpgradeService owner;

	ConfigCallback(AppUpgradeService owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public void notifyFailure(ApiResponse response, Object reqCtx) {
		super.notifyFailure(response, reqCtx);
		if (owner.listener != null) {
			owner.listener.onUpgradeFinished(false);
		}
	}

	@Override
	public void onSuccess(ApiResponse response, Object reqContext, Object result) {
		super.onSuccess(response, reqContext, result);
		try {
			// The cast throws if the result is another type; the catch below then turns that into
			// a no-upgrade finish.
			owner.configInfo = (ConfigCenterInfo) result;
			if (owner.configInfo != null) {
				owner.upgradeInfo = owner.configInfo.upgradeInfo;
				if (owner.upgradeInfo != null) {
					// Returning here leaves the final listener call to the dialog path, so the
					// finish is not reported a second time below.
					owner.showUpgradeDialog();
					return;
				}
			}
		} catch (Exception ex) {
			Logger.error("AppUpgradeService", ex.toString());
		}
		// No upgrade info, or its dialog failed: the start goes on without an upgrade.
		if (owner.listener != null) {
			owner.listener.onUpgradeFinished(false);
		}
	}
}
