/*
 * Connects LoginActivity to its layout. The constructor looks up each required view by id and
 * stores it in the activity's fields. It also routes clicks on the sign-in, google, facebook and
 * create-account views to the activity's single onClick(View). unbind() undoes all of this by
 * clearing the fields and then removing the four listeners through references this object keeps.
 * Construct it on the UI thread after setContentView, and call unbind() no more than once.
 */
package com.fenreto.top5.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreto.top5.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind(), and that null is how a second unbind() is detected.
   */
  private LoginActivity target;

  /**
   * These four references exist so unbind() can still reach the clickable views after it has
   * nulled the activity's own fields.
   */
  private View signInBtnView;

  private View googleBtnView;

  private View facebookBtnView;

  private View createAccountTxtView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The window's decor view is the search root, so every id below must be in the inflated
    // content; this only works after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another class. A layout
    // without any of these views therefore fails here rather than leaving a null field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextInputEditText.class);
    target.emailHint = Utils.findRequiredViewAsType(source, R.id.email_hint, "field 'emailHint'", TextInputLayout.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", TextInputEditText.class);
    target.passwordHint = Utils.findRequiredViewAsType(source, R.id.password_hint, "field 'passwordHint'", TextInputLayout.class);
    // Each clickable view is found once, cast into the activity field, remembered for unbind(),
    // then given a listener. Its description names both field and method, so a missing id reports
    // both.
    view = Utils.findRequiredView(source, R.id.signIn_btn, "field 'signInBtn' and method 'onClick'");
    target.signInBtn = Utils.castView(view, R.id.signIn_btn, "field 'signInBtn'", Button.class);
    signInBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four listeners call the same onClick, so the activity must tell the views apart by
        // the id of the View passed in.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.google_btn, "field 'googleBtn' and method 'onClick'");
    target.googleBtn = Utils.castView(view, R.id.google_btn, "field 'googleBtn'", Button.class);
    googleBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.facebook_btn, "field 'facebookBtn' and method 'onClick'");
    target.facebookBtn = Utils.castView(view, R.id.facebook_btn, "field 'facebookBtn'", Button.class);
    facebookBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.createAccount_txt, "field 'createAccountTxt' and method 'onClick'");
    target.createAccountTxt = Utils.castView(view, R.id.createAccount_txt, "field 'createAccountTxt'", TextView.class);
    createAccountTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind() fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.email = null;
    target.emailHint = null;
    target.password = null;
    target.passwordHint = null;
    target.signInBtn = null;
    target.googleBtn = null;
    target.facebookBtn = null;
    target.createAccountTxt = null;

    // Each anonymous listener captures the activity, so detaching them stops the views from
    // holding on to it.
    signInBtnView.setOnClickListener(null);
    signInBtnView = null;
    googleBtnView.setOnClickListener(null);
    googleBtnView = null;
    facebookBtnView.setOnClickListener(null);
    facebookBtnView = null;
    createAccountTxtView.setOnClickListener(null);
    createAccountTxtView = null;
  }
}
