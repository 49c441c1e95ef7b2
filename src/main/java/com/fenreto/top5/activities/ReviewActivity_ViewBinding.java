/*
 * Connects a ReviewActivity's layout to its fields and sends clicks on five of those views to the
 * activity. The constructor looks up each required id under the source view, casts it to the
 * field's type and stores it on the target. The photo, name, agree, disagree and useful views also
 * get a click listener that forwards to the activity's single onClick. These five views are kept
 * in private fields so unbind can detach their listeners after it has nulled the activity's
 * fields. unbind may run only once per binding, and a second call throws.
 */
package com.fenreto.top5.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreto.top5.R;
import com.makeramen.roundedimageview.RoundedImageView;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class ReviewActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; null marks the binding as cleared and is what the
     * guard in unbind checks.
     */
    private ReviewActivity target;
    /**
     * Private copies of the clickable views, so unbind can still reach them after it has nulled
     * the matching target fields.
     */
    private View viewPhoto;
    private View viewName;
    private View viewAgreeBtn;
    private View viewDisagreeBtn;
    private View viewUsefulBtn;

    @UiThread
    public ReviewActivity_ViewBinding(ReviewActivity target) {
        // Uses the window's decor view as the search root, so every id is looked up across the
        // whole window; this only works after the activity has called setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ReviewActivity_ViewBinding(final ReviewActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // Lookup and cast are split here so the plain View can be kept in viewPhoto and given a
        // listener; the string names the field and method in the error raised when the id is
        // missing.
        View view = Utils.findRequiredView(source, R.id.photo, "field 'photo' and method 'onClick'");
        target.photo = Utils.castView(view, R.id.photo, "field 'photo'", RoundedImageView.class);
        viewPhoto = view;
        // The debouncing listener ignores a click that comes in before its posted reset has run,
        // so a fast double tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All five listeners call the same target.onClick, so the activity has to tell the
                // sources apart by v.getId().
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.name, "field 'name' and method 'onClick'");
        target.name = Utils.castView(view, R.id.name, "field 'name'", TextView.class);
        viewName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views that have no click handling are found and cast in one call; if the layout type
        // does not match the class given here, binding fails at this point.
        target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", MaterialRatingBar.class);
        target.review = Utils.findRequiredViewAsType(source, R.id.review, "field 'review'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.agreeTxt = Utils.findRequiredViewAsType(source, R.id.agree_txt, "field 'agreeTxt'", TextView.class);
        view = Utils.findRequiredView(source, R.id.agreeBtn, "field 'agreeBtn' and method 'onClick'");
        target.agreeBtn = Utils.castView(view, R.id.agreeBtn, "field 'agreeBtn'", LinearLayout.class);
        viewAgreeBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.disagreeTxt = Utils.findRequiredViewAsType(source, R.id.disagree_txt, "field 'disagreeTxt'", TextView.class);
        view = Utils.findRequiredView(source, R.id.disagreeBtn, "field 'disagreeBtn' and method 'onClick'");
        target.disagreeBtn = Utils.castView(view, R.id.disagreeBtn, "field 'disagreeBtn'", LinearLayout.class);
        viewDisagreeBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.agreeImg = Utils.findRequiredViewAsType(source, R.id.agree_img, "field 'agreeImg'", ImageView.class);
        target.disagreeImg = Utils.findRequiredViewAsType(source, R.id.disagree_img, "field 'disagreeImg'", ImageView.class);
        target.agreeCountTxt = Utils.findRequiredViewAsType(source, R.id.agreeCount_txt, "field 'agreeCountTxt'", TextView.class);
        target.disagreeCountTxt = Utils.findRequiredViewAsType(source, R.id.disagreeCount_txt, "field 'disagreeCountTxt'", TextView.class);
        view = Utils.findRequiredView(source, R.id.usefulBtn, "field 'usefulBtn' and method 'onClick'");
        target.usefulBtn = Utils.castView(view, R.id.usefulBtn, "field 'usefulBtn'", LinearLayout.class);
        viewUsefulBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.useful_txt = Utils.findRequiredViewAsType(source, R.id.useful_txt, "field 'useful_txt'", TextView.class);
        target.useful_img = Utils.findRequiredViewAsType(source, R.id.useful_img, "field 'useful_img'", ImageView.class);
        target.usefulCount_txt = Utils.findRequiredViewAsType(source, R.id.usefulCount_txt, "field 'usefulCount_txt'", TextView.class);
        target.reactions = Utils.findRequiredViewAsType(source, R.id.reactions, "field 'reactions'", FrameLayout.class);
        target.superstarText = Utils.findRequiredViewAsType(source, R.id.superstar_text, "field 'superstarText'", TextView.class);
        target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", RelativeLayout.class);
        target.ratingNumber = Utils.findRequiredViewAsType(source, R.id.ratingNumber, "field 'ratingNumber'", TextView.class);
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", RelativeLayout.class);
        target.notFoundTxt = Utils.findRequiredViewAsType(source, R.id.notFoundTxt, "field 'notFoundTxt'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReviewActivity target = this.target;
        // A second unbind, or an unbind after clearing, fails here instead of quietly doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the activity's views be collected even if something still holds
        // the activity.
        target.toolbar = null;
        target.photo = null;
        target.name = null;
        target.rating = null;
        target.review = null;
        target.time = null;
        target.agreeTxt = null;
        target.agreeBtn = null;
        target.disagreeTxt = null;
        target.disagreeBtn = null;
        target.agreeImg = null;
        target.disagreeImg = null;
        target.agreeCountTxt = null;
        target.disagreeCountTxt = null;
        target.usefulBtn = null;
        target.useful_txt = null;
        target.useful_img = null;
        target.usefulCount_txt = null;
        target.reactions = null;
        target.superstarText = null;
        target.loader = null;
        target.ratingNumber = null;
        target.mainLayout = null;
        target.notFoundTxt = null;

        // Removing each listener drops the anonymous class that captured target, so a view that
        // outlives the activity no longer keeps it reachable.
        viewPhoto.setOnClickListener(null);
        viewPhoto = null;
        viewName.setOnClickListener(null);
        viewName = null;
        viewAgreeBtn.setOnClickListener(null);
        viewAgreeBtn = null;
        viewDisagreeBtn.setOnClickListener(null);
        viewDisagreeBtn = null;
        viewUsefulBtn.setOnClickListener(null);
        viewUsefulBtn = null;
    }
}
