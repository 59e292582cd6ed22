package com.selsanor.instant.read.thermometer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class UpdateDialogFragment2 extends DialogFragment {

	int currentVersionCode;
	String latestVersionName;
	final String defaultPackage = "com.samplestudio.instant.read.locator";
	String storePackage = "";

	/**
	 * Values go into arguments so they survive recreation, which uses the no-argument constructor.
	 * Create the dialog only through this method.
	 */
	public static UpdateDialogFragment2 newInstance(String store,
			int versionCode, String versionName) {
		UpdateDialogFragment2 dlg = new UpdateDialogFragment2();
		Bundle args = new Bundle();
		args.putString("store", store);
		args.putInt("versionCode", versionCode);
		args.putString("versionName", versionName);
		dlg.setArguments(args);
		return dlg;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// getArguments() is null unless the dialog was built by newInstance.
		storePackage = getArguments().getString("store");
		currentVersionCode = getArguments().getInt("versionCode");
		latestVersionName = getArguments().getString("versionName");
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setIcon(R.drawable.ic_d_info);
		builder.setTitle(R.string.update_app);
		builder.setMessage(R.string.update_app_latest_version);

		// Add the buttons
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id="
											+ storePackage)));
						} catch (ActivityNotFoundException anfe) {
							/* ignored when no app can open the store link */
						}
					}
				});

		// Create the AlertDialog object and return it
		return builder.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Show the dialog again while the installed version is older and the user closed it
		if (isResumed() && currentVersionCode < Integer.valueOf(latestVersionName)) {
			this.show(getActivity().getSupportFragmentManager(),
					"calceloldparking");
		}
	}
}
