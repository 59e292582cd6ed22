/*
 * Builds an information dialog whose message depends on which of three sensors MainActivity has
 * found, with a single OK button. The static sensor fields are read only once, here, so they must
 * already be set when the dialog is created.
 */
package com.selsanor.instant.read.thermometer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class InfoDialogFragment extends DialogFragment {
    int messageResId;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // All three sensors give info_text4, and temperature plus humidity without pressure give
        // info_text3; any other mix, including no sensors at all, falls through to info_text.
        if (MainActivity.mTemperatureSensor != null && MainActivity.mHumiditySensor != null && MainActivity.mPressureSensor != null)
            messageResId = R.string.info_text4;
        else if (MainActivity.mTemperatureSensor != null && MainActivity.mHumiditySensor != null && MainActivity.mPressureSensor == null)
            messageResId = R.string.info_text3;
        else
            messageResId = R.string.info_text;

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(R.string.info)
                .setMessage(messageResId)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // nothing
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
