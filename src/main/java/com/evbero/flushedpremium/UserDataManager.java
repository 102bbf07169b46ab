/*
 * Stores and reads back one byte array in the app-private file user_data, reached through
 * Flushed.bottlesSingleton. saveDB overwrites the file with the whole array, and loadDB returns
 * what a single read yields, trimmed to its length.
 */
package com.evbero.flushedpremium;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UserDataManager {

	private static final String FILENAME = "user_data";

	public static void saveDB(byte[] db) {
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE without append truncates, so each save replaces the previous contents;
			// if opening fails, nothing is written.
			fos = Flushed.bottlesSingleton.openFileOutput(FILENAME, Context.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if(fos != null) {
			try (FileOutputStream out = fos) {
				out.write(db);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns at most 2048 bytes from a single read. A missing or empty file, or a failed read,
	 * yields an empty array.
	 */
	public static byte[] loadDB()  {
		FileInputStream fis = null;
		byte[] db = new byte[0];
		try {
			fis = Flushed.bottlesSingleton.openFileInput(FILENAME);
			Log.e("bottles_android_gate", "loadDB: file found!");
			
		} catch (FileNotFoundException e) {
			Log.e("bottles_android_gate", "loadDB: file not found!");
		}
		if(fis != null) {
			try (FileInputStream in = fis) {
				final int BUFSZ = 2048;
				db = new byte[BUFSZ];
				// A single read call may return fewer bytes than the file holds, and bytes past
				// 2048 are never read.
				int sz = in.read(db);
				// an empty file reads as -1
				if(sz < 0) {
					sz = 0;
				}
				
				// Only the bytes read are copied, so a 300-byte read yields a 300-byte array.
				byte[] trimmed = new byte[sz];
				for(int i = 0; i < sz; i++) {
					trimmed[i] = db[i];
				}

				db = trimmed;


			} catch (IOException e) {
				e.printStackTrace();
				db = new byte[0];
			}
		}
		return db;
	}


}
