/*
 * Collects name, email, mobile number and date of birth, checks that none is empty, and posts them
 * to the sign-up URL through WebServiceController. The controller calls getResponse with the
 * request code. There, a reply whose code is 200 is parsed again as Login, its user is stored in
 * Session, and MainActivity opens. The date field is not typed into: a tap opens a picker that
 * fills both the visible text and the dob field sent to the server.
 */
package com.syvitro.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvitro.R;
import com.syvitro.constants.LinksAndKeys;
import com.syvitro.models.Login;
import com.syvitro.models.Messages;
import com.syvitro.session.Session;
import com.syvitro.webservices.WebServiceController;
import com.syvitro.webservices.WebServiceInterface;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Sign-up screen, opened by SplashActivity when no user is stored. A registered user goes on to
 * MobileNumberActivity to log in.
 */
public class LoginSignupActivity extends AppCompatActivity implements WebServiceInterface {
    Session session;
    Toolbar toolbar;
    EditText editTextName, editTextEmail, editTextMobileNumber, editTextDob;
    Button buttonSignUp;
    TextView textViewLogin;
    DatePickerDialog datePickerDialog;
    /**
     * Date of birth sent to the server as year-month-day without zero padding, for example
     * "2001-3-7".
     */
    String dob;
    /**
     * Echoed back by WebServiceController in getResponse, which ignores any reply carrying another
     * code.
     */
    private static final int SIGNUP_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_signup);
        init();
        editTextDob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date on every tap; an earlier choice is not
                // remembered.
                Calendar calendar = Calendar.getInstance();
                datePickerDialog = new DatePickerDialog(LoginSignupActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months start at 0, hence the + 1. Picking 7 March 1992
                        // arrives as 1992, 2, 7, so dob becomes 1992-3-7 and the field shows
                        // 07-03-1992.
                        dob = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        editTextDob.setText(String.format("%02d-%02d-%d", dayOfMonth, monthOfYear + 1, year));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Dates after the current moment cannot be picked, so a future birth date cannot
                // be entered.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });
        buttonSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first empty field is flagged per tap, and nothing is sent.
                if (editTextName.getText().toString().isEmpty()) {
                    editTextName.setError("Empty");
                } else if (editTextEmail.getText().toString().isEmpty()) {
                    editTextEmail.setError("Empty");
                } else if (editTextMobileNumber.getText().toString().isEmpty()) {
                    editTextMobileNumber.setError("Empty");
                } else if (editTextDob.getText().toString().isEmpty()) {
                    editTextDob.setError("Empty");
                } else {
                    sendSignupRequest();
                }
            }
        });
        textViewLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing removes sign-up from the back stack, so Back from the login screen
                // does not return here.
                startActivity(new Intent(LoginSignupActivity.this, MobileNumberActivity.class));
                finish();
            }
        });
    }

    private void init() {
        session = new Session(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.textViewToolbarTitle)).setText("Sign Up");
        getSupportActionBar().setTitle(null);
        editTextName = findViewById(R.id.editTextName);
        editTextEmail = findViewById(R.id.editTextEmail);
        editTextMobileNumber = findViewById(R.id.editTextMobileNumber);
        editTextDob = findViewById(R.id.editTextDob);
        buttonSignUp = findViewById(R.id.buttonSignUp);
        textViewLogin = findViewById(R.id.textViewLogin);
        // MobileNumberActivity hands on a number that is not registered yet.
        editTextMobileNumber.setText(getIntent().getStringExtra(LinksAndKeys.PHONE_NUM));
    }

    private void sendSignupRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put(LinksAndKeys.NAME_KEY, editTextName.getText().toString());
        params.put(LinksAndKeys.EMAIL_KEY, editTextEmail.getText().toString());
        params.put(LinksAndKeys.PHONE_KEY, editTextMobileNumber.getText().toString());
        // Taken from the picker rather than from editTextDob, whose text uses the day-first
        // display format.
        params.put(LinksAndKeys.DOB_KEY, dob);
        new WebServiceController(this, this).sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE, LinksAndKeys.SIGNUP_URL, params, SIGNUP_REQUEST_CODE);
    }

    @Override
    public void getResponse(int statusCode, String response, String message, int requestCode) {
        // Replies to other requests and non-200 HTTP statuses are ignored, which leaves the user
        // on this screen with no message.
        if (requestCode == SIGNUP_REQUEST_CODE && statusCode == 200) {
            // The same body is read twice: once as Messages for code and msg, and once as Login
            // for the user record under data.
            Messages messages = new Gson().fromJson(response, Messages.class);
            if (messages.getCode() == 200) {
                session.setUser(new Gson().fromJson(response, Login.class).getData());
                startActivity(new Intent(this, MainActivity.class));
                // Finishing keeps the sign-up screen out of the back stack once the user is
                // stored.
                finish();
            } else {
                // Any other code shows the server's msg, such as a refusal for a number already
                // registered, and the form stays filled for another try.
                Toast.makeText(this, messages.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
