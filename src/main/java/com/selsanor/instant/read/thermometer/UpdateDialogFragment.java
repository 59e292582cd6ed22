package com.selsanor.instant.read.thermometer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Offers to open the store page for a fixed package id.
 */
public class UpdateDialogFragment extends DialogFragment {

	final String packageName = "com.sampledev.instant.read.thermometer";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setIcon(R.drawable.ic_d_info);
		builder.setTitle(R.string.update_app);
		builder.setMessage(R.string.update_app_latest_version);

		// Add the buttons
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// If no app can open the link, nothing happens and the dialog just closes.
				try {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ packageName)));
				} catch (ActivityNotFoundException anfe) {
					/* ignored when no app can open the store link */
				}
			}
		});

		// Create the AlertDialog object and return it
		return builder.create();
	}

}
