/*
 * Displays a web page inside a WebView using the terms layout, with JavaScript enabled. On entry
 * it asks the activity window to keep the soft keyboard hidden.
 */
package com.syvitro.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.syvitro.R;
import com.syvitro.session.Session;

public class HelpAndSupportFragment extends Fragment {
    TextView textViewCall,textViewEmail;
    Session session;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_t_and_c, container, false);

        // This sets the mode on the host activity's window, not just this fragment, so it stays in
        // force after the fragment is left.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init(view);

        return view;
    }

    private void init(View view) {
        session = new Session(getActivity());
        WebView wb= view.findViewById(R.id.web);
        wb.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps links opening inside this WebView instead of handing
        // them to another app.
        wb.setWebViewClient(new WebViewClient());
        wb.loadUrl("https://clinic-portal.example/terms-conditions.html");

    }

}
