/*
 * Shows a full-screen guide of four pages in a ViewPager, each one a new WelcomeFragment that
 * learns its position from the "index" argument. The activity registers itself with the
 * application object when created and is passed to finishActiivty when destroyed.
 */
package com.norvavan.duola.meng;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.fragment.WelcomeFragment;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.Utils;

/**
 * 引导页：第一次启动时显示，最后一页的按钮进入应用
 */
public class WelcomeActivity extends FormatStatusBarActivity {
	private static final int PAGE_COUNT = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DuoLaApp.getInstance().addActiivty(this);
		Utils.fullScreen(this);
		setContentView(R.layout.activity_welcome);
		ViewPager pager = (ViewPager) findViewById(R.id.welcomePager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// FragmentPagerAdapter calls getItem only when it holds no fragment for that
				// position, so the argument is the only way a page learns which index 0 to 3 it
				// shows.
				WelcomeFragment fragment = new WelcomeFragment();
				Bundle args = new Bundle();
				args.putInt("index", position);
				fragment.setArguments(args);
				return fragment;
			}

			@Override
			public int getCount() {
				return PAGE_COUNT;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DuoLaApp.getInstance().finishActiivty(this);
	}
}
