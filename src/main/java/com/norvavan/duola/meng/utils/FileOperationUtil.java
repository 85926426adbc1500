/*
 * Thin wrappers over java.io.File and the external storage state.
 */
package com.norvavan.duola.meng.utils;

import android.os.Environment;

import java.io.File;

public class FileOperationUtil {

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}

	public static void mkdir(String path) {
		// mkdirs also creates missing parent directories. Its boolean result is not returned, so a
		// caller can learn of failure only through isFileExist.
		new File(path).mkdirs();
	}

	/** SD卡根目录，未挂载时为 null */
	public static String getSDPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return null;
	}
}
