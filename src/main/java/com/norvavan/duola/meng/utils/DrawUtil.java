/*
 * Converts between dp, sp and pixels, and measures the screen, the status bar and text using a
 * throwaway Paint.
 */
package com.norvavan.duola.meng.utils;

import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;

public class DrawUtil {

	public static float dp2px(Context context, float dp) {
		// No rounding here, unlike sp2px: 3 dp at density 1.5 gives 4.5.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static int sp2px(Context context, int sp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 sp at scaled density 1.5
		// gives 4.5 + 0.5, which is 5.
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/** {宽, 高} */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the platform has no such dimen, and the height is then
		// reported as 0.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** 给定字号下一行文字的高度 */
	public static double getTextHeight(float textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative, so descent - ascent is the full line height, rounded up to a whole
		// pixel.
		return Math.ceil(fm.descent - fm.ascent);
	}

	public static float getTextWidth(int textSize, String text) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		return paint.measureText(text);
	}
}
