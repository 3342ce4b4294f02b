package com.dravilia.common.util;

/**
 * Per event code, the SoundPool id plus the length of one play in ms, used to time repeated
 * playback.
 */
class SoundInfo {
	/**
	 *调用SoundPool 的load方法返回值 
	 */
	int soundId;
	/**
	 * MediaPlayer获取指定Resource上的总时长
	 */
	long duration;
}
