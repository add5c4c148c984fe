/*
 * Runs the account flows through the real screens under Robolectric, with answers coming from the
 * server the app is pointed at: email sign-up and a repeated sign-up, password log-in and a later
 * start from the splash screen, Facebook log-in leading to the SNS sign-up, and find-ID through
 * the web screen's JavaScript bridge. Private helpers fill the forms and read the title of the
 * alert dialog each BaseActivity keeps in mAlert. Every step that waits on the server polls with
 * Screens.await, so the tests depend on the accounts already seeded there.
 */
package com.melveria.bluecanvasuserapp2.view.activity.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.melveria.bluecanvasuserapp2.FacebookSignInStandIn;
import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.Screens;
import com.melveria.bluecanvasuserapp2.model.MainModel;
import com.melveria.bluecanvasuserapp2.view.activity.MainActivity;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.activity.common.WebviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account jobs against the server stand-in: sign up, log in, later starts, SNS sign-up, find ID. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @After
    public void settle() {
        Screens.settle();
    }

    /**
     * Returns null while there is no alert or it is hidden, so a test can check for an alert
     * without waiting.
     */
    private static String alertText(BaseActivity a) {
        return a.mAlert == null || !a.mAlert.isShowing() ? null
            : ((TextView) a.mAlert.findViewById(R.id.txt_title)).getText().toString();
    }

    /**
     * The title is read again after the wait; an alert closed in between would yield null.
     */
    private static String awaitAlert(BaseActivity a) {
        Screens.await(() -> alertText(a) != null);
        return alertText(a);
    }

    /**
     * Only email and nickname vary; the password, both consent boxes and the route choice are the
     * same for every sign-up, so a second call can repeat the email alone.
     */
    private static void signUp(SignInActivity a, String email, String nickname) {
        ((EditText) a.findViewById(R.id.editEmail)).setText(email);
        ((EditText) a.findViewById(R.id.editPassword)).setText("abc!12345");
        ((EditText) a.findViewById(R.id.editPasswordConfirm)).setText("abc!12345");
        ((EditText) a.findViewById(R.id.editNickName)).setText(nickname);
        ((CheckBox) a.findViewById(R.id.cbService)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.cbPrivacy)).setChecked(true);
        ((Spinner) a.findViewById(R.id.spinnerRoute)).setSelection(3);
        a.onBtnRegistUser(null);
    }

    /**
     * Opens a fresh log-in screen each call and does not wait; callers wait for it to finish or
     * for an alert.
     */
    private static LoginActivity logIn(String email, String password) {
        LoginActivity login = Screens.open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.editEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editPassword)).setText(password);
        login.onBtnLogin(null);
        return login;
    }

    @Test
    public void signUpByEmailThenTheSameEmailIsADuplicate() {
        LoginActivity login = Screens.open(LoginActivity.class);
        login.onBtnSignIn(null);
        SignInActivity signIn = Screens.follow(login, SignInActivity.class);

        signUp(signIn, "dora@mail.example", "dora");
        // Success is shown as the resource's confirm-email message, compared by text.
        assertEquals(signIn.getString(R.string.dialog_regist_user_confirm_email_text_msg), awaitAlert(signIn));
        // The alert's left button moves back to the log-in screen and finishes the sign-up screen.
        signIn.mAlert.findViewById(R.id.btn_left).performClick();
        Screens.started(signIn, LoginActivity.class);
        assertTrue(signIn.isFinishing());

        SignInActivity again = Screens.open(SignInActivity.class);
        signUp(again, "dora@mail.example", "dora2");
        // The same email with a new nickname gets the overlap message, which covers email or
        // nickname.
        assertEquals(again.getString(R.string.splash_email_confirm_overlap_email_or_nickname), awaitAlert(again));

        // The new account logs in.
        LoginActivity dora = logIn("dora@mail.example", "abc!12345");
        // The account just made logs in with the password the signUp helper used.
        Screens.await(() -> dora.isFinishing());
        Screens.started(dora, MainActivity.class);
    }

    @Test
    public void logInStoresTheUserAndLaterStartsSkipTheLogIn() {
        LoginActivity bad = logIn("anna@mail.example", "wrong!pass1");
        // This message is a literal string, not a resource, so it is compared as text.
        assertEquals("The password is wrong.", awaitAlert(bad));

        LoginActivity login = logIn("anna@mail.example", "canvas!2024");
        Screens.await(login::isFinishing);
        Screens.started(login, MainActivity.class);
        // The stored values are read back with defaults of 0 and an empty string, so a missing key
        // fails rather than passing.
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("BlueCanvasUserInfo", Context.MODE_PRIVATE);
        assertEquals(1, pref.getInt("userId", 0));
        assertEquals("EMAIL", pref.getString("lastLoginType", ""));

        // A stale stored nickname is refreshed from the server by the next start.
        pref.edit().putString("nickname", "stale").commit();
        // A new splash screen reads the stored user; the nickname written as stale above must be
        // replaced by the server's value.
        SplashActivity splash = Screens.open(SplashActivity.class);
        Screens.idle(2000);
        Screens.await(splash::isFinishing);
        Screens.started(splash, MainActivity.class);
        assertEquals("anna", MainModel.getInstance().myUserInfo.getNickname());
    }

    @Test
    public void facebookLogInWithoutAnAccountCompletesTheSnsSignUp() {
        LoginActivity login = Screens.open(LoginActivity.class);
        login.onBtnFacebookLogin(null);
        // The Facebook screen is only checked as started; the sign-in result is delivered
        // separately below.
        Screens.started(login, FacebookActivity.class);

        // The token and id belong to a Facebook account with no account here, so the log-in screen
        // moves on to the email confirm screen, filled from that profile.
        FacebookSignInStandIn.signIn("fb-token-carla", "fb-1002");
        Screens.await(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        EmailConfirmActivity confirm = Screens.follow(login, EmailConfirmActivity.class);
        assertEquals("carla@mail.example", ((EditText) confirm.findViewById(R.id.edit_email)).getText().toString());
        assertEquals("carla", ((EditText) confirm.findViewById(R.id.edit_nickname)).getText().toString());

        ((Spinner) confirm.findViewById(R.id.spinnerRoute)).setSelection(2);
        confirm.onConfirmMailSendClick(null);
        // Only the presence of an alert after sending is checked, not its text.
        awaitAlert(confirm);
        assertNotNull(alertText(confirm));

        // Now the Facebook account has an account here: the next log-in goes straight to the main screen.
        com.facebook.AccessToken.setCurrentAccessToken(null);
        LoginActivity again = Screens.open(LoginActivity.class);
        FacebookSignInStandIn.signIn("fb-token-carla", "fb-1002");
        Screens.await(again::isFinishing);
        Screens.started(again, MainActivity.class);
    }

    @Test
    public void findIdShowsTheEmailThatThePageFound() throws Exception {
        WebviewActivity web = Screens.open(WebviewActivity.class, new android.content.Intent()
            .putExtra("type", "id").putExtra("url", "https://www.service.example/searchId.do"));
        // A WebView shows no page here: the page's answer is fetched and handed to the app's bridge.
        String page;
        // The page is fetched with a nickname query; the \A delimiter makes Scanner return the
        // whole stream as one token.
        try (InputStream in = new URL("https://www.service.example/searchId.do?nickname=anna").openStream()) {
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        Matcher m = Pattern.compile("setMessage\\('([^']*)'\\)").matcher(page);
        // The page itself is the failure message, so a missing setMessage call shows what came
        // back.
        assertTrue(page, m.find());
        // The bridge is the object registered on the WebView under the name bluecanvas; its method
        // is made accessible before the reflective call, as the bridge's class need not be public.
        Object bridge = Shadows.shadowOf((WebView) web.findViewById(R.id.wv_homepage)).getJavascriptInterface("bluecanvas");
        java.lang.reflect.Method setMessage = bridge.getClass().getMethod("setMessage", String.class);
        setMessage.setAccessible(true);
        setMessage.invoke(bridge, m.group(1));
        // Drains the main looper so work posted by the bridge call has started the result screen
        // before it is followed.
        Screens.idle(0);

        SearchIdResultActivity result = Screens.follow(web, SearchIdResultActivity.class);
        assertEquals("anna@mail.example", ((TextView) result.findViewById(R.id.txt_email)).getText().toString());
    }
}
