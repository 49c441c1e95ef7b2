/*
 * Connects PostPhotoActivity's annotated fields to views under a given root and wires the login
 * button's clicks to its onClick; unbind reverses both. Each view is looked up, checked against
 * its expected type and stored on the activity, so a missing or mismatched view fails at binding
 * time rather than on first use.
 */
package com.fenreto.top5.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreto.top5.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class PostPhotoActivity_ViewBinding implements Unbinder {
  private PostPhotoActivity target;

  /**
   * Kept so that unbind can remove the click listener from the button.
   */
  private View view2131362167;

  @UiThread
  public PostPhotoActivity_ViewBinding(PostPhotoActivity target) {
    // Without an explicit root, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PostPhotoActivity_ViewBinding(final PostPhotoActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.caption = Utils.findRequiredViewAsType(source, R.id.caption, "field 'caption'", EditText.class);
    target.photo = Utils.findRequiredViewAsType(source, R.id.photo, "field 'photo'", RoundedImageView.class);
    target.pleaseTxt = Utils.findRequiredViewAsType(source, R.id.pleaseTxt, "field 'pleaseTxt'", TextView.class);
    target.logInTxt = Utils.findRequiredViewAsType(source, R.id.logIn_txt, "field 'logInTxt'", TextView.class);
    // The button is fetched as a plain View and cast separately, because that plain reference is
    // needed to attach the listener.
    view = Utils.findRequiredView(source, R.id.logIn_btn, "field 'logInBtn' and method 'onClick'");
    target.logInBtn = Utils.castView(view, R.id.logIn_btn, "field 'logInBtn'", CardView.class);
    view2131362167 = view;
    // The debouncing listener drops repeated clicks that arrive before the previous one is
    // handled, so one double tap opens the login screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.logInLayout = Utils.findRequiredViewAsType(source, R.id.logInLayout, "field 'logInLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostPhotoActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.caption = null;
    target.photo = null;
    target.pleaseTxt = null;
    target.logInTxt = null;
    target.logInBtn = null;
    target.logInLayout = null;

    view2131362167.setOnClickListener(null);
    view2131362167 = null;
  }
}
