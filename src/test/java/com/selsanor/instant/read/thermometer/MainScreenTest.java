/*
 * Drives the main screen through Robolectric. Shared helpers start MainActivity with chosen fake
 * sensors, feed sensor events, click views and read colours. The tests check readings, units,
 * backgrounds, dragging and its saved positions, the info text and the location warning. Other
 * test classes reuse these helpers statically.
 */
package com.selsanor.instant.read.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Runs everything posted to the main looper, such as fragment commits and AsyncTask results.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity start(int... sensorTypes) {
        return startController(sensorTypes).get();
    }

    /**
     * Sensors must be added to the shadow SensorManager before the build, since onCreate looks
     * them up once. setup() then runs the lifecycle up to resume, registering listeners for the
     * sensors found.
     */
    static ActivityController<MainActivity> startController(int... sensorTypes) {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        for (int type : sensorTypes)
            shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(type));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    static void send(Sensor sensor, float value) {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Delivers one value to the registered listeners. Pass MainActivity's own sensor statics
        // so that the type check in its listener matches.
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{value}).setTimestamp(1L).build());
    }

    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    // the children of color_select_layout in the dialog that is showing
    static ViewGroup colorChoices() {
        // The dialog content's first child is the layout holding the colour choices.
        return (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    static int color(ViewGroup layout) {
        // Assumes a plain ColorDrawable background; the cast fails for any other drawable.
        return ((ColorDrawable) layout.getBackground()).getColor();
    }

    static int color(MainActivity activity, int res) {
        return ((ColorDrawable) activity.getResources().getDrawable(res)).getColor();
    }

    @Test
    public void readingsShowInTheChosenUnits() {
        MainActivity activity = start(Sensor.TYPE_AMBIENT_TEMPERATURE, Sensor.TYPE_RELATIVE_HUMIDITY, Sensor.TYPE_PRESSURE);
        // Readings of 25 °C, 1000 hPa and 50% show as 25°C, 1000.0 hPa and 50% in the default
        // units.
        send(MainActivity.mTemperatureSensor, 25f);
        send(MainActivity.mPressureSensor, 1000f);
        send(MainActivity.mHumiditySensor, 50f);
        MainActivity.touchView.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        assertEquals("25°C", TouchView2.tempValueText.getText().toString());
        assertEquals("1000.0 hPa", TouchView2.barValueText.getText().toString());
        assertEquals("50%", TouchView2.humValueText.getText().toString());
        // the boxes are laid out once, before any reading, so each value needs its room from the start
        for (TextView value : new TextView[]{TouchView2.tempValueText, TouchView2.barValueText, TouchView2.humValueText})
            assertTrue(value.getPaint().measureText(value.getText().toString()) <= value.getWidth());

        click(activity, R.id.b_settings);
        click(activity, R.id.radio_f);
        click(activity, R.id.radio_psi);
        // The same stored readings in new units: 25*9/5+32 = 77, and 1000*0.0145038 = 14.5038
        // shown as 14.5.
        assertEquals("77°F", MainActivity.tempText);
        assertEquals("14.5 psi", MainActivity.pressText);
        click(activity, R.id.radio_k);
        click(activity, R.id.radio_mmHg);
        // 25+273.15 = 298.15 rounds to 298, and 1000*0.750062 = 750.062 is shown as 750.1.
        assertEquals("298K", MainActivity.tempText);
        assertEquals("750.1 mmHg", MainActivity.pressText);
    }

    @Test
    public void backgroundFollowsTheTemperatureLadderUnlessAColourIsChosen() {
        MainActivity activity = start(Sensor.TYPE_AMBIENT_TEMPERATURE);
        // The ladder index is floor((t+50)/10)+1 clamped to 0..11. So -55 gives 0, -50 and -45
        // give 1, 25 gives 8, 49.9 gives 10 and 50 gives 11, which covers both clamps.
        float[] temperatures = {-55f, -50f, -45f, 25f, 49.9f, 50f};
        int[] expected = {R.drawable.b0, R.drawable.b1, R.drawable.b1, R.drawable.b8, R.drawable.b10, R.drawable.b11};
        for (int i = 0; i < temperatures.length; i++) {
            send(MainActivity.mTemperatureSensor, temperatures[i]);
            assertEquals(expected[i], MainActivity.backgroundRes);
            assertEquals(color(activity, expected[i]), color(MainActivity.globalLayout));
        }

        click(activity, R.id.b_settings);
        click(activity, R.id.t_background_choose);
        // Child 2 stands for colors[2], c_red. Afterwards, the ladder resource still follows the
        // reading while the layout keeps the colour.
        colorChoices().getChildAt(2).performClick();
        send(MainActivity.mTemperatureSensor, 25f);
        assertEquals(R.drawable.b8, MainActivity.backgroundRes);
        assertEquals(color(activity, R.color.c_red), color(MainActivity.globalLayout));
    }

    @Test
    public void draggedReadingKeepsItsPlaceUntilAResetRestoresTheDefaults() {
        ActivityController<MainActivity> controller = startController();
        // The drag moves 50 on each axis, so the expected 70 here and 110 below are the defaults
        // 20 and 60 plus 50, while the second reading stays at its default 20.
        MainActivity.touchView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 70, 0));
        MainActivity.touchView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 120, 0));
        assertEquals(70f, TouchView2.tempOffsetX, 0f);
        assertEquals(20f, TouchView2.initialX2, 0f);

        // Destroying runs onPause, which stores the positions; the new start reads them back from
        // the placement row.
        controller.pause().stop().destroy();
        MainActivity activity = start();
        assertEquals(70f, MainActivity.tempX, 0f);
        assertEquals(110f, MainActivity.tempY, 0f);
        assertEquals(220f, MainActivity.pressStartYStatic, 0f);
        assertEquals(170f, MainActivity.humStartXStatic, 0f);

        click(activity, R.id.b_settings);
        click(activity, R.id.radio_f);
        click(activity, R.id.c_background_anims);
        // The reset undoes the unit and animation changes made just before it and returns the
        // reading to 20, 60.
        click(activity, R.id.rel_reset_ind);
        assertEquals(0, MainActivity.tempUnit);
        assertNull(MainActivity.animView.getAnimation());
        assertEquals(20f, MainActivity.tempX, 0f);
        assertEquals(60f, TouchView2.initialY1, 0f);
    }

    @Test
    public void infoDialogNamesTheSensorsPresent() {
        // mTemprature is static and may hold a value from an earlier test. Zeroing it makes Kelvin
        // read 0+273.15, shown as 273.
        MainActivity.mTemprature = 0f;
        MainActivity activity = start();
        click(activity, R.id.b_info);
        assertEquals(activity.getString(R.string.info_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(activity, R.id.b_settings);
        click(activity, R.id.radio_k);
        assertEquals("273K", MainActivity.tempText);

        // Starting again with all three sensors present changes the info text from info_text to
        // info_text4.
        activity = start(Sensor.TYPE_AMBIENT_TEMPERATURE, Sensor.TYPE_RELATIVE_HUMIDITY, Sensor.TYPE_PRESSURE);
        click(activity, R.id.b_info);
        assertEquals(activity.getString(R.string.info_text4), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void locationWarningShowsWhileBothProvidersAreOff() {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With the default location setup, no warning appears, so at least one provider is on.
        // Turning GPS off then leaves both off.
        assertNull(start().getSupportFragmentManager().findFragmentByTag("noneProviderDialog"));

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity activity = start();
        Fragment warning = activity.getSupportFragmentManager().findFragmentByTag("noneProviderDialog");
        assertNotNull(warning);
        // After the negative button, a new warning fragment takes the old one's place while both
        // providers stay off.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNotSame(warning, activity.getSupportFragmentManager().findFragmentByTag("noneProviderDialog"));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("noneProviderDialog"));
    }
}
