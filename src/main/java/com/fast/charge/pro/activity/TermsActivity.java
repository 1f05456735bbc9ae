/*
 * Shows the page whose address is in the privacy string resource inside a WebView. A loading view
 * covers the page while it loads, and an error layout with a retry button appears when there is no
 * network or loading fails. initViews checks the network once at start, and both that path and
 * retry go through loadWebPage, which hides the page, shows the loader and installs a client that
 * shows either the page or the error. The error layout's visibility acts as the shared failure
 * flag: onReceivedError sets it and onPageFinished reads it.
 */
package com.fast.charge.pro.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fast.charge.pro.base.BaseActivity;
import com.fast.charge.pro.view.LoadingView;
import com.fast.charger.power.R;

import util.Logger;
import util.DimenUtil;

public class TermsActivity extends BaseActivity {

    private LoadingView loadingView;
    private RelativeLayout errorLayout;
    private WebView webView;
    private Button retryButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        initViews();
    }

    private void initViews() {
        loadingView = findViewById(R.id.trem_loading);
        errorLayout = findViewById(R.id.rl_trems);
        retryButton = findViewById(R.id.btn_trem_internet);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the error layout before reloading lets onPageFinished reveal the page if
                // this attempt succeeds.
                errorLayout.setVisibility(View.GONE);
                loadWebPage();
            }
        });
        webView = findViewById(R.id.trems_web);

        // Connectivity is checked only at creation. Without a network nothing is loaded until the
        // retry button is tapped, and the error layout is shown in place of the page.
        if (DimenUtil.isNetworkAvailable()) {
            errorLayout.setVisibility(View.GONE);
            loadWebPage();
        } else {
            webView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadWebPage() {
        loadingView.setVisibility(View.VISIBLE);
        // The page stays hidden until onPageFinished, so a partly loaded or failed page is not
        // shown under the loader.
        webView.setVisibility(View.GONE);
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // A cached copy is used whenever one exists, so a page loaded before can show again
        // without going to the network.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        String url = getString(R.string.privacy);
        Logger.d(" webviewurl=" + url);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            // Links clicked inside the page are not followed
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Swaps the loading view for the page once loading ends, unless it failed.
                super.onPageFinished(view, url);
                loadingView.setVisibility(View.GONE);
                // onReceivedError may already have shown the error layout, and in that case the
                // page stays hidden.
                if (errorLayout.getVisibility() != View.VISIBLE) {
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                errorLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // The action-bar home button closes the screen; any other item goes to the base
                // class.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
