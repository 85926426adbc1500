/*
 * Draws its image as a circle instead of letting ImageView draw it. The shorter side of the image
 * is scaled to the view's inner size, the image is centred, and the circle is filled with a bitmap
 * shader. getmBitmap supplies the bitmap on each draw and can also be called to read the image
 * being shown.
 */
package com.norvavan.duola.meng.linxi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

// 圆形头像：图片居中裁成圆
public class CircleImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 当前显示的图片（不是位图的 drawable 画成位图）
	public Bitmap getmBitmap() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		if (d instanceof BitmapDrawable) {
			return ((BitmapDrawable) d).getBitmap();
		}
		// Each call creates a new bitmap for a non-bitmap drawable. Its size is the drawable's
		// intrinsic size if set, otherwise the view's size, and at least 1px on each side.
		int w = Math.max(1, d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : getWidth());
		int h = Math.max(1, d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : getHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		d.setBounds(0, 0, w, h);
		d.draw(canvas);
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getmBitmap();
		if (bitmap == null) {
			return;
		}
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		float size = Math.min(w, h);
		// Centre-crop: a 200x100 image in an 80px square view gets scale 0.8, becomes 160x80, and
		// is centred, so the radius-40 circle cuts off the sides.
		float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
		float cx = getPaddingLeft() + w / 2f, cy = getPaddingTop() + h / 2f;
		matrix.setScale(scale, scale);
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
		// CLAMP repeats the edge pixels, so any area outside the scaled image takes the border
		// colour rather than tiling.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, size / 2, paint);
	}
}
