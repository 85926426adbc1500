/*
 * Decodes the image files named in path, scales each one to width by height and stacks them top to
 * bottom with a 5 px white border into one bitmap. That bitmap is then drawn scaled by 200/width
 * at y 150, and all of it is redone on each onDraw.
 */
package com.norvavan.duola.meng.linxi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;

public class ConnectedBitmapView extends View {
	private String[] path;
	
	private int width =480;
	private int height = 480;
	private int border=5;
	
	public ConnectedBitmapView(Context context) {
		super(context);
	}
	
	public ConnectedBitmapView(Context context,String[] path) {   
		super(context);
		this.path=path;
	}
	
	public ConnectedBitmapView(Context context,String[] path,int width,int height) {   
		super(context);
		this.path=path;
		this.width=width;
		this.height=height;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For three 480 px images this gives 5 + 3 × (480 + 5) = 1460 px of height and 490 px of
		// width, with the images starting at 5, 490 and 975.
		int height_sum=border;
		Bitmap[] pic=new Bitmap[path.length];
		
		for(int i=0;i<pic.length;i++){
			pic[i] =Bitmap.createScaledBitmap(BitmapFactory.decodeFile(path[i]), width, height, true);
			height_sum+=pic[i].getHeight()+border;
		}
		Bitmap new_pic=Bitmap.createBitmap(width+2*border, height_sum, Bitmap.Config.ARGB_8888);
		Canvas reCanvas=new Canvas(new_pic);

		reCanvas.drawColor(Color.WHITE);
		for(int i=0;i<pic.length;i++){
			reCanvas.drawBitmap(pic[i], border, i*height+i*border+border, null);
			pic[i].recycle();
		}
		Matrix new_pic_Matrix=canvas.getMatrix();
		new_pic_Matrix.postScale((float)200/width, (float)200/width);
		canvas.setMatrix(new_pic_Matrix);
		canvas.drawBitmap(new_pic, 0, 150, null);
	}
}
