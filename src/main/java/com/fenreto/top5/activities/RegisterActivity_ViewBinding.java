/*
 * Connects RegisterActivity's toolbar, create-account text, SheetLayout and floating action button
 * fields to the views with those ids, and nulls them in unbind(). No click listeners are set up
 * here. Construction must follow setContentView, and a missing id or wrong class throws right
 * away.
 */
package com.fenreto.top5.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreto.top5.R;
import com.github.fabtransitionactivity.SheetLayout;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.createNewAccountTxt = Utils.findRequiredViewAsType(source, R.id.createNewAccount_txt, "field 'createNewAccountTxt'", TextView.class);
    // bottom_sheet is looked up as a SheetLayout from the fabtransitionactivity library, and the
    // lookup throws if the view is another class.
    target.bottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheet'", SheetLayout.class);
    target.actionBtn = Utils.findRequiredViewAsType(source, R.id.actionBtn, "field 'actionBtn'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind() throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.createNewAccountTxt = null;
    target.bottomSheet = null;
    target.actionBtn = null;
  }
}
