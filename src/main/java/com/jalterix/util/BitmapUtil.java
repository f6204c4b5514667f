/*
 * Static helpers for bitmaps: decode image bytes scaled down to a target size, write a bitmap to a
 * file, and read a file back as a bitmap or raw bytes. Most failures are swallowed and show up as
 * null or a skipped write; only loadBitmap signals a missing file with an exception.
 */
package com.jalterix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片采样、缓存读写
 * */

public class BitmapUtil {

	// 按所需宽高采样解码
	public static Bitmap decodeSampledBitmap(byte[] data, int reqWidth, int reqHeight) {
		if (data == null || data.length == 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into options without allocating pixels; the
		// second pass decodes with the computed sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// Non-positive targets mean no scaling.
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			// Doubles the factor while halving once more would still stay at or above both
			// targets. For 4000x3000 to 1000x750 the halves are 2000x1500; the checks at 1 and 2
			// pass, the check at 4 fails, so 4 is returned and decoding gives 1000x750.
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	// 保存到文件，jpg后缀存JPEG，其余存PNG
	public static void saveBitmap(Bitmap bitmap, String path) {
		if (bitmap == null || path == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			File file = new File(path);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				// Missing parent directories are created; if that fails, opening the stream
				// throws, which the catch below prints.
				parent.mkdirs();
			}
			String lower = path.toLowerCase();
			// Format comes from the extension alone, case-insensitively; any other name, including
			// one with no extension, gets PNG data.
			Bitmap.CompressFormat format = (lower.endsWith(".jpg") || lower.endsWith(".jpeg"))
					? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
			out = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting; PNG output is lossless whatever the value.
			bitmap.compress(format, 100, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	// 文件不存在时抛出异常
	public static Bitmap loadBitmap(String path) throws FileNotFoundException {
		File file = new File(path);
		// Checked first so a missing file gives FileNotFoundException naming the path; a file that
		// exists but cannot be decoded yields null from decodeStream.
		if (!file.exists()) {
			throw new FileNotFoundException(path);
		}
		InputStream in = new FileInputStream(file);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	// 文件不存在时返回null
	public static Bitmap decodeBitmapFile(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		try {
			return BitmapFactory.decodeFile(path);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the whole file into memory in 4 KB chunks; any failure, including a missing file,
	 * returns null, while an empty file gives an empty array.
	 */
	public static byte[] readFileBytes(String path) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
