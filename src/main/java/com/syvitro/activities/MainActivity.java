/*
 * Hosts the main screen: a toolbar, a navigation drawer that swaps fragments into frame_container,
 * and an emergency icon in the drawer header. init builds the toolbar and header from the Session
 * user and shows HomeFragment; onCreate then wires the drawer menu and the toggle. Tapping the
 * header icon sets locationRequestState to 1 and calls getAddress, which checks location
 * permission and registers a GPS listener. The first fix that arrives while the state is 1 removes
 * that listener and passes the coordinates to getNearByHospital. That method resets the state to 0
 * and posts to the emergency endpoint, whose reply returns through getResponse.
 */
package com.syvitro.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.syvitro.R;
import com.syvitro.constants.LinksAndKeys;
import com.syvitro.fragments.BookingFragment;
import com.syvitro.fragments.ContactFragment;
import com.syvitro.fragments.FamilyFragment;
import com.syvitro.fragments.HelpAndSupportFragment;
import com.syvitro.fragments.HomeFragment;
import com.syvitro.fragments.PackagesFragment;
import com.syvitro.fragments.ProfileFragment;
import com.syvitro.fragments.TAndCFragment;
import com.syvitro.models.EmergencyData;
import com.syvitro.session.Session;
import com.syvitro.webservices.WebServiceController;
import com.syvitro.webservices.WebServiceInterface;

import java.util.HashMap;

public class MainActivity extends AppCompatActivity implements WebServiceInterface {

    Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * Tag sent with the emergency POST; getResponse handles a reply only when its request code
     * matches this one.
     */
    private static final int EMERGENCY_REQUEST_CODE = 28;
   
    static Intent intent;
    /**
     * Static, so it is shared by every instance of this activity in the process. A value of 1
     * means a tap is waiting for a location fix; 0 means none is pending.
     */
    static int locationRequestState;
    /**
     * Holds the fragment most recently created; every menu case overwrites it before calling
     * ReplaceFragment.
     */
    Fragment fragment = null;
    FragmentTransaction fragmentTransaction = null;
    ImageView imageViewEmergencyLocation;
    /**
     * Keeps the listener registered by the last tap, so that the next tap and onDestroy can
     * unregister it.
     */
    LocationListener locationListener;
    Session session;
    TextView textViewTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        // init must run first, because the listener below is attached to navigationView, which
        // init looks up.
        init();

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The item is checked and the drawer closed before the switch, so every branch,
                // logout included, leaves the drawer closed.
                menuItem.setChecked(true);
                drawerLayout.closeDrawers();
                switch (menuItem.getItemId()) {
                    case R.id.menuHome:
                        fragment = new HomeFragment();
                        ReplaceFragment(fragment);
                        return true;
                   

                    case R.id.menuBuyPackages:
                        fragment = new PackagesFragment();
                        ReplaceFragment(fragment);
                        return true;

                  
                    case R.id.menuTAndC:
                        fragment = new TAndCFragment();
                        ReplaceFragment(fragment);
                        return true;
                    case R.id.menuContactUs:
                        fragment = new ContactFragment();
                        ReplaceFragment(fragment);
                        return true;
                    case R.id.menuHelp:
                        fragment = new HelpAndSupportFragment();
                        ReplaceFragment(fragment);
                        return true;
                    case R.id.menuMyBookings:
                        fragment = new BookingFragment();
                        ReplaceFragment(fragment);
                        return true;
                    case R.id.menuMyPackages:
                        fragment = new FamilyFragment();
                        ReplaceFragment(fragment);
                        return true;
                    case R.id.menuMyProfile:
                        fragment = new ProfileFragment();
                        ReplaceFragment(fragment);
                        return true;
                   
                    case R.id.menuLogout:
                        // The session is cleared first. NEW_TASK together with CLEAR_TASK removes
                        // this activity and the rest of the task, so Back cannot return to the
                        // logged-in screens.
                        session.logout();
                        Intent intent = new Intent(MainActivity.this, MobileNumberActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        return true;
                    default:
                        // Unrecognised ids show a toast but still return true, so the item stays
                        // shown as selected.
                        Toast.makeText(getApplicationContext(), "Somethings Wrong", Toast.LENGTH_SHORT).show();
                        return true;
                }
            }
        });

        // This is assigned after the navigation listener is set. That is safe because the listener
        // reads drawerLayout only when an item is tapped, which happens after onCreate has
        // finished.
        drawerLayout = findViewById(R.id.drawer);

        // Setting Toggle buttons for Navigation Drawer
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        // Registering the toggle lets drawer slides drive the toolbar icon. syncState then matches
        // the icon to the drawer's current open or closed state.
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
    }

    /**
     * Every replacement is pushed onto the back stack under this activity's class name, the
     * initial HomeFragment included, so the stack holds at least one entry once init has run.
     */
    public void ReplaceFragment(Fragment fragment) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, fragment);
        fragmentTransaction.addToBackStack(getClass().getName()).commit();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise, with more than one entry it pops a single
        // fragment, and with one left it finishes instead of emptying the container. For example,
        // after Home then Profile the count is 2 and Back returns to Home; from there, Back
        // finishes the activity.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawers();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    private void init() {
        session=new Session(this);

        // Initializing Toolbar and setting it as the actionbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView textViewToolbarTitle = toolbar.findViewById(R.id.textViewToolbarTitle);
         textViewTitle = toolbar.findViewById(R.id.textViewTitle);
        // This getUser call sits outside the try below, so init expects a logged-in user in the
        // session.
        textViewTitle.setText(session.getUser().getName());
        textViewToolbarTitle.setText(getResources().getString(R.string.app_name));
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        navigationView = findViewById(R.id.navigation_view);
        View navigationHeader = navigationView.getHeaderView(0);
        imageViewEmergencyLocation = navigationHeader.findViewById(R.id.imrgncy_location);
        TextView textViewName = navigationHeader.findViewById(R.id.textViewName);
        TextView textViewPhone = navigationHeader.findViewById(R.id.textViewPhone);
        TextView textViewEmail = navigationHeader.findViewById(R.id.textViewEmail);
        // Any exception while filling the header is swallowed, leaving the header text as laid
        // out.
        try {
            textViewName.setText(session.getUser().getName());
            textViewPhone.setText(session.getUser().getPhone());
            textViewEmail.setText(session.getUser().getEmail());
        } catch (Exception e) {
        }

        imageViewEmergencyLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

				// Marks a tap as pending; the location listener acts on a fix only while this
				// value is 1.
				locationRequestState = 1;
                getAddress();

            }

        });

        // Pushed through ReplaceFragment, so Home becomes the first back-stack entry that
        // onBackPressed counts.
        fragment = new HomeFragment();
        ReplaceFragment(fragment);

    }

    private void getAddress() {         
       
        // Asks for permission only when neither fine nor coarse location is granted, and then
        // stops: the dialog is asynchronous, so the user taps again once it is granted.
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                android.Manifest.permission.ACCESS_FINE_LOCATION

        ) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getApplicationContext(),
                        android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            Toast.makeText(getApplicationContext(), "Please give location access", Toast.LENGTH_SHORT)
                    .show();

            // Both permissions are requested together. The user may grant either one, and the
            // check above accepts either.
            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    101);

            return;
        }
        LocationManager locManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        // Uses GPS with a minimum time and distance of 0, so every fix is delivered. Each tap
        // replaces the previous tap's listener.
        if (locationListener != null) {
            locManager.removeUpdates(locationListener);
        }
        locManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 0,
                0, locationListener = new
                        LocationListener() {
                            @Override
                            public void onLocationChanged(Location location) {
                                // Double.toString gives decimal strings, so a latitude of 18.52 is
                                // sent as "18.52".
                                String latitude = Double.
                                        toString(location.getLatitude());
                                String longitude = Double.
                                        toString(location.getLongitude());
                                System.out.println("asdggh" + latitude + longitude);
                                // Fixes that arrive while no tap is pending are ignored; a used
                                // fix ends the listener.
                                if (locationRequestState == 1) {
                                    locManager.removeUpdates(this);
                                    getNearByHospital(latitude, longitude);
                                }
                            }

                            @Override
                            public void onProviderDisabled(String provider) {
                                // Only shows a toast. The listener stays registered, so a fix that
                                // arrives after GPS is re-enabled is still used while a tap is
                                // pending.
                                Toast.makeText(getApplicationContext(), "provider is not enabled",
                                        Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onProviderEnabled(String provider) {
                            }

                            @Override
                            public void onStatusChanged(String provider, int
                                    status, Bundle extras) {
                            }
                        }
        );

    }

    /**
     * Resets the pending flag first, so any further fixes are ignored until the next tap. Sends
     * the session user's id, latitude and longitude as POST parameters to BASE_URL + "emergency",
     * tagged with EMERGENCY_REQUEST_CODE.
     */
    private void getNearByHospital(String latitude, String longitude) {
        locationRequestState=0;
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put(LinksAndKeys.USER_ID, session.getUser().getId());
        requestParams.put("latitude", latitude);
        requestParams.put("longitude", longitude);
        String requestUrl = LinksAndKeys.BASE_URL + "emergency";
        WebServiceController webServiceController = new WebServiceController(this, this);
        webServiceController.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE, requestUrl, requestParams, EMERGENCY_REQUEST_CODE);
    }

    @Override
	public void getResponse(int statusCode, String response, String message, int requestCode) {
        System.out.println("asdbuy" + response);
        
        
        // Only a 200 reply to the emergency request is parsed. Malformed JSON is caught and
        // printed instead of escaping the callback, and the parsed EmergencyData stays local to
        // this block.
        if (requestCode == EMERGENCY_REQUEST_CODE && statusCode == 200) {
            try {
                EmergencyData emergencyData = new Gson().fromJson(response, EmergencyData.class);
               
                

            } catch (IllegalArgumentException | JsonSyntaxException e) {
                e.printStackTrace();
            }

        }

    }

   

    @Override
    protected void onDestroy() {
        // Unregisters the last tap's listener, so GPS updates stop when the activity is destroyed,
        // including when no fix ever arrived.
        if (locationListener != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
        super.onDestroy();
    }

}
