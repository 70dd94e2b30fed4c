package com.privomex.android;

import android.app.Activity;
import android.app.Dialog;

import com.privomex.android.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app: the backend stand-in, then the launcher activity under Robolectric. It prints
 * each screen it reaches with the texts it shows, and signs in with the user name and password
 * given as -Duser and -Dpassword. The school check stops that sign-in (every school of the
 * stand-in has expired); the try then goes on behind it to the main screen.
 * Run: mvn -q test -Dtest=AppStart -Duser=student -Dpassword=student123
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() {
        AppDriver.verbose = true;
        AppDriver.backend();
        AppDriver app = new AppDriver();
        Activity screen = app.launch();
        screen = app.next();
        while (!(screen instanceof LoginActivity)) {
            if (screen.findViewById(R.id.bt_guide_begin) != null) {
                AppDriver.click(screen.findViewById(R.id.bt_guide_begin));
            }
            screen = app.next();
        }
        AppDriver.type(screen, R.id.et_login_name, System.getProperty("user", ""));
        AppDriver.type(screen, R.id.et_login_password, System.getProperty("password", ""));
        AppDriver.click(screen.findViewById(R.id.tv_phone_login));
        Object answer = AppDriver.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() ? dialog : ShadowToast.getTextOfLatestToast();
        });
        if (!(answer instanceof Dialog)) {
            System.out.println("[toast] " + answer);
            return;
        }
        System.out.println("[dialog] " + AppDriver.texts(((Dialog) answer).getWindow().getDecorView()));
        // Every school of the backend stand-in has expired and the check stays in force: the try
        // goes on behind it, as a returning user whose earlier sign-in is stored.
        Activity main = app.signIn(System.getProperty("user", ""), System.getProperty("password", ""));
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            AppDriver.idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        AppDriver.print(main);
        System.out.println("[dialog] " + AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }
}
