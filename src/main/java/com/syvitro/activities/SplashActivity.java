/*
 * Shows a splash screen, checks location and call permissions on Android 6.0 and above, then after
 * about one second opens either the main screen or the login/signup screen, depending on the user
 * stored in the session. onCreate either starts the routing thread directly or, when any of the
 * three requested permissions is missing, asks for them and returns. onRequestPermissionsResult
 * then either closes the activity or starts that same thread. The thread waits off the main
 * thread, reads the session and launches the next screen, then finishes this one so the splash
 * leaves the back stack.
 */
package com.syvitro.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.syvitro.R;
import com.syvitro.session.Session;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;

public class SplashActivity extends Activity {

    Session session;
    /**
     * These hold checkSelfPermission results and start at 0, which equals
     * PackageManager.PERMISSION_GRANTED, so below API 23 they read as granted because they are
     * never overwritten.
     */
    int hasCoarseLocationPermission = 0, hasFineLocationPermission = 0, hasCallPermission = 0, hasSMSPermission = 0,hasCALLPermission = 0;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult to
     * recognise this activity's own request.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 1;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Once the window is attached, its surface is switched to a 32-bit RGBA pixel format.
        window.setFormat(PixelFormat.RGBA_8888);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        session = new Session(this);
        // Runtime permission checks exist only from API 23; on older devices permissions are
        // granted at install, so the flow goes straight to startThread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasCoarseLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            hasFineLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            hasCallPermission = checkSelfPermission(Manifest.permission.CALL_PHONE);
            hasSMSPermission = checkSelfPermission(Manifest.permission.READ_SMS);

            // Any value other than PERMISSION_GRANTED means at least one of the three is missing.
            if (hasCoarseLocationPermission != PackageManager.PERMISSION_GRANTED| hasFineLocationPermission != PackageManager.PERMISSION_GRANTED|hasCallPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, CALL_PHONE},
                        REQUEST_CODE_ASK_PERMISSIONS);
                // Returning here stops startThread from running twice, because the permission
                // result callback starts it once the user answers.
                return;
            }
        }
        startThread();
    }

    /**
     * Creates a fresh session and starts a background thread that chooses the next screen, so the
     * one-second wait never blocks the UI thread.
     */
    public void startThread() {
        session = new Session(SplashActivity.this);
        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Inside the anonymous Thread, this is the thread object itself, and wait
                    // needs that monitor held or it throws IllegalMonitorStateException; nothing
                    // notifies it, so it returns after the timeout.
                    synchronized (this) {
                        // Wait given period of time
                        wait(1000);
                    }
                } catch (InterruptedException ex) {
                }
                // Logged-in users go to the main screen, everyone else to login
                if (session != null && session.getUser() != null && !session.getUser().getName().isEmpty()) {
                    Intent in = new Intent();
                    in.setClass(SplashActivity.this,
                            MainActivity.class);
                    startActivity(in);
                    // Finishing after startActivity means Back from the next screen does not
                    // return to the splash.
                    finish();
                }
                else {
                    Intent in = new Intent();
                    in.setClass(SplashActivity.this,
                            LoginSignupActivity.class);
                    startActivity(in);
                    finish();
                }
            }

        };
        splashThread.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // Indexes follow the request order: coarse, fine, call. The app closes only when
                // all three are denied, or the request was cancelled and no results came back; if
                // any one is granted it continues.
                if(grantResults.length == 0 || grantResults[0]!=PackageManager.PERMISSION_GRANTED &&
                        grantResults[1]!=PackageManager.PERMISSION_GRANTED && grantResults [2]!=PackageManager.PERMISSION_GRANTED) {
                    // This callback runs on the UI thread, so the toast can be shown directly
                    // before the activity closes.
                    Toast.makeText(SplashActivity.this,"Please Grant Permissions.",Toast.LENGTH_SHORT).show();
                    finish();
                } else
                    startThread();
                break;

            default:
                // Request codes other than this activity's own are handed to the superclass
                // unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
