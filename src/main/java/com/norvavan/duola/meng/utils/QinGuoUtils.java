/*
 * Starts system activities for choosing and for cropping a picture. Both return through the
 * caller's onActivityResult with the request code passed in.
 */
package com.norvavan.duola.meng.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 头像：从相册选图、系统裁剪
 */
public class QinGuoUtils {

	public static void callCallery(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/** 裁剪为正方形，结果 Bitmap 放在返回 Intent 的 "data" 中；outputX/outputY 为 0 时由裁剪程序决定 */
	public static void imageScale(Uri uri, Activity activity, int requestCode, int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// A 1:1 aspect ratio forces a square selection.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// The size is set only when both dimensions are positive, so a single zero leaves both to
		// the crop app.
		if (outputX > 0 && outputY > 0) {
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
		}
		// return-data asks for the cropped Bitmap inside the result intent rather than in a file.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}
}
