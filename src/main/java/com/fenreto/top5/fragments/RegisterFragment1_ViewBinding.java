/*
 * Binds RegisterFragment1's email, password and confirm-password fields and their hint layouts to
 * views in the inflated layout, and clears them again on unbind. Utils.findRequiredViewAsType
 * throws if an id is missing or the view has another type, so all six views must exist in the
 * layout. Each binding may be unbound once only.
 */
package com.fenreto.top5.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreto.top5.R;

public class RegisterFragment1_ViewBinding implements Unbinder {
  private RegisterFragment1 target;

  @UiThread
  public RegisterFragment1_ViewBinding(RegisterFragment1 target, View source) {
    this.target = target;

    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextInputEditText.class);
    target.emailHint = Utils.findRequiredViewAsType(source, R.id.email_hint, "field 'emailHint'", TextInputLayout.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", TextInputEditText.class);
    target.passwordHint = Utils.findRequiredViewAsType(source, R.id.password_hint, "field 'passwordHint'", TextInputLayout.class);
    target.confirmPassword = Utils.findRequiredViewAsType(source, R.id.confirm_password, "field 'confirmPassword'", TextInputEditText.class);
    target.confirmPasswordHint = Utils.findRequiredViewAsType(source, R.id.confirm_password_hint, "field 'confirmPasswordHint'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterFragment1 target = this.target;
    // A second unbind throws instead of passing silently, because target was set to null by the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the fragment's references to a view hierarchy that is no
    // longer in use.
    target.email = null;
    target.emailHint = null;
    target.password = null;
    target.passwordHint = null;
    target.confirmPassword = null;
    target.confirmPasswordHint = null;
  }
}
