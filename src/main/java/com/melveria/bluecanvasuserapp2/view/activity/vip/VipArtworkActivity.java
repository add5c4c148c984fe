/*
 * Shows a remote artwork page in a WebView, with a loading spinner until the page reports full
 * progress. onCreate sets the content view, then calls initActionBar and initLayout. initLayout
 * configures the WebView, attaches the progress listener and loads a URL built from the signed-in
 * user's email and registration id.
 */
package com.melveria.bluecanvasuserapp2.view.activity.vip;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.wang.avi.AVLoadingIndicatorView;

public class VipArtworkActivity extends BaseActivity {
	private static final String TAG = VipArtworkActivity.class.getSimpleName();

	private AVLoadingIndicatorView avi;
	private WebView wv_artwork;
	@Override
	public void initActionBar() {
		modeChange(3);
		setmActionBarTitle(getStr(R.string.artwork_download));
	}

	@Override
	public void initLayout() {
		avi = (AVLoadingIndicatorView)findViewById(R.id.avi);
		wv_artwork = (WebView)findViewById(R.id.wv_artwork);
		wv_artwork.getSettings().setJavaScriptEnabled(true);
		wv_artwork.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// With no cache, each visit fetches the page fresh.
		wv_artwork.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv_artwork.getSettings().setAppCacheEnabled(false);
		wv_artwork.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				LOG.d(TAG, "onProgressChanged " + newProgress);
				// Only at 100 are the spinner hidden and the page shown; lower values are just
				// logged.
				if (newProgress >= 100) {
					avi.setVisibility(View.GONE);
					wv_artwork.setVisibility(View.VISIBLE);
				}
			}
		});
		// Uri.encode keeps characters such as '@' or '&' in either value from breaking the query
		// string.
		String url = "https://www.gallery.example/product/rentalArtPackage/listM" +
				"?mobileEmail=" + Uri.encode(model.myUserInfo.getEmail()) +
				"&mobileGcmRegId=" + Uri.encode(model.myUserInfo.getGcmRegId());
		wv_artwork.loadUrl(url);
		Log.d("test", "url loaded");

		avi = (AVLoadingIndicatorView)findViewById(R.id.avi);
	}

	@Override
	public void leftBtnClick(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before initLayout, or findViewById returns null.
		setContentView(R.layout.activity_vip_artwork);
		closeUiLoading();
		mContext = this;
		initActionBar();
		initLayout();
	}
}
