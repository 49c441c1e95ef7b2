/*
 * Assigns ProfileActivity's view fields from a root view and clears them again on unbind. The
 * bound views are the toolbar, the feed RecyclerView with its loader and empty-feed text, the
 * compliment count layout with its four count labels, and the recent-activity text with its
 * loading indicator.
 */
package com.fenreto.top5.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreto.top5.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it becomes null after unbind, which is how a repeated unbind is detected.
   */
  private ProfileActivity target;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // The one-argument form searches the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    this.target = target;

    // Each lookup fails right away if the id is missing from the root or the view has another
    // type, so the layout must contain all eleven ids.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.feedList = Utils.findRequiredViewAsType(source, R.id.feedList, "field 'feedList'", RecyclerView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", RelativeLayout.class);
    target.noFeed = Utils.findRequiredViewAsType(source, R.id.noFeed, "field 'noFeed'", TextView.class);
    target.compliment_count_layout = Utils.findRequiredViewAsType(source, R.id.compliment_count_layout, "field 'compliment_count_layout'", LinearLayout.class);
    target.tv_count_cool = Utils.findRequiredViewAsType(source, R.id.tv_count_cool, "field 'tv_count_cool'", TextView.class);
    target.tv_count_cute = Utils.findRequiredViewAsType(source, R.id.tv_count_cute, "field 'tv_count_cute'", TextView.class);
    target.tv_count_funny = Utils.findRequiredViewAsType(source, R.id.tv_count_funny, "field 'tv_count_funny'", TextView.class);
    target.tv_count_greatwriter = Utils.findRequiredViewAsType(source, R.id.tv_count_greatwriter, "field 'tv_count_greatwriter'", TextView.class);
    target.txtRecentActivity = Utils.findRequiredViewAsType(source, R.id.txtRecentActivity, "field 'txtRecentActivity'", TextView.class);
    // This loader is an AVLoadingIndicatorView, unlike the plain RelativeLayout bound as loader
    // above.
    target.recentActivityLoader = Utils.findRequiredViewAsType(source, R.id.recent_activity_loader, "field 'recentActivityLoader'", AVLoadingIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileActivity target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // No click listeners are attached in this binding, so unbinding only nulls the fields; any
    // later use of them from the activity sees null.
    target.toolbar = null;
    target.feedList = null;
    target.loader = null;
    target.noFeed = null;
    target.compliment_count_layout = null;
    target.tv_count_cool = null;
    target.tv_count_cute = null;
    target.tv_count_funny = null;
    target.tv_count_greatwriter = null;
    target.txtRecentActivity = null;
    target.recentActivityLoader = null;
  }
}
