package com.evbero.flushedpremium;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game engine, the native library android_gate, which is not rebuilt: a
 * Robolectric shadow of AndroidGate that loads no library, keeps what each call hands it, and
 * hands out the image names queued in imagesToLoad, then "". Robolectric keeps it between tests,
 * so each test calls reset() first.
 */
@Implements(AndroidGate.class)
public class ShadowAndroidGate {
	static final List<String> calls = new ArrayList<String>();
	static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	static final Map<String, int[]> pixels = new HashMap<String, int[]>();
	static final Queue<String> imagesToLoad = new ArrayDeque<String>();

	static void reset() {
		calls.clear();
		files.clear();
		pixels.clear();
		imagesToLoad.clear();
	}

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static void step() {
		calls.add("step");
	}

	@Implementation
	protected static void loadFile(String filename, byte[] filedata) {
		calls.add("loadFile " + filename);
		files.put(filename, filedata);
	}

	@Implementation
	protected static void loadImage(String filename, int[] imagePixels, int width, int height,
			int bytesPerPixel, int rotationCcw) {
		calls.add("loadImage " + filename + " " + width + "x" + height + " " + bytesPerPixel + " " + rotationCcw);
		pixels.put(filename, imagePixels);
	}

	@Implementation
	protected static String getNextImageToLoad() {
		return imagesToLoad.isEmpty() ? "" : imagesToLoad.remove();
	}

	@Implementation
	protected static void init(int screenDensity, int lastScreenWidth) {
		calls.add("init " + screenDensity + " " + lastScreenWidth);
	}

	@Implementation
	protected static int backPressed() {
		calls.add("backPressed");
		return 0;
	}

	@Implementation
	protected static void sizeChanged(int w, int h) {
		calls.add("sizeChanged " + w + " " + h);
	}

	@Implementation
	protected static void click(float x, float y, int touchAction) {
		calls.add("click " + x + " " + y + " " + touchAction);
	}

	@Implementation
	protected static void hover(float x, float y, int touchAction) {
		calls.add("hover " + x + " " + y + " " + touchAction);
	}

	@Implementation
	protected static void mouseUp(float x, float y, int touchAction) {
		calls.add("mouseUp " + x + " " + y + " " + touchAction);
	}

	@Implementation
	protected static void reloadOpenGLResources() {
		calls.add("reloadOpenGLResources");
	}
}
