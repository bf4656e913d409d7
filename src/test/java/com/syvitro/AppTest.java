/*
 * Shared base for the Robolectric UI tests. Its static block starts one ClinicServer per JVM from
 * the JSON data file, unless clinic.base_url is already set, and publishes that server's address
 * in the property. server() posts form bodies to it directly, and logIn and addMember use that to
 * build users and members before any screen opens. The screen helpers then drive the app:
 * startMain builds MainActivity, next() builds whichever activity was started last, and waitFor
 * and settle pump the main looper so replies from other threads land. Tests store the user first
 * and start activities after.
 */
package com.syvitro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syvitro.activities.HospitalListActivity;
import com.syvitro.activities.MainActivity;
import com.syvitro.models.Login;
import com.syvitro.session.Session;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import clinic.ClinicServer;

/**
 * Runs the app in Robolectric against the replacement server, started once on a loopback port
 * that the clinic.base_url setting hands to LinksAndKeys before it loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Counter appended to each generated phone, so two calls in the same nanosecond still give
     * different numbers.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();
    /**
     * Stays null when the property was already set before this class loaded; in that case only the
     * HTTP helpers reach the configured server.
     */
    protected static ClinicServer server;

    static {
        // A preset property wins. Otherwise port 0 lets the OS choose a free port, and the chosen
        // port is written into the base URL.
        if (System.getProperty("clinic.base_url") == null) {
            try {
                server = ClinicServer.start(0, Paths.get("stubs/server/clinic-data.json"));
                System.setProperty("clinic.base_url", "http://127.0.0.1:" + server.port() + "/");
            } catch (Exception e) {
                // A static initializer cannot throw checked exceptions, so a failed start is
                // rethrown unchecked; the class then fails to initialize and every subclass test
                // errors.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * With form null this is a plain GET; otherwise setDoOutput makes HttpURLConnection send the
     * bytes as a POST body. The whole response is returned as UTF-8, and getInputStream throws
     * IOException on an HTTP error status, so a refused call fails the test.
     */
    protected static String server(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("clinic.base_url") + path).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            // The body is written as given, so callers must URL-encode values themselves, as with
            // %40 for the at sign.
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    protected static String newPhone() {
        // The result is "9", then nanoTime's low eight decimal digits (leading zeros dropped),
        // then the counter. For example, nanoTime 123456789012 with counter 3 gives "9" +
        // "56789012" + "3" = "9567890123".
        return "9" + System.nanoTime() % 100000000L + PHONES.incrementAndGet();
    }

    /** Registers a user on the server, optionally buys the Gold package, and stores the user. */
    protected static Login.DataBean logIn(boolean withPackage) throws Exception {
        // A fresh phone per call keeps users from different tests apart on the one shared server.
        String phone = newPhone();
        // The registration reply carries the new user's id, which the package purchase below
        // needs.
        String reply = server("user-register", "name=Ravi+Kumar&email=ravi%40mail.example&phone=" + phone + "&dob=1990-4-12");
        if (withPackage) {
            server("buy-package", "user_id=" + new Gson().fromJson(reply, Login.class).getData().getId() + "&package_id=2");
        }
        // The stored user comes from a login made after any purchase, not from the registration
        // reply; Session then hands this user to activities started afterwards.
        Login.DataBean user = new Gson().fromJson(server("user-login", "phone=" + phone), Login.class).getData();
        new Session(app()).setUser(user);
        return user;
    }

    protected static void addMember(Login.DataBean user, String name) throws Exception {
        // Aadhar number and birth date are fixed. The phone is "98450" plus the name's length, so
        // a five-letter name gets 984505, the value HospitalTest expects after picking that
        // member.
        server("add-member", "user_id=" + user.getId() + "&name=" + name + "&email=&phone=98450" + name.length() + "&aadhar_no=1234&dob=2015-6-1");
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, and lets the network and Picasso threads answer, until it holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Up to 300 rounds of 50 ms looper time plus 10 ms of real sleep, about 3 s of wall time
        // for the network and image threads. The condition is checked before each round and
        // asserted once more at the end.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            // idleFor advances Robolectric's clock, running main-thread messages that fall due
            // within it, including delayed ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    protected static void settle() {
        // An always-true condition makes waitFor return after one assertion. The real work is the
        // ten 50 ms advances, 500 ms of clock time for delayed callbacks such as spinner selection
        // listeners.
        waitFor(() -> true);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Taps a date field and picks the date (month from 0) in the picker it opens. */
    protected static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        // Relies on the click opening the picker at once; the cast fails if the latest dialog is
        // anything else.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted, so the field text is set before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user with a package on Home, once its spinners are filled. */
    protected static MainActivity loadedHome() throws Exception {
        logIn(true);
        MainActivity main = startMain();
        Spinner locality = main.findViewById(R.id.spinnerLocality);
        Spinner specialization = main.findViewById(R.id.spinnerSpcaliztion);
        // Five entries each means the prompt plus four choices, as HomeTest shows. Waiting for
        // both lists ensures both server replies have been applied.
        waitFor(() -> locality.getCount() == 5 && specialization.getCount() == 5);
        return main;
    }

    /** Chooses the locality at this position on Home and searches. */
    protected static HospitalListActivity search(MainActivity main, int locality) {
        // Position 0 is the prompt entry, so passing 0 searches without a locality.
        main.<Spinner>findViewById(R.id.spinnerLocality).setSelection(locality);
        // Lets the selection listener run before the search button reads the spinners.
        settle();
        main.findViewById(R.id.buttonSearch).performClick();
        // The caller gets the started HospitalListActivity; if no such activity was started, the
        // assertion in next fails.
        return next(main, HospitalListActivity.class);
    }

    protected static MainActivity startMain() {
        // setup drives create, start, resume and visible, so the first fragment and its requests
        // are under way before this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be consumed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started", intent != null && intent.getComponent().getClassName().equals(type.getName()));
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // The activity is built from the captured intent, so any extras the caller put in reach
        // it.
        return controller.setup().get();
    }

    protected static void menu(MainActivity activity, int item) {
        // Selects the drawer item through the menu rather than by tapping a view, then settles so
        // the fragment change and its requests run.
        activity.<NavigationView>findViewById(R.id.navigation_view).getMenu().performIdentifierAction(item, 0);
        settle();
    }

    /** Waits for the list to show this many rows, and gives the row at the position. */
    protected static View row(RecyclerView list, int count, int position) {
        // The item count must equal count exactly and the row at position must be laid out, so a
        // stale or longer list keeps waiting until waitFor fails.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() > position);
        return list.getChildAt(position);
    }

    protected static String items(Spinner spinner) {
        StringBuilder text = new StringBuilder();
        // A null adapter ends the loop at once, giving an empty string.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            // Items are joined with bare commas, using each item's toString.
            text.append(i == 0 ? "" : ",").append(spinner.getAdapter().getItem(i));
        }
        return text.toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static Fragment shown(MainActivity activity) {
        // Commits queued transactions first, so the fragment just chosen is the one found in
        // frame_container.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The view under root that shows exactly this text. */
    protected static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches substrings without regard to case, so the next line keeps
        // only exact matches. The cast assumes every hit is a TextView.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(view -> !((TextView) view).getText().toString().equals(text));
        // Returns null rather than failing when nothing matches; callers assert on the result or
        // click it.
        return found.isEmpty() ? null : found.get(0);
    }
}
