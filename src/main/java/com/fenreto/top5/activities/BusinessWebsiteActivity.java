/*
 * Opens the page at the "url" extra inside an embedded WebView, with JavaScript on, under a
 * toolbar titled with the "title" extra. The views are bound before setupView, so the WebView
 * exists when its client, settings and URL are set.
 */
package com.fenreto.top5.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenreto.top5.R;

/**
 * The business's web page ("url" extra) under its name ("title" extra).
 */
public class BusinessWebsiteActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_website);
        ButterKnife.bind(this);
        setupView();
    }

    public void setupView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // With its own client the WebView follows links itself instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        // Without this setting, scripts on the loaded page do not run.
        webView.getSettings().setJavaScriptEnabled(true);
        // Loading starts only after the client and settings are in place, so the first page
        // already uses them.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Unlike the other screens here, which call onBackPressed, the up arrow closes
                // this screen directly with finish.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
