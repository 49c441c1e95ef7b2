/*
 * Connects SettingsActivity to its layout by filling twelve fields by id. Five of those views
 * (invite, logout, about, terms and resendEmail) forward clicks to the activity's single
 * onClick(View). unbind() nulls the fields first, then removes the five listeners through
 * references this object kept. Construction searches the window's decor view, so it must follow
 * setContentView, and a missing id or wrong class throws from the constructor.
 */
package com.fenreto.top5.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreto.top5.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind(), and that null is how a repeated call is detected.
   */
  private SettingsActivity target;

  /**
   * These references let unbind() reach the clickable views after the activity's fields are
   * cleared.
   */
  private View aboutView;

  private View termsView;

  private View logoutView;

  private View inviteView;

  private View resendEmailView;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // The decor view is the search root, so setContentView must have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // push is a SwitchCompat, and no checked-change listener is attached to it here.
    target.push = Utils.findRequiredViewAsType(source, R.id.push, "field 'push'", SwitchCompat.class);
    target.pushTxt = Utils.findRequiredViewAsType(source, R.id.push_txt, "field 'pushTxt'", TextView.class);
    // Each clickable view is found once, cast into the activity field, remembered for unbind(),
    // then given a listener.
    view = Utils.findRequiredView(source, R.id.invite, "field 'invite' and method 'onClick'");
    target.invite = Utils.castView(view, R.id.invite, "field 'invite'", TextView.class);
    inviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The same onClick serves all five views, so the activity must switch on the clicked
        // view's id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.logout, "field 'logout' and method 'onClick'");
    target.logout = Utils.castView(view, R.id.logout, "field 'logout'", TextView.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about, "field 'about' and method 'onClick'");
    target.about = Utils.castView(view, R.id.about, "field 'about'", TextView.class);
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.terms, "field 'terms' and method 'onClick'");
    target.terms = Utils.castView(view, R.id.terms, "field 'terms'", TextView.class);
    termsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.logOutContainer = Utils.findRequiredViewAsType(source, R.id.logOutContainer, "field 'logOutContainer'", LinearLayout.class);
    target.accountNotVerifiedSection = Utils.findRequiredViewAsType(source, R.id.accountNotVerifiedSection, "field 'accountNotVerifiedSection'", RelativeLayout.class);
    target.accountNotVerfified = Utils.findRequiredViewAsType(source, R.id.accountNotVerfified, "field 'accountNotVerfified'", TextView.class);
    // resendEmail is wired like the four clickable views above and shares the same onClick.
    view = Utils.findRequiredView(source, R.id.resendEmail, "field 'resendEmail' and method 'onClick'");
    target.resendEmail = Utils.castView(view, R.id.resendEmail, "field 'resendEmail'", TextView.class);
    resendEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.activitySettings = Utils.findRequiredViewAsType(source, R.id.activity_settings, "field 'activitySettings'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // A second unbind() throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.push = null;
    target.pushTxt = null;
    target.invite = null;
    target.logout = null;
    target.about = null;
    target.terms = null;
    target.logOutContainer = null;
    target.accountNotVerifiedSection = null;
    target.accountNotVerfified = null;
    target.resendEmail = null;
    target.activitySettings = null;

    // All five listeners are removed, in a different order from binding. Each one captures the
    // activity, so clearing them releases it from the views.
    aboutView.setOnClickListener(null);
    aboutView = null;
    termsView.setOnClickListener(null);
    termsView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    inviteView.setOnClickListener(null);
    inviteView = null;
    resendEmailView.setOnClickListener(null);
    resendEmailView = null;
  }
}
