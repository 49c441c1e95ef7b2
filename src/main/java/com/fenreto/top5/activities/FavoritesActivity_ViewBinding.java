/*
 * Binds FavoritesActivity's view fields to views looked up by id in a source view, and routes taps
 * on the log-in button to its onClick. Each lookup is required, so a layout missing an id fails at
 * bind time with the field name in the message. unbind reverses every assignment and detaches the
 * click listener.
 */
package com.fenreto.top5.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreto.top5.R;

public class FavoritesActivity_ViewBinding implements Unbinder {
  private FavoritesActivity target;

  private View logInBtnView;

  @UiThread
  public FavoritesActivity_ViewBinding(FavoritesActivity target) {
    // Uses the window's decor view as the source, so setContentView has to come before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FavoritesActivity_ViewBinding(final FavoritesActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.favoritesList = Utils.findRequiredViewAsType(source, R.id.favoritesList, "field 'favoritesList'", RecyclerView.class);
    target.pleaseTxt = Utils.findRequiredViewAsType(source, R.id.pleaseTxt, "field 'pleaseTxt'", TextView.class);
    target.logInTxt = Utils.findRequiredViewAsType(source, R.id.logIn_txt, "field 'logInTxt'", TextView.class);
    // The button is looked up once for both the field and the click handler, and the view is kept
    // so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.logIn_btn, "field 'logInBtn' and method 'onClick'");
    target.logInBtn = Utils.castView(view, R.id.logIn_btn, "field 'logInBtn'", CardView.class);
    logInBtnView = view;
    // The debouncing listener ignores a further tap until its reset has been posted on the main
    // thread, so a quick double tap starts LoginActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.logInLayout = Utils.findRequiredViewAsType(source, R.id.logInLayout, "field 'logInLayout'", RelativeLayout.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", RelativeLayout.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.noFavoriteText = Utils.findRequiredViewAsType(source, R.id.noFavoriteText, "field 'noFavoriteText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoritesActivity target = this.target;
    // target is cleared on the next line, so a second call to unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.favoritesList = null;
    target.pleaseTxt = null;
    target.logInTxt = null;
    target.logInBtn = null;
    target.logInLayout = null;
    target.loader = null;
    target.swipeRefresh = null;
    target.noFavoriteText = null;

    logInBtnView.setOnClickListener(null);
    logInBtnView = null;
  }
}
