/*
 * Runs the My page profile and settings flows under Robolectric against the server. Most tests
 * register a fresh e-mail user, so changes to nicknames, passwords or connections do not leak
 * between tests; the Facebook ones use a seeded account. logInNewUser posts the registration form
 * straight to the server and then logs in through LoginActivity. profileEdit and menu walk from
 * the My page tab into a profile screen. Assertions check the BlueCanvasUserInfo preferences,
 * MainModel, toasts, alert titles and, for the photo, the bytes the server serves back.
 */
package com.melveria.bluecanvasuserapp2.view.activity.mypage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.melveria.bluecanvasuserapp2.FacebookSignInStandIn;
import com.melveria.bluecanvasuserapp2.InstagramSignInStandIn;
import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.Screens;
import com.melveria.bluecanvasuserapp2.controller.service.PushUnregistrationIntentService;
import com.melveria.bluecanvasuserapp2.model.MainModel;
import com.melveria.bluecanvasuserapp2.view.activity.MainActivity;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.melveria.bluecanvasuserapp2.view.activity.contents.ContentsImageSelectActivity;
import com.melveria.bluecanvasuserapp2.view.activity.contents.ContentsUploadActivity;
import com.melveria.bluecanvasuserapp2.view.activity.option.OptionHomeActivity;
import com.melveria.bluecanvasuserapp2.view.activity.splash.LoginActivity;
import com.melveria.bluecanvasuserapp2.view.activity.splash.SplashActivity;

import com.melveria.bluecanvasuserapp2.view.activity.contents.ContentsUploadJobsTest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** My page's profile and settings jobs against the server stand-in, each with a user of its own. */
@RunWith(RobolectricTestRunner.class)
public class MypageJobsTest {

    /**
     * Runs Screens.settle after every test, whether it passed or failed.
     */
    @After
    public void settle() {
        Screens.settle();
    }

    /**
     * Used for every new account and for the seeded e-mail login in the sign-out test.
     */
    private static final String PASSWORD = "canvas!2024";

    /** A new e-mail user on the server, logged in through the log-in screen: the main screen. */
    private static MainActivity logInNewUser(String name) throws Exception {
        // The nanoTime suffix keeps the nickname and e-mail distinct across tests and runs, so
        // registering never collides with an earlier account.
        String nickname = name + System.nanoTime();
        String email = nickname + "@mail.example";
        // setDoOutput(true) turns the request into a POST carrying the form-encoded body written
        // below.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.service.example/mobileInsertUserInfo.do").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("email=" + email + "&password=" + PASSWORD + "&nickname=" + nickname + "&joinType=EMAIL").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code completes the request; any code but 200 fails the test here.
        assertEquals(200, c.getResponseCode());
        LoginActivity login = logIn(email, PASSWORD);
        Screens.await(login::isFinishing);
        // Returns the MainActivity the log-in screen started once that screen finished.
        return Screens.follow(login, MainActivity.class);
    }

    /** The profile screen, from the My page tab's profile area. */
    private static MypageProfileEditActivity profileEdit(MainActivity main) {
        main.findViewById(R.id.btn_tab_mypage).performClick();
        // The tab shows a progress view while it loads, and the profile area is clicked only after
        // that view hides.
        Screens.await(() -> main.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        main.findViewById(R.id.ll_profile).performClick();
        return Screens.follow(main, MypageProfileEditActivity.class);
    }

    /**
     * Package-visible and does not wait: callers decide whether to await finishing or read the
     * alert for a failed login.
     */
    static LoginActivity logIn(String email, String password) {
        LoginActivity login = Screens.open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.editEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editPassword)).setText(password);
        login.onBtnLogin(null);
        return login;
    }

    /**
     * The same private preferences file the app writes the signed-in user's data to, read through
     * the application context.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("BlueCanvasUserInfo", Context.MODE_PRIVATE);
    }

    /**
     * Waits until the alert exists and shows, then returns its title, which holds the message.
     */
    private static String alertText(BaseActivity a) {
        Screens.await(() -> a.mAlert != null && a.mAlert.isShowing());
        return ((TextView) a.mAlert.findViewById(R.id.txt_title)).getText().toString();
    }

    /**
     * Clicks a row of the profile screen and follows the screen it starts, typed as next.
     */
    private static <T extends Activity> T menu(MypageProfileEditActivity edit, int id, Class<T> next) {
        edit.findViewById(id).performClick();
        return Screens.follow(edit, next);
    }

    @Test
    public void changeTheProfilePhotoFromTheGallery() throws Exception {
        MainActivity main = logInNewUser("photo");
        // An actual 8x8 PNG is written so the uploaded bytes can be compared with what the server
        // later serves.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery list is static and shared with other tests, so it is cleared before this one
        // entry is added. The provider is then registered under MediaStore's authority so the
        // picker sees exactly this image.
        ContentsUploadJobsTest.Gallery.images.clear();
        ContentsUploadJobsTest.Gallery.images.add(new Object[]{picture.getPath(), "Camera", picture.length()});
        Robolectric.setupContentProvider(ContentsUploadJobsTest.Gallery.class, MediaStore.AUTHORITY);

        MypageProfileEditActivity edit = profileEdit(main);
        edit.findViewById(R.id.fl_profile_change).performClick();
        // The storage permission is asked first; once granted, the picker opens for one picture.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Shadows.shadowOf(edit).getNextStartedActivity().getAction());
        edit.onRequestPermissionsResult(BaseActivity.REQ_CODE_EXTERNAL_STORAGE_PERMISSION,
            new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent pick = Screens.started(edit, ContentsImageSelectActivity.class);
        assertEquals(1, pick.getIntExtra("maxSelectCount", 0));

        // The picker is opened by hand from the started intent. Its result is handed back through
        // receiveResult, because the results are not passed between these activities
        // automatically.
        ContentsImageSelectActivity picker = Screens.open(ContentsImageSelectActivity.class, pick);
        GridView grid = picker.findViewById(R.id.gv_contents_list);
        Screens.await(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        Shadows.shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(picker).getResultIntent());

        Screens.await(edit::isFinishing);
        assertEquals(edit.getString(R.string.mypage_profile_edit_image_success), ShadowToast.getTextOfLatestToast());
        // The stored path is a URL on the server, and it must match the model and return the same
        // bytes as the picked file.
        String photo = prefs().getString("profileImgPath", "");
        assertEquals(photo, MainModel.getInstance().myUserInfo.getProfileImgPath());
        try (InputStream in = new URL(photo).openStream()) {
            assertArrayEquals(java.nio.file.Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void changeTheNickname() throws Exception {
        MypageProfileEditNicknameActivity nick = menu(profileEdit(logInNewUser("nick")), R.id.fl_nick_change,
            MypageProfileEditNicknameActivity.class);
        // The nanoTime suffix keeps the new name free, so the taken-name refusal does not fire.
        String newName = "renamed" + System.nanoTime();
        ((EditText) nick.findViewById(R.id.edit_nickname)).setText(newName);
        nick.rightBtnClick(null);
        Screens.await(nick::isFinishing);
        assertEquals(nick.getString(R.string.mypage_profile_edit_nickname_success), ShadowToast.getTextOfLatestToast());
        assertEquals(newName, prefs().getString("nickname", ""));
        // The profile screen shows it when it comes back.
        MypageProfileEditActivity edit = Screens.open(MypageProfileEditActivity.class);
        assertEquals(newName, ((TextView) edit.findViewById(R.id.txt_nickname)).getText().toString());
    }

    @Test
    public void aNicknameThatIsEmptyHasAnEmoticonOrIsTakenIsRefused() throws Exception {
        MypageProfileEditNicknameActivity nick = menu(profileEdit(logInNewUser("refuse")), R.id.fl_nick_change,
            MypageProfileEditNicknameActivity.class);
        String own = prefs().getString("nickname", "");
        EditText field = nick.findViewById(R.id.edit_nickname);

        // With the field still empty, the first tap gets the empty-name toast.
        nick.rightBtnClick(null);
        assertEquals(nick.getString(R.string.mypage_profile_edit_nickname_message), ShadowToast.getTextOfLatestToast());
        // The appended pair of surrogates forms one emoji, and its own toast refuses it.
        field.setText("smile\uD83D\uDE00");
        nick.rightBtnClick(null);
        assertEquals(nick.getString(R.string.can_not_emoticon), ShadowToast.getTextOfLatestToast());

        // A name a seeded user already has is refused with an alert rather than a toast; the
        // screen stays open and the stored nickname is unchanged.
        field.setText("anna");
        nick.rightBtnClick(null);
        assertEquals(nick.getString(R.string.mypage_profile_edit_nickname_already_use), alertText(nick));
        assertFalse(nick.isFinishing());
        assertEquals(own, prefs().getString("nickname", ""));
    }

    @Test
    public void changeThePasswordThenLogInWithIt() throws Exception {
        MainActivity main = logInNewUser("pass");
        String email = prefs().getString("email", "");
        MypageProfileEditPasswordActivity pass = menu(profileEdit(main), R.id.fl_password_change,
            MypageProfileEditPasswordActivity.class);
        EditText password = pass.findViewById(R.id.edit_password);
        EditText confirm = pass.findViewById(R.id.edit_password_confirm);

        // A password the format rule rejects is refused even when both fields match.
        password.setText("short1!");
        confirm.setText("short1!");
        pass.rightBtnClick(null);
        assertEquals(pass.getString(R.string.password_required_some_formula), alertText(pass));
        // A password that passes the format but differs from its confirmation gets the mismatch
        // alert.
        password.setText("brush#2025");
        confirm.setText("brush#2026");
        pass.rightBtnClick(null);
        assertEquals(pass.getString(R.string.is_not_match_password_confirm_password), alertText(pass));

        confirm.setText("brush#2025");
        pass.rightBtnClick(null);
        Screens.await(pass::isFinishing);
        // Success finishes the screen and stores the new password in preferences.
        assertEquals("brush#2025", prefs().getString("password", ""));

        // The old password now fails with the server's message, while the new one logs in and
        // starts the main screen.
        LoginActivity old = logIn(email, PASSWORD);
        assertEquals("The password is wrong.", alertText(old));
        LoginActivity login = logIn(email, "brush#2025");
        Screens.await(login::isFinishing);
        Screens.started(login, MainActivity.class);
    }

    @Test
    public void anSnsAccountHasNoPasswordToChange() throws Exception {
        // ben, of the seed, signs in with Facebook.
        LoginActivity login = Screens.open(LoginActivity.class);
        // Completes a Facebook sign-in with this token and user id, and the log-in screen finishes
        // on success.
        FacebookSignInStandIn.signIn("fb-token-ben", "fb-1001");
        Screens.await(login::isFinishing);
        MypageProfileEditActivity edit = profileEdit(Screens.follow(login, MainActivity.class));
        edit.findViewById(R.id.fl_password_change).performClick();
        assertEquals(edit.getString(R.string.mypage_profile_edit_sns_login_can_not_pw_change), alertText(edit));
        // Only the alert appears, and no password screen is started.
        assertNull(Shadows.shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void connectAndDisconnectInstagram() throws Exception {
        MypageProfileSnsManagementActivity sns = menu(profileEdit(logInNewUser("insta")), R.id.fl_sns,
            MypageProfileSnsManagementActivity.class);
        TextView account = sns.findViewById(R.id.txt_instagram_account);
        TextView button = sns.findViewById(R.id.txt_instagram_connect);
        assertEquals(sns.getString(R.string.mypage_profile_sns_not_connected), account.getText().toString());

        // A code Instagram's server doesn't know: the connection fails.
        button.performClick();
        // An unknown code makes the connection fail with a toast, and the account stays
        // unconnected.
        InstagramSignInStandIn.signIn("ig-code-unknown");
        Screens.await(() -> sns.getString(R.string.mypage_profile_sns_instagram_failed).equals(ShadowToast.getTextOfLatestToast()));

        button.performClick();
        InstagramSignInStandIn.signIn("ig-code-anna");
        // A known code fills in the account name, turns the button into disconnect and stores the
        // Instagram id.
        Screens.await(() -> "anna.paints".equals(account.getText().toString()));
        assertEquals(sns.getString(R.string.mypage_profile_sns_disconnect), button.getText().toString());
        assertEquals("ig-3001", prefs().getString("instaId", ""));

        // Tapping again disconnects at once, which clears the shown account and drops the stored
        // access token.
        button.performClick();
        assertEquals(sns.getString(R.string.mypage_profile_sns_not_connected), account.getText().toString());
        assertFalse(prefs().contains("insta_AccessToken"));
        // Still disconnected when the screen is opened again.
        MypageProfileSnsManagementActivity again = Screens.open(MypageProfileSnsManagementActivity.class);
        assertEquals(sns.getString(R.string.mypage_profile_sns_connect),
            ((TextView) again.findViewById(R.id.txt_instagram_connect)).getText().toString());
    }

    @Test
    public void signOutEndsThePushTopicAndTheSnsSignInsForTheNextUser() throws Exception {
        // ben, of the seed, signs in with Facebook and connects an Instagram account.
        AccessToken.setCurrentAccessToken(null);
        LoginActivity login = Screens.open(LoginActivity.class);
        FacebookSignInStandIn.signIn("fb-token-ben", "fb-1001");
        Screens.await(login::isFinishing);
        MainActivity main = Screens.follow(login, MainActivity.class);
        menu(profileEdit(main), R.id.fl_sns, MypageProfileSnsManagementActivity.class).findViewById(R.id.txt_instagram_connect).performClick();
        InstagramSignInStandIn.signIn("ig-code-anna");
        // Waits until the Instagram id is stored, so logging out has a connection to end.
        Screens.await(() -> prefs().contains("instaId"));

        main.findViewById(R.id.tab_mypage).findViewById(R.id.right_btn).performClick();
        OptionHomeActivity option = Screens.follow(main, OptionHomeActivity.class);
        // Started services are cleared first, so the next one read is the service that logout
        // starts.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        option.findViewById(R.id.fl_logout).performClick();
        Intent unsubscribe = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PushUnregistrationIntentService.class.getName(), unsubscribe.getComponent().getClassName());
        // The unsubscribe must carry the signed-in user's push topic.
        assertEquals("push-2", unsubscribe.getStringExtra("topicId"));

        // anna logs in on the same phone: no Instagram connection, and Facebook asks for its sign-in.
        LoginActivity next = logIn("anna@mail.example", PASSWORD);
        Screens.await(next::isFinishing);
        MypageProfileSnsManagementActivity sns = menu(profileEdit(Screens.follow(next, MainActivity.class)), R.id.fl_sns,
            MypageProfileSnsManagementActivity.class);
        // The next user on the same device sees no Instagram connection.
        assertEquals(sns.getString(R.string.mypage_profile_sns_not_connected),
            ((TextView) sns.findViewById(R.id.txt_instagram_account)).getText().toString());
        ContentsUploadActivity upload = Screens.open(ContentsUploadActivity.class);
        // Tapping Facebook starts FacebookActivity, which shows the earlier Facebook token is no
        // longer used.
        upload.onFacebookClick(null);
        Screens.started(upload, FacebookActivity.class);
    }

    @Test
    public void signOutReturnsToTheLogInScreenAndTheNextStartShowsIt() throws Exception {
        MainActivity main = logInNewUser("out");
        main.findViewById(R.id.btn_tab_mypage).performClick();
        main.findViewById(R.id.tab_mypage).findViewById(R.id.right_btn).performClick();
        OptionHomeActivity option = Screens.follow(main, OptionHomeActivity.class);
        option.findViewById(R.id.fl_logout).performClick();
        // Logout finishes the options screen, starts the log-in screen and resets the stored
        // userId to 0.
        assertTrue(option.isFinishing());
        Screens.started(option, LoginActivity.class);
        assertEquals(0, prefs().getInt("userId", 0));

        // With userId at 0, a new start of the splash screen must lead to the log-in screen; the
        // idle gives the splash time to move on.
        SplashActivity splash = Screens.open(SplashActivity.class);
        Screens.idle(2000);
        Screens.started(splash, LoginActivity.class);
    }
}
