/*
 * Asks the user to rate the app, showing MainActivity.rateMessage with buttons to open the store
 * listing, email support or cancel. Building the dialog already marks the prompt as handled: it
 * sets MainActivity.adShown and stores the rateKey flag in shared preferences, whichever button is
 * then pressed. composeEmail hands the contact choice to any app that accepts a send intent.
 */
package com.selsanor.instant.read.thermometer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class RateDialogFragment extends DialogFragment {
    /**
     * Package id appended to the store listing address opened by the rate button.
     */
    final String packageName = "com.selsanor.instant.read.thermometer";
    String appName = "";
    String latestVersion;
    int currentVersion;

    public RateDialogFragment() {

    }

    /**
     * The values are set directly on fields, not through an arguments Bundle, so a copy that the
     * system rebuilds through the empty constructor starts with the default values.
     */
    public static RateDialogFragment newInstance(String appName, int currentVersion, String latestVersion) {
        RateDialogFragment f = new RateDialogFragment();
        f.appName = appName;
        f.currentVersion = currentVersion;
        f.latestVersion = latestVersion;

        return f;
    }

    public void composeEmail(String[] addresses, String subject, Uri attachment) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_STREAM, attachment);
        // resolveActivity returns null when no installed app handles the send intent; nothing
        // starts then, instead of startActivity throwing ActivityNotFoundException.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        MainActivity.adShown = true;

        SharedPreferences.Editor editor = MainActivity.prefs.edit();
        editor.putBoolean(MainActivity.rateKey, true);
        // commit writes the flag synchronously before the dialog is even shown, so the flag holds
        // however the dialog is later closed.
        editor.commit();

        builder.setIcon(R.drawable.ic_d_info)
                .setTitle(R.string.feedback)
                .setMessage(MainActivity.rateMessage)

                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // If no app can open the link, the exception is swallowed and the
                            // dialog simply closes.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                        } catch (ActivityNotFoundException anfe) {

                        }
                    }
                })
                .setNegativeButton(R.string.contact_only, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                        PackageInfo pInfo = null;
                        int verCode = 0;
                        try {
                            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                            // verCode stays 0 if the package lookup fails. With a version code of
                            // 7, the subject reads the app name followed by " v7premium" once the
                            // suffix below is added.
                            verCode = pInfo.versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }


                        String subject = getString(R.string.app_name) + " v" + verCode;

                        composeEmail(new String[]{"support@appmaker.example"}, subject + "premium", null);
                    }
                })

                .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });


        // Create the AlertDialog object and return it
        return builder.create();
    }
}
