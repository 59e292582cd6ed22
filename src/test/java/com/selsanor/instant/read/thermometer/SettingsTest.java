/*
 * Checks the settings screen end to end. Each change is made through clicks, then the activity is
 * destroyed and started again to see that units, font, background colour and the animation flag
 * come back from storage. Further tests check that the rate, premium, about, privacy and terms
 * entries open what they should.
 */
package com.selsanor.instant.read.thermometer;

import static com.selsanor.instant.read.thermometer.MainScreenTest.click;
import static com.selsanor.instant.read.thermometer.MainScreenTest.color;
import static com.selsanor.instant.read.thermometer.MainScreenTest.colorChoices;
import static com.selsanor.instant.read.thermometer.MainScreenTest.idle;
import static com.selsanor.instant.read.thermometer.MainScreenTest.startController;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Going through pause and destroy lets onPause store positions and makes the next activity
     * reload everything in onCreate.
     */
    static MainActivity restart(ActivityController<MainActivity> controller) {
        controller.pause().stop().destroy();
        return startController().get();
    }

    static String fontOfAppName() {
        MainActivity.touchView.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        return shadowOf(MainActivity.appNameText.getTypeface()).getFontDescription().getFamilyName();
    }

    @Test
    public void unitAndFontChangesAreStoredAndShown() {
        ActivityController<MainActivity> controller = startController();
        MainActivity activity = controller.get();
        click(activity, R.id.b_settings);
        click(activity, R.id.radio_k);
        click(activity, R.id.radio_mmHg);
        click(activity, R.id.radio_thin);
        assertEquals("sans-serif-thin", fontOfAppName());

        activity = restart(controller);
        // Index 2 in both means K in tempSigns and mmHg in pressSigns, read back from the temp
        // row.
        assertEquals(2, MainActivity.tempUnit);
        assertEquals(2, MainActivity.pressUnit);
        assertEquals("sans-serif-thin", fontOfAppName());
        click(activity, R.id.b_settings);
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_k)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_mmHg)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_thin)).isChecked());
    }

    @Test
    public void backgroundColourLastsUntilTheTemperatureChoice() {
        ActivityController<MainActivity> controller = startController();
        MainActivity activity = controller.get();
        click(activity, R.id.b_settings);
        click(activity, R.id.t_background_choose);
        // Child 1 is c_green; picking it also closes the dialog.
        colorChoices().getChildAt(1).performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertEquals(color(activity, R.color.c_green), color(MainActivity.globalLayout));

        activity = restart(controller);
        // The colour returns after the restart because chooseColor stored index 1 under colorKey
        // and onCreate passes it back in.
        assertEquals(color(activity, R.color.c_green), color(MainActivity.globalLayout));
        click(activity, R.id.b_settings);
        assertEquals(color(activity, R.color.c_green), color((ViewGroup) activity.findViewById(R.id.main_lin)));
        click(activity, R.id.t_background_choose);
        ViewGroup colors = colorChoices();
        // The last child comes after the colours and selects the ladder. -45 °C then gives
        // floor(0.5)+1 = 1, so b1.
        colors.getChildAt(colors.getChildCount() - 1).performClick();
        MainActivity.setUi(-45f, 0f, 0f, null, null, null);
        assertEquals(color(activity, R.drawable.b1), color(MainActivity.globalLayout));
    }

    @Test
    public void backgroundAnimationFollowsTheCheckBox() {
        ActivityController<MainActivity> controller = startController();
        MainActivity activity = controller.get();
        assertNull(MainActivity.animView.getAnimation());
        click(activity, R.id.b_settings);
        click(activity, R.id.c_background_anims);
        // A non-zero repeat count shows that a repeating animation has been started on the view.
        assertTrue(MainActivity.animView.getAnimation().getRepeatCount() != 0);

        activity = restart(controller);
        // animsEnabled came back from the temp row, so onCreate's setAnims starts the animation
        // again.
        assertTrue(MainActivity.animView.getAnimation() != null);
        click(activity, R.id.b_settings);
        click(activity, R.id.c_background_anims);
        assertNull(MainActivity.animView.getAnimation());
    }

    @Test
    public void linksOpenTheStoreAndPremiumPages() {
        MainActivity activity = startController().get();
        click(activity, R.id.b_settings);
        click(activity, R.id.rel_rate_app);
        assertEquals("http://play.google.com/store/apps/details?id=com.selsanor.instant.read.thermometer",
                shadowOf(activity).getNextStartedActivity().getDataString());
        click(activity, R.id.rel_premium);
        assertEquals("https://social.example/app-page/posts/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    static String lastUrl(MainActivity activity) {
        // Reads the URL last loaded by the WebView of the topmost screen in rel_anim_cont.
        return shadowOf((WebView) activity.getSupportFragmentManager().findFragmentById(R.id.rel_anim_cont).getView()
                .findViewById(R.id.myWebView)).getLastLoadedUrl();
    }

    @Test
    public void aboutOpensThePrivacyAndTermsPages() {
        MainActivity activity = startController().get();
        click(activity, R.id.b_settings);
        click(activity, R.id.rel_about);
        // Version 1.0 is the installed version name inserted into R.string.version.
        assertEquals("Version 1.0", ((android.widget.TextView) activity.findViewById(R.id.t_version)).getText().toString());
        click(activity, R.id.t_privacy);
        assertEquals("http://appmaker.example/privacy/privacy_policy.html", lastUrl(activity));

        // Back pops only the privacy screen, leaving about on top for the next click.
        activity.onBackPressed();
        idle();
        click(activity, R.id.t_terms);
        assertEquals("http://tos.example/app/tos-en.html", lastUrl(activity));

        activity.onBackPressed();
        idle();
        click(activity, R.id.t_about_back);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.rel_anim_cont) instanceof SettingsFragment);
        click(activity, R.id.lin_back);
        // The back arrows on about and then on settings leave no entries, since each open() added
        // exactly one.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
