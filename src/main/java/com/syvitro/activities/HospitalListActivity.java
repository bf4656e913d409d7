/*
 * Lists hospitals in a city, with optional locality and specialization filters taken from the
 * launching intent. init reads six string extras, sets the toolbar title and a summary line, and
 * calls sendGetHospitalsRequest. That method picks one of three query strings and sends a GET
 * through WebServiceController, with this activity as the callback. getResponse parses the reply
 * into HospitalList. It fills the RecyclerView through HospitalListAdapter, or shows a toast when
 * parsing fails or no hospitals come back.
 */
package com.syvitro.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvitro.R;
import com.syvitro.adapters.HospitalListAdapter;
import com.syvitro.constants.LinksAndKeys;
import com.syvitro.models.HospitalList;
import com.syvitro.session.Session;
import com.syvitro.webservices.WebServiceController;
import com.syvitro.webservices.WebServiceInterface;

import java.util.HashMap;

public class HospitalListActivity extends AppCompatActivity implements WebServiceInterface {

    RecyclerView recyclerViewHospitals;
    Toolbar toolbar;
    TextView textViewData;
    HospitalListAdapter adapter;
    /**
     * IDs and names arrive as string extras. Any of them is null when the launching intent omits
     * it, and the title, summary and query each test for that.
     */
    private String cityName, cityID, localityName, localityID,specializationName,specializationId;
    /**
     * Request tag that getResponse checks so that it handles only replies to this GET.
     */
    private int GET_REQUEST_CODE = 1;
    Session session;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_list);
        init();
         System.out.println("assddffg"+cityID+cityName+localityID+localityName+specializationId+specializationName);
    }

    /**
     * All extras are read before any view work, because the title, the summary line and the query
     * all depend on them.
     */
    private void init() {
        session=new Session(this);
        cityID = getIntent().getStringExtra(LinksAndKeys.SELECTED_CITY_ID_KEY);
        cityName = getIntent().getStringExtra(LinksAndKeys.SELECTED_CITY_KEY);
        localityID = getIntent().getStringExtra(LinksAndKeys.SELECTED_LOCALITY_ID_KEY);
        localityName = getIntent().getStringExtra(LinksAndKeys.SELECTED_LOCALITY_KEY);
        specializationId= getIntent().getStringExtra(LinksAndKeys.SELECTED_SPECIALIZATION_ID_KEY);
        specializationName = getIntent().getStringExtra(LinksAndKeys.SELECTED_SPECIALIZATION_KEY);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView textViewToolbarTitle = toolbar.findViewById(R.id.textViewToolbarTitle);
        // With no locality the title reads "Hospitals in All Localities".
        textViewToolbarTitle.setText("Hospitals in " + (localityName == null ? "All Localities" : localityName));
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        textViewData = findViewById(R.id.textViewData);
        recyclerViewHospitals = findViewById(R.id.recyclerViewHospitals);
        recyclerViewHospitals.setLayoutManager(new LinearLayoutManager(this));
        // The substitution happens after the title is set, so it only affects the summary line. A
        // null locality with city name C shows "All Localities - C".
        if (localityName == null) {
            localityName = "All Localities";
        }
        textViewData.setText(localityName + " - " + cityName);

        // Sends the IDs rather than the names; localityID is unaffected by the "All Localities"
        // substitution above.
        sendGetHospitalsRequest(localityID, cityID,specializationId);
    }

    /**
     * The parameters shadow the fields of the same names. requestParams stays empty, so every
     * filter travels in the query string.
     */
    private void sendGetHospitalsRequest(String localityID, String cityID,String specializationId) {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        WebServiceController webServiceController = new WebServiceController(this, this);
        String requestString;

        // With no locality, the query filters by city and specialization. With a locality and a
        // specialization it uses all three. With a locality but no specialization it uses city and
        // locality only. For example, city "3", locality "" and specialization "7" gives BASE_URL
        // + "hospitals?city_id=3&specialization_id=7"; with neither, the city alone.
        if(localityID == null || localityID.isEmpty()){
            requestString=LinksAndKeys.BASE_URL+"hospitals?city_id="+cityID+(specializationId == null ? "" : "&specialization_id="+specializationId);
        }
        else if(specializationId !=null && !specializationId.isEmpty() ) {

            requestString = LinksAndKeys.BASE_URL + "hospitals?city_id=" + cityID + "&locality_id=" + localityID + "&specialization_id=" + specializationId;

        }
        else {

            requestString = LinksAndKeys.BASE_URL + "hospitals?city_id=" + cityID + "&locality_id=" + localityID;
        }

        // Tagged with GET_REQUEST_CODE so that getResponse can match the reply to this request.
        webServiceController.sendGETRequest("", LinksAndKeys.REQUEST_MESSAGE, requestString, requestParams, GET_REQUEST_CODE);
    }

    @Override
    public void getResponse(int statusCode, String response, String message, int requestCode) {
        System.out.println("asdfgh"+response+localityID+ cityID+specializationId);
        // Only a 200 reply to this request is handled; other replies are dropped without a
        // message.
        if (requestCode == GET_REQUEST_CODE && statusCode == 200) {
            HospitalList hospitalList = null;
            // Any parse exception is swallowed and leaves hospitalList null, which sends control
            // to the "No Hospitals Found" toast.
            try {
                hospitalList = new Gson().fromJson(response, HospitalList.class);
            } catch (Exception e) {
            }
            // The size check means an empty result shows the toast instead of an empty list. An
            // earlier adapter, if any, stays in place.
            if (hospitalList != null && hospitalList.getData().getHospitals().size() > 0) {
                adapter = new HospitalListAdapter(hospitalList.getData().getHospitals(), this);
                recyclerViewHospitals.setAdapter(adapter);
            } else {
                Toast.makeText(this, "No Hospitals Found", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * The toolbar's up arrow arrives as android.R.id.home and acts as Back. Other items go to the
     * superclass.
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
