/*
 * Fills three labels from string extras of the launching Intent and gives the toolbar an up arrow
 * that behaves like Back. Nothing is fetched or computed here, and the fee strings are shown
 * exactly as received.
 */
package com.syvitro.activities;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.syvitro.R;

/**
 * Shows the discount details and fees that DoctorDetailsActivity hands over.
 */
public class DiscountDetailsActivity extends AppCompatActivity {
    Toolbar toolbar;
    TextView textViewDiscountDetails, textViewOriginalFee, textViewAfterDiscount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_details);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.textViewToolbarTitle)).setText("Discount Details");
        // The action bar's own title is cleared so that only the custom TextView inside the
        // toolbar shows one; without this, both titles would appear.
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        textViewDiscountDetails = findViewById(R.id.textViewDiscountDetails);
        textViewOriginalFee = findViewById(R.id.textViewOriginalFee);
        textViewAfterDiscount = findViewById(R.id.textViewAfterDiscount);
        // Each key is a constant of DoctorDetailsActivity, so sender and receiver must keep using
        // those same names; a missing extra yields null and the label stays empty.
        textViewDiscountDetails.setText(getIntent().getStringExtra(DoctorDetailsActivity.DISCOUNT_DETAILS));
        textViewOriginalFee.setText(getIntent().getStringExtra(DoctorDetailsActivity.ORIGINAL_FEE));
        // The fee before the discount is struck through, as on the doctor's screen.
        textViewOriginalFee.setPaintFlags(textViewOriginalFee.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        textViewAfterDiscount.setText(getIntent().getStringExtra(DoctorDetailsActivity.AFTER_DISCOUNT));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow reports android.R.id.home, and it is routed to onBackPressed
            // so it returns to the previous screen instead of starting a new one.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
