/*
 * Covers the family screen that the menuMyPackages drawer item opens. Members added on the server
 * show as rows that can be deleted. The add-member form refuses an empty name, then adds a member
 * with a picked birth date and returns to the list, which shows the new member.
 */
package com.syvitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.syvitro.activities.MainActivity;
import com.syvitro.fragments.AddMemberFragment;
import com.syvitro.fragments.FamilyFragment;
import com.syvitro.models.Login;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FamilyTest extends AppTest {

    @Test
    public void membersAreListedAndDeleted() throws Exception {
        Login.DataBean user = logIn(true);
        addMember(user, "Priya");
        addMember(user, "Arjun");
        MainActivity main = startMain();
        // This menu item opens FamilyFragment, as DrawerTest confirms.
        menu(main, R.id.menuMyPackages);
        RecyclerView list = shown(main).getView().findViewById(R.id.family_List);
        View priya = row(list, 2, 0);
        assertEquals("Priya", text(priya, R.id.name));
        // Dates are shown as stored, year first and without zero padding.
        assertEquals("Dob :2015-6-1", text(priya, R.id.dob));
        assertEquals("Aadhar :1234", text(priya, R.id.aadhar_no));
        priya.findViewById(R.id.delete).performClick();
        // The toast marks the delete reply; row then waits until the list holds exactly one row.
        waitFor(() -> "deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Arjun", text(row(list, 1, 0), R.id.name));
    }

    @Test
    public void addMemberShowsTheRefusalOfAnEmptyNameThenAdds() throws Exception {
        logIn(true);
        MainActivity main = startMain();
        menu(main, R.id.menuMyPackages);
        shown(main).getView().findViewById(R.id.add_family).performClick();
        View form = shown(main).getView();
        assertTrue(shown(main) instanceof AddMemberFragment);
        form.findViewById(R.id.button).performClick();
        // Without a name the form only toasts and stays on AddMemberFragment.
        waitFor(() -> "Please enter the member's name".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(main) instanceof AddMemberFragment);

        ((EditText) form.findViewById(R.id.editText)).setText("Meena");
        ((EditText) form.findViewById(R.id.editText3)).setText("9845011111");
        // Month is zero-based, so 0 is January. The field shows 15-01-1960, padded and day first,
        // while the list later shows 1960-1-15, year first and unpadded.
        pickDate(form.findViewById(R.id.editText5), 1960, 0, 15);
        assertEquals("15-01-1960", text(form, R.id.editText5));
        form.findViewById(R.id.button).performClick();
        waitFor(() -> "Member added".equals(ShadowToast.getTextOfLatestToast()));
        // Lets the switch back to FamilyFragment commit before shown() is cast to it.
        settle();
        FamilyFragment family = (FamilyFragment) shown(main);
        View meena = row(family.getView().findViewById(R.id.family_List), 1, 0);
        assertEquals("Dob :1960-1-15", text(meena, R.id.dob));
    }
}
