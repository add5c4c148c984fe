/*
 * Robolectric tests of the sign-up screen, driven by calling its click handlers directly with a
 * null view. The first fills the form with fixed values and reads the title of the alert left in
 * mAlert after each onBtnRegistUser call, to see which check stopped the sign-up. The second
 * follows the terms button to AccessTermsActivity, agrees there, and hands that screen's result
 * back to the sign-in screen. Screens opens each activity, and Screens.settle runs after every
 * test.
 */
package com.melveria.bluecanvasuserapp2.view.activity.splash;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    @After
    public void settle() {
        Screens.settle();
    }

    /**
     * Writes the same password into both password fields and a fixed nickname, so only the email
     * and password values differ between the cases.
     */
    private static void fill(SignInActivity a, String email, String password) {
        ((EditText) a.findViewById(R.id.editEmail)).setText(email);
        ((EditText) a.findViewById(R.id.editPassword)).setText(password);
        ((EditText) a.findViewById(R.id.editPasswordConfirm)).setText(password);
        ((EditText) a.findViewById(R.id.editNickName)).setText("painter");
    }

    /**
     * Reads the title view of whatever dialog mAlert holds, so it must follow a call that left an
     * alert there.
     */
    private static String alertText(SignInActivity a) {
        return ((TextView) a.mAlert.findViewById(R.id.txt_title)).getText().toString();
    }

    @Test
    public void signUpRejectsAnInvalidEmailAndAWeakPassword() {
        SignInActivity a = Screens.open(SignInActivity.class);

        fill(a, "not-an-email", "abc!12345");
        a.onBtnRegistUser(null);
        assertEquals(a.getString(R.string.confirm_email_form), alertText(a));

        fill(a, "new@user.example", "password1");
        a.onBtnRegistUser(null);
        assertEquals(a.getString(R.string.password_required_some_formula), alertText(a));

        // With valid fields the terms are still required, and nothing is sent.
        fill(a, "new@user.example", "abc!12345");
        a.onBtnRegistUser(null);
        assertEquals(a.getString(R.string.login_confirm_home_terms), alertText(a));
        fill(a, "New.User@my-mail.example", "abc!12345");
        a.onBtnRegistUser(null);
        assertEquals(a.getString(R.string.login_confirm_home_terms), alertText(a));
    }

    @Test
    public void theTermsScreenReturnsItsAgreementToSignUp() {
        SignInActivity a = Screens.open(SignInActivity.class);
        a.onBtnServiceTermsOfUse(null);
        // Keeps the exact intent started for a result, so the same request is handed back through
        // receiveResult below.
        Intent toTerms = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;

        AccessTermsActivity terms = Screens.open(AccessTermsActivity.class, toTerms);
        terms.rightBtnClick(null);
        assertTrue(terms.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(terms).getResultCode());
        Intent result = Shadows.shadowOf(terms).getResultIntent();
        assertEquals(20001, result.getIntExtra("ACTIVITY_MODE", 0));

        Shadows.shadowOf(a).receiveResult(toTerms, Activity.RESULT_OK, result);
        assertTrue(((CheckBox) a.findViewById(R.id.cbService)).isChecked());
    }
}
