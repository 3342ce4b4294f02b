/*
 * Runs once on its own single-thread scheduler: it stops the given stream on the owner's
 * SoundPool, then shuts that scheduler down so its thread can end.
 */
package com.dravilia.common.util;

import java.util.concurrent.ScheduledExecutorService;

class StopSoundTask implements Runnable {
	final SoundManager owner;
	final int streamId;
	final ScheduledExecutorService executorService;
	
	StopSoundTask(SoundManager owner, int streamId, ScheduledExecutorService executorService) {
		this.owner = owner;
		this.streamId = streamId;
		this.executorService = executorService;
	}

	@Override
	public void run() {
		owner.soundPool.stop(streamId);
		// Without this shutdown, the scheduler created for each timed playSound call would keep
		// its thread alive.
		this.executorService.shutdownNow();
	}
}
