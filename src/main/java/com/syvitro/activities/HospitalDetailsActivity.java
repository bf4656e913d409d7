/*
 * Shows one hospital's details and its doctor list. init reads the hospital passed in the
 * launching intent, titles the toolbar with its name, looks up the views and sends a GET for that
 * hospital's id. WebServiceController calls getResponse with the same request code; getResponse
 * parses the JSON into HospitalInfo, fills the header views from the first info entry and fills
 * the RecyclerView from the doctors. Each launch also overwrites the static HOSPITAL_ID with the
 * selected hospital's id.
 */
package com.syvitro.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syvitro.R;
import com.syvitro.adapters.DoctorListAdapter;
import com.syvitro.constants.LinksAndKeys;
import com.syvitro.models.HospitalInfo;
import com.syvitro.models.HospitalList;
import com.syvitro.session.Session;
import com.syvitro.webservices.WebServiceController;
import com.syvitro.webservices.WebServiceInterface;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

public class HospitalDetailsActivity extends AppCompatActivity implements WebServiceInterface {

    Toolbar toolbar;
    private HospitalList.Data.Hospital selectedHospital;
    private ImageView imageViewHospitalImage;
    private CircleImageView imageViewHospitalLogo;
    private TextView textViewHospitalName, textViewHospitalAddress;
    private TextView textViewEstablished, textViewNumberOfDoctors;
    private RatingBar ratingBar;
    private Spinner spinnerSpecialization;
    private RecyclerView recyclerViewDoctors;
    private DoctorListAdapter adapter;
    /**
     * Tag passed with the GET request; getResponse compares the reply's code with it to recognise
     * this request's reply.
     */
    private int GET_REQUEST_CODE = 1;
    Session session;
 
    /**
     * Public and static, so it is shared by the whole process. init replaces the initial value
     * with the selected hospital's id as a string, so id 12 becomes "12".
     */
    public static String HOSPITAL_ID="hspital_id";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_details);

        init();
    }

    /**
     * Must run after setContentView, because every findViewById here resolves against
     * activity_hospital_details. The intent must carry a hospital under SELECTED_HOSPITAL_KEY,
     * since the cast result is used at once for the title and the request.
     */
    private void init() {
        session=new Session(this);
        selectedHospital = (HospitalList.Data.Hospital) getIntent().getExtras().get(LinksAndKeys.SELECTED_HOSPITAL_KEY);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView textViewToolbarTitle = toolbar.findViewById(R.id.textViewToolbarTitle);
        textViewToolbarTitle.setText(selectedHospital.getHospital_name());
        // Clearing the built-in title leaves the custom TextView in the toolbar as the only title
        // shown.
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        imageViewHospitalImage = findViewById(R.id.imageViewHospitalImage);
        imageViewHospitalLogo = findViewById(R.id.imageViewHospitalLogo);
        textViewHospitalName = findViewById(R.id.textViewHospitalName);
        textViewHospitalAddress = findViewById(R.id.textViewHospitalAddress);
        textViewEstablished = findViewById(R.id.textViewEstablished);
        textViewNumberOfDoctors = findViewById(R.id.textViewNumberOfDoctors);
        ratingBar = findViewById(R.id.ratingBar);
        spinnerSpecialization = findViewById(R.id.spinnerSpecialization);
        recyclerViewDoctors = findViewById(R.id.recyclerViewDoctors);
        // The RecyclerView needs a layout manager before it can lay out the adapter that
        // getResponse sets later.
        recyclerViewDoctors.setLayoutManager(new LinearLayoutManager(this));
        sendGetHospitalsDetailsRequest(selectedHospital.getHospital_id());
       HOSPITAL_ID=String.valueOf(selectedHospital.getHospital_id());
       
    }

    /**
     * The id is appended as a path segment, so id 12 gives HOSPITAL_DETAILS_URL + "/12". The
     * params map stays empty. This activity is passed as both context and callback, so the reply
     * comes back through getResponse tagged with GET_REQUEST_CODE.
     */
    private void sendGetHospitalsDetailsRequest(int hospitalId) {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        WebServiceController webServiceController = new WebServiceController(this, this);
        String requestUrl = LinksAndKeys.HOSPITAL_DETAILS_URL + "/" + hospitalId;
        webServiceController.sendGETRequest("", LinksAndKeys.REQUEST_MESSAGE, requestUrl, requestParams, GET_REQUEST_CODE);
    }

    @Override
    public void getResponse(int statusCode, String response, String message, int requestCode) {
        // Only a 200 reply to this request is handled. Any other status or request code leaves the
        // views as laid out, with no message.
        if (requestCode == GET_REQUEST_CODE && statusCode == 200) {
            HospitalInfo hospitalInfo = new Gson().fromJson(response, HospitalInfo.class);
            // Every header field is read from element 0 of the info list. Picasso loads the image
            // and logo URLs into the two image views.
            Picasso.with(this).load(hospitalInfo.getData().getInfo().get(0).getHospital_image()).into(imageViewHospitalImage);
            Picasso.with(this).load(hospitalInfo.getData().getInfo().get(0).getHospital_logo()).into(imageViewHospitalLogo);
            textViewHospitalName.setText(hospitalInfo.getData().getInfo().get(0).getHospital_name());
            textViewHospitalAddress.setText(hospitalInfo.getData().getInfo().get(0).getHospital_address());
            // Labels are built by concatenation, so a total of 25 shows "Total 25 Doctors".
            textViewEstablished.setText("Since " + hospitalInfo.getData().getInfo().get(0).getFounded_date());
            textViewNumberOfDoctors.setText("Total " + hospitalInfo.getData().getInfo().get(0).getTotal_doctor() + " Doctors");
            ratingBar.setRating((float) hospitalInfo.getData().getInfo().get(0).getRating());
            // Tints the rating bar's progress drawable with the primary colour after the rating
            // value is set.
            DrawableCompat.setTint(ratingBar.getProgressDrawable(), getResources().getColor(R.color.colorPrimary));
            // Each handled reply creates a new adapter, which replaces any earlier one on the
            // RecyclerView.
            adapter = new DoctorListAdapter(hospitalInfo.getData().getDoctors(), this);
            recyclerViewDoctors.setAdapter(adapter);
        }
    }

    /**
     * The toolbar's up arrow arrives as android.R.id.home and is treated as Back. All other items
     * go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
