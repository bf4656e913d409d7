/*
 * Posts the typed mobile number to the login URL and routes on the code inside the reply. A 200
 * stores the returned user in Session and opens MainActivity, a 400 opens sign-up carrying the
 * number, and anything else shows the server's message. Each route that leaves the screen also
 * finishes it, so Back does not return to login.
 */
package com.syvitro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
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

import java.util.HashMap;

/**
 * Log in by mobile number; logout lands here. A number that is not registered goes on to sign up.
 */
public class MobileNumberActivity extends AppCompatActivity implements WebServiceInterface {
    Session session;
    Toolbar toolbar;
    EditText editTextMobileNumber;
    Button buttonLogin;
    /**
     * Echoed back in getResponse; a reply carrying a different code is ignored.
     */
    private static final int LOGIN_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_number);
        session = new Session(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.textViewToolbarTitle)).setText("Log In");
        getSupportActionBar().setTitle(null);
        editTextMobileNumber = findViewById(R.id.editTextMobileNumber);
        buttonLogin = findViewById(R.id.buttonLogin);
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number is flagged and nothing is sent; any other input is passed on
                // unchecked.
                if (editTextMobileNumber.getText().toString().isEmpty()) {
                    editTextMobileNumber.setError("Empty");
                } else {
                    sendLoginRequest(editTextMobileNumber.getText().toString());
                }
            }
        });
    }

    private void sendLoginRequest(String phoneNo) {
        HashMap<String, String> params = new HashMap<>();
        params.put(LinksAndKeys.PHONE_KEY, phoneNo);
        new WebServiceController(this, this).sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE, LinksAndKeys.LOGIN_URL, params, LOGIN_REQUEST_CODE);
    }

    @Override
    public void getResponse(int statusCode, String response, String message, int requestCode) {
        // Only a 200 HTTP status is parsed, and the code that picks the route is the one inside
        // the JSON body, read through Messages.
        if (requestCode == LOGIN_REQUEST_CODE && statusCode == 200) {
            Messages messages = new Gson().fromJson(response, Messages.class);
            if (messages.getCode() == 200) {
                session.setUser(new Gson().fromJson(response, Login.class).getData());
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else if (messages.getCode() == 400) {
                // Not registered: sign up with the number already filled in.
                Intent intent = new Intent(this, LoginSignupActivity.class);
                // Read from the field when the reply arrives, so it is the number that was sent
                // unless the user edited it while waiting.
                intent.putExtra(LinksAndKeys.PHONE_NUM, editTextMobileNumber.getText().toString());
                startActivity(intent);
                finish();
            } else {
                // Codes other than 200 and 400 leave the user here, with the server's msg shown as
                // a toast.
                Toast.makeText(this, messages.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
