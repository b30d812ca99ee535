package util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads images scaled down by a power of two, so that they stay at least about width x height
 * (either orientation) without holding the full-size bitmap in memory.
 */
public class hqtp {

	/**
	 * The decoded file, or null if it is missing or not an image.
	 */
	public static Bitmap getBitmapFromFile(File file, int width, int height) {
		if (file == null || !file.exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	/**
	 * Reads the image size from in (which is closed), then decodes a fresh stream of uri. Null if
	 * the content is not an image.
	 */
	public static Bitmap getBitmapFromurl(InputStream in, int width, int height, Uri uri, ContentResolver cr)
			throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		close(in);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
		options.inJustDecodeBounds = false;
		InputStream again = cr.openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(again, null, options);
		} finally {
			close(again);
		}
	}

	/**
	 * The largest power of two that keeps both sides at or above the requested ones, the long
	 * side compared with the long one.
	 */
	private static int sampleSize(int imageWidth, int imageHeight, int width, int height) {
		int longSide = Math.max(imageWidth, imageHeight);
		int shortSide = Math.min(imageWidth, imageHeight);
		int wantLong = Math.max(1, Math.max(width, height));
		int wantShort = Math.max(1, Math.min(width, height));
		int sample = 1;
		while (longSide / (sample * 2) >= wantLong && shortSide / (sample * 2) >= wantShort) {
			sample *= 2;
		}
		return sample;
	}

	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
