/*
 * Checks package buying end to end: the price and member discount in the Buy Packages list, a
 * payment that fails, and a paid one that then shows on My Profile. Each test logs a user in,
 * starts MainActivity and walks the UI with helpers inherited from AppTest, and pay() is the
 * shared path from the drawer to the Pay button. Whether a payment goes through depends only on
 * PayUMoneyGateway's static paid flag, which a test sets and unpaid() clears after every test.
 */
package com.syvitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.payumoney.PayUMoneyGateway;
import com.syvitro.activities.MainActivity;
import com.syvitro.activities.PayUMoneyActivity;
import com.syvitro.fragments.PackagesFragment;
import com.syvitro.models.Login;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PackagesTest extends AppTest {

    /**
     * The gateway flag is static and lives for the whole run, so without this reset a paid test
     * would leave later tests paying too.
     */
    @After
    public void unpaid() {
        PayUMoneyGateway.setPaid(false);
    }

    /**
     * Opens Buy Packages from the drawer and returns the list view inside the fragment that is
     * shown next.
     */
    private static RecyclerView packages(MainActivity main) {
        menu(main, R.id.menuBuyPackages);
        return shown(main).getView().findViewById(R.id.packagesList);
    }

    /** From the drawer's Buy Packages, the Buy button of Silver, then Pay. */
    private static PayUMoneyActivity pay(MainActivity main) {
        // The row picked by (3, 0) is Silver at 500, as the payment screen's assertions below
        // confirm.
        row(packages(main), 3, 0).findViewById(R.id.buy_btn).performClick();
        PayUMoneyActivity payment = next(main, PayUMoneyActivity.class);
        assertEquals("Silver", text(payment.getWindow().getDecorView(), R.id.textViewPackageName));
        // The payment screen shows the full 500 formatted as a double, Rs.500.0, where the list
        // row shows Rs.500.
        assertEquals("Rs.500.0", text(payment.getWindow().getDecorView(), R.id.textViewPrice));
        payment.findViewById(R.id.buttonPay).performClick();
        return payment;
    }

    @Test
    public void aMemberSeesTheDiscountedAmountAndANonMemberDoesNot() throws Exception {
        logIn(true);
        View member = row(packages(startMain()), 3, 0);
        assertEquals("Rs.500", text(member, R.id.package_amount));
        // A 20% member discount on 500 gives 500 × (1 − 0.20) = 400.0, the amount shown.
        assertEquals("Your Discount: 20.0%", text(member, R.id.textViewDiscount));
        assertEquals("Final Discounted Amount: 400.0", text(member, R.id.textViewDiscountedAmount));

        // A fresh MainActivity is started after logging in again, so the list is built anew for
        // the non-member, whose discount line is hidden with GONE.
        logIn(false);
        View other = row(packages(startMain()), 3, 0);
        assertEquals("Silver", text(other, R.id.package_name));
        assertEquals(View.GONE, other.findViewById(R.id.textViewDiscount).getVisibility());
    }

    @Test
    public void unpaidRecordsNothingAndHomeStaysBlocked() throws Exception {
        logIn(false);
        PayUMoneyActivity payment = pay(startMain());
        // The toast is read right after the click, before settle runs any pending work.
        assertEquals("Payment Failed", ShadowToast.getTextOfLatestToast());
        // Pending work runs first, so the check below shows the payment screen stays open rather
        // than merely not having finished yet.
        settle();
        assertTrue(!payment.isFinishing());
        // The latest dialog is taken before the new MainActivity starts and is then handed to
        // HomeTest.buyDialog.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        startMain();
        HomeTest.buyDialog(before);
    }

    @Test
    public void paidRecordsThePackageForProfileAndHome() throws Exception {
        Login.DataBean user = logIn(false);
        // Set after logIn and before pay; unpaid() turns it back off.
        PayUMoneyGateway.setPaid(true);
        PayUMoneyActivity payment = pay(startMain());
        // A paid purchase finishes the payment screen, and the success toast is checked only once
        // it has.
        waitFor(payment::isFinishing);
        assertEquals("Successfully Purchased", ShadowToast.getTextOfLatestToast());

        MainActivity main = startMain();
        // Waits until the specialization spinner holds five entries before switching to My
        // Profile.
        waitFor(() -> main.<android.widget.Spinner>findViewById(R.id.spinnerSpcaliztion).getCount() == 5);
        menu(main, R.id.menuMyProfile);
        View profile = shown(main).getView();
        // The package name is polled rather than read once; Silver is the package paid for above.
        waitFor(() -> text(profile, R.id.package_name).equals("Silver"));
        assertEquals("Family of 2, 10% off consultations", text(profile, R.id.package_features));
        // The profile pads the name with three spaces and prefixes the date of birth with a label.
        assertEquals("   " + user.getName(), text(profile, R.id.textViewName));
        assertEquals("DOB  1990-4-12", text(profile, R.id.textViewAge));
        // Buy on the profile leads back to the package list.
        profile.findViewById(R.id.buy_btn).performClick();
        assertTrue(shown(main) instanceof PackagesFragment);
    }
}
