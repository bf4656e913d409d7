/*
 * Shows the logged-in user's bookings in a vertical list. onCreateView sets up the RecyclerView
 * and at once requests my-booking followed by the user id. getResponse parses the reply into
 * BookingsList and installs a new BookingAdapter over its booking list. Any exception while
 * parsing or building the list is reported as "No Bookings".
 */
package com.syvitro.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvitro.R;
import com.syvitro.adapters.BookingAdapter;
import com.syvitro.constants.LinksAndKeys;
import com.syvitro.models.BookingsList;
import com.syvitro.session.Session;
import com.syvitro.webservices.WebServiceController;
import com.syvitro.webservices.WebServiceInterface;

import java.util.HashMap;
import java.util.List;

public class BookingFragment extends Fragment implements
        WebServiceInterface {
    RecyclerView recyclerView;
    Session session;
    /**
     * getResponse does not compare against this code, so any 200 reply reaching this fragment is
     * treated as a booking list.
     */
    public static final int BOOKING_REQUEST = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking,container,false);
        recyclerView = view.findViewById(R.id.docList);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Must be created before the request below, because the URL is built from the session's
        // user id.
        session = new Session(getActivity());
        sendGetBookingRequest();
        return view;
    }

    private void sendGetBookingRequest() {
        HashMap<String, String> params = new HashMap<>();
        // The user id is a path segment, so the params map stays empty.
        String url = LinksAndKeys.BASE_URL + "my-booking/"+session.getUser().getId();
        WebServiceController controller = new WebServiceController(getActivity(), this);
        controller.sendGETRequest("", LinksAndKeys.REQUEST_MESSAGE, url, params, BOOKING_REQUEST);
    }
    @Override
    public void getResponse(int code, String response, String message, int requestcode) {
        // Replies other than 200 are dropped without any message.
        if (code == 200) {
            try {
                // A missing data object makes the next line throw a NullPointerException, which
                // lands in the catch and shows "No Bookings".
                BookingsList bookingsList = new Gson().fromJson(response, BookingsList.class);

                List bookingData = bookingsList.getData().getMybooking();
                BookingAdapter bookingAdapter = new BookingAdapter(getActivity(),bookingData);
                recyclerView.setAdapter(bookingAdapter);
                bookingAdapter.notifyDataSetChanged();
                System.out.println("asdgfg" + code + " " + response+bookingData);
                Log.d("massage",String.valueOf(requestcode));
            } catch (Exception e) {
                Toast.makeText(getActivity(), "No Bookings", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
