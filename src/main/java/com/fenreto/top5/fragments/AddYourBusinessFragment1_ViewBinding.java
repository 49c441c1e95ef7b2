/*
 * Binds AddYourBusinessFragment1's name field, its hint layout, the category label and the
 * category selector from an inflated view, and routes clicks on the selector to the fragment's
 * onClick. unbind nulls those fields and detaches the listener, and calling it twice throws.
 */
package com.fenreto.top5.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreto.top5.R;

public class AddYourBusinessFragment1_ViewBinding implements Unbinder {
  private AddYourBusinessFragment1 target;

  /**
   * Kept so unbind can remove the click listener, which holds a reference to the fragment.
   */
  private View selectCategoryView;

  @UiThread
  public AddYourBusinessFragment1_ViewBinding(final AddYourBusinessFragment1 target,
      View source) {
    this.target = target;

    target.businessName = Utils.findRequiredViewAsType(source, R.id.businessName, "field 'businessName'", TextInputEditText.class);
    target.businessNameHint = Utils.findRequiredViewAsType(source, R.id.businessName_hint, "field 'businessNameHint'", TextInputLayout.class);
    target.selectCategoryTxt = Utils.findRequiredViewAsType(source, R.id.selectCategory_txt, "field 'selectCategoryTxt'", TextView.class);
    // Looked up once as a plain View and cast afterwards, because the same view serves both the
    // field and the click handler.
    View view = Utils.findRequiredView(source, R.id.selectCategory, "field 'selectCategory' and method 'onClick'");
    target.selectCategory = Utils.castView(view, R.id.selectCategory, "field 'selectCategory'", RelativeLayout.class);
    selectCategoryView = view;
    // The debouncing listener ignores further taps until the current one is handled, so one burst
    // of taps opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddYourBusinessFragment1 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.businessName = null;
    target.businessNameHint = null;
    target.selectCategoryTxt = null;
    target.selectCategory = null;

    selectCategoryView.setOnClickListener(null);
    selectCategoryView = null;
  }
}
