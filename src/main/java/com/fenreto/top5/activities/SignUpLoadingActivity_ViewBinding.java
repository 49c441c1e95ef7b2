/*
 * Looks up the three views of SignUpLoadingActivity by id, stores them in its fields, and clears
 * those fields again on unbind.
 */
package com.fenreto.top5.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreto.top5.R;
import com.wang.avi.AVLoadingIndicatorView;

public class SignUpLoadingActivity_ViewBinding implements Unbinder {
  private SignUpLoadingActivity target;

  @UiThread
  public SignUpLoadingActivity_ViewBinding(SignUpLoadingActivity target) {
    // Uses the activity window's decor view as the root that is searched for the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpLoadingActivity_ViewBinding(SignUpLoadingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", AVLoadingIndicatorView.class);
    target.signingUpTxt = Utils.findRequiredViewAsType(source, R.id.signingUp_txt, "field 'signingUpTxt'", TextView.class);
    target.loaderView = Utils.findRequiredViewAsType(source, R.id.loaderView, "field 'loaderView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpLoadingActivity target = this.target;
    // A second unbind call throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loader = null;
    target.signingUpTxt = null;
    target.loaderView = null;
  }
}
