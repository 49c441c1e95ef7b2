/*
 * Fills and clears ComplimentDialog's annotated view fields. The constructors look up each view by
 * id and cast it, and unbind nulls the fields so the dialog stops holding them.
 */
package com.fenreto.top5.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreto.top5.R;

public class ComplimentDialog_ViewBinding implements Unbinder {
  private ComplimentDialog target;

  @UiThread
  public ComplimentDialog_ViewBinding(ComplimentDialog target) {
    // Searches the dialog window's decor view, so it works only once setContentView has installed
    // the layout, as ComplimentDialog.onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComplimentDialog_ViewBinding(ComplimentDialog target, View source) {
    this.target = target;

    // A missing id or a view of another type fails here at once rather than at first use.
    target.rad1 = Utils.findRequiredViewAsType(source, R.id.rad1, "field 'rad1'", RadioButton.class);
    target.rad2 = Utils.findRequiredViewAsType(source, R.id.rad2, "field 'rad2'", RadioButton.class);
    target.rad3 = Utils.findRequiredViewAsType(source, R.id.rad3, "field 'rad3'", RadioButton.class);
    target.rad4 = Utils.findRequiredViewAsType(source, R.id.rad4, "field 'rad4'", RadioButton.class);
    target.etMessage = Utils.findRequiredViewAsType(source, R.id.et_message, "field 'etMessage'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComplimentDialog target = this.target;
    // A second unbind is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rad1 = null;
    target.rad2 = null;
    target.rad3 = null;
    target.rad4 = null;
    target.etMessage = null;
  }
}
