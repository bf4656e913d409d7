/*
 * Tests Home in MainActivity. Without a package, a dialog offers the packages screen or quits, and
 * no lists load. With a package, the city, locality and specialization spinners fill from the
 * server, and choosing a specialization narrows the localities. Search either asks for a choice or
 * opens HospitalListActivity, which lists matches or toasts that there are none. A stored user
 * whose phone the server does not know is logged out.
 */
package com.syvitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.syvitro.activities.HospitalListActivity;
import com.syvitro.activities.MainActivity;
import com.syvitro.fragments.PackagesFragment;
import com.syvitro.models.Login;
import com.syvitro.session.Session;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    /** Waits for the "Please buy a Package." dialog on a new Home. */
    static AlertDialog buyDialog(Dialog before) {
        // before is a dialog already seen, so a second Home's dialog is told apart from the first;
        // passing null accepts any AlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != before);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(withText(dialog.getWindow().getDecorView(), "Please buy a Package."));
        return dialog;
    }

    @Test
    public void withoutAPackageTheDialogShowsPackagesOrQuits() throws Exception {
        logIn(false);
        MainActivity main = startMain();
        AlertDialog dialog = buyDialog(null);
        // The city spinner stays empty while the purchase dialog is up.
        assertEquals(0, main.<Spinner>findViewById(R.id.spinnerCity).getCount());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the fragment switch posted by the positive button.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof PackagesFragment);

        MainActivity other = startMain();
        // A second MainActivity for the same user shows its own dialog; passing the first one
        // makes the wait skip it.
        buyDialog(dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
    }

    @Test
    public void reLoginRefreshesTheStoredUserThenCitiesLocalitiesAndSpecializationsLoad() throws Exception {
        MainActivity main = loadedHome();
        Spinner city = main.findViewById(R.id.spinnerCity);
        assertEquals("Bengaluru,Mysuru", items(city));
        // The first city is selected and the spinner is disabled, so it cannot be changed.
        assertEquals(0, city.getSelectedItemPosition());
        assertFalse(city.isEnabled());
        assertEquals("Please Select Your Localities,Indiranagar,Koramangala,Jayanagar,Whitefield", items(main.findViewById(R.id.spinnerLocality)));
        assertEquals("Please Select Specialization,Cardiology,Orthopedics,Pediatrics,Dermatology", items(main.findViewById(R.id.spinnerSpcaliztion)));
        // Home's re-login has replaced the stored user with one whose is_member is 1.
        assertEquals(1, new Session(app()).getUser().getIs_member());
    }

    @Test
    public void choosingASpecializationLeavesTheLocalitiesThatHaveIt() throws Exception {
        MainActivity main = loadedHome();
        Spinner locality = main.findViewById(R.id.spinnerLocality);
        // Position 4 is the last specialization; afterwards only one locality remains besides the
        // prompt.
        main.<Spinner>findViewById(R.id.spinnerSpcaliztion).setSelection(4);
        waitFor(() -> locality.getCount() == 2);
        assertEquals("Please Select Your Localities,Jayanagar", items(locality));
    }

    @Test
    public void searchNeedsAChoiceThenListsTheMatchingHospitals() throws Exception {
        MainActivity main = loadedHome();
        main.findViewById(R.id.buttonSearch).performClick();
        assertEquals("Please Select either Locality or Specialization", ShadowToast.getTextOfLatestToast());

        // search still opens the list screen, since next() asserts it; with no match for locality
        // 4, that screen shows only the toast.
        search(main, 4);
        waitFor(() -> "No Hospitals Found".equals(ShadowToast.getTextOfLatestToast()));

        main.<Spinner>findViewById(R.id.spinnerSpcaliztion).setSelection(1);
        // Specialization 1 leaves two localities besides the prompt.
        waitFor(() -> main.<Spinner>findViewById(R.id.spinnerLocality).getCount() == 3);
        // Locality 0 is the prompt, so this search uses the specialization alone and lists two
        // hospitals.
        HospitalListActivity list = search(main, 0);
        RecyclerView hospitals = list.findViewById(R.id.recyclerViewHospitals);
        assertEquals("City Care Hospital", text(row(hospitals, 2, 0), R.id.textViewHospitalName));
        assertEquals("Koramangala", text(row(hospitals, 2, 1), R.id.textViewLocality));
    }

    @Test
    public void anUnknownPhoneLogsOutAndSearchStillAsksForAChoice() {
        // A user holding only a name and a new phone, never registered on the server; the wait
        // below shows Home clears the Session for it.
        new Session(app()).setUser(new Gson().fromJson("{\"name\":\"Ravi\",\"phone\":\"" + newPhone() + "\"}", Login.DataBean.class));
        MainActivity main = startMain();
        waitFor(() -> new Session(app()).getUser() == null);
        main.findViewById(R.id.buttonSearch).performClick();
        // With the user gone, no lists load, so search still finds nothing chosen.
        assertEquals("Please Select either Locality or Specialization", ShadowToast.getTextOfLatestToast());
    }
}
