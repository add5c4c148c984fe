/*
 * Shows a web page in a WebView, in one of three modes taken from the "type" intent extra ("brand"
 * page, id lookup or pw lookup) with the page given by the "url" extra. onCreate reads both extras
 * before initActionBar and initLayout, because both branch on type and initLayout loads the url. A
 * main-frame load or HTTP error finishes the activity with RESULT_OK and an empty intent. Page
 * scripts report back through the "bluecanvas" bridge; each message is posted to the main-thread
 * handler and decides whether to close, show a toast or open SearchIdResultActivity.
 */
package com.melveria.bluecanvasuserapp2.view.activity.common;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.splash.SearchIdResultActivity;
import com.wang.avi.AVLoadingIndicatorView;

public class WebviewActivity extends BaseActivity {
    private static final String TAG = WebviewActivity.class.getSimpleName();
    private LinearLayout ll_top_line;
    private WebView wvHomepage;
    private String type; // id : id찾기, pw : 비밀번호 찾기, brand : 브랜드 웹페이지
    private String url;
    private Handler handler;

    private AVLoadingIndicatorView avi;

    @Override
    public void initActionBar() {
        // The "brand" mode gets action bar mode 3 with a fixed title; the lookup modes share mode
        // 8 and set no title here.
        if(type.equals("brand")){ //브랜드 웹페이지의 경우
            modeChange(3);
            setmActionBarTitle("Brand");
        }else{ //이외의 경우 (아이디 찾기/비밀번호 찾기)
            modeChange(8);
        }
    }

    @Override
    public void initLayout() {
        ll_top_line = (LinearLayout) findViewById(R.id.ll_top_line);
        wvHomepage = (WebView) findViewById(R.id.wv_homepage);
        WebSettings webSettings = wvHomepage.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Scripts in the lookup pages call into the app through the bridge object registered below
        // under the JavaScript name "bluecanvas".
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //웹뷰리소스 캐시 사용 X
        wvHomepage.addJavascriptInterface(new AndroidBridge(), "bluecanvas"); //웹브라우저에게 안드로이드와 브릿지 연결

        // Only the brand page shows the top line and scroll bars; in the lookup modes ll_top_line
        // keeps whatever visibility the layout gives it.
        if (type.equals("brand")) {
            ll_top_line.setVisibility(View.VISIBLE);
            wvHomepage.setHorizontalScrollBarEnabled(true);
            wvHomepage.setVerticalScrollBarEnabled(true);
        } else {
            wvHomepage.setHorizontalScrollBarEnabled(false);
            wvHomepage.setVerticalScrollBarEnabled(false);
        }
        
        wvHomepage.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LOG.d(TAG,"onProgressChanged");
                // The spinner is hidden and the page shown only once progress reaches 100, so
                // partial loads stay behind the loading indicator; avi is read here, and it is
                // assigned at the end of initLayout.
                if (newProgress >= 100) {
                    avi.setVisibility(View.GONE);
                    wvHomepage.setVisibility(View.VISIBLE);
                }
            }
        });

        wvHomepage.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LOG.d(TAG,"onPageStarted");
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LOG.d(TAG,"onReceivedError1");
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                LOG.d(TAG,"onReceivedError2");
                // Failures of sub-resources such as images or scripts are ignored; only a
                // main-page failure closes the screen.
                if (!request.isForMainFrame()) return;
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Same main-frame rule for HTTP error statuses, e.g. a 404 on the page itself
                // finishes, a 404 on an image does not.
                if (!request.isForMainFrame()) return;
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        wvHomepage.loadUrl(url);
        
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);

    }

    @Override
    public void leftBtnClick(View v) {
        // Back first walks the WebView history, and the screen closes only when there is no
        // earlier page.
        if (wvHomepage.canGoBack()) {
            wvHomepage.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (wvHomepage.canGoBack()) {
            wvHomepage.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        closeUiLoading();

        type = getIntent().getStringExtra("type");
        url = getIntent().getStringExtra("url");
        LOG.d(TAG, "webview load url: " + url);

        initActionBar();
        initLayout();

        // Created on the main thread in onCreate, so Runnables the bridge posts to it run on the
        // UI thread, where finish, startActivity and Toast are called.
        handler = new Handler();
    }

    private class AndroidBridge {
        // 웹페이지에서 "상태:값" 형식의 메시지를 받아 처리한다.
        @JavascriptInterface
        public void setMessage(final String arg) {
            // Bridge calls arrive on a WebView background thread, so the work is handed to the
            // main-thread handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LOG.d(TAG, "result: " + arg);
                    try {
                        // For "success:X" the split gives ["success", "X"], and in id mode "X" is
                        // passed on as the "email" extra; "close" needs no value part, and text
                        // after a second colon is dropped.
                        String[] result = arg.split(":");
                        if (result[0].equals("close")) {
                            finish();
                        } else if (result[0].equals("success")) {
                            // A "success" message in brand mode matches neither branch and does
                            // nothing.
                            if (type.equals("id")) {
                                Intent intent = new Intent(WebviewActivity.this, SearchIdResultActivity.class);
                                intent.putExtra("email", result[1]);
                                startActivity(intent);
                                finish();
                            } else if (type.equals("pw")) {
                                finish();
                            }
                        } else if (result[0].equals("fail")) {
                            if (type.equals("id")) {
                                Toast.makeText(WebviewActivity.this, getStr(R.string.webview_not_regist_nickname), Toast.LENGTH_SHORT).show();
                                finish();
                            } else if (type.equals("pw")) {
                                Toast.makeText(WebviewActivity.this, getStr(R.string.webview_not_regist_email), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else if (result[0].equals("fail_sns")){
                            Toast.makeText(WebviewActivity.this, getStr(R.string.webview_regist_sns), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
