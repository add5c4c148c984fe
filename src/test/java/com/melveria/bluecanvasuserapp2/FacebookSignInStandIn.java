package com.melveria.bluecanvasuserapp2;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;

import java.util.Arrays;

/**
 * Stand-in for Facebook's sign-in service, which is not rebuilt: it hands the app the access token
 * that a finished sign-in leaves, as the SDK's own log-in activity would.
 */
public final class FacebookSignInStandIn {

    private FacebookSignInStandIn() {
    }

    public static void signIn(String accessToken, String facebookUserId) {
        AccessToken.setCurrentAccessToken(new AccessToken(accessToken, FacebookSdk.getApplicationId(), facebookUserId,
            Arrays.asList("public_profile", "email"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
            null, null, null));
    }
}
