/*
 * A web view dialog drives an OAuth sign-in: it loads the given URL and watches every navigation
 * for one that starts with InstagramService.mCallbackUrl. When that URL arrives, the client
 * reports either the error parameter or the extracted value to an OAuthDialogListener, then closes
 * the dialog. Main-frame load errors are reported through onError and also close it. onCreate
 * inflates the layout, starts the load and wipes stored cookies, and a static reference tracks the
 * dialog currently constructed or showing.
 */
package com.melveria.bluecanvasuserapp2.view.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.controller.service.InstagramService;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.utils.ScreenUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

public class InstagramDialog extends Dialog {
    private static final String TAG = InstagramDialog.class.getSimpleName();
    private String mUrl;
    private OAuthDialogListener mListener;
    private ProgressWheel mProgress;
    private WebView mWebView;
    /**
     * The most recently constructed or shown dialog. It is null until the first one is built,
     * and again after that dialog stops.
     */
    private static InstagramDialog instance;

    public static InstagramDialog getInstance() {
        return instance;
    }

    /**
     * The constructor registers the new dialog as the current instance right away, before it is
     * ever shown.
     */
    public InstagramDialog(Context context, String mUrl, OAuthDialogListener mListener) {
        super(context);
        this.mUrl = mUrl;
        this.mListener = mListener;
        instance = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        instance = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The reference is cleared only if it still points here, so a newer dialog's registration
        // survives when an older one stops.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * This needs setContentView to have run first. The spinner starts here and keeps spinning
     * until onPageFinished hides it.
     */
    private void initLayout() {
        mWebView = (WebView) findViewById(R.id.wv_insta);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new OAuthWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);

        LOG.d(TAG,"insta url: "+mUrl);
        mWebView.loadUrl(mUrl);

        if(ScreenUtils.isTablet(getContext())){
            LOG.d(TAG,"태블릿이다.!");
        }else{
            LOG.d(TAG,"폰이다.!");
        }

        mProgress = (ProgressWheel) findViewById(R.id.progress_wheel);
        mProgress.setBarColor(getContext().getResources().getColor(R.color.main_blue));
        mProgress.setSpinSpeed(1.5f);
        mProgress.spin();
    }

    /**
     * Before onCreate the web view is null, so nothing happens and the dialog is not dismissed.
     * Passing true to clearCache also deletes the disk cache.
     */
    public void clearWebView() {
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            this.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_alert_instagram);
        initLayout();

        // CookieSyncManager is set up before CookieManager is used. Removing all cookies means the
        // web view holds no stored session from an earlier sign-in.
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * onComplete receives the value cut from the callback URL, and onError receives either the
     * callback's error parameter or a load error description.
     */
    public interface OAuthDialogListener {
        void onComplete(String accessToken);

        void onError(String error);
    }

    private class OAuthWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LOG.d(TAG, "onPageFinished | onPageFinished URL: " + url);

                // This runs for every finished page, including redirects, so the web view becomes
                // visible once the first page completes.
                mProgress.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LOG.d(TAG, "onPageStarted | Loading URL: " + url);
            super.onPageStarted(view, url, favicon);
            mProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            LOG.d(TAG, "shouldOverrideUrlLoading | Redirecting URL " + url);
            LOG.d(TAG, "shouldOverrideUrlLoading | Redirecting URL " + InstagramService.mCallbackUrl);
            // The value is taken after the first '=' up to the next '&', so "...?code=abc" gives
            // "abc". The callback URL must carry an '=' followed by the value. An "error"
            // parameter is passed to onError instead.
            if (url.startsWith(InstagramService.mCallbackUrl)) {
                LOG.d(TAG, "shouldOverrideUrlLoading | url.startsWith(InstagramApi.mCallbackUrl) | InstagramApi.mCallbackUrl : ["+InstagramService.mCallbackUrl+"]");
                // urls[1] is the text after the first '='. If the callback URL has no '=' and no
                // error parameter, urls[1] does not exist.
                String urls[] = url.split("=");
                String error = Uri.parse(url).getQueryParameter("error");
                if (error != null) {
                    mListener.onError(error);
                } else {
                    mListener.onComplete(urls[1].split("&")[0]);
                }
                // Returning true stops the web view from loading the callback URL itself.
                InstagramDialog.this.dismiss();
                return true;
            }

            // A redirect to the bare site root reloads the original OAuth URL. Returning false
            // lets the web view load every other URL normally.
            if(url.equals("https://www.instagram.com/")) { // 인스타그램 로그인 url로 redir 시킬 때 가져오기 위함
                mWebView.loadUrl(mUrl);
            }
            return false;
        }

        /**
         * Pre-M callback. On M and above, the overload below receives errors and also fires for
         * failed subresources, but only main-frame failures close the dialog.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LOG.d(TAG, "onReceivedError | Page error: " + description);

            super.onReceivedError(view, errorCode, description, failingUrl);
            mListener.onError(description);
            InstagramDialog.this.dismiss();
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
            LOG.d(TAG, "onReceivedError2");
            // Failures of images, scripts and other subresources are ignored, and only a failed
            // page load reports an error and closes the dialog.
            if (!req.isForMainFrame()) {
                return;
            }
            mListener.onError(rerr.toString());
            InstagramDialog.this.dismiss();
        }
    }

}
