/*
 * Assigns the nine views of EditProfileActivity's form and routes save-button taps to
 * target.onClick(view). saveBtnView keeps the button after its field has been nulled, so unbind
 * can still remove the listener. unbind nulls every field, detaches the listener, and throws if
 * called a second time.
 */
package com.fenreto.top5.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreto.top5.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class EditProfileActivity_ViewBinding implements Unbinder {
  private EditProfileActivity target;

  /**
   * The same view as target.saveBtn, but it survives the field nulling in unbind so its listener
   * can be cleared.
   */
  private View saveBtnView;

  @UiThread
  public EditProfileActivity_ViewBinding(EditProfileActivity target) {
    // The window's decor view is the root from which every id below is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditProfileActivity_ViewBinding(final EditProfileActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", RoundedImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextInputEditText.class);
    target.nameHint = Utils.findRequiredViewAsType(source, R.id.name_hint, "field 'nameHint'", TextInputLayout.class);
    target.bio = Utils.findRequiredViewAsType(source, R.id.bio, "field 'bio'", TextInputEditText.class);
    target.bioHint = Utils.findRequiredViewAsType(source, R.id.bio_hint, "field 'bioHint'", TextInputLayout.class);
    target.contactNumber = Utils.findRequiredViewAsType(source, R.id.contactNumber, "field 'contactNumber'", TextInputEditText.class);
    target.contactNumberHint = Utils.findRequiredViewAsType(source, R.id.contactNumber_hint, "field 'contactNumberHint'", TextInputLayout.class);
    // One lookup feeds both the field and the listener; the error text names both uses.
    view = Utils.findRequiredView(source, R.id.save_btn, "field 'saveBtn' and method 'onClick'");
    // Checks the found view is a Button before assigning it.
    target.saveBtn = Utils.castView(view, R.id.save_btn, "field 'saveBtn'", Button.class);
    saveBtnView = view;
    // The debouncing listener ignores clicks that come in quick succession, so a fast double tap
    // starts one save, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped button. It is passed through because onClick anchors its snackbars on
        // the view it receives.
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditProfileActivity target = this.target;
    // Throws when unbind runs again after target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.image = null;
    target.name = null;
    target.nameHint = null;
    target.bio = null;
    target.bioHint = null;
    target.contactNumber = null;
    target.contactNumberHint = null;
    target.saveBtn = null;

    // Detaching the listener stops a late tap from reaching onClick on the unbound activity.
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
  }
}
