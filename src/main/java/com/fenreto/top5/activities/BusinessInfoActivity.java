/*
 * Shows the "title" and "info" string extras of the launching intent in two text views, under a
 * toolbar titled "Information". onCreate binds the views before setupView, which sets the toolbar,
 * texts and fonts; the up arrow then behaves as back.
 */
package com.fenreto.top5.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenreto.top5.R;

/**
 * The business's info text ("info" extra) under its name ("title" extra).
 */
public class BusinessInfoActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.info)
    TextView info;
    /**
     * Loaded from the app's assets in setupView: bold for the name, regular for the info text.
     */
    Typeface font, fontBold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_info);
        ButterKnife.bind(this);
        setupView();
    }

    public void setupView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Information");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getStringExtra returns null for an extra that was not put on the intent.
        name.setText(getIntent().getStringExtra("title"));
        info.setText(getIntent().getStringExtra("info"));

        font = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
        fontBold = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf");
        // The typefaces can only be applied after the views are bound and the fonts are loaded,
        // which is why these lines come last.
        name.setTypeface(fontBold);
        info.setTypeface(font);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts as the back button, returning to the screen that opened this
                // one.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
