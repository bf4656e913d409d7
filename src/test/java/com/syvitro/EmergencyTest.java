/*
 * Exercises MainActivity's two location paths. Home's alert turns a location fix into a
 * PrettyDialog that offers to call a nearby hospital or a fallback number. The drawer header's
 * icon posts the position to the server's emergency log. Permissions are granted in @Before and
 * fixes are pushed into the shadow LocationManager. listeners() counts registered update
 * listeners, so tests can check that a request keeps at most one listener and removes it after the
 * fix is sent, on cancel, or on destroy.
 */
package com.syvitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.Spinner;

import com.syvitro.activities.MainActivity;
import com.syvitro.models.Login;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import libs.mjn.prettydialog.PrettyDialog;

public class EmergencyTest extends AppTest {

    @Before
    public void grantLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Number of update listeners currently registered with the shadow LocationManager.
     */
    private static int listeners() {
        return shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().size();
    }

    /**
     * Revokes both location permissions so the next click takes the permission-request path.
     */
    private static void denyLocation() {
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // simulateLocation delivers the fix only to listeners registered at that moment, so it
        // must follow the click that registers one.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Taps Home's emergency alert at this position and gives the dialog it ends with. */
    private static View alert(MainActivity main, double latitude, double longitude, String title) {
        // The previous dialog is remembered so the wait below skips a PrettyDialog left over from
        // an earlier alert in the same test.
        Dialog before = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.linearLayoutAlert).performClick();
        // Sent after the click, because only then is a listener registered.
        fix(latitude, longitude);
        // The click may first show another dialog while it waits for a location; the wait ends
        // only when a new PrettyDialog is the latest.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrettyDialog && ShadowDialog.getLatestDialog() != before);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(withText(dialog, title));
        return dialog;
    }

    private static String dialled(View dialog, String button) {
        // One click must both start a dial intent and close the dialog; the tel: URI is returned
        // for the caller to check.
        withText(dialog, button).performClick();
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return dial.getData().toString();
    }

    @Test
    public void nearAHospitalItsNumbersAreDialledInTurn() throws Exception {
        MainActivity main = loadedHome();
        // A fix near the hospitals in the server data, so the dialled number must be one of the
        // two listed.
        String number = dialled(alert(main, 12.9716, 77.6412, "Emergency!"), "Call Hospital");
        assertTrue(number, number.matches("tel:0804000100[12]"));
        String other = dialled(alert(main, 12.9716, 77.6412, "Emergency!"), "Call Hospital");
        // A second alert at the same spot must dial the other number, so repeated alerts take the
        // numbers in turn.
        assertTrue(other, other.matches("tel:0804000100[12]") && !other.equals(number));
    }

    @Test
    public void withNoHospitalNear108IsDialledOrTheDialogCancelled() throws Exception {
        MainActivity main = loadedHome();
        // A fix far from every hospital gives the no-hospital dialog, whose call button dials the
        // fallback number.
        assertEquals("tel:108", dialled(alert(main, 28.6139, 77.2090, "No Hospitals Found Nearby"), "Call 108"));
        // A fresh alert is needed because calling closed the first dialog.
        withText(alert(main, 28.6139, 77.2090, "No Hospitals Found Nearby"), "Cancel").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theDrawerHeadersIconSendsTheUsersPosition() throws Exception {
        Login.DataBean user = logIn(true);
        MainActivity main = startMain();
        main.<NavigationView>findViewById(R.id.navigation_view).getHeaderView(0).findViewById(R.id.imrgncy_location).performClick();
        fix(12.9352, 77.6245);
        // emergencies() is the in-process server's record of received posts; filtering on this
        // user's id ignores entries from other tests sharing that server.
        waitFor(() -> server.emergencies().stream().anyMatch(sent -> user.getId().equals(sent.get("user_id"))));
        Map<String, String> sent = server.emergencies().stream().filter(s -> user.getId().equals(s.get("user_id"))).findFirst().get();
        // The coordinates arrive as the decimal strings of the fix.
        assertEquals("12.9352", sent.get("latitude"));
        assertEquals("77.6245", sent.get("longitude"));
        // The listener is removed once the position has been sent.
        assertEquals(0, listeners());
    }

    @Test
    public void theHeadersIconAsksForLocationFirstAndKeepsOneListenerTillDestroyed() throws Exception {
        logIn(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View icon = controller.get().<NavigationView>findViewById(R.id.navigation_view).getHeaderView(0).findViewById(R.id.imrgncy_location);
        denyLocation();
        icon.performClick();
        // With location denied, the click asks for permission with request code 101 and registers
        // no listener.
        assertEquals(101, shadowOf(controller.get()).getLastRequestedPermission().requestCode);
        assertEquals(0, listeners());
        grantLocation();
        icon.performClick();
        // Two clicks with permission granted still leave one listener, so a repeat click does not
        // add a second.
        icon.performClick();
        assertEquals(1, listeners());
        // No fix is ever sent here, so it is destroying the activity that removes the waiting
        // listener.
        controller.destroy();
        assertEquals(0, listeners());
    }

    @Test
    public void homesAlertAsksForLocationFirstAndItsWaitCanBeCancelledOrEndsWithTheScreen() throws Exception {
        logIn(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for Home's lists to load, as loadedHome does, before using the alert.
        waitFor(() -> controller.get().<Spinner>findViewById(R.id.spinnerSpcaliztion).getCount() == 5);
        View alert = controller.get().findViewById(R.id.linearLayoutAlert);
        denyLocation();
        alert.performClick();
        // With permission denied, the latest dialog is not showing and no listener is registered.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, listeners());
        grantLocation();
        alert.performClick();
        Dialog waiting = ShadowDialog.getLatestDialog();
        // Backing out of the waiting dialog cancels the wait, and the listener registered for it
        // is removed.
        waiting.onBackPressed();
        settle();
        assertFalse(waiting.isShowing());
        assertEquals(0, listeners());
        // After the cancel, a new click registers exactly one listener again.
        alert.performClick();
        assertEquals(1, listeners());
        controller.destroy();
        assertEquals(0, listeners());
    }
}
