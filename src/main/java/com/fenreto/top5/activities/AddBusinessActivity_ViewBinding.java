/*
 * Connects AddBusinessActivity to its layout for ButterKnife. The constructor finds each view by
 * id, checks its type and stores it in the activity's matching field. It also wires the log-in
 * card's clicks to the activity's onClick. unbind reverses this by nulling every field and
 * detaching the click listener, and it may run only once.
 */
package com.fenreto.top5.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreto.top5.R;

public class AddBusinessActivity_ViewBinding implements Unbinder {
  private AddBusinessActivity target;

  private View view2131362167;

  @UiThread
  public AddBusinessActivity_ViewBinding(AddBusinessActivity target) {
    // Uses the window's decor view as the search root, so the activity must have called
    // setContentView first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddBusinessActivity_ViewBinding(final AddBusinessActivity target, View source) {
    this.target = target;

    View view;
    // A view missing from the layout, or one of another type, makes the lookup fail with an error
    // naming the field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.addABusinessTxt = Utils.findRequiredViewAsType(source, R.id.addABusiness_txt, "field 'addABusinessTxt'", TextView.class);
    target.actionBtn = Utils.findRequiredViewAsType(source, R.id.actionBtn, "field 'actionBtn'", FloatingActionButton.class);
    target.pleaseTxt = Utils.findRequiredViewAsType(source, R.id.pleaseTxt, "field 'pleaseTxt'", TextView.class);
    target.logInTxt = Utils.findRequiredViewAsType(source, R.id.logIn_txt, "field 'logInTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.logIn_btn, "field 'logInBtn' and method 'onClick'");
    target.logInBtn = Utils.castView(view, R.id.logIn_btn, "field 'logInBtn'", CardView.class);
    // Kept so unbind can remove the click listener from the same view.
    view2131362167 = view;
    // The debouncing listener ignores a second click arriving right after the first, so one tap
    // triggers onClick once.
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
    AddBusinessActivity target = this.target;
    // A null target means unbind already ran; a second call throws instead of repeating the
    // cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.addABusinessTxt = null;
    target.actionBtn = null;
    target.pleaseTxt = null;
    target.logInTxt = null;
    target.logInBtn = null;
    target.logInLayout = null;

    view2131362167.setOnClickListener(null);
    view2131362167 = null;
  }
}
