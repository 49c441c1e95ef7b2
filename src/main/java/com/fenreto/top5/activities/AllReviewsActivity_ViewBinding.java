/*
 * Binds AllReviewsActivity's refresh layout, loading stub, toolbar, review list and empty-list
 * text from a view tree into its fields. unbind nulls the same five fields and the target
 * reference, so a repeated call throws.
 */
package com.fenreto.top5.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreto.top5.R;

public class AllReviewsActivity_ViewBinding implements Unbinder {
  private AllReviewsActivity target;

  @UiThread
  public AllReviewsActivity_ViewBinding(AllReviewsActivity target) {
    // Starts the search at the window's decor view, which contains the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AllReviewsActivity_ViewBinding(AllReviewsActivity target, View source) {
    this.target = target;

    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    // The field loader is bound to the view whose id is viewstub.
    target.loader = Utils.findRequiredViewAsType(source, R.id.viewstub, "field 'loader'", ViewStub.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Each required lookup throws when the id is missing or the view is of another class.
    target.allReviewList = Utils.findRequiredViewAsType(source, R.id.allReviewList, "field 'allReviewList'", RecyclerView.class);
    target.noReviewsText = Utils.findRequiredViewAsType(source, R.id.noReviewsText, "field 'noReviewsText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllReviewsActivity target = this.target;
    // Guards against a second unbind after target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefresh = null;
    target.loader = null;
    target.toolbar = null;
    target.allReviewList = null;
    target.noReviewsText = null;
  }
}
