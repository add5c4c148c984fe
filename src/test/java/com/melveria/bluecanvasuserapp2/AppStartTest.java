/*
 * Checks the first launch with no stored user. The test opens the splash and runs the main looper
 * past its delay. It then opens the log-in screen the splash started, prints the visible texts and
 * saves a PNG of the screen. It passes when "Log in" is among the texts.
 */
package com.melveria.bluecanvasuserapp2;

import android.app.Activity;

import com.melveria.bluecanvasuserapp2.view.activity.splash.LoginActivity;
import com.melveria.bluecanvasuserapp2.view.activity.splash.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** The start: the launcher screen, then the screen it opens. Prints what it shows and saves a PNG of it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @After
    public void settle() {
        // Runs after each test so late replies are handled before the next test starts.
        Screens.settle();
    }

    @Test
    public void startShowsTheLogInScreenToANewUser() throws Exception {
        SplashActivity splash = Screens.open(SplashActivity.class);
        // 2000 ms covers the splash's 1000 ms delay.
        Screens.idle(2000);
        // Fails unless the splash started LoginActivity.
        Activity shown = Screens.follow(splash, LoginActivity.class);

        List<String> texts = Screens.texts(shown.getWindow().getDecorView());
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        for (String t : texts) {
            System.out.println("  " + t);
        }
        // Relative to the test's working directory.
        File png = new File("target/start.png");
        Screens.savePng(shown, png);
        System.out.println("Saved " + png.getAbsolutePath());
        // Hints are listed in brackets, so only a shown text "Log in" matches.
        assertTrue(texts.contains("Log in"));
    }
}
