/*
 * An enum singleton that plays notification-stream sounds through a SoundPool, keyed by
 * caller-chosen event codes. init must run first: it stores the context, reads the notification
 * volume once, and creates the pool and code table that the other methods use. loadSound records
 * each sound's pool id and its length. playSound uses that length to stop a sound after a given
 * number of plays.
 */
package com.dravilia.common.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public enum SoundManager {
	INSTANCE;
	
	SoundPool soundPool;
	private Context context;
	private Map<Integer, SoundInfo> sounds;
	private int streamVolume;
	
	/**
	 * Opens the resource in a MediaPlayer only to read its length in milliseconds, then releases
	 * it. MediaPlayer.create returns null if the resource cannot be opened, and getDuration would
	 * then throw.
	 */
	private long getSoundDuration(int soundResId) {
		MediaPlayer mp = MediaPlayer.create(context, soundResId);
		long duration = mp.getDuration();
		mp.release();
		return duration;
	}
	
	/**
	 * 停止某个声音
	 * @param streamId：调用playSound()返回值
	 */
	public void stopSound(int streamId) {
		soundPool.stop(streamId);
	}
	
	/**
	 * A repeated eventCode replaces the earlier entry in the map; the earlier sound stays loaded
	 * in the pool.
	 */
	public void loadSound(int eventCode, int soundResId) {
		SoundInfo soundInfo = new SoundInfo();
		// SoundPool.load finishes asynchronously, so playing right after loading may produce no
		// sound until the load completes.
		soundInfo.soundId = soundPool.load(context, soundResId, 1);
		soundInfo.duration = this.getSoundDuration(soundResId);
		sounds.put(eventCode, soundInfo);
	}
	
	public void init(Context context) {
		this.context = context;
		AudioManager am = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
		this.streamVolume = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		this.soundPool = new SoundPool(5, AudioManager.STREAM_NOTIFICATION, 0);
		this.sounds = new HashMap<Integer, SoundInfo>();
	}
	
	/**
	 * loop 0 plays nothing and returns -1. A positive loop plays the sound and stops it after that
	 * many lengths, returning -1. A negative loop plays until stopSound is given the returned
	 * stream id.
	 */
	public int playSound(int eventCode, int loop) {
		int seqId = -1;
		if (loop == 0)
			return seqId;
		
		// An eventCode that was never loaded gives null here, and reading soundId then throws
		// NullPointerException.
		SoundInfo soundInfo = this.sounds.get(eventCode);
		if (loop > 0) {
			// 按次数播放时到时自动停止，返回-1
			int streamId = this.soundPool.play(soundInfo.soundId, this.streamVolume, this.streamVolume, 1, -1, 1f);

			ScheduledExecutorService stopExecutor = Executors.newSingleThreadScheduledExecutor();
			// The stream loops without end (-1), so this scheduled stop ends it. A 800 ms sound
			// with loop 3 is stopped after 2400 ms.
			stopExecutor.schedule(new StopSoundTask(this, streamId, stopExecutor), soundInfo.duration * loop, TimeUnit.MILLISECONDS); 
		} else {
			// Here the stream id is returned because only stopSound can end this endless loop.
			return this.soundPool.play(soundInfo.soundId, this.streamVolume, this.streamVolume, 1, -1, 1f);
		}
		
		return seqId;
	}
}
