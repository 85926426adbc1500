/*
 * Binds the welcome background and enter button of WelcomeFragment from the inflated view by id,
 * casting each found view into its field; reset nulls both fields so the fragment stops referring
 * to the destroyed views.
 */
package com.norvavan.duola.meng.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.norvavan.dolor.activity.R;

public class WelcomeFragment$$ViewInjector<T extends com.norvavan.duola.meng.fragment.WelcomeFragment> implements ButterKnife.Injector<T>{

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.welcomeBackgroud, "field 'welcomeBackgroud'");
    target.welcomeBackgroud = finder.castView(view, R.id.welcomeBackgroud, "field 'welcomeBackgroud'");
    view = finder.findRequiredView(source, R.id.goinAppButton, "field 'goinAppButton'");
    target.goinAppButton = finder.castView(view, R.id.goinAppButton, "field 'goinAppButton'");
  }

  /**
   * Called from WelcomeFragment.onDestroyView, so after it any use of either field throws a
   * NullPointerException until inject runs again.
   */
  @Override public void reset(T target) {
    target.welcomeBackgroud = null;
    target.goinAppButton = null;
  }
}
