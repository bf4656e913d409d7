/*
 * Shows the terms and conditions page inside a WebView that fills this fragment. JavaScript is
 * enabled for the page. A plain WebViewClient keeps link navigation inside the view.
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

public class TAndCFragment extends Fragment{
    Session session;
    TextView textViewCall,textViewEmail;

    public TAndCFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_t_and_c, container, false);
        // Keeps the soft keyboard hidden on this screen.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init(view);

        return view;
    }

    private void init(View view){
        session = new Session(getActivity());
        WebView webView = view.findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, clicked links would open in an outside browser app instead of
        // this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("http://terms-host.example/landing-pages/apps/opd/terms-conditions.html");

    }


}
