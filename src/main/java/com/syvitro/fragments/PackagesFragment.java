/*
 * Loads the package list from the server when the view is created and shows it in a RecyclerView.
 * A tap on a row sends a purchase request for that package. The list request and the purchase
 * request both report back through getResponse, and the two request codes tell the replies apart.
 * The purchase request reads the user id from the Session that onCreateView creates.
 */
package com.syvitro.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvitro.R;
import com.syvitro.adapters.PackagesAdapter;
import com.syvitro.constants.LinksAndKeys;
import com.syvitro.models.PackagesData;
import com.syvitro.session.Session;
import com.syvitro.webservices.WebServiceController;
import com.syvitro.webservices.WebServiceInterface;

import java.util.HashMap;
import java.util.List;

public class PackagesFragment extends Fragment implements WebServiceInterface {
    /**
     * Both requests use this fragment as the callback, so getResponse uses these codes to tell a
     * list reply (25) from a purchase reply (26).
     */
    private static final int GET_PACKAGES_REQUEST_CODE = 25;
    private static final int GET_PACKAGES_BUY_REQUEST_CODE = 26;
    RecyclerView packagesList;
    Session session;
    /**
     * This is set only in getResponse, before the click listener is attached, so any click indexes
     * a list that is already filled.
     */
    private List<PackagesData.DataBean.PackagesBean> packages;

    public PackagesFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_packages, container, false);
        packagesList = v.findViewById(R.id.packagesList);
        packagesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The Session must exist before any row is tapped, because sendBuyRequest reads the user
        // id from it.
        session = new Session(getActivity());
        // This only starts the request; the adapter is attached later, when getResponse runs.
        getPackagesList();
        return v;
    }

    private void getPackagesList() {
        HashMap<String, String> sendData = new HashMap<>();

        WebServiceController webServiceController = new WebServiceController(getActivity(), this);
        String url = LinksAndKeys.BASE_URL + "get-package";
        // An empty token means no authorization header is added, and the empty map means no query
        // parameters are sent.
        webServiceController.sendGETRequest("", LinksAndKeys.REQUEST_MESSAGE, url, sendData, GET_PACKAGES_REQUEST_CODE);

    }

    @Override
    public void getResponse(int status, String response, String type, int requestCode) {
        System.out.println("asdbuy" + response);
        // Only a 200 reply for a known code is handled. Failure replies, which also arrive here
        // with their own status, are ignored without any message.
        if (requestCode == GET_PACKAGES_REQUEST_CODE && status == 200) {
            PackagesData data = new Gson().fromJson(response, PackagesData.class);
            packages = data.getData().getPackages();
            PackagesAdapter adapter = new PackagesAdapter(data.getData().getPackages(), getActivity());
            packagesList.setAdapter(adapter);
            // The position passed back by the adapter indexes the packages field, so it assumes
            // the adapter shows the list in the same order.
            adapter.setOnPackagesListener(new PackagesAdapter.OnPackagesListener() {
                @Override
                public void onPackagesClick(int position) {
                    PackagesData.DataBean.PackagesBean item = packages.get(position);
                    sendBuyRequest(item.getPackage_id());

                }
            });
        } else if (requestCode == GET_PACKAGES_BUY_REQUEST_CODE && status == 200) {
            // Only a toast is shown; the list is not reloaded after a purchase.
            Toast.makeText(getActivity(), "Successfully Purchased", Toast.LENGTH_SHORT).show();
        }
    }

    private void sendBuyRequest(String packageId) {
        HashMap<String, String> sendData = new HashMap<>();
        // The body is form parameters, for example user_id=<session user id> and
        // package_id=<tapped package's id>.
        sendData.put("user_id", session.getUser().getId());
        sendData.put("package_id", packageId);
        WebServiceController webServiceController = new WebServiceController(getActivity(), this);
        String url = LinksAndKeys.BASE_URL + "buy-package";
        webServiceController.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE, url, sendData, GET_PACKAGES_BUY_REQUEST_CODE);
    }


}
