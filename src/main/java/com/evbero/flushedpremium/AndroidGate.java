/*
 * Declares the native methods through which Java passes lifecycle events, touch input, screen size
 * and asset data into the android_gate library, and asks it which image to load next.
 */
package com.evbero.flushedpremium;

public class AndroidGate {
	public static native void step();
	public static native void loadFile(String filename, byte[] filedata);
	public static native void loadImage(
		String filename,
		int[] pixels,
		int width,
		int height,
		int bytesPerPixel,
		int rotationCcw
	);
	public static native String getNextImageToLoad();
	public static native void init(int screenDensity, int lastScreenWidth);
	public static native void test();	
	public static native int backPressed();
	public static native void shutDown();
	public static native void sizeChanged(int w, int h);
	public static native void crash();
	public static native void click(float x, float y, int touchAction);
	public static native void hover(float x, float y, int touchAction);
	public static native void mouseUp(float x, float y, int touchAction);
	public static native void reloadOpenGLResources();

	static {
		// Runs when the class is first initialized, so the library is loaded before any native
		// method here can be called.
		System.loadLibrary("android_gate");
	}
}
