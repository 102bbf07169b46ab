/*
 * Reads a named asset fully into a byte array and passes the name and bytes to
 * AndroidGate.loadFile; if opening or reading fails, the native call is skipped and the stack
 * trace is only printed.
 */
package com.evbero.flushedpremium;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class FileLoader {
	public static void loadFile(String filename) {
		AssetManager assetManager = Flushed.bottlesSingleton.getAssets();
		try {
			InputStream ims = assetManager.open(filename);
			int size = ims.available();
			byte[] buffer = new byte[size];
			ims.read(buffer, 0, size);
			ims.close();
			AndroidGate.loadFile(filename, buffer);
		} catch (IOException e) {
			Log.e("bottles_android_gate", "error @\u00a0loadFile");
			e.printStackTrace();
		}
	}
}
