/*
 * Binds AllPhotosActivity's refresh layout, photo list, empty-list text, toolbar and loading stub
 * by id into its fields. unbind clears all five fields and the stored target, and a second call is
 * refused with an exception.
 */
package com.fenreto.top5.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreto.top5.R;

public class AllPhotosActivity_ViewBinding implements Unbinder {
  private AllPhotosActivity target;

  @UiThread
  public AllPhotosActivity_ViewBinding(AllPhotosActivity target) {
    // The decor view is the root of the whole window, so every layout id used below is searched
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AllPhotosActivity_ViewBinding(AllPhotosActivity target, View source) {
    this.target = target;

    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    // Throws if allPhotosList is absent or is not a RecyclerView; the message names the field.
    target.allPhotosList = Utils.findRequiredViewAsType(source, R.id.allPhotosList, "field 'allPhotosList'", RecyclerView.class);
    target.noPhotosText = Utils.findRequiredViewAsType(source, R.id.noPhotosText, "field 'noPhotosText'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The field loader is filled from the view with id viewstub.
    target.loader = Utils.findRequiredViewAsType(source, R.id.viewstub, "field 'loader'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllPhotosActivity target = this.target;
    // A null target means unbind already ran, and that case throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefresh = null;
    target.allPhotosList = null;
    target.noPhotosText = null;
    target.toolbar = null;
    target.loader = null;
  }
}
