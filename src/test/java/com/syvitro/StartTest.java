/*
 * Checks where SplashActivity sends the user. With the location and call permissions granted, it
 * opens MainActivity when a user is stored and LoginSignupActivity when none is. Refused or
 * cancelled permissions close it with a toast. The last test shows the stored session outliving a
 * recreated splash until logout. Tests that grant permissions do so on the shadow application
 * before the splash is built, so it starts with them already held.
 */
package com.syvitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.syvitro.activities.LoginSignupActivity;
import com.syvitro.activities.MainActivity;
import com.syvitro.activities.SplashActivity;
import com.syvitro.models.Login;
import com.syvitro.session.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {
    /**
     * The three permissions the tests grant or refuse, always in this one order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE};

    @Test
    public void grantedWithStoredUserOpensMainAfterASecond() throws Exception {
        Login.DataBean user = logIn(true);
        // Granted before setup, so the splash finds them held when it starts.
        shadowOf(app()).grantPermissions(PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash leaves on its own after a delay, and waitFor polls until it has finished.
        waitFor(splash::isFinishing);
        MainActivity main = next(splash, MainActivity.class);
        // The stored user's name becomes Main's title.
        assertEquals(user.getName(), ((android.widget.TextView) main.findViewById(R.id.textViewTitle)).getText().toString());
    }

    @Test
    public void noStoredUserOpensSignUp() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        next(splash, LoginSignupActivity.class);
    }

    @Test
    public void allRefusedOrTheRequestCancelledClosesWithAToast() {
        // No permissions are granted here, so setup makes the splash request them.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The request goes out with code 1, the code the answers below are sent with.
        assertEquals(1, shadowOf(splash).getLastRequestedPermission().requestCode);
        int denied = PackageManager.PERMISSION_DENIED;
        // One refusal per permission, matching PERMISSIONS position by position.
        splash.onRequestPermissionsResult(1, PERMISSIONS, new int[]{denied, denied, denied});
        assertEquals("Please Grant Permissions.", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());

        SplashActivity cancelled = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Empty arrays are how Android reports an interrupted request, and the splash closes in
        // that case too.
        cancelled.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void sessionKeepsTheUserAcrossARestartUntilLogout() throws Exception {
        Login.DataBean user = logIn(false);
        shadowOf(app()).grantPermissions(PERMISSIONS);
        // Destroying and rebuilding the splash leaves the stored user in place.
        Robolectric.buildActivity(SplashActivity.class).setup().recreate();
        // A new Session reads what was stored, not an object kept from logIn.
        Session session = new Session(app());
        assertEquals(user.getPhone(), session.getUser().getPhone());
        assertEquals(user.getDob(), session.getUser().getDob());
        // After logout a fresh Session finds no user.
        session.logout();
        assertNull(new Session(app()).getUser());
    }
}
