/*
 * Binds and clears OpenHoursDialog's list and title views by id. The one-argument constructor
 * searches the dialog's decor view, so the layout must already be set, as OpenHoursDialog.onCreate
 * does.
 */
package com.fenreto.top5.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreto.top5.R;

public class OpenHoursDialog_ViewBinding implements Unbinder {
  private OpenHoursDialog target;

  @UiThread
  public OpenHoursDialog_ViewBinding(OpenHoursDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenHoursDialog_ViewBinding(OpenHoursDialog target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has another type.
    target.openHoursList = Utils.findRequiredViewAsType(source, R.id.openHoursList, "field 'openHoursList'", RecyclerView.class);
    target.openHoursTxt = Utils.findRequiredViewAsType(source, R.id.openHoursTxt, "field 'openHoursTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenHoursDialog target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.openHoursList = null;
    target.openHoursTxt = null;
  }
}
