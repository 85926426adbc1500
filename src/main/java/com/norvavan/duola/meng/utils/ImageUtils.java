/*
 * Converts pictures to and from Base64 for upload and lists gallery images. image2String reads the
 * file twice, first for its dimensions only and then as a scaled decode, which it re-encodes as
 * JPEG at quality 80. getBitmapString encodes losslessly as PNG instead.
 */
package com.norvavan.duola.meng.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ImageUtils {
	/** 上传图片的最长边 */
	private static final int MAX_SIDE = 1280;

	/** 头像 → Base64（PNG），无图为 "" */
	public static String getBitmapString(Bitmap bitmap) {
		if (bitmap == null) return "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	public static Bitmap convertStringToIcon(String b64) {
		try {
			// Base64.DEFAULT tolerates line breaks. Malformed input throws
			// IllegalArgumentException and yields null, and bytes that are not an image also give
			// null from decodeByteArray.
			byte[] bytes = Base64.decode(b64, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** 图片文件 → 缩小并压缩为 JPEG 后的 Base64，读不出为 "" */
	public static String image2String(String path) {
		if (path.startsWith("file://")) path = path.substring(7);// 编辑界面存的是 file:// 地址
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
		// allocated.
		BitmapFactory.decodeFile(path, o);
		o.inSampleSize = 1;
		// The sample size doubles until the longer side fits 1280. A 4000 x 3000 photo goes
		// through 4000, 2000 and then 1000 at inSampleSize 4, decoding to about 1000 x 750. An
		// unreadable file leaves the bounds at or below zero, so the loop does not run and the
		// second decode returns null.
		while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > MAX_SIDE) {
			o.inSampleSize *= 2;
		}
		o.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, o);
		if (bitmap == null) return "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		// The bitmap is recycled only after compress has copied its pixels into the stream.
		bitmap.recycle();
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** 相册中所有图片的路径，新的在前 */
	public static ArrayList<String> getSdCardImageList(Context context) {
		ArrayList<String> list = new ArrayList<String>();
		Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (c != null) {
			while (c.moveToNext()) {
				// Column 0 is DATA, the file path and the only column requested.
				list.add(c.getString(0));
			}
			c.close();
		}
		return list;
	}
}
