/*
 * Books an appointment with a doctor for the logged-in user or one of their family members. Setup
 * fills phone and age from the session user and asks the server for the family list. When that
 * list arrives, the user spinner shows the session user first and then each member, so position n
 * maps to beanList index n-1. The date picker keeps an unpadded year-month-day string for the
 * request and shows a padded day-month-year text. The book button checks for empty fields, then
 * POSTs the booking; a 200 reply shows a toast and closes the screen.
 */
package com.syvitro.activities;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.syvitro.R;
import com.syvitro.constants.LinksAndKeys;
import com.syvitro.models.MemberData;
import com.syvitro.session.Session;
import com.syvitro.webservices.WebServiceController;
import com.syvitro.webservices.WebServiceInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class BookAppointmentActivity extends AppCompatActivity implements WebServiceInterface {
    Session session;
    String[] relation = {"Please Select Your Relation", "Me", "Father", "Mother", "Wife", "Son ", "Daughter", "Grand Father", "Grand Mother"};
    Toolbar toolbar;
    /**
     * Request codes tell the two server replies apart in getResponse, so the two values must
     * differ.
     */
    private static final int GET_USER_FAMILY_CODE = 17;
    private static final int GET_DOCTOR_BOOKING_CODE = 19;
    EditText editTextAge, editTextBookingDate, editTextMobileNumber, editTextDocument;
    Calendar myCalendar;
    Spinner spinnerRelation;
    ArrayList<String> arrayListUsers;
    /**
     * Spinner names in adapter order: index 0 is the session user and index i is beanList entry
     * i-1; getResponse rebuilds both together so they stay aligned.
     */
    List<String> list = new ArrayList<>();
    List<MemberData.DataBean.MembersBean> beanList = new ArrayList<>();

    String expiry;
    Button buttonBook;
    String doctor_id;
    DatePickerDialog datePickerDialog;
    DatePickerDialog bookingDatePickerDialog;

    Spinner spinnerUser;
    /**
     * bookingDate is the unpadded date sent to the server. item is the selected spinner name, set
     * only by the spinnerUser listener and sent as the patient name.
     */
    String bookingDate, item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_appointment);
        session = new Session(this);
        init();
        if (getIntent() != null) {
            // getStringExtra gives null when the extra is absent, and that null is then put into
            // the booking map as the doctor id.
            doctor_id = getIntent().getStringExtra(DoctorDetailsActivity.DOC_ID);
            System.out.println("aSDFFGFG" + doctor_id);
        }
        spinnerUser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                item = adapterView.getItemAtPosition(pos).toString();
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                try {
                    // Position 0 is the session user, because getResponse adds that name first;
                    // any other position is shifted by one into beanList, so position 2 reads
                    // beanList.get(1).
                    if (pos == 0) {
                        editTextMobileNumber.setText(session.getUser().getPhone());
                        // The date of birth is split on dashes as year, month, day, so
                        // "1990-07-20" becomes getAge(1990, 7, 20).
                        editTextAge.setText(getAge(Integer.parseInt(session.getUser().getDob().split("-")[0]), Integer.parseInt(session.getUser().getDob().split("-")[1]), Integer.parseInt(session.getUser().getDob().split("-")[2])));
                    } else {
                        editTextMobileNumber.setText(beanList.get(pos - 1).getPhone());
                        editTextAge.setText(getAge(Integer.parseInt(beanList.get(pos - 1).getDob().split("-")[0]), Integer.parseInt(beanList.get(pos - 1).getDob().split("-")[1]), Integer.parseInt(beanList.get(pos - 1).getDob().split("-")[2])));
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    editTextMobileNumber.setText(session.getUser().getPhone());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        editTextBookingDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click opens the picker on the current date.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                bookingDatePickerDialog = new DatePickerDialog(BookAppointmentActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {


                                // Month index 2, day 5 in year Y gives "Y-3-5" here, while the
                                // field below shows "05-03-Y".
                                bookingDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                // Shown as dd-MM-yyyy with zero-padded day and month
                                if (dayOfMonth < 10 && (monthOfYear + 1) < 10) {
                                    editTextBookingDate.setText("0" + dayOfMonth + "-0" + (monthOfYear + 1) + "-" + year);
                                } else if (dayOfMonth < 10 && (monthOfYear + 1) >= 10) {
                                    editTextBookingDate.setText("0" + dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                } else if (dayOfMonth >= 10 && (monthOfYear + 1) < 10) {
                                    editTextBookingDate.setText(dayOfMonth + "-0" + (monthOfYear + 1) + "-" + year);
                                } else {
                                    editTextBookingDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                }
                            }
                        }, mYear, mMonth, mDay);
                // Days before today cannot be picked, and today can still be picked.
                bookingDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 10000);
                bookingDatePickerDialog.show();

            }
        });
        spinnerRelation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                System.out.println("aSDFFGFG" + spinnerRelation.getSelectedItem().toString() + item + DoctorDetailsActivity.DOC_ID + HospitalDetailsActivity.HOSPITAL_ID);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        buttonBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order (date, phone, age), and only the first empty one
                // gets an error. Only the date branch clears the other two errors.
                if (editTextBookingDate.getText().toString().isEmpty()) {
                    editTextBookingDate.setError("Empty");
                    editTextAge.setError(null);
                    editTextMobileNumber.setError(null);
                } else if (editTextMobileNumber.getText().toString().isEmpty()) {
                    editTextMobileNumber.setError("Empty");
                } else if (editTextAge.getText().toString().isEmpty()) {
                    editTextAge.setError("Empty");
                } else {
                    editTextBookingDate.setError(null);
                    editTextAge.setError(null);
                    editTextMobileNumber.setError(null);
                    sendBookingRequest(editTextAge.getText().toString(), editTextMobileNumber.getText().toString(), editTextAge.getText().toString(), editTextDocument.getText().toString(),item);
                }
            }
        });
    }

    private void sendBookingRequest(String editTextAge, String editTextBookingDate, String editTextMobileNumber, String editTextDocument, String item) {
        // The body is built from values on the activity itself: the current phone and age fields,
        // the selected item and bookingDate.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(LinksAndKeys.USER_ID, session.getUser().getId());
        hashMap.put(LinksAndKeys.DOCTOR_ID, doctor_id);
        // The hospital id is read from a static field on HospitalDetailsActivity, so it holds
        // whatever that screen last stored there.
        hashMap.put(LinksAndKeys.HOSPITAL_ID, HospitalDetailsActivity.HOSPITAL_ID);
        hashMap.put(LinksAndKeys.PATIENT_NM, this.item);
        hashMap.put(LinksAndKeys.PATIENT_PH, this.editTextMobileNumber.getText().toString());
        hashMap.put(LinksAndKeys.BOOK_DATE, bookingDate);
        hashMap.put(LinksAndKeys.PATIENT_AGE, this.editTextAge.getText().toString());
        String url = LinksAndKeys.BOOK_URL;
        // The reply comes back through getResponse with GET_DOCTOR_BOOKING_CODE.
        new WebServiceController(BookAppointmentActivity.this, this).sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE, url, hashMap, GET_DOCTOR_BOOKING_CODE);
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.textViewToolbarTitle)).setText("Book Appointment");
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        myCalendar = Calendar.getInstance();
        spinnerRelation = findViewById(R.id.relation_spinner);
        editTextDocument = findViewById(R.id.editTextDocument);
        spinnerUser = findViewById(R.id.editTextName);
        editTextMobileNumber = findViewById(R.id.editTextMobileNumber);
        editTextAge = findViewById(R.id.editTextAge);
        editTextBookingDate = findViewById(R.id.editTextBookingDate);

        buttonBook = findViewById(R.id.buttonBook);
        // The family request runs asynchronously. The next two lines prefill the session user's
        // phone and age, which matches spinner position 0 before the list arrives.
        getUserFamily(session.getUser().getId());
        editTextMobileNumber.setText(session.getUser().getPhone());
        editTextAge.setText(getAge(Integer.parseInt(session.getUser().getDob().split("-")[0]), Integer.parseInt(session.getUser().getDob().split("-")[1]), Integer.parseInt(session.getUser().getDob().split("-")[2])));


    }

    private void getUserFamily(String id) {
        HashMap<String, String> params = new HashMap<>();
        // Builds the URL as BASE_URL + "get-member/" + user id, for example ".../get-member/42".
        String url = LinksAndKeys.BASE_URL + "get-member" + "/" + id;
        new WebServiceController(this, this).sendGETRequest("", LinksAndKeys.REQUEST_MESSAGE, url, params, GET_USER_FAMILY_CODE);

    }

    private void updateLabel() {

        String myFormat = "yy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        editTextBookingDate.setText(sdf.format(myCalendar.getTime()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {


        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };

    @Override
    public void getResponse(int responseCode, String response, String message, int requestCode) {

        // Only 200 replies are handled; any other code, for either request, is ignored without a
        // message.
        if (responseCode == 200 && requestCode == GET_USER_FAMILY_CODE) {

            try {
                // Clearing list and replacing beanList keep names and members aligned index for
                // index, even if this reply comes more than once.
                list.clear();
                arrayListUsers = new ArrayList<>();
                MemberData memberData = new Gson().fromJson(response, MemberData.class);
                beanList = memberData.getData().getMembers();
                list.add(session.getUser().getName());
                for (MemberData.DataBean.MembersBean member : memberData.getData().getMembers()) {
                    list.add(member.getName());
                }
                for (int i = 0; i < list.size(); i++) {
                    arrayListUsers.add(list.get(i));
                }
                // Setting the adapter makes the spinner select position 0, and its listener then
                // sets item to the session user's name.
                ArrayAdapter<String> adapterUsers = new ArrayAdapter<String>(this, R.layout.spinner_text, arrayListUsers);
                adapterUsers.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerUser.setAdapter(adapterUsers);

            } catch (IllegalStateException | JsonSyntaxException exception) {
                exception.printStackTrace();
            }
        } else if (responseCode == 200 && requestCode == GET_DOCTOR_BOOKING_CODE) {
            System.out.println("aSDFFGFG" + response);
            Toast.makeText(getApplicationContext(), "Booking Added Succesfully", Toast.LENGTH_SHORT).show();
            finish();
        }
    }



        /**
         * month is 1-based. Age is the difference in years, less one if today's month and day
         * are still before the birth month and day. Born on 20 July and checked on 10 April,
         * thirty years later, gives 29.
         */
        private String getAge(int year, int month, int day){
            Calendar dob = Calendar.getInstance();
            // Both calendars start at the current moment; only the date fields of dob are
            // overwritten below.
            Calendar today = Calendar.getInstance();

            // month is 1-based, Calendar months are 0-based
            dob.set(year, month - 1, day);

            int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

            // The comparison is strict, so a birthday falling today counts as a full year: born 10
            // April and checked on 10 April twenty years later gives 20.
            if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))){
                age--;
            }

            return String.valueOf(age);
    }
}
