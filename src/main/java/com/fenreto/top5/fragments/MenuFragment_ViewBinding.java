/*
 * Connects MenuFragment to its inflated layout. The constructor finds each required view, stores
 * it in the matching fragment field and sends clicks on the six menu cards to the fragment's
 * onClick. A missing id or a view of the wrong class raises an exception at bind time that names
 * the field. unbind clears the fragment fields and the card listeners, and may run only once per
 * binding.
 */
package com.fenreto.top5.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreto.top5.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class MenuFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound, which is null after unbind; that null is how a repeat call is
   * detected.
   */
  private MenuFragment target;

  /**
   * Own copies of the six clickable cards, needed because unbind clears the fragment's fields
   * before it removes the listeners from these views.
   */
  private View profileOrLoginBtnView;

  private View favoritesBtnView;

  private View addBusinessBtnView;

  private View superstarBtnView;

  private View settingsBtnView;

  private View walletBtnView;

  /**
   * Each card is found as a plain View, cast to CardView for the fragment field, saved here and
   * given a listener, so all three uses refer to the same object. The photo and text views are
   * only looked up and stored.
   */
  @UiThread
  public MenuFragment_ViewBinding(final MenuFragment target, View source) {
    this.target = target;

    View view;
    target.photo = Utils.findRequiredViewAsType(source, R.id.photo, "field 'photo'", RoundedImageView.class);
    target.nameOrLoginTxt = Utils.findRequiredViewAsType(source, R.id.nameOrLoginTxt, "field 'nameOrLoginTxt'", TextView.class);
    target.profileTxt = Utils.findRequiredViewAsType(source, R.id.profileTxt, "field 'profileTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.profileOrLoginBtn, "field 'profileOrLoginBtn' and method 'onClick'");
    target.profileOrLoginBtn = Utils.castView(view, R.id.profileOrLoginBtn, "field 'profileOrLoginBtn'", CardView.class);
    profileOrLoginBtnView = view;
    // Debounced, so a quick repeat tap is dropped before it reaches onClick. The card itself is
    // passed on so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.favoritesTxt = Utils.findRequiredViewAsType(source, R.id.favoritesTxt, "field 'favoritesTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.favoritesBtn, "field 'favoritesBtn' and method 'onClick'");
    target.favoritesBtn = Utils.castView(view, R.id.favoritesBtn, "field 'favoritesBtn'", CardView.class);
    favoritesBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.addABusinessTxt = Utils.findRequiredViewAsType(source, R.id.addABusinessTxt, "field 'addABusinessTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.addBusinessBtn, "field 'addBusinessBtn' and method 'onClick'");
    target.addBusinessBtn = Utils.castView(view, R.id.addBusinessBtn, "field 'addBusinessBtn'", CardView.class);
    addBusinessBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.becomeASuperstarTxt = Utils.findRequiredViewAsType(source, R.id.becomeASuperstarTxt, "field 'becomeASuperstarTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.superstarBtn, "field 'superstarBtn' and method 'onClick'");
    target.superstarBtn = Utils.castView(view, R.id.superstarBtn, "field 'superstarBtn'", CardView.class);
    superstarBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.settingsTxt = Utils.findRequiredViewAsType(source, R.id.settingsTxt, "field 'settingsTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.settingsBtn, "field 'settingsBtn' and method 'onClick'");
    target.settingsBtn = Utils.castView(view, R.id.settingsBtn, "field 'settingsBtn'", CardView.class);
    settingsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.walletTxt = Utils.findRequiredViewAsType(source, R.id.walletTxt, "field 'walletTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.walletBtn, "field 'walletBtn' and method 'onClick'");
    target.walletBtn = Utils.castView(view, R.id.walletBtn, "field 'walletBtn'", CardView.class);
    walletBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls the fourteen view fields of the fragment, then detaches and forgets each card listener.
   * Subclasses must call it, as CallSuper states.
   */
  @Override
  @CallSuper
  public void unbind() {
    MenuFragment target = this.target;
    // A second unbind throws here, so onDestroyView must pair with exactly one bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photo = null;
    target.nameOrLoginTxt = null;
    target.profileTxt = null;
    target.profileOrLoginBtn = null;
    target.favoritesTxt = null;
    target.favoritesBtn = null;
    target.addABusinessTxt = null;
    target.addBusinessBtn = null;
    target.becomeASuperstarTxt = null;
    target.superstarBtn = null;
    target.settingsTxt = null;
    target.settingsBtn = null;
    target.walletTxt = null;
    target.walletBtn = null;

    // Removing the listener drops the anonymous class that captured target, so the views no longer
    // reach the fragment.
    profileOrLoginBtnView.setOnClickListener(null);
    profileOrLoginBtnView = null;
    favoritesBtnView.setOnClickListener(null);
    favoritesBtnView = null;
    addBusinessBtnView.setOnClickListener(null);
    addBusinessBtnView = null;
    superstarBtnView.setOnClickListener(null);
    superstarBtnView = null;
    settingsBtnView.setOnClickListener(null);
    settingsBtnView = null;
    walletBtnView.setOnClickListener(null);
    walletBtnView = null;
  }
}
