/*
 * Shows the logged-in user's details from the Session and asks the server for that user's current
 * package. The name and features of that package fill two text views when the reply arrives. init
 * must run first, because it creates the Session and binds every view, including the buy button.
 * The buy button swaps this screen for PackagesFragment and puts a back-stack entry so Back
 * returns here.
 */
package com.syvitro.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.syvitro.R;
import com.syvitro.constants.LinksAndKeys;
import com.syvitro.models.MyPackagesData;
import com.syvitro.session.Session;
import com.syvitro.webservices.WebServiceController;
import com.syvitro.webservices.WebServiceInterface;

import java.util.HashMap;

public class ProfileFragment extends Fragment implements WebServiceInterface{
    Session session;
    TextView textViewName,textViewEmail,textViewPhone,textViewAge,textViewStatus,package_name,package_features;
    Button buy_btn;
    /**
     * This code matches the my-package reply in getResponse.
     */
    private static final int GET_PACKAGES_DATA_REQUEST_CODE = 27;

    public ProfileFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Keeps the soft keyboard hidden while this screen is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init(view);
        // init has just assigned session, so the package request is sent every time the view is
        // created.
        if(session != null)
            getPackagesList(session.getUser().getId());
        buy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReplaceFragment(new PackagesFragment());
            }
        });
        return view;
    }

    /**
     * Binds all views and fills the user fields from the Session's stored user. onCreateView
     * relies on this to set session and buy_btn before using them.
     */
    private void init(View view){
        session = new Session(getActivity());
        textViewName = view.findViewById(R.id.textViewName);
        textViewEmail = view.findViewById(R.id.textViewEmail);
        textViewPhone = view.findViewById(R.id.textViewPhone);
        package_name = view.findViewById(R.id.package_name);
        package_features = view.findViewById(R.id.package_features);
        textViewAge = view.findViewById(R.id.textViewAge);
        textViewStatus = view.findViewById(R.id.textViewStatus);
        buy_btn = view.findViewById(R.id.buy_btn);

        // The leading spaces pad the value away from whatever precedes it in the layout. DOB and
        // Status get text labels instead, for example "Status  " followed by the status value.
        textViewName.setText("   " +session.getUser().getName());
        textViewEmail.setText("   " +session.getUser().getEmail());
        textViewPhone.setText("   " +session.getUser().getPhone());
        textViewAge.setText("DOB  " +session.getUser().getDob());
        textViewStatus.setText("Status  " +session.getUser().getStatus());
    }

    private void getPackagesList(String user_id) {
        HashMap<String, String> sendData = new HashMap<>();
        WebServiceController webServiceController = new WebServiceController(getActivity(), this);
        // The user id is added as a path segment, so id "42" gives BASE_URL + "my-package/42" with
        // no query parameters.
        String url = LinksAndKeys.BASE_URL + "my-package/"+ user_id;
        webServiceController.sendGETRequest("", LinksAndKeys.REQUEST_MESSAGE, url, sendData, GET_PACKAGES_DATA_REQUEST_CODE);
    }

    @Override
    public void getResponse(int status, String response, String type, int requestCode) {
        System.out.println("asddf"+response);
        // Any other status, including failures passed through the same callback, leaves the
        // package fields as the layout set them.
        if (requestCode == GET_PACKAGES_DATA_REQUEST_CODE && status == 200) {
            try {

                MyPackagesData data = new Gson().fromJson(response, MyPackagesData.class);
                MyPackagesData.DataBean.MypackageBean mypackage = data.getData().getMypackage();
                package_features.setText(mypackage.getPackage_features());
                package_name.setText(mypackage.getPackage_name());

            } catch (final IllegalStateException es) {
                es.printStackTrace();
            }catch (final JsonSyntaxException es) {
                es.printStackTrace();
            }
        }
    }
    /**
     * Replaces whatever is in the container with id frame_container with the given fragment. The
     * back-stack entry is named after this class, so Back restores this profile screen.
     */
    public void ReplaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, fragment);
        fragmentTransaction.addToBackStack(this.getClass().getName()).commit();
    }
}
