/*
 * Connects SearchActivity to its layout by filling eighteen view fields by id. Five views (back,
 * removeAll, addBusiness, viewAllResultsBtn and filtersBtn) forward clicks to the activity's
 * single onClick(View). filtersBtn gets a listener but has no field in the activity. unbind()
 * nulls the fields first, then removes the five listeners through the references held here.
 * Construct it after setContentView, and call unbind() no more than once.
 */
package com.fenreto.top5.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreto.top5.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  /**
   * These five references exist so unbind() can remove listeners. For the filters view,
   * filtersBtnView is the only reference kept, since the activity has no field for it.
   */
  private View backView;

  private View filtersBtnView;

  private View addBusinessView;

  private View removeAllView;

  private View viewAllResultsBtnView;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // Searches the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    // Lookups run in this order, and the first missing id throws and stops binding, so every field
    // after it stays unset.
    target.activitySearch = Utils.findRequiredViewAsType(source, R.id.activity_search, "field 'activitySearch'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The same onClick serves all five views, so the activity tells them apart by the clicked
        // view's id.
        target.onClick(p0);
      }
    });
    // search is the EditText, and no text listener is attached to it here.
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", EditText.class);
    view = Utils.findRequiredView(source, R.id.removeAll, "field 'removeAll' and method 'onClick'");
    target.removeAll = Utils.castView(view, R.id.removeAll, "field 'removeAll'", ImageView.class);
    removeAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.searchbar = Utils.findRequiredViewAsType(source, R.id.searchbar, "field 'searchbar'", Toolbar.class);
    target.oops = Utils.findRequiredViewAsType(source, R.id.oops, "field 'oops'", RelativeLayout.class);
    target.searchResults = Utils.findRequiredViewAsType(source, R.id.searchResults, "field 'searchResults'", LinearLayout.class);
    target.tapHereTxt = Utils.findRequiredViewAsType(source, R.id.tapHereTxt, "field 'tapHereTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.addBusiness, "field 'addBusiness' and method 'onClick'");
    target.addBusiness = Utils.castView(view, R.id.addBusiness, "field 'addBusiness'", LinearLayout.class);
    addBusinessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", RelativeLayout.class);
    target.top5text = Utils.findRequiredViewAsType(source, R.id.top5text, "field 'top5text'", TextView.class);
    target.noResultTxt = Utils.findRequiredViewAsType(source, R.id.noResultTxt, "field 'noResultTxt'", TextView.class);
    target.viewAllResultsTxt = Utils.findRequiredViewAsType(source, R.id.view_all_results_txt, "field 'viewAllResultsTxt'", TextView.class);
    target.suggestionsContainer = Utils.findRequiredViewAsType(source, R.id.suggestionsContainer, "field 'suggestionsContainer'", RelativeLayout.class);
    // The three RecyclerViews are only bound here; they get no adapter or layout manager in this
    // class.
    target.dishSuggestions = Utils.findRequiredViewAsType(source, R.id.dishSuggestions, "field 'dishSuggestions'", RecyclerView.class);
    target.eaterySuggestions = Utils.findRequiredViewAsType(source, R.id.eaterySuggestions, "field 'eaterySuggestions'", RecyclerView.class);
    target.top5list = Utils.findRequiredViewAsType(source, R.id.top5list, "field 'top5list'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.view_all_results_btn, "field 'viewAllResultsBtn' and method 'onClick'");
    target.viewAllResultsBtn = Utils.castView(view, R.id.view_all_results_btn, "field 'viewAllResultsBtn'", LinearLayout.class);
    viewAllResultsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The description names only the method, because filtersBtn has no field in the activity. The
    // view is kept solely in filtersBtnView.
    view = Utils.findRequiredView(source, R.id.filtersBtn, "method 'onClick'");
    filtersBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // Unbinding twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activitySearch = null;
    target.back = null;
    target.search = null;
    target.removeAll = null;
    target.searchbar = null;
    target.oops = null;
    target.searchResults = null;
    target.tapHereTxt = null;
    target.addBusiness = null;
    target.loader = null;
    target.top5text = null;
    target.noResultTxt = null;
    target.viewAllResultsTxt = null;
    target.suggestionsContainer = null;
    target.dishSuggestions = null;
    target.eaterySuggestions = null;
    target.top5list = null;
    target.viewAllResultsBtn = null;

    // Each of the five listeners is removed once, even though the order differs from binding. The
    // references are then nulled so this object no longer holds the views.
    backView.setOnClickListener(null);
    backView = null;
    filtersBtnView.setOnClickListener(null);
    filtersBtnView = null;
    addBusinessView.setOnClickListener(null);
    addBusinessView = null;
    removeAllView.setOnClickListener(null);
    removeAllView = null;
    viewAllResultsBtnView.setOnClickListener(null);
    viewAllResultsBtnView = null;
  }
}
