/*
 * Collects a new family member's name, email, phone, aadhar number and date of birth, and posts
 * them to the add-member endpoint for the logged-in user. Tapping the date field opens a picker
 * that stops at today. The chosen date is kept twice: a year-first string for the server and a
 * zero-padded day-first text for display. The button sends the request with this fragment as the
 * callback. getResponse then shows the server's message and pops the back stack when the body's
 * own code is 200.
 */
package com.syvitro.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvitro.R;
import com.syvitro.constants.LinksAndKeys;
import com.syvitro.models.Messages;
import com.syvitro.session.Session;
import com.syvitro.webservices.WebServiceController;
import com.syvitro.webservices.WebServiceInterface;

import java.util.Calendar;
import java.util.HashMap;

public class AddMemberFragment extends Fragment implements WebServiceInterface {
    /**
     * getResponse only reacts to this code; FamilyFragment uses the same value 28 for its delete
     * request.
     */
    private static final int ADD_MEMBER_REQUEST_CODE = 28;
    EditText editTextName, editTextEmail, editTextPhone, editTextAadhar, editTextDob;
    Button button;
    Session session;
    DatePickerDialog datePickerDialog;
    /**
     * Stays null until a date is picked, so pressing the button first puts null under "dob".
     */
    String dob;
    @Override
    public View
    onCreateView(LayoutInflater inflater, ViewGroup container,
                 Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_add_member, container, false);
        session = new Session(getActivity());
        editTextName = view.findViewById(R.id.editText);
        editTextEmail = view.findViewById(R.id.editText2);
        editTextPhone = view.findViewById(R.id.editText3);
        editTextAadhar = view.findViewById(R.id.editText4);
        editTextDob = view.findViewById(R.id.editText5);

        button = view.findViewById(R.id.button);
        editTextDob.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The picker opens on today's date.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, hence the +1. Picking 5 March 1990
                        // gives monthOfYear 2, so dob is "1990-3-5", unpadded.
                        dob = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        // set day of month , month and year value in the edit text
                        if (dayOfMonth < 10 && (monthOfYear + 1) < 10) {
                            editTextDob.setText("0" + dayOfMonth + "-0" + (monthOfYear + 1) + "-" + year);
                        } else if (dayOfMonth < 10 && (monthOfYear + 1) >= 10) {
                            editTextDob.setText("0" + dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                        } else if (dayOfMonth >= 10 && (monthOfYear + 1) < 10) {
                            editTextDob.setText(dayOfMonth + "-0" + (monthOfYear + 1) + "-" + year);
                        } else {
                            editTextDob.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                        }
                    }
                }, year, month, day);
                // Caps the picker at the current moment, so no future birth date can be chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.
                        currentTimeMillis());
                datePickerDialog.show();
            }
        });


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (session != null) {
                    // The dob field is sent, not editTextDob's text, so the server gets the
                    // year-first form.
                    sendAddMemberRequest(editTextName.getText().toString(),editTextEmail.getText().toString(),editTextPhone.getText().toString(),editTextAadhar.getText().toString(),dob);
                }
            }
        });
        return view;
    }
    private void sendAddMemberRequest(String name, String email, String phone,
                                      String aadhar_no,String dob) {

        HashMap<String, String> params = new HashMap<>();
        // The member is attached to the user stored in the session, not to anything typed on the
        // form.
        params.put(LinksAndKeys.USER_ID, session.getUser().getId());
        // These keys are written as literals. "aadhar_no" differs from LinksAndKeys.ADHAR_CARD, so
        // the two are not interchangeable.
        params.put("name", name);
        params.put("email", email);
        params.put("phone", phone);
        params.put("aadhar_no", aadhar_no);
        params.put("dob", dob);
        // Built at call time, so it follows the current value of BASE_URL.
        String url = LinksAndKeys.BASE_URL + "add-member";
        WebServiceController controller = new WebServiceController(getActivity(), this);
        controller.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE, url, params, ADD_MEMBER_REQUEST_CODE);
    }


    @Override
    public void getResponse(int code, String response, String message, int requestcode) {
        System.out.println("asdbuy"+response);
        // Handle your response.
        if (requestcode == ADD_MEMBER_REQUEST_CODE && code == 200) {

            Messages messages = new Gson().fromJson(response, Messages.class);
            Toast.makeText(getActivity(), messages.getMsg(), Toast.LENGTH_SHORT).show();
            if(messages.getCode()==200){
                // Returns to the screen that added this fragment to the back stack. FamilyFragment
                // does this, and it rebuilds its view and reloads the member list.
                getFragmentManager().popBackStack();
            }

        }
    }
}
