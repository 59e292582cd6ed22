/*
 * Smoke tests of MainActivity: the main layout and app name appear, the settings button puts
 * SettingsFragment into rel_anim_cont, and the app name's text size starts at the h_size
 * dimension.
 */
package com.selsanor.instant.read.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsMainScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.findViewById(R.id.touch_view) instanceof TouchView2);
        assertEquals("Instant Read Thermometer", MainActivity.appNameText.getText().toString());

        activity.findViewById(R.id.b_settings).performClick();
        // open() commits asynchronously, so the looper must run before the fragment can be found.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.rel_anim_cont) instanceof SettingsFragment);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void appNameStartsAtItsDimensionInPixels() {
        MainActivity activity = MainScreenTest.start();
        // wide enough that the name needs no shrinking
        MainActivity.appNameText.layout(0, 0, 10000, 100);
        MainActivity.appNameText.draw(new Canvas(Bitmap.createBitmap(10000, 100, Bitmap.Config.ARGB_8888)));
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.h_size), MainActivity.appNameText.getTextSize(), 0f);
    }
}
