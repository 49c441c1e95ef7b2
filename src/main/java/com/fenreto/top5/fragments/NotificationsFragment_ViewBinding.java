/*
 * Connects the views of the notifications layout to NotificationsFragment's fields and its log-in
 * button to onClick, and undoes both in unbind. The constructor looks up each id in the source
 * view and fails at once if a view is missing or has the wrong type.
 */
package com.fenreto.top5.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreto.top5.R;

public class NotificationsFragment_ViewBinding implements Unbinder {
  private NotificationsFragment target;

  private View logInBtnView;

  @UiThread
  public NotificationsFragment_ViewBinding(final NotificationsFragment target, View source) {
    this.target = target;

    View view;
    target.notificationsList = Utils.findRequiredViewAsType(source, R.id.notificationsList, "field 'notificationsList'", RecyclerView.class);
    target.pleaseTxt = Utils.findRequiredViewAsType(source, R.id.pleaseTxt, "field 'pleaseTxt'", TextView.class);
    target.logInTxt = Utils.findRequiredViewAsType(source, R.id.logIn_txt, "field 'logInTxt'", TextView.class);
    // One lookup serves both the field and the click handler. The view is kept in logInBtnView so
    // that unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.logIn_btn, "field 'logInBtn' and method 'onClick'");
    target.logInBtn = Utils.castView(view, R.id.logIn_btn, "field 'logInBtn'", CardView.class);
    logInBtnView = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession, so a double tap
    // calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.logInLayout = Utils.findRequiredViewAsType(source, R.id.logInLayout, "field 'logInLayout'", RelativeLayout.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", RelativeLayout.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationsFragment target = this.target;
    // unbind may run only once; a second call throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notificationsList = null;
    target.pleaseTxt = null;
    target.logInTxt = null;
    target.logInBtn = null;
    target.logInLayout = null;
    target.loader = null;
    target.swipeRefresh = null;

    // Clearing the listener drops the button's reference to this binding and, through it, to the
    // fragment.
    logInBtnView.setOnClickListener(null);
    logInBtnView = null;
  }
}
