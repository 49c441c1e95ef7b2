/*
 * Connects WriteReviewActivity's thirteen view fields by id and makes the logIn_btn card
 * clickable. unbind() nulls the fields and removes that single listener. Unlike the other bindings
 * shown, the click calls the activity's no-argument onClick(), so that method serves only this one
 * view. Construct it on the UI thread after setContentView. A missing id or mismatched class
 * throws from the constructor.
 */
package com.fenreto.top5.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreto.top5.R;
import com.makeramen.roundedimageview.RoundedImageView;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class WriteReviewActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind(), which makes a second call throw.
   */
  private WriteReviewActivity target;

  /**
   * The only clickable view, kept so unbind() can detach its listener.
   */
  private View logInBtnView;

  @UiThread
  public WriteReviewActivity_ViewBinding(WriteReviewActivity target) {
    // The decor view is the search root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WriteReviewActivity_ViewBinding(final WriteReviewActivity target, View source) {
    this.target = target;

    View view;
    // On this screen rating is a MaterialRatingBar, whereas MapActivity binds a TextView under the
    // same id. The requested class must match this activity's layout or the lookup throws.
    target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", MaterialRatingBar.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.category = Utils.findRequiredViewAsType(source, R.id.category, "field 'category'", TextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    // verified is an ImageView here, while MapActivity binds it as a TextView.
    target.verified = Utils.findRequiredViewAsType(source, R.id.verified, "field 'verified'", ImageView.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", RoundedImageView.class);
    target.reviewContent = Utils.findRequiredViewAsType(source, R.id.reviewContent, "field 'reviewContent'", TextView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.logInTxt = Utils.findRequiredViewAsType(source, R.id.logIn_txt, "field 'logInTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.logIn_btn, "field 'logInBtn' and method 'onClick'");
    // logIn_btn is bound as a CardView, so the whole card is the tap target.
    target.logInBtn = Utils.castView(view, R.id.logIn_btn, "field 'logInBtn'", CardView.class);
    logInBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view p0 is discarded, since only one view reaches this no-argument
        // onClick().
        target.onClick();
      }
    });
    target.logInLayout = Utils.findRequiredViewAsType(source, R.id.logInLayout, "field 'logInLayout'", RelativeLayout.class);
    target.pleaseTxt = Utils.findRequiredViewAsType(source, R.id.pleaseTxt, "field 'pleaseTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WriteReviewActivity target = this.target;
    // Unbinding twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rating = null;
    target.name = null;
    target.category = null;
    target.location = null;
    target.verified = null;
    target.logo = null;
    target.reviewContent = null;
    target.loader = null;
    target.toolbar = null;
    target.logInTxt = null;
    target.logInBtn = null;
    target.logInLayout = null;
    target.pleaseTxt = null;

    // The anonymous listener captures the activity, so removing it stops the card from holding on
    // to the activity.
    logInBtnView.setOnClickListener(null);
    logInBtnView = null;
  }
}
