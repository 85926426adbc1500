/*
 * Binds the six view fields of GoodInfoActivity to views in its inflated layout, and clears them
 * again. inject looks up each id in source through the finder, which fails if the view is absent,
 * then casts the view to the field's declared type. reset sets the same six fields back to null.
 * inject must run after the layout is set, which GoodInfoActivity does by calling
 * ButterKnife.inject after setContentView.
 */
package com.norvavan.duola.meng;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvavan.dolor.activity.R;

public class GoodInfoActivity$$ViewInjector<T extends GoodInfoActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of calls first finds the view by id and then casts it. The string names the field
    // in the error if the view is missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.prizeDetailName, "field 'prizeDetailName'");
    target.prizeDetailName = finder.castView(view, R.id.prizeDetailName, "field 'prizeDetailName'");
    view = finder.findRequiredView(source, R.id.prizeDetailDescribe, "field 'prizeDetailDescribe'");
    target.prizeDetailDescribe = finder.castView(view, R.id.prizeDetailDescribe, "field 'prizeDetailDescribe'");
    view = finder.findRequiredView(source, R.id.goIntoTianmao, "field 'goIntoTianmao'");
    target.goIntoTianmao = finder.castView(view, R.id.goIntoTianmao, "field 'goIntoTianmao'");
    view = finder.findRequiredView(source, R.id.goodDetailImages, "field 'goodDetailImages'");
    target.goodDetailImages = finder.castView(view, R.id.goodDetailImages, "field 'goodDetailImages'");
    view = finder.findRequiredView(source, R.id.imageViewCarShowMore, "field 'imageViewCarShowMore'");
    target.imageViewCarShowMore = finder.castView(view, R.id.imageViewCarShowMore, "field 'imageViewCarShowMore'");
    view = finder.findRequiredView(source, R.id.shopName, "field 'shopName'");
    target.shopName = finder.castView(view, R.id.shopName, "field 'shopName'");
  }

  @Override public void reset(T target) {
    target.prizeDetailName = null;
    target.prizeDetailDescribe = null;
    target.goIntoTianmao = null;
    target.goodDetailImages = null;
    target.imageViewCarShowMore = null;
    target.shopName = null;
  }
}
