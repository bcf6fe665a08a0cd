/*
 * Stand-in for the lazy list image loader, which can't be had here: a small working replacement
 * that fetches each image from its URL on a thread of its own and shows it in the view.
 */
package com.android.lst.lazylist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageLoader {

	public ImageLoader(Context context, int listType) {
	}

	/**
	 * Shows the image at url in imageView once it has loaded. A list row's view may meanwhile be
	 * reused for another url, so the view only takes the image it last asked for.
	 */
	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		imageView.setTag(url);
		new Thread() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					activity.runOnUiThread(new Runnable() {
						public void run() {
							if (url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
