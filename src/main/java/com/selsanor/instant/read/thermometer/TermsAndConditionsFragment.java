/*
 * Shows the terms page in a WebView with JavaScript enabled. It loads the Russian, Turkish or
 * German page when the default locale's language name matches, and the English page otherwise.
 */
package com.selsanor.instant.read.thermometer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.Locale;

public class TermsAndConditionsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tos_fragment, container, false);

        WebView myWebView = (WebView) rootView.findViewById(R.id.myWebView);
        myWebView.getSettings().setJavaScriptEnabled(true);

        // getDisplayLanguage returns the name in the default locale's own language, so a Russian
        // device reports русский; that is why native names are compared, ignoring case.
        String currentLanguage = Locale.getDefault().getDisplayLanguage();
        if (currentLanguage.equalsIgnoreCase("русский"))
            myWebView.loadUrl("http://tos.example/app/tos-ru.html");
        else if (currentLanguage.equalsIgnoreCase("Türkçe"))
            myWebView.loadUrl("http://tos.example/app/tos-tr.html");
        else if (currentLanguage.equalsIgnoreCase("Deutsch"))
            myWebView.loadUrl("http://tos.example/app/tos-de.html");
        else
            myWebView.loadUrl("http://tos.example/app/tos-en.html");

        return rootView;
    }
}
