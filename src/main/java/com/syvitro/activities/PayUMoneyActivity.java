/*
 * Reads the chosen package and its final price from the launching Intent, shows them, and on a tap
 * asks PayUMoneyGateway.pay to charge that price. Only when pay returns true is the purchase
 * posted to buy-package with the stored user's id. A false return shows a toast and sends nothing.
 * A 200 reply confirms with a toast and closes the screen, and the up arrow acts as Back.
 */
package com.syvitro.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.payumoney.PayUMoneyGateway;
import com.syvitro.R;
import com.syvitro.constants.LinksAndKeys;
import com.syvitro.models.PackagesData;
import com.syvitro.session.Session;
import com.syvitro.webservices.WebServiceController;
import com.syvitro.webservices.WebServiceInterface;

import java.util.HashMap;

/**
 * Pays for the package chosen in PackagesAdapter through the PayUMoney gateway, then records the
 * purchase with buy-package.
 */
public class PayUMoneyActivity extends AppCompatActivity implements WebServiceInterface {
    /**
     * Echoed back in getResponse to pick out the buy-package reply.
     */
    private static final int BUY_PACKAGE_REQUEST_CODE = 26;
    Session session;
    Toolbar toolbar;
    TextView textViewPackageName, textViewPrice;
    Button buttonPay;
    PackagesData.DataBean.PackagesBean selectedPackage;
    /**
     * Kept as the string received: it is shown after the Rs. prefix and handed to the gateway
     * unchanged.
     */
    String finalPrice;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_u_money);
        session = new Session(this);
        // The package arrives as a Serializable extra, which is why PackagesBean implements
        // Serializable.
        selectedPackage = (PackagesData.DataBean.PackagesBean) getIntent().getExtras().get(LinksAndKeys.SELECTED_PACKAGE_KEY);
        finalPrice = getIntent().getStringExtra(LinksAndKeys.FINAL_PRICE_KEY);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.textViewToolbarTitle)).setText("Payment");
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        textViewPackageName = findViewById(R.id.textViewPackageName);
        textViewPrice = findViewById(R.id.textViewPrice);
        buttonPay = findViewById(R.id.buttonPay);
        textViewPackageName.setText(selectedPackage.getPackage_name());
        // A final price of 499 gives the label Rs.499, with no currency formatting applied.
        textViewPrice.setText("Rs." + finalPrice);
        buttonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PayUMoneyGateway.pay(finalPrice)) {
                    sendBuyRequest(selectedPackage.getPackage_id());
                } else {
                    Toast.makeText(PayUMoneyActivity.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void sendBuyRequest(String packageId) {
        HashMap<String, String> sendData = new HashMap<>();
        // The id comes from the user that Session stored at login or sign-up.
        sendData.put("user_id", session.getUser().getId());
        sendData.put("package_id", packageId);
        // Unlike the login and sign-up URLs, this endpoint is built here from BASE_URL.
        String url = LinksAndKeys.BASE_URL + "buy-package";
        new WebServiceController(this, this).sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE, url, sendData, BUY_PACKAGE_REQUEST_CODE);
    }

    @Override
    public void getResponse(int status, String response, String type, int requestCode) {
        // Any other status leaves the screen open with no message, even though pay has already
        // returned true.
        if (requestCode == BUY_PACKAGE_REQUEST_CODE && status == 200) {
            Toast.makeText(getApplicationContext(), "Successfully Purchased", Toast.LENGTH_SHORT).show();
            finish();
        }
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
}
