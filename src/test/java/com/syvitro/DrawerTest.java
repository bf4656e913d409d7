/*
 * Drives MainActivity's navigation drawer for a user with a package. Each menu item swaps the
 * fragment in frame_container, the terms and help screens load fixed pages into a WebView, and the
 * contact screen fires dial and mail intents. Back first closes the drawer, then returns to Home,
 * then finishes. Each test gets a newly registered user and a fresh activity from the @Before
 * method.
 */
package com.syvitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;

import com.syvitro.activities.MainActivity;
import com.syvitro.fragments.BookingFragment;
import com.syvitro.fragments.ContactFragment;
import com.syvitro.fragments.FamilyFragment;
import com.syvitro.fragments.HelpAndSupportFragment;
import com.syvitro.fragments.HomeFragment;
import com.syvitro.fragments.PackagesFragment;
import com.syvitro.fragments.ProfileFragment;
import com.syvitro.fragments.TAndCFragment;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

public class DrawerTest extends AppTest {
    private MainActivity main;

    @Before
    public void openMain() throws Exception {
        logIn(true);
        main = startMain();
    }

    @Test
    public void eachItemOpensItsScreen() {
        // The menu has nine items but the loop visits eight; items and screens are paired by
        // index, so both arrays must keep the same length and order.
        assertEquals(9, main.<NavigationView>findViewById(R.id.navigation_view).getMenu().size());
        int[] items = {R.id.menuBuyPackages, R.id.menuMyBookings, R.id.menuMyPackages, R.id.menuMyProfile,
                R.id.menuTAndC, R.id.menuHelp, R.id.menuContactUs, R.id.menuHome};
        Class<?>[] screens = {PackagesFragment.class, BookingFragment.class, FamilyFragment.class, ProfileFragment.class,
                TAndCFragment.class, HelpAndSupportFragment.class, ContactFragment.class, HomeFragment.class};
        // Each step starts from the previous screen, and Home comes last, so it is reached from
        // another fragment.
        for (int i = 0; i < items.length; i++) {
            menu(main, items[i]);
            assertEquals(screens[i], shown(main).getClass());
        }
    }

    @Test
    public void termsAndHelpLoadTheirPagesInTheWebView() {
        menu(main, R.id.menuTAndC);
        WebView terms = shown(main).getView().findViewById(R.id.web);
        // The shadow records the argument of the last loadUrl call, which is what this compares.
        assertEquals("http://terms-host.example/landing-pages/apps/opd/terms-conditions.html", shadowOf(terms).getLastLoadedUrl());
        menu(main, R.id.menuHelp);
        WebView help = shown(main).getView().findViewById(R.id.web);
        assertEquals("https://clinic-portal.example/terms-conditions.html", shadowOf(help).getLastLoadedUrl());
    }

    @Test
    public void contactUsDialsTheNumberAndMailsTheAddress() {
        menu(main, R.id.menuContactUs);
        View contact = shown(main).getView();
        assertEquals("1800-000-0000", text(contact, R.id.textViewCall));
        contact.findViewById(R.id.textViewCall).performClick();
        // The fragment's intents are queued on the application's shadow, and each
        // getNextStartedActivity takes the oldest one, so the dial intent comes before the mail
        // intent.
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1800-000-0000", dial.getDataString());
        contact.findViewById(R.id.textViewEmail).performClick();
        Intent mail = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@clinic-portal.example", mail.getDataString());
    }

    @Test
    public void backClosesTheDrawerThenPopsThenFinishes() {
        menu(main, R.id.menuMyProfile);
        DrawerLayout drawer = main.findViewById(R.id.drawer);
        // Opened without animation, so the drawer is fully open before back is pressed.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // Closing animates. Each round advances one 16 ms frame and computeScroll steps the
        // drawer's scroller, for at most 100 frames.
        for (int i = 0; i < 100 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back press was used up closing the drawer and left the fragment alone.
        assertTrue(shown(main) instanceof ProfileFragment);
        main.onBackPressed();
        // The second press returns to Home without finishing the activity.
        assertTrue(shown(main) instanceof HomeFragment);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // With Home shown, back finishes the activity.
        assertTrue(main.isFinishing());
    }
}
