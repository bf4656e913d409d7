/*
 * Drives the sign-up, logout and login screens under Robolectric by clicking their views, then
 * checks what ends up in Session and which activity each screen hands over to. The tests call
 * waitFor before asserting, because getResponse runs only once the reply arrives.
 */
package com.syvitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.syvitro.activities.LoginSignupActivity;
import com.syvitro.activities.MainActivity;
import com.syvitro.activities.MobileNumberActivity;
import com.syvitro.session.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    /**
     * Only for plain text fields: typing into the date field would skip the picker and leave dob
     * unset.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void signUpThenLogoutThenLogInAgain() {
        String phone = newPhone();
        LoginSignupActivity signUp = Robolectric.buildActivity(LoginSignupActivity.class).setup().get();
        type(signUp, R.id.editTextName, "Anita Desai");
        type(signUp, R.id.editTextEmail, "anita@mail.example");
        type(signUp, R.id.editTextMobileNumber, phone);
        // Month 2 is zero-based March, so onDateSet stores dob 1992-3-7 and shows 07-03-1992, and
        // both are checked below.
        pickDate(signUp.findViewById(R.id.editTextDob), 1992, 2, 7);
        assertEquals("07-03-1992", ((TextView) signUp.findViewById(R.id.editTextDob)).getText().toString());
        signUp.findViewById(R.id.buttonSignUp).performClick();
        // Sign-up finishes only on the 200 route, so this waits until the reply has been handled.
        waitFor(signUp::isFinishing);
        assertEquals("1992-3-7", new Session(app()).getUser().getDob());
        MainActivity main = next(signUp, MainActivity.class);
        assertEquals("Anita Desai", ((TextView) main.findViewById(R.id.textViewTitle)).getText().toString());

        // Logging out through the navigation menu must clear Session and open the login screen.
        main.<android.support.design.widget.NavigationView>findViewById(R.id.navigation_view).getMenu().performIdentifierAction(R.id.menuLogout, 0);
        assertNull(new Session(app()).getUser());
        MobileNumberActivity login = next(main, MobileNumberActivity.class);
        type(login, R.id.editTextMobileNumber, phone);
        login.findViewById(R.id.buttonLogin).performClick();
        waitFor(login::isFinishing);
        assertEquals("Anita Desai", new Session(app()).getUser().getName());
        next(login, MainActivity.class);
    }

    @Test
    public void unknownNumberLeadsToSignUpWithTheNumberFilledIn() {
        String phone = newPhone();
        MobileNumberActivity login = Robolectric.buildActivity(MobileNumberActivity.class).setup().get();
        // A tap with an empty field only sets the error, and no request goes out.
        login.findViewById(R.id.buttonLogin).performClick();
        assertEquals("Empty", ((EditText) login.findViewById(R.id.editTextMobileNumber)).getError().toString());
        type(login, R.id.editTextMobileNumber, phone);
        login.findViewById(R.id.buttonLogin).performClick();
        // Both the 200 and 400 routes finish the screen; the next line tells them apart by which
        // activity was started.
        waitFor(login::isFinishing);
        LoginSignupActivity signUp = next(login, LoginSignupActivity.class);
        assertEquals(phone, ((EditText) signUp.findViewById(R.id.editTextMobileNumber)).getText().toString());
        assertNull(new Session(app()).getUser());
    }

    @Test
    public void signUpFlagsEmptyFieldsAndShowsTheServersRefusal() throws Exception {
        // Takes the phone of an existing user and then logs out, so the sign-up below uses a
        // number the server already knows and Session starts empty.
        String phone = logIn(false).getPhone();
        new Session(app()).logout();
        LoginSignupActivity signUp = Robolectric.buildActivity(LoginSignupActivity.class).setup().get();
        type(signUp, R.id.editTextName, "Anita Desai");
        signUp.findViewById(R.id.buttonSignUp).performClick();
        assertEquals("Empty", ((EditText) signUp.findViewById(R.id.editTextEmail)).getError().toString());
        // Only the first empty field, email, is flagged, and no request or navigation follows.
        assertTrue(shadowOf(signUp).getNextStartedActivity() == null && !signUp.isFinishing());

        type(signUp, R.id.editTextEmail, "anita@mail.example");
        type(signUp, R.id.editTextMobileNumber, phone);
        pickDate(signUp.findViewById(R.id.editTextDob), 1992, 2, 7);
        signUp.findViewById(R.id.buttonSignUp).performClick();
        // The toast text is the server's msg for a non-200 code.
        waitFor(() -> "Mobile number already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!signUp.isFinishing() && new Session(app()).getUser() == null);
        // The login link must still work after a refusal.
        signUp.findViewById(R.id.textViewLogin).performClick();
        next(signUp, MobileNumberActivity.class);
    }
}
