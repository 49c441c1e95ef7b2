/*
 * Connects AddABusinessFragment1's views to its fields and routes taps on the selectCategory row
 * to its onClick. The constructor looks up each view in the fragment's inflated root and keeps the
 * clickable view, so unbind can detach its listener. unbind nulls every bound field and throws if
 * called twice.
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

public class AddABusinessFragment1_ViewBinding implements Unbinder {
  private AddABusinessFragment1 target;

  /**
   * Kept only so unbind can remove the click listener attached below.
   */
  private View view2131362348;

  @UiThread
  public AddABusinessFragment1_ViewBinding(final AddABusinessFragment1 target, View source) {
    this.target = target;

    View view;
    target.businessName = Utils.findRequiredViewAsType(source, R.id.businessName, "field 'businessName'", TextInputEditText.class);
    target.businessNameHint = Utils.findRequiredViewAsType(source, R.id.businessName_hint, "field 'businessNameHint'", TextInputLayout.class);
    target.selectCategoryTxt = Utils.findRequiredViewAsType(source, R.id.selectCategory_txt, "field 'selectCategoryTxt'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextInputEditText.class);
    target.addressHint = Utils.findRequiredViewAsType(source, R.id.address_hint, "field 'addressHint'", TextInputLayout.class);
    // Looked up once as a plain View so it can serve both as the field and as the click target.
    view = Utils.findRequiredView(source, R.id.selectCategory, "field 'selectCategory' and method 'onClick'");
    target.selectCategory = Utils.castView(view, R.id.selectCategory, "field 'selectCategory'", RelativeLayout.class);
    view2131362348 = view;
    // ButterKnife's debouncing listener drops clicks that arrive too quickly after one is handled,
    // so a quick double tap opens one category dialog.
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
    AddABusinessFragment1 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.businessName = null;
    target.businessNameHint = null;
    target.selectCategoryTxt = null;
    target.address = null;
    target.addressHint = null;
    target.selectCategory = null;

    // Without this, the view would keep a listener that points at the fragment after unbinding.
    view2131362348.setOnClickListener(null);
    view2131362348 = null;
  }
}
