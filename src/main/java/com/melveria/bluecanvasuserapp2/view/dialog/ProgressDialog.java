/*
 * A no-title dialog in the caller's theme inflates the progress layout and starts a main-blue
 * spinner at speed 1.5 inside its constructor, so the spinner is already turning when show() is
 * called. Alert.loading creates and shows it.
 */
package com.melveria.bluecanvasuserapp2.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.melveria.bluecanvasuserapp2.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class ProgressDialog extends Dialog {

    public ProgressDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.progress_dialog);
        ProgressWheel progressWheel = (ProgressWheel) this.findViewById(R.id.progress_wheel);
        // From Marshmallow on, getColor takes the theme, and older versions use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressWheel.setBarColor(context.getResources().getColor(R.color.main_blue, context.getTheme()));
        } else {
            progressWheel.setBarColor(context.getResources().getColor(R.color.main_blue));
        }

        progressWheel.setSpinSpeed(1.5f);
        progressWheel.spin();

    }
}
