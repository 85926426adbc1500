/*
 * Pages a fixed array of fragments through one FragmentManager. instantiateItem attaches or adds
 * the fragment at a position and destroyItem detaches it. Both go into one lazily started
 * transaction, which finishUpdate commits and runs at once.
 */
package com.norvavan.duola.meng.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

// 页面就是传入的 Fragment 数组。每次建页都从数组取，所以调用方换掉数组里的某页（DuoLa_AMeng_Activity 按妈妈类型换第1页）后，再建该页时用新的
public class MyPagerAdapter extends PagerAdapter {

	private final FragmentManager fm;
	private final Fragment[] fragments;
	/**
	 * Null between updates; it is created on the first change of an update pass.
	 */
	private FragmentTransaction transaction;

	public MyPagerAdapter(FragmentManager fm, Fragment[] fragments) {
		this.fm = fm;
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.length;
	}

	private FragmentTransaction transaction() {
		if (transaction == null) {
			transaction = fm.beginTransaction();
		}
		return transaction;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments[position];
		// A detached fragment is reattached, one never added is added to the pager's container,
		// and one already attached is left as it is.
		if (fragment.isDetached()) {
			transaction().attach(fragment);
		} else if (!fragment.isAdded()) {
			transaction().add(container.getId(), fragment);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Detach destroys the view but keeps the fragment in the manager, so the next
		// instantiateItem can reattach the same instance.
		transaction().detach((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			transaction.commitAllowingStateLoss();
			transaction = null;
			// Running the transaction now makes the fragment views exist before the pager asks
			// isViewFromObject.
			fm.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
