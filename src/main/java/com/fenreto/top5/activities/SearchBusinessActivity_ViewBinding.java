/*
 * Binds the eleven view fields of SearchBusinessActivity: the constructor finds each required id
 * under the source view, casts it to the field's type and assigns it, and unbind sets the same
 * fields back to null. No listeners are attached, so unbinding only clears references and the one
 * guard field.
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
import butterknife.internal.Utils;

import com.fenreto.top5.R;

public class SearchBusinessActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind tests it to reject a second call.
     */
    private SearchBusinessActivity target;

    @UiThread
    public SearchBusinessActivity_ViewBinding(SearchBusinessActivity target) {
        // Searching from the decor view covers the whole window, so the activity must already have
        // inflated its layout when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchBusinessActivity_ViewBinding(SearchBusinessActivity target, View source) {
        this.target = target;

        // Each lookup throws, with the quoted field name in its message, if the id is missing or
        // the view is of another type; assignments made before the failing one stay in place.
        target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", EditText.class);
        target.searchbar = Utils.findRequiredViewAsType(source, R.id.searchbar, "field 'searchbar'", Toolbar.class);
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.searchBusinessList = Utils.findRequiredViewAsType(source, R.id.searchBusinessList, "field 'searchBusinessList'", RecyclerView.class);
        target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", RelativeLayout.class);
        target.tapHereTxt = Utils.findRequiredViewAsType(source, R.id.tapHereTxt, "field 'tapHereTxt'", TextView.class);
        target.addBusiness = Utils.findRequiredViewAsType(source, R.id.addBusiness, "field 'addBusiness'", LinearLayout.class);
        target.oops = Utils.findRequiredViewAsType(source, R.id.oops, "field 'oops'", RelativeLayout.class);
        target.activitySearchBusiness = Utils.findRequiredViewAsType(source, R.id.activity_search_business, "field 'activitySearchBusiness'", LinearLayout.class);
        target.noResultTxt = Utils.findRequiredViewAsType(source, R.id.noResultTxt, "field 'noResultTxt'", TextView.class);
        target.searchLayout = Utils.findRequiredViewAsType(source, R.id.searchLayout, "field 'searchLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchBusinessActivity target = this.target;
        // Clearing twice is treated as an error, not ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The guard field is nulled before the views, so this binding is marked cleared as soon as
        // the check passes.
        this.target = null;

        // With no listeners to remove, this release of view references is all the cleanup the
        // screen's binding needs.
        target.search = null;
        target.searchbar = null;
        target.back = null;
        target.searchBusinessList = null;
        target.loader = null;
        target.tapHereTxt = null;
        target.addBusiness = null;
        target.oops = null;
        target.activitySearchBusiness = null;
        target.noResultTxt = null;
        target.searchLayout = null;
    }
}
