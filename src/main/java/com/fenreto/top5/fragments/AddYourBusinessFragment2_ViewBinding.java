/*
 * Binds AddYourBusinessFragment2's contact, email and name text fields and their hint layouts from
 * an inflated view by id, throwing if any id is absent or the view has another type. unbind nulls
 * all six fields and throws if called twice.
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

public class AddYourBusinessFragment2_ViewBinding implements Unbinder {
  private AddYourBusinessFragment2 target;

  @UiThread
  public AddYourBusinessFragment2_ViewBinding(AddYourBusinessFragment2 target, View source) {
    this.target = target;

    target.contact = Utils.findRequiredViewAsType(source, R.id.contact, "field 'contact'", TextInputEditText.class);
    target.contactHint = Utils.findRequiredViewAsType(source, R.id.contact_hint, "field 'contactHint'", TextInputLayout.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextInputEditText.class);
    target.emailHint = Utils.findRequiredViewAsType(source, R.id.email_hint, "field 'emailHint'", TextInputLayout.class);
    // The view with id name fills fullName, the owner's name; the fragment's name field holds the
    // business name from the arguments and is not bound here.
    target.fullName = Utils.findRequiredViewAsType(source, R.id.name, "field 'fullName'", TextInputEditText.class);
    target.nameHint = Utils.findRequiredViewAsType(source, R.id.name_hint, "field 'nameHint'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddYourBusinessFragment2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contact = null;
    target.contactHint = null;
    target.email = null;
    target.emailHint = null;
    target.fullName = null;
    target.nameHint = null;
  }
}
