/*
 * Shows a full-screen popup with two numeric wheels, one for a whole part and one for a fractional
 * part, and reports the choice as text to a MyinfoListener. The constructor stores the anchor
 * view, the listener and the settings map, then init builds the view, reads the wheel bounds,
 * starting values and unit from the map, and creates the PopupWindow, so show only works after
 * construction. Confirm reports the first wheel's index plus AddInt, a dot and the second wheel's
 * index; cancel reports "0"; tapping the blank area or pressing back closes without reporting.
 * toHex and result are standalone hex helpers that use no instance state.
 */
package com.norvavan.duola.meng.linxi.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lidroid.xutils.DbUtils;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.WheelView;

public class MyInFoInputDailog implements View.OnClickListener {
	private Handler mHandler;
	// Offset added to the first wheel's index to build the reported value
	private int AddInt;

	/**
	 * The map must already be filled, because init reads it during this call; the listener given
	 * here can later be replaced with setMyinfoListener.
	 */
	public MyInFoInputDailog(Context context, View v, Map<String, String> map,
			MyinfoListener MyinfoListener) {
		this.parent = v;
		this.myinfoListener = MyinfoListener;
		sendsetData = map;
		init(context);

	}

	/**
	 * Needs context set first, since the animations load through it, which is why init assigns
	 * context before calling this; all three clicks are routed to onClick.
	 */
	private void findViews(View view) {

		wheelValuePicker = (WheelView) view
				.findViewById(R.id.wheelValuePicker);
		wheelValuePicker2 = (WheelView) view
				.findViewById(R.id.wheelValuePicker2);
		myinfoblankLayout = (LinearLayout) view.findViewById(R.id.myinfoblank);

		Layout = (LinearLayout) view.findViewById(R.id.linear);

		cancelInput = (Button) view.findViewById(R.id.cancelInput);
		sureInput = (Button) view.findViewById(R.id.sureInput);
		weightMetureLayout = (LinearLayout) view
				.findViewById(R.id.valueInputLayout);
		bottom_in = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
		bottom_out = AnimationUtils.loadAnimation(context, R.anim.bottom_out);
		close_alpha = AnimationUtils.loadAnimation(context, R.anim.close_alpha);
		show_alpha = AnimationUtils.loadAnimation(context, R.anim.show_alpha);
		Layout.setAnimation(bottom_in);

		cancelInput.setOnClickListener(this);
		sureInput.setOnClickListener(this);
		myinfoblankLayout.setOnClickListener(this);

	}

	
	private DbUtils db;
	private Context context;
	private View parent;
	// 是否采用自动输入
	private boolean isAutoInput;
	private Button cancelInput;
	private Button sureInput;
	private LinearLayout weightMetureLayout;
	private LinearLayout myinfoblankLayout;
	private Animation bottom_in;
	private Animation bottom_out;
	private Animation close_alpha;
	private Animation show_alpha;
	private LinearLayout Layout;
	private PopupWindow window;
	private WheelView wheelValuePicker;
	private WheelView wheelValuePicker2;
	private String key;
	private int whee1Max;
	private int whee1Min;
	private int whee2Max;
	private int whee2Min;
	private int whee1GetData;
	private int whee2GetData;
	private int whee3GetData;
	private String unit;
	private int whee3Max;
	private int whee3Min;
	/**
	 * init reads whee1Setmini, whee1Setmxa, whee2Setmini, whee2Setmxa, whee1GetData, whee2GetData
	 * and unit from this map.
	 */
	Map<String, String> sendsetData = new HashMap<String, String>();
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			}
		}

	};

	

	

	public String getKey() {
		return key;
	}

	private void init(Context context) {
		this.context = context;
		db = DbUtils.create(context);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.myinfoheight, null);
		findViews(view);

		// Each key must be present and hold an integer string, otherwise parseInt throws a
		// NumberFormatException and the constructor fails; unit must be non-null because of the
		// equals call below.
		whee1Min = Integer.parseInt(sendsetData.get("whee1Setmini"));
		whee1Max = Integer.parseInt(sendsetData.get("whee1Setmxa"));
		whee2Min = Integer.parseInt(sendsetData.get("whee2Setmini"));
		whee2Max = Integer.parseInt(sendsetData.get("whee2Setmxa"));
		whee1GetData = Integer.parseInt(sendsetData.get("whee1GetData"));
		whee2GetData = Integer.parseInt(sendsetData.get("whee2GetData"));
		unit = sendsetData.get("unit");
		wheelValuePicker.setAdapter(new NumericWheelAdapter(whee1Min, whee1Max));
		wheelValuePicker.setLabel("");
		wheelValuePicker.setVisibleItems(7);
		// Wheel positions are indexes counted from the adapter's minimum, so a stored value
		// becomes an index by subtracting that minimum: minimum 100 and value 170 give item 70.
		wheelValuePicker.setCurrentItem(whee1GetData - whee1Min);
		wheelValuePicker.setCyclic(true);

		wheelValuePicker2.setAdapter(new NumericWheelAdapter(whee2Min,
				whee2Max, ".%d"));
		wheelValuePicker2.setLabel("" + unit);
		wheelValuePicker2.setCyclic(true);
		wheelValuePicker2.setCurrentItem(whee2GetData-whee2Min);
		wheelValuePicker2.setVisibleItems(7);
		// Confirm adds this offset to the first wheel's index: with cm, index 40 reports 170,
		// which matches the displayed number when whee1Min equals the offset.
		if(unit.equals("cm")){
			AddInt=130;
		}else{
			AddInt=20;
		}
		weightMetureLayout.setVisibility(View.VISIBLE);
		 // Fills the screen and is focusable so the inflated view can receive key events.
		 window=new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
		 ViewGroup.LayoutParams.FILL_PARENT, true);
		builder.setView(view);
		window.setFocusable(true);
		window.setTouchable(true);
		mHandler = new Handler();

		// Back closes the popup and returns true to consume the key; any other key returns false
		// and is handled normally.
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean onKey = false;
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					closeWindow();
					window=null;
					onKey = true;
				}
				return onKey;
			}
		});

	}
 
	/**
	 * Anchors the popup to the bottom of the parent's window; requires the window built by init.
	 */
	public void show() {
		Utils.LogE("show()");
		 window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public interface MyinfoListener {

		void onMyinfoListener(String value);

	}

	/**
	 * Writes bytes from index off up to, but not including, index length as two-digit uppercase
	 * hex, so length is an end index and not a count: {0x0A, 0xFF} with off 0 and length 2 gives
	 * "0A FF". A space follows every byte except the array's last, so a range ending before the
	 * array's end keeps a trailing space.
	 */
	public static final String toHex(byte[] data, int off, int length) {
		StringBuffer buf = new StringBuffer(data.length * 2);

		for (int i = off; i < length; i++) {
			if ((data[i] & 0xff) < 0x10) // 0<= b <16
				buf.append("0");
			buf.append(Long.toString(data[i] & 0xff, 16));
			if (i < data.length - 1) {
				buf.append(" ");
			}
		}
		return buf.toString().toUpperCase();
	}

	/**
	 * Takes the text from "0F" up to "1E" and, if it is 12 characters long,
	 * parses the characters at positions 0, 3, 6 and 9 as a hex number.
	 * Returns 0 when nothing can be parsed.
	 */
	public int result(String strResult) {
		int strTemp = 0;
		try {

			// If either marker is missing, "1E" comes before "0F" or the input is null, this
			// throws and the catch returns 0.
			String str = strResult.substring(strResult.indexOf("0F"),
					strResult.indexOf("1E"));
			String strWaterProgree = "";
			if (str.length() == 12) {

				// Picks the first digit of each of four three-character groups: "0F A1 B2 C3 "
				// gives "0ABC", which parses to 2748.
				for (int i = 0; i < str.length(); i++) {
					if (i == 0 || i == 3 || i == 6 || i == 9)
						strWaterProgree = strWaterProgree + str.charAt(i);

				}
				strTemp = Integer.parseInt(strWaterProgree, 16);

			}
		} catch (Exception e) {
		}
		return strTemp;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myinfoblank:
			closeWindow();
			break;
		case R.id.cancelInput:
			if(myinfoListener!=null){
				// Cancel still notifies the listener, with "0", before closing.
				myinfoListener.onMyinfoListener("0");
			}
			closeWindow();
			break;

		case R.id.sureInput:
			
			if(myinfoListener!=null){
				// Indexes 40 and 5 with cm give "170.5"; the fractional part is the second wheel's
				// raw index.
				myinfoListener.onMyinfoListener(wheelValuePicker
					.getCurrentItem()+AddInt+ "."
					+ wheelValuePicker2.getCurrentItem());
			}
			closeWindow();
			break;
		}
	}

	private MyinfoListener myinfoListener = null;

	public void setMyinfoListener(MyinfoListener mListener) {
		this.myinfoListener = mListener;
	}
	/**
	 * Dismisses at once, with no closing animation.
	 */
	private void closeWindow() {
		window.dismiss();
		
	}
}
