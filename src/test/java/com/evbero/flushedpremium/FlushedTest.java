/*
 * Runs the Flushed activity under Robolectric with ShadowAndroidGate in place of the engine,
 * covering its lifecycle and the path from touches and back presses through the GLES2View job
 * queue to the engine. Each test clears the shadow's records and the static job count first, since
 * both outlive a test, then calls the renderer's callbacks directly and compares the recorded
 * engine calls in order.
 */
package com.evbero.flushedpremium;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.ads.AdView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Flushed started under Robolectric, with the engine stand-in on the other side: its lifecycle, the
 * engine loop, touches and back presses.
 */
@RunWith(RobolectricTestRunner.class)
public class FlushedTest {
	ActivityController<Flushed> controller;
	Flushed flushed;

	@Before
	public void start() {
		ShadowAndroidGate.reset();
		GLES2View.jobsSize = 0;
		controller = Robolectric.buildActivity(Flushed.class).setup();
		flushed = controller.get();
	}

	/**
	 * The content view's first child is the frame that holds the GL view at index 0 and the ad
	 * view at index 1.
	 */
	static FrameLayout frame(Flushed flushed) {
		return (FrameLayout) ((ViewGroup) flushed.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void resumeBuildsTheViewAndAHiddenAdAndPauseDropsTheView() {
		assertTrue(flushed.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertNotEquals(0, flushed.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		GLES2View first = flushed.view;
		assertSame(first, frame(flushed).getChildAt(0));
		assertEquals(View.GONE, frame(flushed).getChildAt(1).getVisibility());

		AdView firstAd = (AdView) frame(flushed).getChildAt(1);
		controller.pause();
		assertNull(flushed.view);
		// Resuming builds a new GL view in slot 0 and destroys the earlier ad.
		controller.resume();
		assertNotSame(first, flushed.view);
		assertTrue(firstAd.isDestroyed());
		assertSame(flushed.view, frame(flushed).getChildAt(0));

		AdView ad = (AdView) frame(flushed).getChildAt(1);
		controller.pause().stop().destroy();
		assertTrue(ad.isDestroyed());
	}

	@Test
	public void firstSurfaceInitsTheEngineALaterOneReloadsItsResources() {
		// Robolectric's default display gives density 160 and width 320 for the first init.
		flushed.view.renderer.onSurfaceCreated(null, null);
		flushed.view.renderer.onSurfaceChanged(null, 320, 480);
		flushed.view.renderer.onDrawFrame(null);
		controller.pause().resume();
		// The flag set by the first surface survives the pause and resume, so the new view's
		// surface reloads resources instead of calling init again.
		flushed.view.renderer.onSurfaceCreated(null, null);
		assertEquals(Arrays.asList("init 160 320", "sizeChanged 320 480", "step", "reloadOpenGLResources"),
			ShadowAndroidGate.calls);
	}

	@Test
	public void touchesReachTheEngineOnTheNextFrame() {
		flushed.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, 34, 0));
		flushed.view.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 15, 36, 0));
		flushed.view.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, 16, 37, 0));
		assertEquals(Collections.emptyList(), ShadowAndroidGate.calls);
		flushed.view.renderer.onDrawFrame(null);
		// The actions 0, 2 and 1 are the MotionEvent codes for down, move and up, and step runs
		// only after the queue has been drained.
		assertEquals(Arrays.asList("click 12.0 34.0 0", "hover 15.0 36.0 2", "mouseUp 16.0 37.0 1", "step"),
			ShadowAndroidGate.calls);
	}

	@Test
	public void backPressesReachTheEngineAndThoseOver128PendingAreDropped() {
		flushed.onBackPressed();
		assertFalse(flushed.isFinishing());
		flushed.view.renderer.onDrawFrame(null);
		// The first frame drains the back press and the second sees an empty queue, so it only
		// steps.
		flushed.view.renderer.onDrawFrame(null);
		assertEquals(Arrays.asList("backPressed", "step", "step"), ShadowAndroidGate.calls);

		for (int i = 0; i < 129; i++) {
			flushed.onBackPressed();
		}
		ShadowAndroidGate.calls.clear();
		flushed.view.renderer.onDrawFrame(null);
		// The queue has 128 slots, so the 129th press is dropped: 128 backPressed calls plus one
		// step make 129.
		assertEquals(129, ShadowAndroidGate.calls.size());
		assertEquals("step", ShadowAndroidGate.calls.get(128));
	}
}
