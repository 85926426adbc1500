/*
 * Builds a three-tab community page in code: a bar of equal-width text tabs above a frame that
 * carries CONTAINER_ID. onActivityCreated makes fresh page fragments, removes any fragments with
 * the same tags still held in the activity's FragmentManager, adds the new ones to the frame and
 * hides all but the current one. select and reset later switch pages with show and hide in that
 * same manager and recolor the tabs. current is kept in a field, so a later onActivityCreated on
 * the same instance keeps the last chosen tab.
 */
package com.norvavan.duola.meng;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.fragment.CommunityMineFragment;
import com.norvavan.duola.meng.fragment.QNAFragment;
import com.norvavan.duola.meng.fragment.TopicListFragment;
import com.norvavan.duola.meng.utils.Utils;

/**
 * 社区：问答、话题、我的 三个标签。
 * support-v4 r7 没有子FragmentManager，三个页面放在Activity的FragmentManager里，装进本页的容器；
 * 本页的视图重建时（主界面的ViewPager回收过本页，或界面恢复）旧页面换成新的
 */
public class Duola_Ameng_Community_Fragment extends Fragment {
	/**
	 * The frame and every ft.add call use this id, so the pages go into whichever view carries it.
	 */
	private static final int CONTAINER_ID = 0x00c0a301;// 本页容器的id（不在资源id范围内）
	/**
	 * Produces the tags community_page_0 to community_page_2, which are used to find leftover
	 * pages.
	 */
	private static final String TAG = "community_page_";
	private static final String[] TITLES = { "问答", "话题", "我的" };
	private TextView[] tabs = new TextView[TITLES.length];
	private Fragment[] pages;
	private int current = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout tabBar = new LinearLayout(getActivity());
		int pad = Utils.dip2px(getActivity(), 10);
		for (int i = 0; i < TITLES.length; i++) {
			final int index = i;
			tabs[i] = new TextView(getActivity());
			tabs[i].setText(TITLES[i]);
			tabs[i].setGravity(Gravity.CENTER);
			tabs[i].setPadding(0, pad, 0, pad);
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index);
				}
			});
			// Width 0 with weight 1 splits the bar into three equal tabs.
			tabBar.addView(tabs[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		FrameLayout frame = new FrameLayout(getActivity());
		frame.setId(CONTAINER_ID);
		// Height 0 with weight 1 lets the frame take all the space below the tab bar.
		root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		pages = new Fragment[] { new QNAFragment(), new TopicListFragment(), new CommunityMineFragment() };
		for (int i = 0; i < pages.length; i++) {
			Fragment old = fm.findFragmentByTag(TAG + i);
			if (old != null) {
				// The stale fragment is removed in the same transaction that adds its replacement,
				// so each tag ends up with one page.
				ft.remove(old);
			}
			ft.add(CONTAINER_ID, pages[i], TAG + i);
			if (i != current) {
				ft.hide(pages[i]);
			}
		}
		ft.commit();
		showTabs();
	}

	/** 重新进入社区时回到问答页 */
	public void reset() {
		select(0);
	}

	private void select(int index) {
		// Stored before the guard, so a call made before the pages exist still picks the tab that
		// onActivityCreated will show.
		current = index;
		if (pages == null || getView() == null) {
			return;
		}
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		for (int i = 0; i < pages.length; i++) {
			if (i == index) {
				ft.show(pages[i]);
			} else {
				ft.hide(pages[i]);
			}
		}
		ft.commit();
		showTabs();
	}

	private void showTabs() {
		for (int i = 0; i < tabs.length; i++) {
			// The current tab gets black text and the selected background; the others get grey
			// text and the unselected background.
			tabs[i].setTextColor(i == current ? Color.BLACK : Color.parseColor("#727171"));
			tabs[i].setBackgroundResource(i == current ? R.drawable.tab_selected : R.drawable.tab_unselected_bg);
		}
	}
}
