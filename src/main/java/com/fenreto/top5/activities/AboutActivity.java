/*
 * Shows the app name, a description and the installed version name, with an up arrow in the
 * toolbar. onCreate inflates the layout and lets ButterKnife fill the @BindView fields, then
 * setupView sets up the toolbar, version text and fonts. The binding has to come before setupView,
 * because setupView uses every bound view.
 */
package com.fenreto.top5.activities;

import android.content.pm.PackageManager;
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
 * What the app is, and the installed version.
 */
public class AboutActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appName_txt)
    TextView appNameTxt;
    @BindView(R.id.about_txt)
    TextView aboutTxt;
    @BindView(R.id.version_txt)
    TextView versionTxt;
    /**
     * Both are loaded from the app's assets in setupView. The bold face goes to the app name and
     * the regular face to the other two texts.
     */
    Typeface font, fontBold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        setupView();
    }

    public void setupView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("About");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        try {
            // Asks PackageManager for this package's own info with no flags. For example, a
            // versionName of "1.2" is shown as "Version 1.2".
            versionTxt.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the label is left blank instead of the error reaching the user.
            versionTxt.setText("");
        }

        font = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
        fontBold = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf");
        appNameTxt.setTypeface(fontBold);
        aboutTxt.setTypeface(font);
        versionTxt.setTypeface(font);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts like the back button, so it returns to whichever screen opened
                // this one.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
