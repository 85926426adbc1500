/*
 * Builds one shareable image from several photos, given as local paths or URLs, laid out in a grid
 * of square cells. The constructor starts a background thread that runs draw and then posts the
 * resulting file, or null, to the main looper, so the listener can touch views. draw loads each
 * image through the shared image loader, crops it to a centred square, paints it into its cell and
 * writes the canvas as a JPEG into the cache directory.
 */
package com.norvavan.duola.meng.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 把多张照片（本地路径或网址）拼成一张九宫格图片文件用于分享。后台合成，完成后在主线程回调，失败时 file 为 null。
 */
public class BitmapAddUtil {
	/**
	 * Each cell is 320 px square, with a 6 px white border between cells and around the edge.
	 */
	private static final int CELL = 320, GAP = 6;

	public BitmapAddUtil(final ArrayList<String> paths, final BitmapListener listener, final Context context) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File file = draw(paths, context);
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onBitmapDraw(file);
					}
				});
			}
		}).start();
	}

	private static File draw(ArrayList<String> paths, Context context) {
		int n = paths.size();
		// Two or four photos get 2 columns and any other count gets 3, with rows rounded up. For
		// example, 5 photos give 3 columns by 2 rows and a canvas of 3*320+4*6 by 2*320+3*6, that
		// is 984 x 658.
		int cols = n == 2 || n == 4 ? 2 : 3;
		int rows = (n + cols - 1) / cols;
		Bitmap out = Bitmap.createBitmap(cols * CELL + (cols + 1) * GAP, rows * CELL + (rows + 1) * GAP, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(out);
		canvas.drawColor(Color.WHITE);
		for (int i = 0; i < n; i++) {
			String p = paths.get(i);
			Bitmap b = ImageLoader.getInstance().loadImageSync(p.contains("://") ? p : "file://" + p, new ImageSize(CELL, CELL));
			// One image that fails to load abandons the whole grid, and the listener receives
			// null.
			if (b == null) return null;
			// 居中裁成正方形
			int side = Math.min(b.getWidth(), b.getHeight());
			int x = (b.getWidth() - side) / 2, y = (b.getHeight() - side) / 2;
			// Cells fill row by row: with 3 columns, i = 4 sits in column 1, row 1, at left = top
			// = 6 + 326 = 332.
			int left = GAP + (i % cols) * (CELL + GAP), top = GAP + (i / cols) * (CELL + GAP);
			canvas.drawBitmap(b, new Rect(x, y, x + side, y + side), new Rect(left, top, left + CELL, top + CELL), null);
		}
		File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		// The millisecond timestamp in the name keeps successive shares from overwriting each
		// other.
		File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			out.recycle();
		}
	}

	public interface BitmapListener {
		void onBitmapDraw(File file);
	}
}
