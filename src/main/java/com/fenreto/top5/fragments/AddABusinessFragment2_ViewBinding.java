/*
 * Looks up the rating bar and review text field of an AddABusinessFragment2 by id in an inflated
 * view and stores them on that fragment, and unbind clears them again. Each lookup throws if its
 * id is absent or the view has another type, and a second unbind throws because target is already
 * null.
 */
package com.fenreto.top5.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreto.top5.R;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class AddABusinessFragment2_ViewBinding implements Unbinder {
  private AddABusinessFragment2 target;

  @UiThread
  public AddABusinessFragment2_ViewBinding(AddABusinessFragment2 target, View source) {
    this.target = target;

    target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", MaterialRatingBar.class);
    target.reviewContent = Utils.findRequiredViewAsType(source, R.id.reviewContent, "field 'reviewContent'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddABusinessFragment2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rating = null;
    target.reviewContent = null;
  }
}
