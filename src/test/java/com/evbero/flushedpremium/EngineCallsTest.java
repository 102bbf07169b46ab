/*
 * Runs the Flushed activity under Robolectric and calls, the way the engine would, the static Java
 * entry points on Flushed, FileLoader, ImageLoader, NetworkManager, SoundPlayer and
 * UserDataManager, checking their effects on views, intents, Wi-Fi, sound pools, media players and
 * the ShadowAndroidGate records. Each test starts from a fresh activity with the engine records
 * and the music cleared, because these entry points and the shadow keep static state between
 * tests.
 */
package com.evbero.flushedpremium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** The engine's calls into Java, with Flushed started under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class EngineCallsTest {
	ActivityController<Flushed> controller;
	Flushed flushed;
	final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void start() {
		// Music is stopped before the activity is built, so the players list collects only the
		// media players this test creates.
		ShadowAndroidGate.reset();
		SoundPlayer.stopMusic();
		// Every data source reports a duration of 1000 ms and a preparation delay of 0, so the
		// shadow players can be prepared and started without failing.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		controller = Robolectric.buildActivity(Flushed.class).setup();
		flushed = controller.get();
	}

	/**
	 * Flushed.showAd takes effect on the main looper, so idling it before reading the frame's
	 * second child (the ad) is what makes the checks see the new layout.
	 */
	private FrameLayout.LayoutParams showAd(int pos, int x, int y) {
		Flushed.showAd(pos, x, y);
		shadowOf(Looper.getMainLooper()).idle();
		View ad = FlushedTest.frame(flushed).getChildAt(1);
		assertEquals(View.VISIBLE, ad.getVisibility());
		return (FrameLayout.LayoutParams) ad.getLayoutParams();
	}

	@Test
	public void adShowsWhereThePositionSaysAndHides() {
		// Position 0 uses the given 300 by 50 size anchored bottom right, while 3 and 6 wrap their
		// content at the top right and bottom right.
		FrameLayout.LayoutParams params = showAd(0, 300, 50);
		assertEquals(Arrays.asList(300, 50, Gravity.RIGHT | Gravity.BOTTOM),
			Arrays.asList(params.width, params.height, params.gravity));
		params = showAd(3, 300, 50);
		assertEquals(Arrays.asList(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP),
			Arrays.asList(params.width, params.height, params.gravity));
		params = showAd(6, 300, 50);
		assertEquals(Arrays.asList(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM),
			Arrays.asList(params.width, params.height, params.gravity));
		// Position 4 must hand back the very params object that position 6 set, not a new one.
		assertSame(params, showAd(4, 300, 50));

		Flushed.hideAd();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, FlushedTest.frame(flushed).getChildAt(1).getVisibility());
	}

	@Test
	public void quitStopsTheMusicForGoodAndFinishes() {
		// Exactly one player exists after playMusic; the pause and resume below must not create a
		// second, because quit stops the music for good.
		SoundPlayer.playMusic("beep");
		Flushed.quit();
		assertTrue(flushed.isFinishing());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		controller.pause().resume();
		assertEquals(1, players.size());
	}

	@Test
	public void storePageOpensTheMarketLinkOrElseTheWebPage() {
		Flushed.openGooglePlay("com.example.game");
		assertEquals("market://details?id=com.example.game",
			shadowOf(flushed).getNextStartedActivity().getDataString());

		// After checkActivities(true), Robolectric only starts intents that resolve, and only this
		// web intent is registered, so the market link fails and the web page must be opened
		// instead.
		String web = "http://play.google.com/store/apps/details?id=com.example.game";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "browser.Browser";
		shadowOf(flushed.getPackageManager()).addResolveInfoForIntent(
			new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		shadowOf(flushed.getApplication()).checkActivities(true);
		Flushed.openGooglePlay("com.example.game");
		assertEquals(web, shadowOf(flushed).getNextStartedActivity().getDataString());
	}

	/**
	 * Only the existing asset reaches the engine; a missing file produces no loadFile call at all.
	 */
	@Test
	public void filesHandTheAssetsBytesAndNothingWhenMissing() {
		FileLoader.loadFile("data.txt");
		FileLoader.loadFile("missing.txt");
		assertEquals(Collections.singletonList("loadFile data.txt"), ShadowAndroidGate.calls);
		assertEquals("Saved levels.\n", new String(ShadowAndroidGate.files.get("data.txt")));
	}

	@Test
	public void imagesAreLoadedAsNamedOrFromGraphicsUntilTheEngineSaysNoMore() {
		// The queue ends with a name that resolves to no image; getNextImageToLoad then returns ""
		// and the loop must stop, leaving the queue empty.
		ShadowAndroidGate.imagesToLoad.addAll(Arrays.asList("icon.png", "photo", "nowhere"));
		ImageLoader.loadImages();
		assertTrue(ShadowAndroidGate.imagesToLoad.isEmpty());
		// Both images are passed as 4 bytes per pixel with rotation 0: icon.png as 2 by 1 (2
		// pixels), photo as 3 by 2 (6 pixels).
		assertEquals(Arrays.asList("loadImage icon.png 2x1 4 0", "loadImage photo 3x2 4 0"), ShadowAndroidGate.calls);
		assertArrayEquals(new int[] {0xffff0000, 0xff0000ff}, ShadowAndroidGate.pixels.get("icon.png"));
		assertEquals(6, ShadowAndroidGate.pixels.get("photo").length);
	}

	@Test
	public void etc1SizeComesFromTheHeader() {
		// The header gives 64 and 32, expected as 64 in the low 16 bits and 32 in the high 16
		// bits; a missing file gives 0 and leaves the activity running.
		assertEquals(64 | 32 << 16, ImageLoader.getETC1Dimensions("tex.pkm"));
		assertEquals(0, ImageLoader.getETC1Dimensions("missing.pkm"));
		assertFalse(flushed.isFinishing());
		// bytes 8 to 11 of this text file read as a size over 5000
		ImageLoader.getETC1Dimensions("data.txt");
		assertTrue(flushed.isFinishing());
	}

	@Test
	public void networkAddressesAndMulticastLock() {
		WifiManager wifi = (WifiManager) flushed.getSystemService(Context.WIFI_SERVICE);
		// With no DHCP info set, the broadcast address is 0.
		assertEquals(0, NetworkManager.getBroadcastAddress());
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0501a8c0; // 192.168.1.5, first octet in the low byte
		dhcp.netmask = 0x00ffffff; // 255.255.255.0
		shadowOf(wifi).setDhcpInfo(dhcp);
		assertEquals(0xc0a801ff, NetworkManager.getBroadcastAddress());

		NetworkManager.beginReceivingMulticast();
		// Beginning holds one multicast lock and ending releases it, leaving no active lock.
		assertEquals(1, shadowOf(wifi).getActiveLockCount());
		NetworkManager.endReceivingMulticast();
		assertEquals(0, shadowOf(wifi).getActiveLockCount());

		// Checks only that the top byte of the returned address is not 127.
		assertNotEquals(127, NetworkManager.getIPAddress() >>> 24);
	}

	@Test
	public void soundEffectsPlayAtTheMusicVolumeRatio() {
		AudioManager audio = (AudioManager) flushed.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		SoundPlayer.init();
		SoundPlayer.loadOneSound(2, "beep");
		SoundPlayer.loadOneSound(3, "missing");
		SoundPlayer.playSFX(2);
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getStaticField(SoundPlayer.class, "soundPool"));
		// Effects are expected at the current music volume over its maximum, here 5 over the
		// stream's maximum, on both channels.
		float volume = 5f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The one recorded playback is sound 0 at that volume on left and right, priority 1, loop
		// 0 and rate 1.
		assertEquals(Collections.singletonList(new ShadowSoundPool.Playback(0, volume, volume, 1, 0, 1f)),
			ReflectionHelpers.getField(pool, "playedSounds"));
		// Sound 3 failed to load, so playing it throws instead of being skipped.
		assertThrows(NullPointerException.class, () -> SoundPlayer.playSFX(3));
	}

	@Test
	public void musicLoopsStopsOnPauseRestartsOnResumeUntilStopped() {
		SoundPlayer.playMusic("beep");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
		assertTrue(players.get(0).isLooping());
		SoundPlayer.onPause();
		// Pausing releases the player outright, so resuming must create a second, looping player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		SoundPlayer.onResume();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());
		SoundPlayer.stopMusic();
		SoundPlayer.onResume();
		// After stopMusic, onResume creates no player, so the count stays at 2.
		assertEquals(2, players.size());
	}

	@Test
	public void saveDataComesBackUpTo2048Bytes() {
		// Nothing saved yet loads as an empty array.
		assertEquals(0, UserDataManager.loadDB().length);
		UserDataManager.saveDB("level 3".getBytes());
		assertEquals("level 3", new String(UserDataManager.loadDB()));
		byte[] big = new byte[3000];
		Arrays.fill(big, (byte) 7);
		UserDataManager.saveDB(big);
		// A 3000-byte save comes back cut to its first 2048 bytes.
		assertArrayEquals(Arrays.copyOf(big, 2048), UserDataManager.loadDB());
	}
}
