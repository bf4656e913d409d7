/*
 * Shows one doctor's details, reached with a doctor object stored in the intent extras. Setup
 * reads that object, sets the toolbar title and binds the views, then asks the server for full
 * details by the doctor's id. When the reply arrives, the first record fills the views and the
 * three discount values are kept. Book opens BookAppointmentActivity with the doctor id. The
 * discount row opens DiscountDetailsActivity with the discount values, which stay null until the
 * reply arrives.
 */
package com.syvitro.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syvitro.R;
import com.syvitro.constants.LinksAndKeys;
import com.syvitro.models.Doctor;
import com.syvitro.models.HospitalInfo;
import com.syvitro.session.Session;
import com.syvitro.webservices.WebServiceController;
import com.syvitro.webservices.WebServiceInterface;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class DoctorDetailsActivity extends AppCompatActivity implements WebServiceInterface {
    Session session;
    ImageView imageViewDoctorImage, imageViewDoctorBackground;
    TextView textViewDoctorName, textViewDoctorData, textViewDoctorTiming, textViewDoctorFee, textViewOriginalDoctorFee, textViewDoctorWorking, textViewAboutDoctor, textViewDoctorAddress, textViewDoctorTiming1;
    Button buttonBook;
    Toolbar toolbar;
    LinearLayout discountdetails;
    String discount_details, after_discount, original_fee;
    private HospitalInfo.DataBean.DoctorsBean selectedDoctor;
    private int GET_REQUEST_CODE = 1;
    /**
     * Intent extra keys shared with other screens; BookAppointmentActivity reads DOC_ID to get the
     * doctor id.
     */
    public static String DOC_ID = "doc_id";
    public static String DISCOUNT_DETAILS = "discount_details";
    public static String AFTER_DISCOUNT = "after_discount";
    public static String ORIGINAL_FEE = "original_fee";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_doctor_details);
        init();
        buttonBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DoctorDetailsActivity.this, BookAppointmentActivity.class);
                // The id comes from the object passed in the intent, not from the fetched details,
                // so booking works before the reply arrives.
                intent.putExtra(DOC_ID,selectedDoctor.getDoctor_id());
                startActivity(intent);


            }
        });
    }

    private void init() {
        session = new Session(this);
        // Precondition: the screen must be started with extras holding a DoctorsBean under
        // SELECTED_DOCTOR_KEY, because its name and id are used right away.
        selectedDoctor = (HospitalInfo.DataBean.DoctorsBean) getIntent().getExtras().get(LinksAndKeys.SELECTED_DOCTOR_KEY);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.textViewToolbarTitle)).setText(selectedDoctor.getName());
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        textViewDoctorName = findViewById(R.id.textViewDoctorName);
        textViewDoctorData = findViewById(R.id.textViewDoctorData);
        textViewDoctorTiming = findViewById(R.id.textViewDoctorTiming);
        textViewDoctorFee = findViewById(R.id.textViewDoctorFee);
        textViewOriginalDoctorFee = findViewById(R.id.textViewOriginalDoctorFee);
        textViewDoctorWorking = findViewById(R.id.textViewDoctorWorking);
        textViewAboutDoctor = findViewById(R.id.textViewAboutDoctor);
        textViewDoctorAddress = findViewById(R.id.textViewDoctorAddress);
        buttonBook = findViewById(R.id.buttonBook);
        imageViewDoctorImage = findViewById(R.id.imageViewDoctorImage);
        textViewDoctorTiming1 = findViewById(R.id.textViewDoctorTiming1);
        // OR-ing in the strike-through flag keeps the view's other paint flags, so the original
        // fee shows crossed out.
        textViewOriginalDoctorFee.setPaintFlags(textViewOriginalDoctorFee.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        discountdetails = findViewById(R.id.discountdetails);
        // The reply is delivered asynchronously to getResponse with GET_REQUEST_CODE.
        sendGetDoctorDetailsRequest(selectedDoctor.getDoctor_id());
        discountdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DoctorDetailsActivity.this, DiscountDetailsActivity.class);
                // The three values are passed as they stand; a tap before the details reply
                // arrives sends nulls.
                intent.putExtra(DISCOUNT_DETAILS, discount_details);
                intent.putExtra(ORIGINAL_FEE, original_fee);
                intent.putExtra(AFTER_DISCOUNT, after_discount);
                startActivity(intent);
            }
        });
    }

    private void sendGetDoctorDetailsRequest(String doctor_id) {
        HashMap<String, String> hashMap = new HashMap<>();
        WebServiceController webServiceController = new WebServiceController(this, this);
        // Builds the URL as DOCTOR_DETAILS_URL + "/" + doctor id.
        String url = LinksAndKeys.DOCTOR_DETAILS_URL + "/" + doctor_id;
        webServiceController.sendGETRequest("", LinksAndKeys.REQUEST_MESSAGE, url, hashMap, GET_REQUEST_CODE);
    }

    @Override
    public void getResponse(int responseCode, String response, String message, int requestCode) {
        System.out.println("asdffggh" + response);
        // Only a 200 reply to the details request is used; other codes change nothing on screen.
        if (requestCode == GET_REQUEST_CODE && responseCode == 200) {
            // Every value below comes from element 0 of data, so the reply must hold at least one
            // record.
            Doctor doctor = new Gson().fromJson(response, Doctor.class);
            discount_details = doctor.getData().get(0).getDiscount_details();
            original_fee = doctor.getData().get(0).getOriginal_fee();
            after_discount = doctor.getData().get(0).getAfter_discount();
            System.out.println("asdffggh" + discount_details);
            // Picasso fetches the image in the background and puts it into the view once it loads.
            Picasso.with(this).load(doctor.getData().get(0).getDoctor_image()).into(imageViewDoctorImage);
            textViewDoctorName.setText(doctor.getData().get(0).getName());
            // Specialization "Cardiology" with experience "12" shows as "Cardiology (12 Years
            // Experience)".
            textViewDoctorData.setText(doctor.getData().get(0).getSpecialization() + " (" + doctor.getData().get(0).getExperience() + " Years Experience)");
            textViewDoctorTiming.setText(doctor.getData().get(0).getSlot1_timing());
            // The struck-through view gets the original fee, and the main fee view gets the
            // discounted amount.
            textViewOriginalDoctorFee.setText(doctor.getData().get(0).getOriginal_fee());
            textViewDoctorFee.setText(doctor.getData().get(0).getAfter_discount());
            textViewDoctorWorking.setText(doctor.getData().get(0).getWorking_days());
            textViewAboutDoctor.setText(doctor.getData().get(0).getAbout_doctor());
            textViewDoctorAddress.setText(doctor.getData().get(0).getDoctor_address());
            textViewDoctorTiming1.setText(doctor.getData().get(0).getSlot2_timing());

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
