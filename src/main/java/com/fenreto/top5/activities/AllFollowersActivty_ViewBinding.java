/*
 * Binds AllFollowersActivty's toolbar, list, loading stub, refresh layout and empty-list text from
 * a view tree into its fields. unbind clears the same five fields and its own target reference,
 * and rejects being called twice.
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

public class AllFollowersActivty_ViewBinding implements Unbinder {
  private AllFollowersActivty target;

  @UiThread
  public AllFollowersActivty_ViewBinding(AllFollowersActivty target) {
    // The decor view is the window root, so every id in the activity's content can be reached from
    // it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AllFollowersActivty_ViewBinding(AllFollowersActivty target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recycleview = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recycleview'", RecyclerView.class);
    // The field loader is bound to the id viewstub; the error text uses the field name.
    target.loader = Utils.findRequiredViewAsType(source, R.id.viewstub, "field 'loader'", ViewStub.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    // The id is noFollowersText while the field is noFollowersTxt, so renaming either one has to
    // be matched here.
    target.noFollowersTxt = Utils.findRequiredViewAsType(source, R.id.noFollowersText, "field 'noFollowersTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllFollowersActivty target = this.target;
    // target is null only after an earlier unbind, and that case throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recycleview = null;
    target.loader = null;
    target.swipeRefresh = null;
    target.noFollowersTxt = null;
  }
}
