/*
 * Inflates a contact layout and turns two labels into shortcuts that hand off to other apps
 * through implicit Intents. The number and the address come from string resources, so changing
 * them needs no code change.
 */
package com.syvitro.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.syvitro.R;

/**
 * Shows the clinic's contact number and mail address; a tap dials the number or writes a mail.
 */
public class ContactFragment extends Fragment {
    TextView textViewCall, textViewEmail;

    public ContactFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        // This sets the mode on the host activity's whole window, not just this fragment, and it
        // stays in effect until something changes it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        textViewCall = view.findViewById(R.id.textViewCall);
        textViewEmail = view.findViewById(R.id.textViewEmail);
        textViewCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the dialer, so no call permission is needed and the
                // user still places the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.contact_number))));
            }
        });
        textViewEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI lets only mail apps respond.
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.contact_email))));
            }
        });
        return view;
    }
}
