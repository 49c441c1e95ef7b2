/*
 * Looks up views in ComplimentDetailActivity's layout by resource id, stores them in the
 * activity's fields, and routes clicks on four of them to the activity's single onClick. The
 * constructor does all the binding in one pass, and unbind undoes it by nulling those fields and
 * detaching the click listeners. The bound target doubles as a state flag: it is non-null only
 * between construction and the first unbind, so a second unbind throws.
 */
package com.fenreto.top5.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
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

public class ComplimentDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards, which is how a repeated unbind is detected.
   */
  private ComplimentDetailActivity target;

  /**
   * Kept separately from target.photo because unbind nulls the activity's fields before it
   * detaches listeners; the same holds for the other three clickable views.
   */
  private View photoView;

  private View nameView;

  private View thankyouBtnView;

  private View complimentBtnView;

  @UiThread
  public ComplimentDetailActivity_ViewBinding(ComplimentDetailActivity target) {
    // Searches the whole window from its decor view, so the activity's content view must already
    // be set. Any required id that is missing makes the lookup throw instead of leaving a field
    // null.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComplimentDetailActivity_ViewBinding(final ComplimentDetailActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Fetched as a plain View and cast in a second step, because the uncast view is also needed
    // for the listener and for photoView.
    view = Utils.findRequiredView(source, R.id.photo, "field 'photo' and method 'onClick'");
    target.photo = Utils.castView(view, R.id.photo, "field 'photo'", RoundedImageView.class);
    photoView = view;
    // The debouncing listener ignores repeat clicks that arrive before the main thread re-enables
    // clicking, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Photo, name, thank-you and compliment clicks all call the same onClick, which must tell
        // them apart by the view it receives.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.name, "field 'name' and method 'onClick'");
    target.name = Utils.castView(view, R.id.name, "field 'name'", TextView.class);
    nameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.compliment = Utils.findRequiredViewAsType(source, R.id.compliment, "field 'compliment'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    // The layout id divider2 feeds the field divider, and the view is kept as an untyped View
    // without a cast.
    target.divider = Utils.findRequiredView(source, R.id.divider2, "field 'divider'");
    target.optional_comment = Utils.findRequiredViewAsType(source, R.id.optional_comment, "field 'optional_comment'", TextView.class);
    target.thankyouImg = Utils.findRequiredViewAsType(source, R.id.thankyou_img, "field 'thankyouImg'", ImageView.class);
    target.thankyouTxt = Utils.findRequiredViewAsType(source, R.id.thankyou_txt, "field 'thankyouTxt'", TextView.class);
    // Bound to a LinearLayout rather than a button, so the whole row, image and text included,
    // takes the click.
    view = Utils.findRequiredView(source, R.id.thankyou_btn, "field 'thankyouBtn' and method 'onClick'");
    target.thankyouBtn = Utils.castView(view, R.id.thankyou_btn, "field 'thankyouBtn'", LinearLayout.class);
    thankyouBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.complimentImg = Utils.findRequiredViewAsType(source, R.id.compliment_img, "field 'complimentImg'", ImageView.class);
    target.complimentTxt = Utils.findRequiredViewAsType(source, R.id.compliment_txt, "field 'complimentTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.compliment_btn, "field 'complimentBtn' and method 'onClick'");
    target.complimentBtn = Utils.castView(view, R.id.compliment_btn, "field 'complimentBtn'", LinearLayout.class);
    complimentBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // All remaining views are only stored, with no listener, so unbind needs nothing for them
    // beyond nulling the field.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
    target.reactions = Utils.findRequiredViewAsType(source, R.id.reactions, "field 'reactions'", FrameLayout.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", RelativeLayout.class);
    target.activityCompliment = Utils.findRequiredViewAsType(source, R.id.activity_compliment, "field 'activityCompliment'", RelativeLayout.class);
    target.name_thanks = Utils.findRequiredViewAsType(source, R.id.name_thanks, "field 'name_thanks'", TextView.class);
    target.photo_thanks = Utils.findRequiredViewAsType(source, R.id.photo_thanks, "field 'photo_thanks'", RoundedImageView.class);
    target.description_thanks = Utils.findRequiredViewAsType(source, R.id.description_thanks, "field 'description_thanks'", TextView.class);
    target.thanks_layout = Utils.findRequiredViewAsType(source, R.id.thanks_layout, "field 'thanks_layout'", LinearLayout.class);
    target.emoji = Utils.findRequiredViewAsType(source, R.id.emoji, "field 'emoji'", ImageView.class);
    target.layoutOptionalComment = Utils.findRequiredViewAsType(source, R.id.layoutOptionalComment, "field 'layoutOptionalComment'", RelativeLayout.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", RelativeLayout.class);
    target.notFoundTxt = Utils.findRequiredViewAsType(source, R.id.notFoundTxt, "field 'notFoundTxt'", TextView.class);
    target.superStarTxt = Utils.findRequiredViewAsType(source, R.id.superstar_text, "field 'superStarTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComplimentDetailActivity target = this.target;
    // Guard against double unbind: after the first call target is null, so calling unbind again
    // fails here rather than hitting null views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that even if something below throws, a later unbind still
    // reports the bindings as cleared.
    this.target = null;

    // Nulling each field drops the activity's references to the view tree, so the views can be
    // released along with their layout.
    target.toolbar = null;
    target.photo = null;
    target.name = null;
    target.description = null;
    target.compliment = null;
    target.time = null;
    target.divider = null;
    target.optional_comment = null;
    target.thankyouImg = null;
    target.thankyouTxt = null;
    target.thankyouBtn = null;
    target.complimentImg = null;
    target.complimentTxt = null;
    target.complimentBtn = null;
    target.cardView = null;
    target.reactions = null;
    target.loader = null;
    target.activityCompliment = null;
    target.name_thanks = null;
    target.photo_thanks = null;
    target.description_thanks = null;
    target.thanks_layout = null;
    target.emoji = null;
    target.layoutOptionalComment = null;
    target.mainLayout = null;
    target.notFoundTxt = null;
    target.superStarTxt = null;

    // Listeners are removed through the saved views, since target.photo and the others were
    // already set to null above; skipping this would leave each listener holding the activity
    // through its captured target.
    photoView.setOnClickListener(null);
    photoView = null;
    nameView.setOnClickListener(null);
    nameView = null;
    thankyouBtnView.setOnClickListener(null);
    thankyouBtnView = null;
    complimentBtnView.setOnClickListener(null);
    complimentBtnView = null;
  }
}
