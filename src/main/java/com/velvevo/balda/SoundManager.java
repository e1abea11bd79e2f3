/*
 * Wraps a SoundPool that plays short sounds on the music stream. initSounds must run first: it
 * creates the pool, the index map and the AudioManager handle. addSound loads a resource under a
 * caller-chosen index, and the play methods use that index. Playback only happens while sound is
 * enabled. Volume follows the device's music volume. release frees the pool, after which isReady
 * reports false.
 */
package com.velvevo.balda;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {

	private SoundPool mSoundPool;
	/**
	 * Maps the caller's index to the sample id that SoundPool.load returned.
	 */
	private HashMap<Integer, Integer> mSoundPoolMap;
	private AudioManager  mAudioManager;
	private Context mContext;
	/**
	 * Starts false, so nothing plays until setSoundEnabled(true) is called.
	 */
	private boolean soundEnabled;

	public void initSounds(Context theContext)
	{
		mContext = theContext;
		// Allows up to four sounds to play at once.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public void addSound(int index,int SoundID)
	{
		// SoundPool loads asynchronously, so a sound played right after adding it may not be ready
		// yet.
		mSoundPoolMap.put(index, mSoundPool.load(mContext, SoundID, 1));
	}
	
	public int playSound(int index)
	{
		int streamId = 0;
		if (soundEnabled) {
			float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Scales to 0..1 by dividing the current volume by the maximum; for example, 5 of 15
			// gives about 0.33 on both channels.
			streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// The index must have been added through addSound. The returned stream id stays 0 when
			// sound is off.
			streamId = mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f);
		}
		return streamId;
	}
	
	public void playLoopedSound(int index)
	{
		if (soundEnabled) {
			float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// A loop count of -1 repeats the sound until it is stopped; the stream id is
			// discarded.
			mSoundPool.play(mSoundPoolMap.get(index), streamVolume,streamVolume, 1, -1, 1f);
		}
	}

	public  void stopSound(int id) {
		// 0 is what playSound returns when nothing played, so it is skipped here.
		if (id != 0) {
			mSoundPool.stop(id);
		}
	}
	
	public  void pauseSound(int id) {
		if (id != 0) {
			mSoundPool.pause(id);
		}
	}

	public  void release() {
		if(mSoundPool != null){
			mSoundPool.release();
			// Nulling the pool makes isReady false and turns a second release into a no-op.
			mSoundPool = null;
		}
	}
	
	public void setSoundEnabled(boolean status)
	{
		soundEnabled = status;
	}
	
	public boolean isReady()
	{
		return (mSoundPool != null);
	}

}
