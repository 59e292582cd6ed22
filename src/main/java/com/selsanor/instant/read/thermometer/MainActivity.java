/*
 * Runs the main screen. At start it loads units, the animation flag and six reading positions from
 * IrtDB, seeding row 0 on first run, then inflates the layout and applies the saved background and
 * animation. While the activity is resumed, sensor events update the static readings and call
 * setUi, which converts units, formats the texts, picks a background and redraws TouchView2. A
 * background task reads two JSON documents from appServer and, back on the main thread, may raise
 * the update and rate dialogs. Most state is static, so other screens and the tests reach it
 * directly, and it outlives one activity instance.
 */
package com.selsanor.instant.read.thermometer;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Scanner;

public class MainActivity extends FragmentActivity {

    // sensors
    static Sensor mTemperatureSensor;
    static Sensor mHumiditySensor;
    static Sensor mPressureSensor;
    static LocationManager locationManager;

    // the app's server: update check and rate prompt
    static String appServer = "http://localhost:8080/";
    static int versionCode;
    static boolean rateEnabled;
    static String rateMessage;
    static boolean adShown;

    static SharedPreferences prefs;
    static String rateKey = "rateKey";
    static String fontKey = "fontKey";
    static String colorKey = "colorKey";

    static RelativeLayout globalLayout;
    static LinearLayout adContainer2;
    static MyCustomTextView appNameText;
    static TouchView2 touchView;
    static View animView;

    // background: a chosen colour, else the one of the temperature
    static boolean backgroundEnabled;
    static int savedColor;
    static int backgroundRes;
    /**
     * A colour choice is an index into this array; any index from colors.length up selects the
     * temperature ladder instead.
     */
    static int[] colors = {R.color.c_blue, R.color.c_green, R.color.c_red, R.color.c_grey};
    static int[] backgrounds = {R.drawable.b0, R.drawable.b1, R.drawable.b2, R.drawable.b3, R.drawable.b4, R.drawable.b5,
            R.drawable.b6, R.drawable.b7, R.drawable.b8, R.drawable.b9, R.drawable.b10, R.drawable.b11};

    /**
     * tempUnit and pressUnit index tempSigns and pressSigns and choose setUi's conversion, so each
     * must be 0, 1 or 2, or the array access in setUi throws.
     */
    static int tempUnit;
    static int pressUnit;
    static int fontType;
    static int animsEnabled;
    static String[] tempSigns = {"°C", "°F", "K"};
    static String[] pressSigns = {"hPa", "psi", "mmHg"};

    static IrtDB irtDb;
    /**
     * Latest raw readings in °C, hPa and percent. Being static, they keep their values across
     * activity instances until a new event arrives.
     */
    static float mTemprature;
    static float mPressure;
    static float mHumidity;
    static String packageName;

    // start positions of the readings
    static float tempX;
    static float tempY;
    static float pressStartXStatic;
    static float pressStartYStatic;
    static float humStartXStatic;
    static float humStartYStatic;

    static String tempText;
    static String humText;
    static String pressText;

    SensorManager sensorManager;

    SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Any event that is neither temperature nor humidity is taken as pressure, which holds
            // because onResume registers only these three sensors. Each event redraws with the
            // other two values as last stored.
            if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE)
                mTemprature = event.values[0];
            else if (event.sensor.getType() == Sensor.TYPE_RELATIVE_HUMIDITY)
                mHumidity = event.values[0];
            else
                mPressure = event.values[0];
            setUi(mTemprature, mPressure, mHumidity, null, null, null);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        fontType = prefs.getInt(fontKey, 0);
        packageName = getPackageName();
        try {
            versionCode = getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        irtDb = new IrtDB(this);
        irtDb.open();
        // Row 0 is the only settings row. On first run it is seeded with zeros, meaning °C, hPa
        // and no animation, then fetched again so the reads below have a row.
        Cursor cursor = irtDb.fetchRecordWithId(0);
        if (cursor.getCount() == 0) {
            cursor.close();
            irtDb.addRecord(0, 0, 0, 0);
            cursor = irtDb.fetchRecordWithId(0);
        }
        tempUnit = cursor.getInt(1);
        pressUnit = cursor.getInt(2);
        animsEnabled = cursor.getInt(3);
        cursor.close();

        cursor = irtDb.fetchPlacementWithId(0);
        if (cursor.getCount() == 0) {
            cursor.close();
            // Default start positions for a first run; a reset in settings also brings the
            // temperature reading back to 20, 60.
            irtDb.addPlacement(0, "20", "60", "20", "220", "170", "220");
            cursor = irtDb.fetchPlacementWithId(0);
        }
        // These are read before setContentView inflates TouchView2. Moved below it, the view would
        // start from the previous instance's statics or from zeros.
        tempX = cursor.getFloat(1);
        tempY = cursor.getFloat(2);
        humStartXStatic = cursor.getFloat(3);
        humStartYStatic = cursor.getFloat(4);
        pressStartXStatic = cursor.getFloat(5);
        pressStartYStatic = cursor.getFloat(6);
        cursor.close();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // getDefaultSensor gives null when the device lacks that sensor; onResume skips nulls, and
        // the matching value stays at its last stored number.
        mTemperatureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
        mHumiditySensor = sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
        mPressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);

        // TouchView2 takes the start positions above
        setContentView(R.layout.activity_main);
        globalLayout = (RelativeLayout) findViewById(R.id.global_layout);
        adContainer2 = (LinearLayout) findViewById(R.id.adContainer2);
        appNameText = (MyCustomTextView) findViewById(R.id.t_app_name);
        touchView = (TouchView2) findViewById(R.id.touch_view);
        animView = findViewById(R.id.anim_view);

        // The default colors.length selects the ladder on first run. Both calls must follow the
        // findViewById lines, since chooseColor writes to globalLayout and setAnims uses animView.
        chooseColor(prefs.getInt(colorKey, colors.length));
        setAnims();

        findViewById(R.id.b_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open(new SettingsFragment());
            }
        });

        findViewById(R.id.b_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new InfoDialogFragment().show(getFragmentManager(), "infoDialog");
            }
        });

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Warns only when both GPS and network are off; either one on is enough.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            NotAvailableGPSAlertDialog gpsDialog = new NotAvailableGPSAlertDialog();
            gpsDialog.show(getSupportFragmentManager(), "noneProviderDialog");
        }

        new AsyncTask<Void, Void, String[]>() {
            @Override
            protected String[] doInBackground(Void... params) {
                return new String[]{read(appServer + "update.json"), read(appServer + "rate.json")};
            }

            @Override
            protected void onPostExecute(String[] documents) {
                // The activity may have been destroyed during the read, for example by a recreate.
                // Its replacement starts its own task, so this one just stops.
                if (isDestroyed())
                    return;
                // Each parse has its own try, so a missing or malformed update document still lets
                // the rate document be handled.
                try {
                    new ParseJsonObjectCheckPack(getSupportFragmentManager(), new JSONObject(documents[0]));
                } catch (Exception e) {
                }
                try {
                    new ParseJsonRateApp(new JSONObject(documents[1]));
                } catch (Exception e) {
                }
                // commitAllowingStateLoss lets the dialog be added even when the read ends after
                // onSaveInstanceState, where a plain commit throws.
                if (rateEnabled && !prefs.getBoolean(rateKey, false))
                    getSupportFragmentManager().beginTransaction().add(new RateDialogFragment(), "rateDialog").commitAllowingStateLoss();
            }
        }.execute();
    }

    // ---opens a screen in rel_anim_cont, on the back stack---
    void open(Fragment fragment) {
        // add rather than replace keeps the screen below alive, and addToBackStack makes back
        // remove just this one. The commit is asynchronous, so the fragment exists only after the
        // main looper runs.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(R.id.rel_anim_cont, fragment, null);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // ---reads a document of the app's server, null when there is none---
    static String read(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // body as one token. An empty body has no token and gives the empty string.
            Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            String document = scanner.hasNext() ? scanner.next() : "";
            scanner.close();
            return document;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (Sensor sensor : new Sensor[]{mTemperatureSensor, mHumiditySensor, mPressureSensor}) {
            if (sensor != null)
                sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(sensorListener);
        // Stores the reading positions held in TouchView2's statics into placement row 0, so a
        // drag survives the activity being destroyed; onCreate reads them back.
        irtDb.updatePlacement(0, String.valueOf(TouchView2.initialX1), String.valueOf(TouchView2.initialY1),
                String.valueOf(TouchView2.initialX2), String.valueOf(TouchView2.initialY2),
                String.valueOf(TouchView2.initialX3), String.valueOf(TouchView2.initialY3));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        irtDb.close();
    }

    /**
     * Converts from °C and hPa by unit index, then formats with the default locale's separator.
     * For example, 25 °C gives 77°F (25*9/5+32) or 298K (298.15 rounded), and 1000 hPa gives 14.5
     * psi (14.5038) or 750.1 mmHg (750.062).
     */
    static void setUi(float temperature, float pressure, float humidity, String tempSummary, String pressSummary, String humSummary) {
        float t = temperature;
        if (tempUnit == 1)
            t = temperature * 9 / 5 + 32;
        else if (tempUnit == 2)
            t = temperature + 273.15f;

        float p = pressure;
        if (pressUnit == 1)
            p = pressure * 0.0145038f;
        else if (pressUnit == 2)
            p = pressure * 0.750062f;

        tempText = String.format(Locale.getDefault(), "%.0f%s", t, tempSigns[tempUnit]);
        pressText = String.format(Locale.getDefault(), "%.1f %s", p, pressSigns[pressUnit]);
        humText = String.format(Locale.getDefault(), "%.0f%%", humidity);

        // b0 below -50, one step each 10 degrees, b11 from 50 up
        backgroundRes = backgrounds[Math.max(0, Math.min(11, (int) Math.floor((temperature + 50) / 10) + 1))];
        // backgroundRes is updated even while a fixed colour shows, so switching back to the
        // ladder needs no new reading.
        globalLayout.setBackgroundResource(backgroundEnabled ? savedColor : backgroundRes);
        touchView.invalidate();
    }

    // ---a child of color_select_layout: one of colors, or after them the temperature backgrounds---
    static void chooseColor(int choice) {
        // commit writes synchronously, so the choice is stored before the method returns and the
        // next onCreate reads it back.
        prefs.edit().putInt(colorKey, choice).commit();
        backgroundEnabled = choice < colors.length;
        if (backgroundEnabled)
            savedColor = colors[choice];
        globalLayout.setBackgroundResource(backgroundEnabled ? savedColor : backgroundRes);
    }

    static void setAnims() {
        // Only 1 means on. Any other value hides the view and clears its animation, which leaves
        // getAnimation null.
        if (animsEnabled == 1) {
            animView.setVisibility(View.VISIBLE);
            animView.startAnimation(AnimationUtils.loadAnimation(animView.getContext(), R.anim.bg_anim));
        } else {
            animView.clearAnimation();
            animView.setVisibility(View.INVISIBLE);
        }
    }
}
