/*
 * ButterKnife view binding for RegisterFragment2. The constructor finds each annotated view in the
 * inflated root, casts it into the fragment's field and attaches a debounced click listener to the
 * city row that calls target.onClick(). unbind clears those fields and the listener and can run
 * only once per binding.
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

public class RegisterFragment2_ViewBinding implements Unbinder {
  private RegisterFragment2 target;

  /**
   * Kept so that unbind can remove the click listener it attached.
   */
  private View selectCityView;

  @UiThread
  public RegisterFragment2_ViewBinding(final RegisterFragment2 target, View source) {
    this.target = target;

    View view;
    // Fails with an exception naming the field if the id is missing or the view has another type.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextInputEditText.class);
    target.contactNumber = Utils.findRequiredViewAsType(source, R.id.contactNumber, "field 'contactNumber'", TextInputEditText.class);
    target.nameHint = Utils.findRequiredViewAsType(source, R.id.name_hint, "field 'nameHint'", TextInputLayout.class);
    target.selectCityTxt = Utils.findRequiredViewAsType(source, R.id.selectCity_txt, "field 'selectCityTxt'", TextView.class);
    // The description names both the field and the method, because this one view serves both.
    view = Utils.findRequiredView(source, R.id.selectCity, "field 'selectCity' and method 'onClick'");
    target.selectCity = Utils.castView(view, R.id.selectCity, "field 'selectCity'", RelativeLayout.class);
    selectCityView = view;
    // The debouncing listener ignores a rapid second tap, so a double tap does not open the city
    // dialog twice.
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
    RegisterFragment2 target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.contactNumber = null;
    target.nameHint = null;
    target.selectCityTxt = null;
    target.selectCity = null;

    selectCityView.setOnClickListener(null);
    selectCityView = null;
  }
}
