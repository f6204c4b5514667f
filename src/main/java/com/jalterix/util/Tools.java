/*
 * Creates the audio directory if needed and returns a newly created, empty 1.mp3 in it, deleting
 * any old copy first. The class also loads the hello-jni native library when it is loaded, and
 * only prints a failure.
 */
package com.jalterix.util;

import java.io.File;

public class Tools {
	public static File getAudioFile() {
		File file = new File("/sdcard/lcb/audio");
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File("/sdcard/lcb/audio", "1.mp3");
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;

	}

	static {
		try {
			System.loadLibrary("hello-jni");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}
}
