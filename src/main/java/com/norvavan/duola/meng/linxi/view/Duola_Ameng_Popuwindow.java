/*
 * Fills a caller-supplied PopupWindow with a list of three fixed labels. It opens the popup under
 * an anchor view and switches that anchor's image between an open icon and a closed icon.
 */
package com.norvavan.duola.meng.linxi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norvavan.dolor.activity.R;

public class Duola_Ameng_Popuwindow{

	private Context context;
	private PopupWindow popu;
	private View showView;

	public Duola_Ameng_Popuwindow(Context context , PopupWindow popu , View v) {
		this.context = context;
		this.popu = popu;
		showView = v;
		init();
	}

	public void init(){
		
		View view = LayoutInflater.from(context).inflate(R.layout.popuwindow_view, null);
		popu.setContentView(view);
		ListView listview = (ListView) view.findViewById(R.id.popuwindow_view_listview);
		String[] lections = new String[]{"大头","小头","没头"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, 
				R.layout.popuwindow_view_item, lections);
		listview.setAdapter(adapter);
	}

	public void openPopu(){
		popu.setAnimationStyle(R.style.animationMY);
		// Size is in pixels, 200 by 300.
		popu.setWidth(200);
		popu.setHeight(300);
		popu.setTouchable(true);
		popu.setOutsideTouchable(true);
		popu.showAsDropDown(showView);
		setImageViewResourse(R.drawable.on);
	}

	public void closePopu(){
		popu.dismiss();
		setImageViewResourse(R.drawable.under);
	}

	public void setImageViewResourse(int imageResourse){
		// The anchor passed to the constructor must be an ImageView, or this cast fails on open or
		// close.
		ImageView image = (ImageView) showView;
		image.setImageResource(imageResourse);
	}
}
