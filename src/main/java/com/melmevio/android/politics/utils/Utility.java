package com.melmevio.android.politics.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class Utility {

	/**
	 * Largest side, in pixels, that a decoded photo keeps at least; the sample size halves the
	 * image while both sides stay at or above it.
	 */
	private static final int REQUIRED_SIZE = 200;

	/**
	 * Decodes an image file scaled down by a power of two, so a camera photo is small enough to
	 * show and to send as base64. Returns null when the file can't be decoded.
	 */
	public static Bitmap decodeFile(File f) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), bounds);

		int scale = 1;
		while (bounds.outWidth / scale / 2 >= REQUIRED_SIZE
				&& bounds.outHeight / scale / 2 >= REQUIRED_SIZE) {
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(f.getPath(), options);
	}
}
