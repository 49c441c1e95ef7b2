/*
 * Connects WalletActivity's view fields to the views in a source view by id, and sends clicks on
 * the primeVoucher and logIn_btn views to WalletActivity.onClick through debouncing listeners.
 * unbind reverses this, clearing every field and both click listeners, and may run only once.
 */
package com.fenreto.top5.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreto.top5.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.wang.avi.AVLoadingIndicatorView;

public class WalletActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards, which is how a second unbind is detected.
   */
  private WalletActivity target;

  /**
   * Holds the logIn_btn view so unbind can detach its click listener.
   */
  private View view7f0a0177;

  /**
   * Holds the primeVoucher view so unbind can detach its click listener.
   */
  private View view7f0a01de;

  @UiThread
  public WalletActivity_ViewBinding(WalletActivity target) {
    // Uses the window's decor view as the source, so ids are looked up across the whole content
    // view; it needs setContentView to have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WalletActivity_ViewBinding(final WalletActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is not found or the view
    // has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.primeVoucherText = Utils.findRequiredViewAsType(source, R.id.primeVoucherText, "field 'primeVoucherText'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", RoundedImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.pointsNmbrTxt = Utils.findRequiredViewAsType(source, R.id.pointsNmbrTxt, "field 'pointsNmbrTxt'", TextView.class);
    target.pointsTxt = Utils.findRequiredViewAsType(source, R.id.pointsTxt, "field 'pointsTxt'", TextView.class);
    // A clickable view is looked up once and serves both as the field and as the click source.
    view = Utils.findRequiredView(source, R.id.primeVoucher, "field 'primeVoucher' and method 'onClick'");
    target.primeVoucher = Utils.castView(view, R.id.primeVoucher, "field 'primeVoucher'", CardView.class);
    view7f0a01de = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a quick double
    // tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.discountCardText = Utils.findRequiredViewAsType(source, R.id.discountCardText, "field 'discountCardText'", TextView.class);
    target.discountList = Utils.findRequiredViewAsType(source, R.id.discountList, "field 'discountList'", RecyclerView.class);
    target.activityWallet = Utils.findRequiredViewAsType(source, R.id.activity_wallet, "field 'activityWallet'", LinearLayout.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", RelativeLayout.class);
    target.pleaseTxt = Utils.findRequiredViewAsType(source, R.id.pleaseTxt, "field 'pleaseTxt'", TextView.class);
    target.logInTxt = Utils.findRequiredViewAsType(source, R.id.logIn_txt, "field 'logInTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.logIn_btn, "field 'logInBtn' and method 'onClick'");
    target.logInBtn = Utils.castView(view, R.id.logIn_btn, "field 'logInBtn'", CardView.class);
    view7f0a0177 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.logInLayout = Utils.findRequiredViewAsType(source, R.id.logInLayout, "field 'logInLayout'", RelativeLayout.class);
    target.noCards = Utils.findRequiredViewAsType(source, R.id.noCards, "field 'noCards'", TextView.class);
    target.discountCardLoader = Utils.findRequiredViewAsType(source, R.id.discountCardLoader, "field 'discountCardLoader'", AVLoadingIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletActivity target = this.target;
    // Guards against a second unbind, since the target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.primeVoucherText = null;
    target.image = null;
    target.name = null;
    target.pointsNmbrTxt = null;
    target.pointsTxt = null;
    target.primeVoucher = null;
    target.discountCardText = null;
    target.discountList = null;
    target.activityWallet = null;
    target.loader = null;
    target.pleaseTxt = null;
    target.logInTxt = null;
    target.logInBtn = null;
    target.logInLayout = null;
    target.noCards = null;
    target.discountCardLoader = null;

    // Removing the listeners stops the views from calling onClick on the released target.
    view7f0a01de.setOnClickListener(null);
    view7f0a01de = null;
    view7f0a0177.setOnClickListener(null);
    view7f0a0177 = null;
  }
}
