package com.melveria.bluecanvasuserapp2;

import android.webkit.WebView;

import com.melveria.bluecanvasuserapp2.controller.service.InstagramService;
import com.melveria.bluecanvasuserapp2.view.dialog.InstagramDialog;

import org.robolectric.Shadows;

import static org.junit.Assert.assertTrue;

/**
 * Stand-in for Instagram's sign-in service, which is not rebuilt: in the app's open sign-in dialog it
 * sends the browser to the app's callback address with an authorisation code, as Instagram's sign-in
 * page does once the user has signed in.
 */
public final class InstagramSignInStandIn {

    private InstagramSignInStandIn() {
    }

    public static void signIn(String code) {
        InstagramDialog dialog = InstagramDialog.getInstance();
        assertTrue("no Instagram sign-in open", dialog != null && dialog.isShowing());
        WebView web = dialog.findViewById(R.id.wv_insta);
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, InstagramService.mCallbackUrl + "?code=" + code);
    }
}
