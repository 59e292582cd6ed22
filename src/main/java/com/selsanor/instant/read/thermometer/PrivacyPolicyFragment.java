/*
 * Shows the privacy policy as a web page inside the WebView of the privacy_fragment layout,
 * loading it again each time the view is created.
 */
package com.selsanor.instant.read.thermometer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Locale;

public class PrivacyPolicyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.privacy_fragment, container, false);

        WebView myWebView = (WebView) rootView.findViewById(R.id.myWebView);
        WebSettings webSettings = myWebView.getSettings();
        // JavaScript is enabled before the page loads, so scripts on the policy page can run in
        // the view.
        webSettings.setJavaScriptEnabled(true);

        String lang = Locale.getDefault().getDisplayLanguage();

        myWebView.loadUrl("http://appmaker.example/privacy/privacy_policy.html");

        return rootView;
    }

}
