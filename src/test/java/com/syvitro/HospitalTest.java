/*
 * Follows the booking path from Home: search a locality, open the hospital, then a doctor, then
 * the doctor's discount page or booking form. Each screen is built by next() from the intent the
 * previous one started. One test checks that a booking made for a family member appears under My
 * Bookings in the drawer; another checks that an empty bookings list gives a toast.
 */
package com.syvitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvitro.activities.BookAppointmentActivity;
import com.syvitro.activities.DiscountDetailsActivity;
import com.syvitro.activities.DoctorDetailsActivity;
import com.syvitro.activities.HospitalDetailsActivity;
import com.syvitro.activities.MainActivity;
import com.syvitro.session.Session;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HospitalTest extends AppTest {

    /** From Home, the hospital in Indiranagar. */
    private static HospitalDetailsActivity hospital(MainActivity main) {
        // Locality 1 lists one hospital. Started intents go to one shared queue, so looking them
        // up from main finds the one the list screen started.
        row(search(main, 1).findViewById(R.id.recyclerViewHospitals), 1, 0).performClick();
        return next(main, HospitalDetailsActivity.class);
    }

    @Test
    public void hospitalShowsItsDoctorsAndADoctorItsDataAndDiscount() throws Exception {
        MainActivity main = loadedHome();
        HospitalDetailsActivity hospital = hospital(main);
        // Waiting for both doctor rows also gives the header fields time to fill.
        View doctorRow = row(hospital.findViewById(R.id.recyclerViewDoctors), 2, 0);
        View screen = hospital.getWindow().getDecorView();
        assertEquals("12 Old Airport Road, Indiranagar, Bengaluru", text(screen, R.id.textViewHospitalAddress));
        assertEquals("Since 1998", text(screen, R.id.textViewEstablished));
        assertEquals("Total 2 Doctors", text(screen, R.id.textViewNumberOfDoctors));
        assertEquals(4.5f, hospital.<RatingBar>findViewById(R.id.ratingBar).getRating(), 0.01);
        assertEquals("Cardiology", text(doctorRow, R.id.textViewSpecialization));

        doctorRow.performClick();
        DoctorDetailsActivity doctor = next(hospital, DoctorDetailsActivity.class);
        // The fee fills after a request. An 800 fee less the 20% member discount gives the 640
        // checked here and on the discount screen.
        waitFor(() -> text(doctor.getWindow().getDecorView(), R.id.textViewDoctorFee).equals("640"));
        screen = doctor.getWindow().getDecorView();
        assertEquals("Cardiology (15 Years Experience)", text(screen, R.id.textViewDoctorData));
        assertEquals("05:00 PM - 08:00 PM", text(screen, R.id.textViewDoctorTiming1));
        assertEquals("12 Old Airport Road, Indiranagar, Bengaluru", text(screen, R.id.textViewDoctorAddress));

        doctor.findViewById(R.id.discountdetails).performClick();
        DiscountDetailsActivity discount = next(doctor, DiscountDetailsActivity.class);
        screen = discount.getWindow().getDecorView();
        assertEquals("20% off the consultation fee for members", text(screen, R.id.textViewDiscountDetails));
        assertEquals("640", text(screen, R.id.textViewAfterDiscount));
        TextView original = discount.findViewById(R.id.textViewOriginalFee);
        assertEquals("800", original.getText().toString());
        // The strike-through paint flag shows the original fee crossed out beside the discounted
        // one.
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    @Test
    public void bookingForAFamilyMemberShowsInMyBookings() throws Exception {
        MainActivity main = loadedHome();
        // The member is added after Home loads but before the booking form opens, so the patient
        // list the form fetches includes it.
        addMember(new Session(app()).getUser(), "Priya");
        HospitalDetailsActivity hospital = hospital(main);
        row(hospital.findViewById(R.id.recyclerViewDoctors), 2, 0).performClick();
        DoctorDetailsActivity doctor = next(hospital, DoctorDetailsActivity.class);
        doctor.findViewById(R.id.buttonBook).performClick();
        BookAppointmentActivity book = next(doctor, BookAppointmentActivity.class);
        View screen = book.getWindow().getDecorView();
        Spinner patient = book.findViewById(R.id.editTextName);
        // Patient choices are the user followed by the one member.
        waitFor(() -> patient.getCount() == 2);
        assertEquals("Ravi Kumar,Priya", items(patient));
        book.findViewById(R.id.buttonBook).performClick();
        // Booking without a date only sets an error on the date field; the form stays open.
        assertEquals("Empty", book.<EditText>findViewById(R.id.editTextBookingDate).getError().toString());

        patient.setSelection(1);
        // Choosing the member fills the mobile field with the member's phone, "98450" plus the
        // name length, from addMember.
        waitFor(() -> text(screen, R.id.editTextMobileNumber).equals("984505"));
        // Month 4 is May because months count from 0. The form shows 20-05-2030; My Bookings later
        // lists 2030-5-20.
        pickDate(book.findViewById(R.id.editTextBookingDate), 2030, 4, 20);
        assertEquals("20-05-2030", text(screen, R.id.editTextBookingDate));
        book.findViewById(R.id.buttonBook).performClick();
        // The form finishes once the booking reply arrives, and that toast is checked after.
        waitFor(book::isFinishing);
        assertEquals("Booking Added Succesfully", ShadowToast.getTextOfLatestToast());

        // main is still alive under the finished screens, so its drawer can open My Bookings.
        menu(main, R.id.menuMyBookings);
        View booking = row(shown(main).getView().findViewById(R.id.docList), 1, 0);
        assertEquals("Priya", text(booking, R.id.patientName));
        assertEquals("Dr. Asha Rao", text(booking, R.id.docName));
        assertEquals("City Care Hospital", text(booking, R.id.hospitalName));
        assertEquals("Appointment On: 2030-5-20", text(booking, R.id.appinment_date));
        assertEquals("984505", text(booking, R.id.patient_phone));
    }

    @Test
    public void myBookingsSaysWhenThereAreNone() throws Exception {
        logIn(true);
        menu(startMain(), R.id.menuMyBookings);
        // A new user has no bookings, and the screen reports that with a toast instead of rows.
        waitFor(() -> "No Bookings".equals(ShadowToast.getTextOfLatestToast()));
    }
}
