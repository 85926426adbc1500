/*
 * Shows a 400 by 400 pixel, 0.7 alpha overlay with an animated image through the WindowManager for
 * about three seconds. show() adds the view, registers a receiver for a hide broadcast and posts a
 * delayed handler message. Whichever arrives first, the message or the broadcast, removes the view
 * and unregisters the receiver. isShow stops the view being added or removed twice, and isReg
 * stops a second unregister.
 */
package com.norvavan.duola.meng.linxi.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.utils.DrawUtil;

public class AcceptPopWindow
{
	private Context context;

	private boolean isShow = false;

	/**
	 * Milliseconds between show() and the handler hiding the overlay.
	 */
	private static final int DEFAULT_TIME = 3000;

	private WindowManager manager;

	private WindowManager.LayoutParams lp3;

	private ImageView im;

	private LinearLayout ll;

	/**
	 * True only while the receiver is registered; unregistering a receiver that is not registered
	 * throws IllegalArgumentException.
	 */
	private boolean isReg;

	private ActivityPauseReceiver receiver;

	public AcceptPopWindow(Context context)
	{
		this.context = context;

		// the activity's window manager, which gives the application window its token
		manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		ll = new LinearLayout(context);
		ll.setBackgroundColor(Color.parseColor("#4c4c4c"));
		LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		lp1.topMargin = (int)(DrawUtil.getStatusBarHeight(context)
				+ DrawUtil.dp2px(context,45.0f));
		ll.setLayoutParams(lp1);
		ll.setGravity(Gravity.CENTER);

		im = new ImageView(context);

		// Fixed pixel size, not dp, so the image appears smaller on denser screens; FIT_XY
		// stretches the drawable to fill it.
		LayoutParams lp2 = new LayoutParams(400,400);
		im.setLayoutParams(lp2);

		im.setImageResource(R.drawable.toaccept_icon);
		im.setScaleType(ImageView.ScaleType.FIT_XY);
		ll.addView(im);

		lp3 = new WindowManager.LayoutParams(400, 400);
		lp3.alpha = 0.7f;
		lp3.gravity = Gravity.CENTER;

		receiver = new ActivityPauseReceiver();
	}

	public void show()
	{
		// Repeated calls while the overlay is up do nothing, so the timer is not restarted.
		if (!isShow)
		{
			IntentFilter filter = new IntentFilter("com.yuanjian.duola.meng.hiddenwindow");
			context.registerReceiver(receiver, filter);

			isReg = true;

			manager.addView(ll, lp3);
			im.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_acceptimage));
			handler.sendEmptyMessageDelayed(0x00, DEFAULT_TIME);
			isShow = true;
		}
	}

	class ActivityPauseReceiver extends BroadcastReceiver
	{

		@Override public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("com.yuanjian.duola.meng.hiddenwindow"))
			{
				if (isShow)
				{
					// Cancelling the pending timeout keeps it from firing after a later show() and
					// hiding that new overlay early.
					handler.removeMessages(0x00);
					manager.removeView(ll);

					if (isReg)
					{
						context.unregisterReceiver(receiver);
						isReg = false;
					}

					isShow = false;
				}
			}
		}
	}

	/**
	 * Created during construction without a Looper argument, so it binds to the constructing
	 * thread's looper. The object must be built on a thread with a looper, such as the main
	 * thread, and the timeout runs there.
	 */
	private Handler handler = new Handler()
	{
		@Override public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			switch (msg.what)
			{
				case 0x00:
					if (isShow)
					{
						manager.removeView(ll);

						if (isReg)
						{
							context.unregisterReceiver(receiver);
							isReg = false;
						}
					}

					// Cleared even when already false, so a late message leaves the state
					// consistent.
					isShow = false;
					break;
			}
		}
	};

}
