/*
 * Drives the home screen: it re-checks the stored user by phone, confirms the user holds a
 * package, then loads cities and specializations into spinners whose choices feed a hospital
 * search, and offers an emergency action that turns a GPS fix into a nearby hospital's phone
 * number. All network replies return through getResponse, which branches on the request code, so
 * each reply starts the next step: login leads to the package check, a package amount above 1
 * leads to the city and specialization loads, a city selection loads its localities, and a
 * specialization selection reloads the localities for it. The locality and specialization lists
 * keep a placeholder at index 0 that their id lists lack, so the selection handlers read ids one
 * position lower. The emergency flow shares location_request_state between the tap handler, the
 * location listener and the dialog's cancel listener, and a static toggle alternates the call
 * number sent with each emergency request.
 */
package com.syvitro.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.syvitro.R;
import com.syvitro.activities.HospitalListActivity;
import com.syvitro.activities.MainActivity;
import com.syvitro.constants.LinksAndKeys;
import com.syvitro.models.City;
import com.syvitro.models.EmergencyData;
import com.syvitro.models.Locality;
import com.syvitro.models.Login;
import com.syvitro.models.MyPackagesData;
import com.syvitro.models.Specialization;
import com.syvitro.session.Session;
import com.syvitro.webservices.WebServiceController;
import com.syvitro.webservices.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class HomeFragment extends Fragment implements WebServiceInterface
{

    private Spinner spinnerCity, spinnerSpecialization, spinnerLocality;
    private Button buttonSearch;
    Session session;
    ProgressDialog progressDialog;
    private PrettyDialog pDialog;

    /**
     * Request codes tag each call to WebServiceController and pick the matching branch in
     * getResponse, so every value must stay distinct.
     */
    private int GET_CITY_REQUEST_CODE = 1;
    private int GET_LOCALITY_REQUEST_CODE = 2;
    private int GET_SPECIALIZATION_REQUEST_CODE = 3;
    private int GET_LOCALITY_BY_SPECIALIZATION_REQUEST_CODE = 5;
    private int GET_PACKAGES_DATA_REQUEST_CODE = 4;
    private int LOGIN_REQUEST_CODE = 6;
    private static final int CALL_HOSPITAL_REQUEST_CODE = 28;
    /**
     * Parallel lists. Cities and city ids share indexes. Localities and specialties carry a
     * placeholder at index 0 and their id lists do not, so id index equals name index minus one.
     */
    ArrayList<String> arrayListCities;
    ArrayList<String> arrayListCityIDs;
    ArrayList<String> arrayListLocalities;
    ArrayList<String> arrayListSpecialties;
    ArrayList<String> arrayListSpecialtyIds;
    ArrayList<String> arrayListLocalityIDs;
    /**
     * Current selections. The city fields follow the city spinner; the locality and specialization
     * fields change only when a real item is chosen, so they hold the last choice, or null if none
     * was made.
     */
    private String cityID, cityName, localityID, localityName, specializationId,specializationName;
    /**
     * The number sent with an emergency request; getNearByHospital sets it to 1 or 2 before each
     * send.
     */
    int call_no=1;
    /**
     * Static, so both values outlive this fragment and are shared by every instance in the
     * process. location_request_state becomes 1 after an emergency tap and is reset to 0 when the
     * wait is cancelled or a fix is used.
     */
    static int location_request_state, emergencyCallToggle;
    static Intent dialIntent;
    LinearLayout linearLayoutAlert;
    /**
     * The listener most recently registered for GPS updates, kept so the cancel handler and
     * onDestroy can unregister that one.
     */
    LocationListener locationListener;

    /**
     * Listeners are attached here, while their adapters arrive later from getResponse, only after
     * the login and package replies pass.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_home, container, false);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        init(view);

        // The user can't change the city. Its listener still runs for the item the spinner selects
        // once its adapter is set, and that is how the first locality load starts.
        spinnerCity.setEnabled(false);

        spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Names and ids were filled in one loop with no placeholder, so the same index
                // serves both lists.
                cityID = arrayListCityIDs.get(i);
                cityName = arrayListCities.get(i);
                System.out.println("assddffg"+localityName+specializationId+specializationName);
                // Each city choice replaces the locality list, including one loaded for a
                // specialization.
                sendGetLocalityRequest(cityID);

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinnerLocality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!adapterView.getItemAtPosition(i).toString().equals("Please Select Your Localities")){
                    // Position 0 is the placeholder, and only the names list holds it, so the id
                    // index is one lower than the position. Position 3 reads id 2 and name 3.
                    if (i-1>= 0){
                        localityID = arrayListLocalityIDs.get(i-1);
                        localityName = arrayListLocalities.get(i);
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinnerSpecialization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!adapterView.getItemAtPosition(i).toString().equals("Please Select Your Specialization")){
                    // Same offset as the locality list: position i maps to id i-1. The index guard
                    // is what skips position 0.
                    if (i-1>= 0){
                        specializationId = arrayListSpecialtyIds.get(i-1);
                        specializationName = arrayListSpecialties.get(i);
                        // Replaces the locality spinner's list with the localities for this
                        // specialization; the new adapter puts the spinner back on its
                        // placeholder.
                        sendGetLocalityBySpecializationRequest(specializationId);
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These placeholder texts must match the ones added in getResponse; the locality
                // check ignores case and surrounding spaces, the specialization check does not. A
                // spinner that was never filled counts as its placeholder.
                if ((spinnerLocality.getSelectedItem() == null || spinnerLocality.getSelectedItem().toString().trim().equalsIgnoreCase("Please Select Your Localities")) && (spinnerSpecialization.getSelectedItem() == null || spinnerSpecialization.getSelectedItem().toString().trim().equals("Please Select Specialization"))) {
                    Toast.makeText(getActivity(), "Please Select either Locality or Specialization", Toast.LENGTH_SHORT).show();
                } else {
                    // The locality id goes as an empty string when no locality is picked. The
                    // locality name and the specialization fields go as they stand, null if never
                    // set.
                    Intent intent = new Intent(getActivity(), HospitalListActivity.class);
                    intent.putExtra(LinksAndKeys.SELECTED_CITY_ID_KEY, cityID);
                    intent.putExtra(LinksAndKeys.SELECTED_CITY_KEY, cityName);
                    intent.putExtra(LinksAndKeys.SELECTED_LOCALITY_ID_KEY, spinnerLocality.getSelectedItem() == null || spinnerLocality.getSelectedItem().toString().equalsIgnoreCase("Please Select Your Localities") ? "" : localityID);
                    intent.putExtra(LinksAndKeys.SELECTED_LOCALITY_KEY, localityName);
                    intent.putExtra(LinksAndKeys.SELECTED_SPECIALIZATION_KEY, specializationName);
                    intent.putExtra(LinksAndKeys.SELECTED_SPECIALIZATION_ID_KEY, specializationId);
                    startActivity(intent);

                }

            }
        });

        linearLayoutAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog per tap; it is closed in onLocationChanged when a fix is used, or
                // cancelled by the user, which also ends the wait for a fix.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(LinksAndKeys.REQUEST_MESSAGE);
                progressDialog.setCancelable(true);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Clearing the flag and unregistering here means a fix that arrives after
                        // the user cancels is not used.
                        location_request_state = 0;
                        ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
                    }
                });
                progressDialog.show();
                getAddress();
                // Set after registering the listener: location callbacks are delivered on this
                // main thread's looper, so none can run before the flag is 1.
                location_request_state = 1;
            }
        });

        return view;
    }

    /**
     * Creates the session and a first progress dialog, binds the views and starts the login chain
     * with the stored user's phone, so the session must already hold a user.
     */
    private void init(View view)
    {
        session = new Session(getActivity());
        progressDialog = new ProgressDialog(getActivity());

        spinnerCity = view.findViewById(R.id.spinnerCity);
        linearLayoutAlert = view.findViewById(R.id.linearLayoutAlert);
        spinnerLocality = view.findViewById(R.id.spinnerLocality);
        buttonSearch = view.findViewById(R.id.buttonSearch);
        spinnerSpecialization = view.findViewById(R.id.spinnerSpcaliztion);

        sendLoginRequest(session.getUser().getPhone());
    }

    /**
     * Registers a GPS listener that waits for a fix. With a minimum time and distance of 0, it
     * receives every update until it is removed.
     */
    private void getAddress(){

        // Prompts only when neither fine nor coarse location is granted, and then closes the
        // wait: the answer arrives later, so the user taps again once it is granted.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED)
        {
            Toast.makeText(getActivity(), "Please give location access", Toast.LENGTH_SHORT).show();

            ActivityCompat.requestPermissions(getActivity(),
                            new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                            },
                            101);

            progressDialog.dismiss();
            return;
        }
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // The new listener is stored in the field as it is registered, so the cancel handler and
        // onDestroy remove this one.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,0, 0, locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                String latitude = Double.toString(location.getLatitude());
                String longitude = Double.toString(location.getLongitude());
                System.out.println("asdggh"+latitude+longitude);
                // Fixes that arrive while no request is pending are ignored.
                if (location_request_state==1)
                {
                    // cancel, unlike dismiss, runs the dialog's cancel listener, which also clears
                    // the flag and unregisters this listener before the request goes out.
                    progressDialog.cancel();
                    locationManager.removeUpdates(this);
                    // Coordinates are sent as Double.toString text, for example 12.9716 becomes
                    // "12.9716".
                    getNearByHospital(latitude,longitude);
                }
            }
            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {
            }
            @Override
            public void onProviderEnabled(String s) {
            }

            @Override
            public void onProviderDisabled(String s) {
                // Only a toast; the listener stays registered and receives fixes if the provider
                // is enabled again.
                Toast.makeText(getActivity(), "provider is not enabled", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the phone number to the login URL; the reply returns under LOGIN_REQUEST_CODE.
     */
    private void sendLoginRequest(String phoneNo)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(LinksAndKeys.PHONE_KEY, phoneNo);

        WebServiceController webServiceController = new WebServiceController(getActivity(), this);

        String url = LinksAndKeys.LOGIN_URL;
        webServiceController.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE, url, params, LOGIN_REQUEST_CODE);
    }

    /**
     * Clears the pending flag, picks the call number, and posts the coordinates and the user id to
     * the emergency endpoint with no progress message. The reply, carrying a hospital phone,
     * returns under CALL_HOSPITAL_REQUEST_CODE.
     */
    private void getNearByHospital(String latitude, String longitude)
    {
       location_request_state = 0;
        // Alternate the call number on successive emergency requests
        if (emergencyCallToggle==0)
        {
            // Trace: a toggle of 0 gives call_no 2 and a toggle of 1, and the next request gives
            // call_no 1 and a toggle of 0, so the first request in a process sends 2.
            call_no=2;
            emergencyCallToggle=1;
        }
        else if (emergencyCallToggle==1)
        {
            call_no=1;
            emergencyCallToggle=0;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put(LinksAndKeys.USER_ID, session.getUser().getId());
        params.put("call_no", String.valueOf(call_no));

        // The emergency endpoint is the base URL plus a fixed path segment.
        String url = LinksAndKeys.BASE_URL + "emergency";
        WebServiceController webServiceController = new WebServiceController(getActivity(), this);
        webServiceController.sendSilentPOSTRequest("", url, params, CALL_HOSPITAL_REQUEST_CODE);
    }

    /**
     * Posts with no parameters; the reply fills the specialization spinner.
     */
    private void sendGetSpecializationRequest()
    {
        HashMap<String, String> params = new HashMap<String, String>();

        WebServiceController webServiceController = new WebServiceController(getActivity(), this);

        String url = LinksAndKeys.SPECIALIZATION_URL;
        webServiceController.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE, url, params, GET_SPECIALIZATION_REQUEST_CODE);
    }


    /**
     * Posts with no parameters; the reply fills the city spinner.
     */
    private void sendGetCityRequest()
    {
        HashMap<String, String> params = new HashMap<String, String>();

        WebServiceController webServiceController = new WebServiceController(getActivity(), this);

        String url = LinksAndKeys.GET_CITY_URL;
        webServiceController.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE, url, params, GET_CITY_REQUEST_CODE);
    }

    /**
     * The city id is appended as a path segment, and the progress message names the current city.
     */
    private void sendGetLocalityRequest(String cityID)
    {
        HashMap params = new HashMap();

        WebServiceController webServiceController = new WebServiceController(getActivity(), this);

        String url = LinksAndKeys.GET_CITY_URL+"/"+cityID;
        webServiceController.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE + ", Getting Localities in " + cityName, url, params, GET_LOCALITY_REQUEST_CODE);
    }    private void sendGetLocalityBySpecializationRequest(String specializationId)
    {
        // Built like the city locality request but keyed by specialization id, and the reply takes
        // the branch that rebuilds the same locality lists.
        HashMap params = new HashMap();

        WebServiceController webServiceController = new WebServiceController(getActivity(), this);

        String url = LinksAndKeys.GET_LOCALITY_BY_SPECIALIZATION_URL+"/"+specializationId;

        webServiceController.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE + ", Getting Localities in " + cityName,
                url, params, GET_LOCALITY_BY_SPECIALIZATION_REQUEST_CODE);

    }


    /**
     * Every request in this fragment returns here. A branch runs only for its request code with a
     * 200 status; any other status or code falls to the last branch, which toasts the raw body.
     */
    @Override
    public void getResponse(int statusCode, String response, String message, int requestCode)
    {
        System.out.println("asdfgh"+response);
        if (requestCode == GET_CITY_REQUEST_CODE && statusCode == 200)
        {
            try
            {
                // Any failure while parsing or building the list, a missing data block included,
                // ends in the single "No Cities Found" toast.
                City city = new Gson().fromJson(response, City.class);

                arrayListCities = new ArrayList<>();
                arrayListCityIDs = new ArrayList<>();

                // No placeholder is added, so the first city is selected as soon as the adapter is
                // set.
                for (int k = 0; k < city.getData().getCity().size(); k++)
                {
                    arrayListCities.add(city.getData().getCity().get(k).getCity_name());
                    arrayListCityIDs.add(city.getData().getCity().get(k).getId());
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, arrayListCities);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerCity.setAdapter(adapter);

            }catch (Exception e)
            {
                Toast.makeText(getActivity(), "No Cities Found", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == GET_LOCALITY_REQUEST_CODE && statusCode == 200)
        {
            try
            {
                Locality locality = new Gson().fromJson(response, Locality.class);

                arrayListLocalities = new ArrayList<>();
                arrayListLocalityIDs = new ArrayList<>();
                // This placeholder text must match the text checked in the locality listener and
                // the search button.
                arrayListLocalities.add("Please Select Your Localities");

                for (int k = 0; k < locality.getData().getLocality().size(); k++)
                {
                    arrayListLocalities.add(locality.getData().getLocality().get(k).getLocality_name());
                    arrayListLocalityIDs.add(locality.getData().getLocality().get(k).getLocality_id());
                }

                // Position 0 is drawn gray and disabled in the dropdown, so the placeholder shows
                // but can't be picked from the list.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, arrayListLocalities){
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View view = super.getDropDownView(position, convertView, parent);
                        TextView tv = (TextView) view;
                        if (position == 0) {
                            tv.setTextColor(Color.GRAY);
                        }else {
                            tv.setTextColor(Color.BLACK);

                        }
                        return view;
                    }

                    @Override
                    public boolean isEnabled(int position) {
                        if (position == 0) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                };
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // A new adapter puts the spinner on position 0, the placeholder.
                spinnerLocality.setAdapter(adapter);
            }catch (Exception e)
            {
                Toast.makeText(getActivity(), "No Localities Found", Toast.LENGTH_SHORT).show();
            }

        }else if (requestCode == GET_SPECIALIZATION_REQUEST_CODE && statusCode == 200){
            // Fresh lists on each reply, so repeated loads don't append to old entries.
            arrayListSpecialties = new ArrayList<>();
            arrayListSpecialtyIds = new ArrayList<>();
            System.out.println("assddffg"+response);
            Specialization specialization = new Gson().fromJson(response, Specialization.class) ;

            // The search button compares against this exact text, case-sensitive.
            arrayListSpecialties.add("Please Select Specialization");

            for (int i=0; i< specialization.getData().getSpecializations().size(); i++){
                arrayListSpecialties.add(specialization.getData().getSpecializations().get(i).getSpecialization_name());
                arrayListSpecialtyIds.add(specialization.getData().getSpecializations().get(i).getId());
            }

            // Same rule as the locality adapter: the placeholder is gray and can't be chosen.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, arrayListSpecialties){
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    TextView tv = (TextView) view;
                    if (position == 0) {
                        tv.setTextColor(Color.GRAY);
                    }else {
                        tv.setTextColor(Color.BLACK);

                    }
                    return view;
                }

                @Override
                public boolean isEnabled(int position) {
                    if (position == 0) {
                        return false;
                    } else {
                        return true;
                    }
                }
            };

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerSpecialization.setAdapter(adapter);


        }else if (requestCode == GET_LOCALITY_BY_SPECIALIZATION_REQUEST_CODE && statusCode == 200)
        {
                // Same list build as the city locality branch; it replaces both locality lists
                // with the localities for the chosen specialization.
                Locality locality = new Gson().fromJson(response, Locality.class);

                arrayListLocalities = new ArrayList<>();
                arrayListLocalityIDs = new ArrayList<>();
                arrayListLocalities.add("Please Select Your Localities");

                for (int k = 0; k < locality.getData().getLocality().size(); k++)
                {
                    arrayListLocalities.add(locality.getData().getLocality().get(k).getLocality_name());
                    arrayListLocalityIDs.add(locality.getData().getLocality().get(k).getLocality_id());
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, arrayListLocalities){
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View view = super.getDropDownView(position, convertView, parent);
                        TextView tv = (TextView) view;
                        if (position == 0) {
                            tv.setTextColor(Color.GRAY);
                        }else {
                            tv.setTextColor(Color.BLACK);

                        }
                        return view;
                    }

                    @Override
                    public boolean isEnabled(int position) {
                        if (position == 0) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                };
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerLocality.setAdapter(adapter);

        }else if (requestCode == CALL_HOSPITAL_REQUEST_CODE && statusCode == 200){
            try {
                // A body that fails to parse, or an argument error while building the result,
                // leads to the fallback dialog that offers to dial 108.
                EmergencyData emergencyData = new Gson().fromJson(response, EmergencyData.class);
                showDialogs(emergencyData.getData().getHospital_phone());

            }catch (JsonSyntaxException | IllegalArgumentException e){
                e.printStackTrace();
                pDialog = new PrettyDialog(getActivity());
                pDialog.setTitle("No Hospitals Found Nearby")
                        .setMessage("No Emergency Causality Hospital Found -  Call 108 for Further Assistance")
                        .setIcon(R.drawable.alert)
                        .addButton(
                                "Call 108",
                                R.color.white,
                                R.color.colorAccent,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        pDialog.dismiss();
                                        // ACTION_DIAL only opens the dialer with the number filled
                                        // in, so the user still places the call.
                                        dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + 108));
                                        startActivity(dialIntent);
                                    }

                                }
                        )
                        .addButton(
                                "Cancel",
                                R.color.white,
                                R.color.colorPrimary,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        pDialog.dismiss();
                                    }
                                }
                        )
                        .show();
            }

        }else if (requestCode == GET_PACKAGES_DATA_REQUEST_CODE && statusCode == 200){
            try {
                MyPackagesData myPackagesData = new Gson().fromJson(response,MyPackagesData.class);
                // The amount arrives as text. Example: "1" or "0.5" shows the buy dialog, "1.01"
                // goes on to the loads, and a null amount shows the dialog too.
                String getPackageAmount  = myPackagesData.getData().getMypackage().getPackage_amount();
                System.out.println(getPackageAmount);
                if (getPackageAmount == null || !(Double.parseDouble(getPackageAmount) > 1)){
                    // Not cancelable, so the user must either open the packages screen or quit.
                    new AlertDialog.Builder(getActivity())
                            .setCancelable(false)
                            .setTitle("Please buy a Package.")
                            .setMessage("Please buy a package to use this application.")
                            .setPositiveButton(R.string.show_packages, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    // The cast requires this fragment to be hosted by
                                    // MainActivity, which swaps in the packages screen.
                                    PackagesFragment packagesFragment = new PackagesFragment();
                                    ((MainActivity) getActivity()).ReplaceFragment(packagesFragment);

                                }


                            })
                            .setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().finish();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }else {
                    // Only with a package do the city and specialization lists load, so the search
                    // spinners stay empty otherwise.
                    sendGetCityRequest();
                    sendGetSpecializationRequest();
                }
            }catch (IllegalStateException  | JsonSyntaxException  e){
                e.printStackTrace();
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle("Please buy a Package.")
                        .setMessage("Please buy a package to use this application.")
                        .setPositiveButton(R.string.show_packages, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                PackagesFragment packagesFragment = new PackagesFragment();
                                ((MainActivity) getActivity()).ReplaceFragment(packagesFragment);

                            }


                        })
                        .setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();

            }


        }else if (requestCode == LOGIN_REQUEST_CODE && statusCode == 200){
            System.out.println("asdgfghh"+
                    response.substring(8,11)+response);
            // Reads the three characters at offsets 8 to 10 of the raw body before any parsing.
            // "400" there logs the user out and ends the chain; otherwise the parsed user replaces
            // the session's and the package check follows.
            if (response.substring(8,11).equals("400"))
            {
                session.logout();
            } else {
                Login loginData = new Gson().fromJson(response, Login.class);
                // The stored user is replaced first, so the package request uses the id from this
                // reply.
                session.setUser(loginData.getData());
                getPackagesList(session.getUser().getId());
            }
        }else {
            Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the user's current package with a GET on a path ending in the user id; the reply
     * returns under GET_PACKAGES_DATA_REQUEST_CODE.
     */
    private void getPackagesList(String userId)
    {
        HashMap<String, String> params = new HashMap<String, String>();

        WebServiceController webServiceController = new WebServiceController(getActivity(), this);

        String url = LinksAndKeys.BASE_URL+"my-package/"+ userId;

        webServiceController.sendGETRequest("", LinksAndKeys.REQUEST_MESSAGE, url, params, GET_PACKAGES_DATA_REQUEST_CODE);
    }

    /**
     * Shows the emergency dialog. pDialog holds it so each button can dismiss it, and the call
     * button opens the dialer with the returned hospital number.
     */
    private void showDialogs(final String hospital_phone) {
        pDialog = new PrettyDialog(getActivity());
        pDialog.setTitle("Emergency!")
                .setMessage("Need Any Emergency Assistance!")
                .setIcon(R.drawable.phone_call)
                .addButton(
                        "Call Hospital",
                        R.color.white,
                        R.color.colorAccent,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                                // The number is placed after "tel:" as given, so its format is
                                // whatever the server sent.
                                dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + hospital_phone));
                                startActivity(dialIntent);
                            }

                        }
                )
                .addButton(
                        "Cancel",
                        R.color.white,
                        R.color.colorPrimary,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                            }
                        }
                )
                .show();
    }

    /**
     * Unregisters the last GPS listener, if one was made, so updates stop once the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        if (locationListener != null) {
            ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
        super.onDestroy();
    }

}
