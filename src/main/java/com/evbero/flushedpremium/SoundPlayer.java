/*
 * Plays short effects through a SoundPool and one looping music track through a MediaPlayer, all
 * from mp3 assets under sounds/mp3/. init must run before loadOneSound or playSFX, since it
 * creates the pool and the map from caller indices to pool sound ids. latestMusic remembers the
 * current track so that onPause can release the player and onResume can restart it; stopMusic
 * clears it so nothing restarts.
 */
package com.evbero.flushedpremium;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;

public class SoundPlayer {
	private static SoundPool soundPool;
	private static HashMap<Integer, Integer> soundPoolMap;
	
	private final static String prefix = "sounds/mp3/";
	
	public static void loadOneSound(int index, String name) {
		try {
			AssetFileDescriptor afd = Flushed.bottlesSingleton.getAssets().openFd(prefix + name + ".mp3");
			FileDescriptor fd    = afd.getFileDescriptor();
			long         offset  = afd.getStartOffset();
			long         length  = afd.getLength()     ;
			
			// The caller's index maps to the id that SoundPool.load returns; loading another sound
			// under the same index replaces the mapping.
			soundPoolMap.put(index, soundPool.load(fd, offset, length, 1));
			afd.close();
			Log.d("bottles_android_gate", "loaded " + name);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void init() {
		// At most 6 streams play at once; the third argument is the source quality.
		soundPool  = new SoundPool  (6, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
	}

	public static void playSFX(int index) {    	
		AudioManager mgr = (AudioManager)Flushed.bottlesSingleton.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Volume follows the music stream's current level, so 7 of 15 gives about 0.47 on both
		// channels. An index that was never loaded gives null from the map and throws on unboxing.
		float volume = streamVolumeCurrent / streamVolumeMax;
		soundPool.play(soundPoolMap.get(index), volume, volume, 1, 0, 1f);		
	}
	
	private static MediaPlayer musicPlayer;

	public static void playMusic(final String filename) {
		try {
			// Releasing first leaves at most one player. latestMusic is set only after start, so a
			// failed load keeps the previous name even though that track has already stopped.
			stopMusicInternal();
			musicPlayer = new MediaPlayer();
			AssetFileDescriptor afd = Flushed.bottlesSingleton.getAssets().openFd(prefix + filename + ".mp3");
			musicPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			musicPlayer.prepare();
			musicPlayer.setLooping(true);
			musicPlayer.start();
			latestMusic = filename;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static void stopMusicInternal() {
		if(musicPlayer!=null) {
			musicPlayer.release();
		}
		musicPlayer = null;
	}
	
	public static void stopMusic() {
		stopMusicInternal();
		latestMusic = "";
	}
	
	public static void onPause() {
		stopMusicInternal();
	}
	
	public static void onResume() {
		if(latestMusic != "") {
			playMusic(latestMusic);
		}
	}
	
	private static String latestMusic = "";
}
