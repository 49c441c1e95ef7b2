/*
 * Binds CategoryActivity's toolbar, featured text, image, body and subcategory list, and makes a
 * tap on the featured body call target.onClick(). The clickable view is also kept in
 * featuredBodyView, so unbind can still detach the listener after the activity's field has been
 * nulled. unbind clears the fields, then the listener, then its own references.
 */
package com.fenreto.top5.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreto.top5.R;

public class CategoryActivity_ViewBinding implements Unbinder {
  private CategoryActivity target;

  /**
   * Holds the same view as target.featuredBody, but it outlives the nulling of that field in
   * unbind, so the listener can still be removed.
   */
  private View featuredBodyView;

  @UiThread
  public CategoryActivity_ViewBinding(CategoryActivity target) {
    // The decor view is the window root, so every id below can be reached from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CategoryActivity_ViewBinding(final CategoryActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.featuredText = Utils.findRequiredViewAsType(source, R.id.featured_text, "field 'featuredText'", TextView.class);
    target.featuredImage = Utils.findRequiredViewAsType(source, R.id.featured_image, "field 'featuredImage'", ImageView.class);
    // A single lookup serves both the field and the click listener. The description names both, so
    // an error points at either use.
    view = Utils.findRequiredView(source, R.id.featured_body, "field 'featuredBody' and method 'onClick'");
    // castView checks that the found view really is a RelativeLayout before it is assigned.
    target.featuredBody = Utils.castView(view, R.id.featured_body, "field 'featuredBody'", RelativeLayout.class);
    featuredBodyView = view;
    // The debouncing listener ignores clicks that come in quick succession, so a fast double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is declared final so this listener can capture it. The activity's onClick takes
        // no arguments, so the tapped view p0 is not passed on.
        target.onClick();
      }
    });
    target.subcategoryList = Utils.findRequiredViewAsType(source, R.id.subcategoryList, "field 'subcategoryList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryActivity target = this.target;
    // target is null only after an earlier unbind, and that case throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.featuredText = null;
    target.featuredImage = null;
    target.featuredBody = null;
    target.subcategoryList = null;

    // Without this, a tap after unbind would still call onClick on the activity whose views are
    // gone.
    featuredBodyView.setOnClickListener(null);
    featuredBodyView = null;
  }
}
