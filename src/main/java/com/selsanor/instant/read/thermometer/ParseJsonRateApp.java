/*
 * Reads "vers" and "text" from the JSON "main" object. When vers is above the running version
 * code, it turns on MainActivity's rate prompt and stores the trimmed text as its message.
 */
package com.selsanor.instant.read.thermometer;

import org.json.JSONObject;

public class ParseJsonRateApp {

    public ParseJsonRateApp(JSONObject result) {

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

        String text = null;
        try {
            text = main.getString("text");
        } catch (Exception e) {
        }

        String[] info = new String[]{vers, text};

        if (info != null) {
            try {
                if (info[0].length() > 0 && MainActivity.versionCode < Integer.valueOf(info[0].trim())) {
                    // rateEnabled is set before the message, so if the text key is missing, the
                    // trim throws and rateEnabled stays true while rateMessage is left unchanged.
                    MainActivity.rateEnabled = true;
                    MainActivity.rateMessage = info[1].trim();
                }
            } catch (Exception e) {

            }
        }
    }
}
