/*
 * Connects MapActivity's nine view fields to the views with matching ids, and nulls them again in
 * unbind(). No listeners are attached, so unbinding is only field resets. The one-argument
 * constructor searches the window's decor view, so it must run after setContentView. A missing id
 * or wrong view class throws from the constructor.
 */
package com.fenreto.top5.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreto.top5.R;
import com.makeramen.roundedimageview.RoundedImageView;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class MapActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is what makes a second call throw.
   */
  private MapActivity target;

  @UiThread
  public MapActivity_ViewBinding(MapActivity target) {
    // With the decor view as search root, every id below must exist in the activity's inflated
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapActivity_ViewBinding(MapActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", ImageView.class);
    // logo is requested as a RoundedImageView, so the layout's view must be of that class or the
    // lookup throws.
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", RoundedImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.verified = Utils.findRequiredViewAsType(source, R.id.verified, "field 'verified'", TextView.class);
    target.category = Utils.findRequiredViewAsType(source, R.id.category, "field 'category'", TextView.class);
    target.area = Utils.findRequiredViewAsType(source, R.id.area, "field 'area'", TextView.class);
    target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", TextView.class);
    // stars is the MaterialRatingBar that setupData gives the parsed rating extra through
    // setRating.
    target.stars = Utils.findRequiredViewAsType(source, R.id.stars, "field 'stars'", MaterialRatingBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapActivity target = this.target;
    // Unbinding twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.map = null;
    target.logo = null;
    target.name = null;
    target.verified = null;
    target.category = null;
    target.area = null;
    target.rating = null;
    target.stars = null;
  }
}
