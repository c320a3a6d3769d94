/*
 * Reads recipe images from the app's assets: existsFile checks a path by opening and closing it,
 * and printImage decodes the file into an ImageView.
 */
package com.calvavia.free.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Recipe images, shipped as files in the app's assets.
 */
public class ImageHelper {

	private Context mContext;

	public ImageHelper(Context context) {
		mContext = context;
	}

	public boolean existsFile(String src) {
		// A null or empty path counts as missing without touching the assets.
		if (src == null || src.length() == 0) {
			return false;
		}
		try {
			mContext.getAssets().open(src).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static void printImage(String src, ImageView imageView) {
		try {
			InputStream in = imageView.getContext().getAssets().open(src);
			imageView.setImageBitmap(BitmapFactory.decodeStream(in));
			in.close();
		} catch (IOException e) {
			// A missing or unreadable asset is only logged; the view keeps whatever image it
			// already had.
			e.printStackTrace();
		}
	}
}
