/*
 * Shows one business on a screen of its own, with a static map, logo, name, category, area, rating
 * and verified mark. onCreate inflates the layout and binds the views. setupView then sets up the
 * toolbar and fonts, and setupData fills every view from the launching Intent's extras. Both
 * depend on ButterKnife.bind having filled the fields first. The toolbar's up arrow simply goes
 * back.
 */
package com.fenreto.top5.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenreto.top5.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * The business on a static map, with its name, category, area, rating, logo and verified mark.
 * Every extra is a String except "verified" (boolean).
 */
public class MapActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.map)
    ImageView map;
    @BindView(R.id.logo)
    RoundedImageView logo;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.verified)
    TextView verified;
    @BindView(R.id.category)
    TextView category;
    @BindView(R.id.area)
    TextView area;
    @BindView(R.id.rating)
    TextView rating;
    @BindView(R.id.stars)
    MaterialRatingBar stars;
    /**
     * Sent as the key parameter of the static map request built in setupData.
     */
    String MAP_API_KEY = "YOUR_MAPS_API_KEY";
    /**
     * Loaded from assets in setupView on each onCreate. The bold face is used for name and rating,
     * the regular one for the other texts.
     */
    Typeface font, fontBold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // Must follow setContentView, because binding searches the inflated window and both setup
        // methods use the bound fields.
        ButterKnife.bind(this);
        setupView();
        setupData();
    }

    public void setupView() {
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar here only because setSupportActionBar was
        // called on the line before.
        getSupportActionBar().setTitle("Location");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        font = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
        fontBold = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf");
        name.setTypeface(fontBold);
        verified.setTypeface(font);
        category.setTypeface(font);
        area.setTypeface(font);
        rating.setTypeface(fontBold);
    }

    /**
     * Reads the extras lat, lng, logo, title, category, location, rating and verified. The map
     * request asks for 640x640 at scale 2 and zoom 15, with one orange marker at lat,lng (%7C is
     * the encoded pipe between marker style and position). fit().centerCrop() scales the result to
     * the ImageView's measured size.
     */
    public void setupData() {
        // The same static map BusinessActivity shows in its map view.
        Picasso.with(this).load("https://maps.googleapis.com/maps/api/staticmap?scale=2&size=640x640&zoom=15&markers=color:orange%7C"
                + getIntent().getStringExtra("lat") + "," + getIntent().getStringExtra("lng") + "&key=" + MAP_API_KEY).fit().centerCrop().into(map);

        // A null or empty logo extra, or the literal "default", shows the bundled drawable
        // directly. Any other value is loaded as a URL at 180x180, with the same drawable shown
        // while it loads.
        String logoUrl = getIntent().getStringExtra("logo");
        if (TextUtils.isEmpty(logoUrl) || logoUrl.equals("default")) {
            logo.setImageResource(R.drawable.restraunt_default);
        } else {
            Picasso.with(this).load(logoUrl).resize(180, 180).centerCrop().placeholder(R.drawable.restraunt_default).into(logo);
        }

        name.setText(getIntent().getStringExtra("title"));
        category.setText(getIntent().getStringExtra("category"));
        area.setText(getIntent().getStringExtra("location"));
        // As on the business screen: the text keeps the first three characters, the stars the full value.
        String finalRating = getIntent().getStringExtra("rating");
        // For "4.25" the text reads "4.2" and the stars get 4.25. For "5", Math.min caps the end
        // at the length, so "5" is kept. The extra must be present and parse as a float.
        rating.setText(finalRating.substring(0, Math.min(finalRating.length(), 3)));
        stars.setRating(Float.parseFloat(finalRating));
        // A missing verified extra counts as false, so the badge is hidden unless the caller set
        // it to true.
        if (!getIntent().getBooleanExtra("verified", false)) {
            verified.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in setupView, and it acts like the back key.
        // Every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
