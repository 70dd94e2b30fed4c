package com.privomex.android;

import android.app.Activity;

import com.privomex.android.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: the backend stand-in, then the launcher activity under Robolectric. It prints
 * each screen it reaches with the texts it shows, signs in with the user name and password given
 * as -Duser and -Dpassword, and stops at the main screen.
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
        try {
            screen = app.next();
            // let the main screen's first requests answer, then show what it shows
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                AppDriver.idle();
                Thread.sleep(50);
            }
            AppDriver.print(screen);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (AssertionError e) {
            System.out.println("[toast] " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }
}
