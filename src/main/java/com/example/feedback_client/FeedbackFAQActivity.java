/*
 * Shows a FAQ web page in a WebView under a toolbar, choosing a Chinese or non-Chinese page by the
 * device language. A spinner dialog is shown while a page loads in the default cache mode and is
 * closed when the page finishes, fails or the activity is destroyed. On the first load error the
 * WebView switches to cache-else-network mode and reloads the failing URL once. The back key walks
 * the WebView's history before leaving the activity.
 */
package com.example.feedback_client;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welrovan.oreo.R;

import java.util.Locale;

import util.AppUtils;

public class FeedbackFAQActivity extends AppCompatActivity {

    WebView webView = null;
    private ProgressDialog progressDialog;

    /**
     * Creates the dialog lazily on the first call and reuses it afterwards, so repeated page
     * starts show one cancelable spinner rather than stacking new ones.
     */
    static void showLoadingDialog(FeedbackFAQActivity feedbackFAQActivity) {
        if (feedbackFAQActivity.progressDialog == null) {
            feedbackFAQActivity.progressDialog = new ProgressDialog(feedbackFAQActivity);
            feedbackFAQActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 圆形风格
            feedbackFAQActivity.progressDialog.setMessage("loading\u2026"); // 加载
            feedbackFAQActivity.progressDialog.setCancelable(true);
        }
        feedbackFAQActivity.progressDialog.show();
    }

    /**
     * Does nothing when no dialog was ever created or it is already hidden, so page finish, error
     * and onDestroy can all call it in any order.
     */
    static void dismissLoadingDialog(FeedbackFAQActivity feedbackFAQActivity) {
        if (feedbackFAQActivity.progressDialog != null && feedbackFAQActivity.progressDialog.isShowing()) {
            feedbackFAQActivity.progressDialog.dismiss();
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {

        public final void onPageFinished(WebView webView, String url) {
            dismissLoadingDialog(FeedbackFAQActivity.this);
        }

        public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
            // The spinner appears only while the cache mode is still the default; once the error
            // path has switched modes, the retry load runs without it.
            if (webView.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT)
                showLoadingDialog(FeedbackFAQActivity.this);
        }

        // Because the cache mode is changed before reloading, the retry happens at most once per
        // activity: a second failure finds the mode no longer default and only closes the dialog.
        public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // Retry from cache when the network load fails
            if (webView.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                webView.loadUrl(failingUrl);
            }
            dismissLoadingDialog(FeedbackFAQActivity.this);
        }
    };

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_faq_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The status bar and the action bar background both take the shared color from
            // AppUtils.
            AppUtils.setStatusBarColor(getWindow(), AppUtils.statusBarColor, actionBar.getHeight());
            actionBar.setTitle("FAQ");
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(AppUtils.statusBarColor));
            actionBar.show();
        }
        webView = findViewById(R.id.feedback_faq_view);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(webViewClient);
        // Example: with device language "zh" this loads perfect_FAQ_cn.html from
        // AppUtils.serverHost; any other language, such as "en", gets perfect_FAQ_foreign.html.
        webView.loadUrl(TextUtils.equals(Locale.getDefault().getLanguage(), Locale.CHINESE.getLanguage()) ? "http://" + AppUtils.serverHost + "/FAQ/perfect_FAQ_cn.html" : "http://" + AppUtils.serverHost + "/FAQ/perfect_FAQ_foreign.html");
    }

    protected final void onDestroy() {
        super.onDestroy();
        // The dialog is closed first so it does not outlive the activity's window, then the
        // WebView is destroyed and its reference cleared.
        dismissLoadingDialog(this);
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    protected final void onPause() {
        super.onPause();
    }

    protected final void onResume() {
        super.onResume();
    }

    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous WebView page first; only when there is no earlier page does
        // the activity handle the key and close normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the activity; the event is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
