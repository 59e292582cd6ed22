/*
 * Shows a warning dialog, inflated from the gps_warning_dialog layout, that offers to open the
 * system location settings. Cancel checks MainActivity's location manager and, while neither GPS
 * nor network location is enabled, shows a fresh copy of this dialog. The warning therefore keeps
 * coming back until a provider is switched on or the user goes to settings.
 */
package com.selsanor.instant.read.thermometer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

public class NotAvailableGPSAlertDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.gps_warning_dialog, null);

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        mBuilder.setView(dialogView)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Launches the system screen where location providers are switched on,
                        // with request code 0.
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
                    }
                })

                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // MainActivity.locationManager must be non-null here. The check runs when
                        // the button is pressed, so a provider enabled while the dialog is open
                        // stops the dialog from being shown again.
                        if (!MainActivity.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !MainActivity.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                            NotAvailableGPSAlertDialog gpsDialog = new NotAvailableGPSAlertDialog();
                            gpsDialog.show(getActivity().getSupportFragmentManager(), "noneProviderDialog");
                        }
                    }
                });
        return mBuilder.create();
    }
}
