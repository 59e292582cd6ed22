/*
 * Reads a version number and a package name from the "main" object of a JSON result. When that
 * version is newer than the running version code, it adds an update dialog to the given fragment
 * manager. All the work happens in the constructor.
 */
package com.selsanor.instant.read.thermometer;

import android.support.v4.app.FragmentManager;

import org.json.JSONObject;

public class ParseJsonObjectCheckPack {

    public ParseJsonObjectCheckPack(FragmentManager supportFragmentManager, JSONObject result) {

        JSONObject main = null;
        try {
            main = result.getJSONObject("main");
        } catch (Exception e) {
        }

        String vers = null;
        try {
            vers = main.getString("vers");
        } catch (Exception e) {
        }
        String pack = null;
        try {
            pack = main.getString("pack");
        } catch (Exception e) {
        }

        String[] info = new String[]{vers, pack};

        if (info != null) {
            try {
                // Any missing key or non-numeric version throws here, and the catch below skips
                // the dialog. For example, with versionCode 12, a vers of " 15 " trims to 15 and
                // shows the dialog, while "12" does not.
                if (info[1].length() > 0 && MainActivity.versionCode < Integer.valueOf(info[0].trim())) {
                    // commitAllowingStateLoss lets the transaction go through even after the
                    // activity has saved its state.
                    supportFragmentManager.beginTransaction().add(UpdateDialogFragment2.newInstance(info[1], MainActivity.versionCode, info[0].trim()), "calceloldparking").commitAllowingStateLoss();
                }
            } catch (Exception e) {

            }
        }
    }

}
