/*
 * Moves image assets into native code. loadImages asks the native side for one name after another
 * and loads each one until it gets an empty name. loadImage decodes the asset, copies its pixels
 * into an int array and passes them with size, pixel size and rotation to AndroidGate.loadImage.
 * getETC1Dimensions reads only a file header and returns width and height packed into one int.
 */
package com.evbero.flushedpremium;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ImageLoader {
	static void loadImages() {
		Log.i("bottles_android_gate", "Java loadImages");
		for(int i = 0; ; i++) {
			Log.i("bottles_android_gate", "java starting new image");
			final String imageName = AndroidGate.getNextImageToLoad();
			Log.i("bottles_android_gate", "got name of new image:"+imageName);
			Log.i("bottles_android_gate", "Loading image " + 
				i + " - `" + imageName + "\u00b4");
			// An empty name ends the loop; a null name would throw here, so the native side must
			// return a string.
			if(imageName.equals("")) {
				return;
			}
			loadImage(imageName, 0);
		}
	}
	
	static void loadImage(String filename, int rotationCcw) {
		Bitmap bmp;
		try {
			bmp = getBitmapFromAsset(filename);
			Log.d("bottles_android_gate", "loaded successfully " + filename + ".png");
		} catch (IOException e) {
			// The fallback looks under graphics/ with a .jpg suffix; when both attempts fail, the
			// image is skipped and native code gets nothing for it.
			try {
				bmp = getBitmapFromAsset("graphics/" + filename + ".jpg");
				Log.d("bottles_android_gate", "loaded successfully " + filename + ".jpg");
			} catch (IOException e1) {
				e.printStackTrace();
				Log.e("bottles_android_gate", "File not found: " + filename);
				return;
			}
		}
		
        int[] buffer = new int[bmp.getWidth() * bmp.getHeight()];
		// getPixels fills one packed ARGB int per pixel whatever the bitmap config, row by row
		// with a stride equal to the width.
		bmp.getPixels(buffer, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		
		int bytesPerPixel = 0;
		// bytesPerPixel reports the decoded config; because getBitmapFromAsset asks for ARGB_8888,
		// it is usually 4.
		switch(bmp.getConfig()) {
			case ALPHA_8:
				bytesPerPixel = 1;
				break;
			case ARGB_8888:
				bytesPerPixel = 4;	
				break;
			case RGB_565:
				bytesPerPixel = 2;
				break;
			default:
				Log.e("bottles", "image" + filename + "has invalid format");
				Flushed.bottlesSingleton.finish();
				break;
		}
		AndroidGate.loadImage(
			filename, buffer, bmp.getWidth(), bmp.getHeight(),
			bytesPerPixel, rotationCcw
		);
	}

	private static Bitmap getBitmapFromAsset(String strName) throws IOException {
		AssetManager assetManager = Flushed.bottlesSingleton.getAssets();
		InputStream istr = assetManager.open(strName);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = BitmapFactory.decodeStream(istr, null, options);
		istr.close();
		return bitmap;
	}

	public static int getETC1Dimensions(String filename) {
		Log.d("bottles_android_gate", "Querying dimensions of " + filename + " @ java...");
		AssetManager assetManager = Flushed.bottlesSingleton.getAssets();
		byte[] buffer = new byte[16];
		try {
			InputStream ims = assetManager.open(filename);
			ims.read(buffer, 0, buffer.length);
			ims.close();
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
		Log.d("bottles_android_gate", "16 bytes read");

		// Width and height are read as big-endian 16-bit values from header bytes 8-9 and 10-11.
		// Masking with 0xff stops sign extension, so bytes 0x01,0x00 give 256.
		int w = buffer[8] & 0xff;
		w = w << 8;
		w = w | buffer[9] & 0xff;
		int h = buffer[10] & 0xff;
		h = h << 8;
		h = h | buffer[11] & 0xff;
			
		Log.d("bottles_android_gate", "w&h taken");
			
		Log.d("bottles_android_gate", "dimensions @ java: " + w + "x" + h);
	
		if (w <= 0 || w > 5000 || h <= 0 || h > 5000) {
			Log.e("bottles_android_gate", "weird texture size @ java: " + w + "x" + h + "! Aborting...");
			Flushed.bottlesSingleton.finish();
		}
		
		// Width fills the low 16 bits and height the high ones, so 256x128 becomes 256 | 8388608 =
		// 8388864. A failed read returns 0 instead.
		return w | (h << 16);
	}
}
