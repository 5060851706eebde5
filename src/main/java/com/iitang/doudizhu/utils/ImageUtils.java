/*
 * Encodes losslessly: PNG ignores the quality of 100, and the array begins with the PNG signature.
 */
package com.iitang.doudizhu.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

	/** The avatar bitmap as PNG bytes for the game. */
	public static byte[] getAvatarData(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
