/*
 * Binds every view field of a BusinessActivity to a view found by id under a root view, and routes
 * clicks on twelve of those views to the activity's onClick. The constructor looks up each
 * required view and assigns it to the activity's field. Each clickable view is also kept in a view
 * field of this class, so unbind can later detach its listener. unbind reverses all of this once:
 * it nulls the activity's fields, removes the listeners and drops the stored views. A second call
 * throws.
 */
package com.fenreto.top5.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreto.top5.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.wang.avi.AVLoadingIndicatorView;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * Implements Unbinder so the owner can release the bindings by calling unbind at the end of its
 * view lifecycle.
 */
public class BusinessActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind uses null here to detect that bindings were
   * already cleared.
   */
  private BusinessActivity target;

  /**
   * Each view field like this one keeps a clickable view so unbind can remove its listener. This
   * one holds the verified view. The other eleven pair with the view whose setOnClickListener call
   * stores them in the constructor.
   */
  private View view2131362446;

  private View view2131361958;

  private View view2131362476;

  private View view2131362269;

  private View view2131362164;

  private View view2131362072;

  private View view2131362454;

  private View view2131362130;

  private View view2131361990;

  private View view2131362463;

  private View view2131362450;

  private View view2131362230;

  /**
   * Uses the window's decor view as the search root. The layout must therefore already be set with
   * setContentView, or the required lookups below fail.
   */
  @UiThread
  public BusinessActivity_ViewBinding(BusinessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BusinessActivity_ViewBinding(final BusinessActivity target, View source) {
    this.target = target;

    // Scratch reference reused for each clickable view, so the same instance is cast into the
    // field, stored for unbind and given the listener.
    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is absent or the view is not
    // an ImageView. The quoted description only feeds that error message.
    target.bannerImage = Utils.findRequiredViewAsType(source, R.id.bannerImage, "field 'bannerImage'", ImageView.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", RoundedImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // A clickable view is fetched untyped first, then cast, because the raw View is also needed
    // for the listener and the stored field. The description names both the field and the method
    // for error reporting.
    view = Utils.findRequiredView(source, R.id.verified, "field 'verified' and method 'onClick'");
    target.verified = Utils.castView(view, R.id.verified, "field 'verified'", ImageView.class);
    view2131362446 = view;
    // DebouncingOnClickListener suppresses clicks that arrive in quick succession, so a double tap
    // reaches onClick once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener in this constructor calls the same target.onClick with the clicked view.
        // The activity must tell them apart by the view's id.
        target.onClick(p0);
      }
    });
    target.category = Utils.findRequiredViewAsType(source, R.id.category, "field 'category'", TextView.class);
    target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsingToolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", CoordinatorLayout.class);
    target.write = Utils.findRequiredViewAsType(source, R.id.write, "field 'write'", TextView.class);
    target.post = Utils.findRequiredViewAsType(source, R.id.post, "field 'post'", TextView.class);
    // Same pattern as verified: the view is a CardView, stored in view2131362476 and wired to
    // onClick.
    view = Utils.findRequiredView(source, R.id.write_review, "field 'writeReview' and method 'onClick'");
    target.writeReview = Utils.castView(view, R.id.write_review, "field 'writeReview'", CardView.class);
    view2131362476 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // post_photo is bound as CardView, and its raw view is kept in view2131362269 for listener
    // removal.
    view = Utils.findRequiredView(source, R.id.post_photo, "field 'postPhoto' and method 'onClick'");
    target.postPhoto = Utils.castView(view, R.id.post_photo, "field 'postPhoto'", CardView.class);
    view2131362269 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", RoundedImageView.class);
    // The location card is clickable while the map image above it is bound only as a field.
    view = Utils.findRequiredView(source, R.id.location, "field 'location' and method 'onClick'");
    target.location = Utils.castView(view, R.id.location, "field 'location'", CardView.class);
    view2131362164 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.photosTxt = Utils.findRequiredViewAsType(source, R.id.photos_txt, "field 'photosTxt'", TextView.class);
    target.photoList = Utils.findRequiredViewAsType(source, R.id.photoList, "field 'photoList'", RecyclerView.class);
    target.fav = Utils.findRequiredViewAsType(source, R.id.fav, "field 'fav'", TextView.class);
    // The favorite card is clickable, while the fav text and favoriteIcon are plain fields updated
    // by the activity.
    view = Utils.findRequiredView(source, R.id.favorite, "field 'favorite' and method 'onClick'");
    target.favorite = Utils.castView(view, R.id.favorite, "field 'favorite'", CardView.class);
    view2131362072 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.reviewsTxt = Utils.findRequiredViewAsType(source, R.id.reviews_txt, "field 'reviewsTxt'", TextView.class);
    target.reviewsList = Utils.findRequiredViewAsType(source, R.id.reviewsList, "field 'reviewsList'", RecyclerView.class);
    target.viewAllReviewsTxt = Utils.findRequiredViewAsType(source, R.id.view_all_reviews_txt, "field 'viewAllReviewsTxt'", TextView.class);
    // The view-all-reviews and view-all-photos buttons are separate CardViews, each with its own
    // stored view and listener.
    view = Utils.findRequiredView(source, R.id.view_all_reviews_btn, "field 'viewAllReviewsBtn' and method 'onClick'");
    target.viewAllReviewsBtn = Utils.castView(view, R.id.view_all_reviews_btn, "field 'viewAllReviewsBtn'", CardView.class);
    view2131362454 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewAllPhotosTxt = Utils.findRequiredViewAsType(source, R.id.view_all_photos_txt, "field 'viewAllPhotosTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_all_photos_btn, "field 'viewAllPhotosBtn' and method 'onClick'");
    target.viewAllPhotosBtn = Utils.castView(view, R.id.view_all_photos_btn, "field 'viewAllPhotosBtn'", CardView.class);
    view2131362450 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // infoBtn, contactBtn and websiteBtn are LinearLayouts, not CardViews. The cast type must
    // match the layout or castView throws.
    view = Utils.findRequiredView(source, R.id.infoBtn, "field 'infoBtn' and method 'onClick'");
    target.infoBtn = Utils.castView(view, R.id.infoBtn, "field 'infoBtn'", LinearLayout.class);
    view2131362130 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.contactTxt = Utils.findRequiredViewAsType(source, R.id.contact_txt, "field 'contactTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.contactBtn, "field 'contactBtn' and method 'onClick'");
    target.contactBtn = Utils.castView(view, R.id.contactBtn, "field 'contactBtn'", LinearLayout.class);
    view2131361990 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.websiteTxt = Utils.findRequiredViewAsType(source, R.id.website_txt, "field 'websiteTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.websiteBtn, "field 'websiteBtn' and method 'onClick'");
    target.websiteBtn = Utils.castView(view, R.id.websiteBtn, "field 'websiteBtn'", LinearLayout.class);
    view2131362463 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // loader, the loading indicators and the no-data TextViews are bound without listeners.
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", RelativeLayout.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", TextView.class);
    // checkIn's view goes to view2131361958, the second declared field, even though it is bound
    // near the end. Field order and binding order are independent.
    view = Utils.findRequiredView(source, R.id.checkIn, "field 'checkIn' and method 'onClick'");
    target.checkIn = Utils.castView(view, R.id.checkIn, "field 'checkIn'", CardView.class);
    view2131361958 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.photos = Utils.findRequiredViewAsType(source, R.id.photos, "field 'photos'", CardView.class);
    target.loadingPhotos = Utils.findRequiredViewAsType(source, R.id.loadingPhotos, "field 'loadingPhotos'", AVLoadingIndicatorView.class);
    target.loadingReviews = Utils.findRequiredViewAsType(source, R.id.loadingReviews, "field 'loadingReviews'", AVLoadingIndicatorView.class);
    target.noPhotos = Utils.findRequiredViewAsType(source, R.id.noPhotos, "field 'noPhotos'", TextView.class);
    target.noReviews = Utils.findRequiredViewAsType(source, R.id.noReviews, "field 'noReviews'", TextView.class);
    target.favoriteIcon = Utils.findRequiredViewAsType(source, R.id.favoriteIcon, "field 'favoriteIcon'", ImageView.class);
    target.area = Utils.findRequiredViewAsType(source, R.id.area, "field 'area'", TextView.class);
    // imageView5 is bound like any other required field, so the layout must contain that id.
    target.imageView5 = Utils.findRequiredViewAsType(source, R.id.imageView5, "field 'imageView5'", ImageView.class);
    target.reviewsNo = Utils.findRequiredViewAsType(source, R.id.reviewsNo, "field 'reviewsNo'", TextView.class);
    target.openOrClosedTxt = Utils.findRequiredViewAsType(source, R.id.openOrClosedTxt, "field 'openOrClosedTxt'", TextView.class);
    target.openTimingsTxt = Utils.findRequiredViewAsType(source, R.id.openTimingsTxt, "field 'openTimingsTxt'", TextView.class);
    target.menuTxt = Utils.findRequiredViewAsType(source, R.id.menu_txt, "field 'menuTxt'", TextView.class);
    target.menuList = Utils.findRequiredViewAsType(source, R.id.menuList, "field 'menuList'", RecyclerView.class);
    target.loadingMenu = Utils.findRequiredViewAsType(source, R.id.loadingMenu, "field 'loadingMenu'", AVLoadingIndicatorView.class);
    target.noMenu = Utils.findRequiredViewAsType(source, R.id.noMenu, "field 'noMenu'", TextView.class);
    target.cuisinesTxt = Utils.findRequiredViewAsType(source, R.id.cuisinesTxt, "field 'cuisinesTxt'", TextView.class);
    target.cuisines = Utils.findRequiredViewAsType(source, R.id.cuisines, "field 'cuisines'", TextView.class);
    target.avgCostTxt = Utils.findRequiredViewAsType(source, R.id.avgCostTxt, "field 'avgCostTxt'", TextView.class);
    target.avgCost = Utils.findRequiredViewAsType(source, R.id.avgCost, "field 'avgCost'", TextView.class);
    target.mustTryTxt = Utils.findRequiredViewAsType(source, R.id.mustTryTxt, "field 'mustTryTxt'", TextView.class);
    target.mustTry = Utils.findRequiredViewAsType(source, R.id.mustTry, "field 'mustTry'", TextView.class);
    target.homeDeliveryTxt = Utils.findRequiredViewAsType(source, R.id.homeDeliveryTxt, "field 'homeDeliveryTxt'", TextView.class);
    target.homeDelivery = Utils.findRequiredViewAsType(source, R.id.homeDelivery, "field 'homeDelivery'", ImageView.class);
    target.creditCardsTxt = Utils.findRequiredViewAsType(source, R.id.creditCardsTxt, "field 'creditCardsTxt'", TextView.class);
    target.creditCards = Utils.findRequiredViewAsType(source, R.id.creditCards, "field 'creditCards'", ImageView.class);
    target.outdoorSeatingTxt = Utils.findRequiredViewAsType(source, R.id.outdoorSeatingTxt, "field 'outdoorSeatingTxt'", TextView.class);
    target.outdoorSeating = Utils.findRequiredViewAsType(source, R.id.outdoorSeating, "field 'outdoorSeating'", ImageView.class);
    target.smokingTxt = Utils.findRequiredViewAsType(source, R.id.smokingTxt, "field 'smokingTxt'", TextView.class);
    target.smoking = Utils.findRequiredViewAsType(source, R.id.smoking, "field 'smoking'", ImageView.class);
    target.wifiTxt = Utils.findRequiredViewAsType(source, R.id.wifiTxt, "field 'wifiTxt'", TextView.class);
    target.wifi = Utils.findRequiredViewAsType(source, R.id.wifi, "field 'wifi'", ImageView.class);
    target.familyTxt = Utils.findRequiredViewAsType(source, R.id.familyTxt, "field 'familyTxt'", TextView.class);
    target.family = Utils.findRequiredViewAsType(source, R.id.family, "field 'family'", ImageView.class);
    // openHoursLayout is a RelativeLayout that acts as the twelfth and last clickable view, stored
    // in view2131362230.
    view = Utils.findRequiredView(source, R.id.openHoursLayout, "field 'openHoursLayout' and method 'onClick'");
    target.openHoursLayout = Utils.castView(view, R.id.openHoursLayout, "field 'openHoursLayout'", RelativeLayout.class);
    view2131362230 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.informationTxt = Utils.findRequiredViewAsType(source, R.id.informationTxt, "field 'informationTxt'", TextView.class);
    target.infoTxt = Utils.findRequiredViewAsType(source, R.id.info_txt, "field 'infoTxt'", TextView.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", CardView.class);
    // stars is cast to the MaterialRatingBar type. A plain RatingBar in the layout would fail the
    // cast.
    target.stars = Utils.findRequiredViewAsType(source, R.id.stars, "field 'stars'", MaterialRatingBar.class);
    target.ratingOutOf5 = Utils.findRequiredViewAsType(source, R.id.ratingOutOf5, "field 'ratingOutOf5'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessActivity target = this.target;
    // Guards against double unbind. After the first call, target is null and any later call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding is marked cleared before the fields are touched, using the local copy for the
    // rest of the method.
    this.target = null;

    // Every field assigned in the constructor is nulled here, so the activity stops referencing
    // the views. A field added to the constructor needs a matching line in this list.
    target.bannerImage = null;
    target.logo = null;
    target.name = null;
    target.verified = null;
    target.category = null;
    target.rating = null;
    target.toolbar = null;
    target.collapsingToolbar = null;
    target.appBar = null;
    target.rootLayout = null;
    target.write = null;
    target.post = null;
    target.writeReview = null;
    target.postPhoto = null;
    target.map = null;
    target.location = null;
    target.address = null;
    target.photosTxt = null;
    target.photoList = null;
    target.fav = null;
    target.favorite = null;
    target.reviewsTxt = null;
    target.reviewsList = null;
    target.viewAllReviewsTxt = null;
    target.viewAllReviewsBtn = null;
    target.viewAllPhotosTxt = null;
    target.viewAllPhotosBtn = null;
    target.infoBtn = null;
    target.contactTxt = null;
    target.contactBtn = null;
    target.websiteTxt = null;
    target.websiteBtn = null;
    target.loader = null;
    target.check = null;
    target.checkIn = null;
    target.photos = null;
    target.loadingPhotos = null;
    target.loadingReviews = null;
    target.noPhotos = null;
    target.noReviews = null;
    target.favoriteIcon = null;
    target.area = null;
    target.imageView5 = null;
    target.reviewsNo = null;
    target.openOrClosedTxt = null;
    target.openTimingsTxt = null;
    target.menuTxt = null;
    target.menuList = null;
    target.loadingMenu = null;
    target.noMenu = null;
    target.cuisinesTxt = null;
    target.cuisines = null;
    target.avgCostTxt = null;
    target.avgCost = null;
    target.mustTryTxt = null;
    target.mustTry = null;
    target.homeDeliveryTxt = null;
    target.homeDelivery = null;
    target.creditCardsTxt = null;
    target.creditCards = null;
    target.outdoorSeatingTxt = null;
    target.outdoorSeating = null;
    target.smokingTxt = null;
    target.smoking = null;
    target.wifiTxt = null;
    target.wifi = null;
    target.familyTxt = null;
    target.family = null;
    target.openHoursLayout = null;
    target.informationTxt = null;
    target.infoTxt = null;
    target.menu = null;
    target.stars = null;
    target.ratingOutOf5 = null;

    // Removing each listener breaks the reference from the view back to the captured target. The
    // stored field is then nulled so this object no longer holds the view either.
    view2131362446.setOnClickListener(null);
    view2131362446 = null;
    view2131362476.setOnClickListener(null);
    view2131362476 = null;
    view2131362269.setOnClickListener(null);
    view2131362269 = null;
    view2131362164.setOnClickListener(null);
    view2131362164 = null;
    view2131362072.setOnClickListener(null);
    view2131362072 = null;
    view2131362454.setOnClickListener(null);
    view2131362454 = null;
    view2131362450.setOnClickListener(null);
    view2131362450 = null;
    view2131362130.setOnClickListener(null);
    view2131362130 = null;
    view2131361990.setOnClickListener(null);
    view2131361990 = null;
    view2131362463.setOnClickListener(null);
    view2131362463 = null;
    view2131361958.setOnClickListener(null);
    view2131361958 = null;
    // The last of the twelve stored views. Each one set in the constructor must be detached here,
    // or its listener keeps calling onClick on a released activity.
    view2131362230.setOnClickListener(null);
    view2131362230 = null;
  }
}
