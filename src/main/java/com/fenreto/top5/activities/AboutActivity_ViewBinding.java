/*
 * Fills AboutActivity's four view fields by id from a view tree and assigns them straight into the
 * activity, which is why those fields are not private. unbind reverses this: it nulls each field
 * and drops its own reference to the activity, so a second unbind can be detected.
 */
package com.fenreto.top5.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreto.top5.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // The window's decor view is the root of the whole window, so any id in the activity's layout
    // can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    // If the id is missing or the view has another type, this throws, and the quoted text names
    // the field in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appNameTxt = Utils.findRequiredViewAsType(source, R.id.appName_txt, "field 'appNameTxt'", TextView.class);
    target.aboutTxt = Utils.findRequiredViewAsType(source, R.id.about_txt, "field 'aboutTxt'", TextView.class);
    target.versionTxt = Utils.findRequiredViewAsType(source, R.id.version_txt, "field 'versionTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // target was nulled by the first unbind, so calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.appNameTxt = null;
    target.aboutTxt = null;
    target.versionTxt = null;
  }
}
