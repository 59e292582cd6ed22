/*
 * Builds the about screen: it shows the installed version name and wires three taps. One tap pops
 * the top back-stack entry, and the other two stack the privacy or terms screen through
 * MainActivity.open. Both link handlers cast getActivity() to MainActivity, so that must be the
 * host.
 */
package com.selsanor.instant.read.thermometer;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.about_fragment, container, false);

        // If the package lookup fails, this stays empty, and the label shows the version format
        // with an empty name.
        String versionName = "";
        try {
            versionName = getActivity().getPackageManager().getPackageInfo(MainActivity.packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        ((TextView) rootView.findViewById(R.id.t_version)).setText(getString(R.string.version, versionName));

        rootView.findViewById(R.id.t_about_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops only the latest transaction. MainActivity.open gives this screen its own
                // back-stack entry, so this returns to the screen beneath it.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        rootView.findViewById(R.id.t_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).open(new PrivacyPolicyFragment());
            }
        });

        rootView.findViewById(R.id.t_terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).open(new TermsAndConditionsFragment());
            }
        });
        return rootView;
    }
}
