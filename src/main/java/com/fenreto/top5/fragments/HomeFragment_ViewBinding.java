/*
 * Looks up every view HomeFragment needs in the inflated layout, stores each one in the matching
 * fragment field, and sends clicks on eleven button views to the fragment's single onViewClicked
 * handler. The constructor does all of this wiring at once on the UI thread. It fails fast if any
 * id is missing or belongs to a view of the wrong class. The binding keeps its own references to
 * the fragment and to the clickable views. unbind reverses the wiring in one pass, may be called
 * only once per binding, and leaves the fragment's view fields null afterwards.
 */
package com.fenreto.top5.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreto.top5.R;
import com.wang.avi.AVLoadingIndicatorView;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. The constructor sets it and unbind clears it, and null here is how
   * unbind knows the bindings were already released.
   */
  private HomeFragment target;

  /**
   * Raw reference to each clickable view, kept here rather than read back from the fragment.
   * unbind nulls the fragment's fields first and still needs these views afterwards to remove
   * their listeners.
   */
  private View burgerBtnView;

  private View pizzaBtnView;

  private View traditionalBtnView;

  private View breakfastBtnView;

  private View seafoodBtnView;

  private View chineseBtnView;

  private View dessertBtnView;

  private View sandwichBtnView;

  private View barbecueBtnView;

  private View nearMeBtnView;

  private View budgetFoodNearbyBtnView;

  /**
   * Each required lookup throws IllegalStateException, with the field named in its message, when
   * the id is absent from source. Each cast throws when the view is not the declared class. So a
   * layout change that renames or retypes a view fails here at bind time rather than later as a
   * null or a wrong type.
   */
  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    // Shared scratch variable: each button is first found as a plain View, so the same object can
    // be cast into the fragment field, saved for unbind and given a listener.
    View view;
    target.whatToEatTxt = Utils.findRequiredViewAsType(source, R.id.whatToEatTxt, "field 'whatToEatTxt'", TextView.class);
    target.burgerTxt = Utils.findRequiredViewAsType(source, R.id.burgerTxt, "field 'burgerTxt'", TextView.class);
    // The description names both the field and the handler, so an error message points at both
    // uses of this id.
    view = Utils.findRequiredView(source, R.id.burgerBtn, "field 'burgerBtn' and method 'onViewClicked'");
    // The nine category buttons are cast to LinearLayout, and a failed cast reports the field
    // name.
    target.burgerBtn = Utils.castView(view, R.id.burgerBtn, "field 'burgerBtn'", LinearLayout.class);
    burgerBtnView = view;
    // The debouncing listener ignores a repeat click that arrives before the main thread
    // re-enables clicks, so a quick double tap reaches onViewClicked once. The clicked view is
    // passed on so the one shared handler can tell which button fired.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.pizzaTxt = Utils.findRequiredViewAsType(source, R.id.pizzaTxt, "field 'pizzaTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pizzaBtn, "field 'pizzaBtn' and method 'onViewClicked'");
    target.pizzaBtn = Utils.castView(view, R.id.pizzaBtn, "field 'pizzaBtn'", LinearLayout.class);
    pizzaBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.traditionalTxt = Utils.findRequiredViewAsType(source, R.id.traditionalTxt, "field 'traditionalTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.traditionalBtn, "field 'traditionalBtn' and method 'onViewClicked'");
    target.traditionalBtn = Utils.castView(view, R.id.traditionalBtn, "field 'traditionalBtn'", LinearLayout.class);
    traditionalBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.breakfastTxt = Utils.findRequiredViewAsType(source, R.id.breakfastTxt, "field 'breakfastTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.breakfastBtn, "field 'breakfastBtn' and method 'onViewClicked'");
    target.breakfastBtn = Utils.castView(view, R.id.breakfastBtn, "field 'breakfastBtn'", LinearLayout.class);
    breakfastBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.seafoodTxt = Utils.findRequiredViewAsType(source, R.id.seafoodTxt, "field 'seafoodTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.seafoodBtn, "field 'seafoodBtn' and method 'onViewClicked'");
    target.seafoodBtn = Utils.castView(view, R.id.seafoodBtn, "field 'seafoodBtn'", LinearLayout.class);
    seafoodBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.chineseTxt = Utils.findRequiredViewAsType(source, R.id.chineseTxt, "field 'chineseTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.chineseBtn, "field 'chineseBtn' and method 'onViewClicked'");
    target.chineseBtn = Utils.castView(view, R.id.chineseBtn, "field 'chineseBtn'", LinearLayout.class);
    chineseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.dessertTxt = Utils.findRequiredViewAsType(source, R.id.dessertTxt, "field 'dessertTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dessertBtn, "field 'dessertBtn' and method 'onViewClicked'");
    target.dessertBtn = Utils.castView(view, R.id.dessertBtn, "field 'dessertBtn'", LinearLayout.class);
    dessertBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.sandwichTxt = Utils.findRequiredViewAsType(source, R.id.sandwichTxt, "field 'sandwichTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sandwichBtn, "field 'sandwichBtn' and method 'onViewClicked'");
    target.sandwichBtn = Utils.castView(view, R.id.sandwichBtn, "field 'sandwichBtn'", LinearLayout.class);
    sandwichBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.barbecueTxt = Utils.findRequiredViewAsType(source, R.id.barbecueTxt, "field 'barbecueTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.barbecueBtn, "field 'barbecueBtn' and method 'onViewClicked'");
    target.barbecueBtn = Utils.castView(view, R.id.barbecueBtn, "field 'barbecueBtn'", LinearLayout.class);
    barbecueBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These fields have no click handler: the section header texts, the featured list and, further
    // down, the loader are only looked up and stored.
    target.featuredEateriesTxt = Utils.findRequiredViewAsType(source, R.id.featuredEateriesTxt, "field 'featuredEateriesTxt'", TextView.class);
    target.featuredEateries = Utils.findRequiredViewAsType(source, R.id.featuredEateries, "field 'featuredEateries'", RecyclerView.class);
    target.nearmeTxt = Utils.findRequiredViewAsType(source, R.id.nearmeTxt, "field 'nearmeTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.nearMeBtn, "field 'nearMeBtn' and method 'onViewClicked'");
    // The two location buttons are cast to CardView rather than LinearLayout like the category
    // buttons, but they still share onViewClicked.
    target.nearMeBtn = Utils.castView(view, R.id.nearMeBtn, "field 'nearMeBtn'", CardView.class);
    nearMeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.budgetFoodTxt = Utils.findRequiredViewAsType(source, R.id.budgetFoodTxt, "field 'budgetFoodTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.budgetFoodNearbyBtn, "field 'budgetFoodNearbyBtn' and method 'onViewClicked'");
    target.budgetFoodNearbyBtn = Utils.castView(view, R.id.budgetFoodNearbyBtn, "field 'budgetFoodNearbyBtn'", CardView.class);
    budgetFoodNearbyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The loading indicator is the last lookup, so if it is missing the exception is thrown after
    // every listener above has already been attached to its view.
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", AVLoadingIndicatorView.class);
  }

  /**
   * Clears the fragment's view fields first and then detaches every click listener, so neither the
   * fragment nor the views keep the other reachable once the view hierarchy is gone. Subclasses
   * that override it must call this version, as the CallSuper mark requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second call finds target already null and throws, so each binding must be unbound exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the field resets, so the guard above trips on any later call
    // even if a step below throws.
    this.target = null;

    // Every field the constructor set is reset to null, including the non-clickable texts, the
    // list and the loader.
    target.whatToEatTxt = null;
    target.burgerTxt = null;
    target.burgerBtn = null;
    target.pizzaTxt = null;
    target.pizzaBtn = null;
    target.traditionalTxt = null;
    target.traditionalBtn = null;
    target.breakfastTxt = null;
    target.breakfastBtn = null;
    target.seafoodTxt = null;
    target.seafoodBtn = null;
    target.chineseTxt = null;
    target.chineseBtn = null;
    target.dessertTxt = null;
    target.dessertBtn = null;
    target.sandwichTxt = null;
    target.sandwichBtn = null;
    target.barbecueTxt = null;
    target.barbecueBtn = null;
    target.featuredEateriesTxt = null;
    target.featuredEateries = null;
    target.nearmeTxt = null;
    target.nearMeBtn = null;
    target.budgetFoodTxt = null;
    target.budgetFoodNearbyBtn = null;
    target.loader = null;

    // Listeners are removed through the saved views, because the fragment fields are already null
    // at this point. Dropping each listener breaks the path from the view back to target through
    // the anonymous class.
    burgerBtnView.setOnClickListener(null);
    burgerBtnView = null;
    pizzaBtnView.setOnClickListener(null);
    pizzaBtnView = null;
    traditionalBtnView.setOnClickListener(null);
    traditionalBtnView = null;
    breakfastBtnView.setOnClickListener(null);
    breakfastBtnView = null;
    seafoodBtnView.setOnClickListener(null);
    seafoodBtnView = null;
    chineseBtnView.setOnClickListener(null);
    chineseBtnView = null;
    dessertBtnView.setOnClickListener(null);
    dessertBtnView = null;
    sandwichBtnView.setOnClickListener(null);
    sandwichBtnView = null;
    barbecueBtnView.setOnClickListener(null);
    barbecueBtnView = null;
    nearMeBtnView.setOnClickListener(null);
    nearMeBtnView = null;
    budgetFoodNearbyBtnView.setOnClickListener(null);
    budgetFoodNearbyBtnView = null;
  }
}
