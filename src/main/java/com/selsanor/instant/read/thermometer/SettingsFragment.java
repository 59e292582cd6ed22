/*
 * Builds the settings screen and wires each control to shared state held in static fields of
 * MainActivity. Most handlers first store the choice, then update the matching MainActivity field,
 * then redraw through MainActivity.setUi or MainActivity.setAnims. Temperature unit, pressure unit
 * and animations are stored in the IrtDB row with id 0, and the font is stored in the default
 * SharedPreferences. Each radio group and the checkbox are set to their current value before their
 * listener is attached, so the initial state is never written back. While the fragment is shown,
 * the ad container is painted black, and onPause makes it transparent again.
 */
package com.selsanor.instant.read.thermometer;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SettingsFragment extends Fragment {
    CheckBox backgroundAnimsCheckBox;

    /**
     * Static and reassigned from the hosting activity on every onCreateView; the font listener
     * reads it when a choice is made.
     */
    static SharedPreferences settingsPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_fragment, container, false);
        settingsPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Black backdrop for the ad container while settings are open; onPause sets it back to
        // transparent.
        MainActivity.adContainer2.setBackgroundColor(getActivity().getResources()
                .getColor(R.color.hex_black));


        View barShadowView = rootView.findViewById(R.id.bar_shadow);
        final LinearLayout backLinearLayout = (LinearLayout) rootView.findViewById(R.id.lin_back);
        // Below API 21 the back control gets the button_custom background and the bar shadow view
        // is made visible; on newer versions both keep their layout defaults.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            backLinearLayout.setBackgroundResource(R.drawable.button_custom);
            barShadowView.setVisibility(View.VISIBLE);
        }
        backLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Popping the back stack removes this fragment and shows the screen beneath it.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        RelativeLayout mainLayout = (RelativeLayout) rootView.findViewById(R.id.main_lin);

        // Both values are passed to setBackgroundResource, so each must be a resource id.
        if (MainActivity.backgroundEnabled)
            mainLayout.setBackgroundResource(MainActivity.savedColor);
        else
            mainLayout.setBackgroundResource(MainActivity.backgroundRes);


        /* tempRadioGroup */

        final RadioGroup mTempRadioGroup = (RadioGroup) rootView.findViewById(R.id.radio_temp);
        // The child index equals the stored unit code, so the layout must keep the buttons in the
        // order C, F, K (0, 1, 2). A code outside the child count gives a null child, and getId
        // then throws. The check runs before the listener is attached, so it stores nothing.
        mTempRadioGroup.check(mTempRadioGroup.getChildAt(MainActivity.tempUnit).getId());
        mTempRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radio_c:
                        // Persist the code to row 0 before updating the in-memory unit, then call
                        // setUi with the current temperature, pressure and humidity so the main
                        // screen is redrawn.
                        MainActivity.irtDb.updateTempWithId(0, 0);
                        MainActivity.tempUnit = 0;
                        MainActivity.setUi(MainActivity.mTemprature, MainActivity.mPressure, MainActivity.mHumidity, null, null, null);
                        break;
                    case R.id.radio_f:
                        MainActivity.irtDb.updateTempWithId(0, 1);
                        MainActivity.tempUnit = 1;
                        MainActivity.setUi(MainActivity.mTemprature, MainActivity.mPressure, MainActivity.mHumidity, null, null, null);
                        break;
                    case R.id.radio_k:
                        MainActivity.irtDb.updateTempWithId(0, 2);
                        MainActivity.tempUnit = 2;
                        MainActivity.setUi(MainActivity.mTemprature, MainActivity.mPressure, MainActivity.mHumidity, null, null, null);
                        break;
                }
            }
        });


        /* pressRadioGroup */

        final RadioGroup mPressRadioGroup = (RadioGroup) rootView.findViewById(R.id.radio_press);
        // Same index-to-code mapping as for temperature: hPa 0, psi 1, mmHg 2.
        mPressRadioGroup.check(mPressRadioGroup.getChildAt(MainActivity.pressUnit).getId());
        mPressRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radio_hpa:
                        MainActivity.irtDb.updatePressWithId(0, 0);
                        MainActivity.pressUnit = 0;
                        MainActivity.setUi(MainActivity.mTemprature, MainActivity.mPressure, MainActivity.mHumidity, null, null, null);
                        break;
                    case R.id.radio_psi:
                        MainActivity.irtDb.updatePressWithId(0, 1);
                        MainActivity.pressUnit = 1;
                        MainActivity.setUi(MainActivity.mTemprature, MainActivity.mPressure, MainActivity.mHumidity, null, null, null);
                        break;
                    case R.id.radio_mmHg:
                        MainActivity.irtDb.updatePressWithId(0, 2);
                        MainActivity.pressUnit = 2;
                        MainActivity.setUi(MainActivity.mTemprature, MainActivity.mPressure, MainActivity.mHumidity, null, null, null);
                        break;
                }
            }
        });


        /* fontRadiogroup*/

        final RadioGroup mFontRadioGroup = (RadioGroup) rootView.findViewById(R.id.radio_font);
        // Font codes follow child order: normal 0, thin 1.
        mFontRadioGroup.check(mFontRadioGroup.getChildAt(MainActivity.fontType).getId());
        mFontRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SharedPreferences.Editor editor;
                switch (checkedId){
                    case R.id.radio_normal:
                        editor = settingsPrefs.edit();
                        editor.putInt(MainActivity.fontKey, 0);
                        // commit writes synchronously, so the font choice is saved before the UI
                        // is redrawn.
                        editor.commit();
                        MainActivity.fontType = 0;
                        MainActivity.setUi(MainActivity.mTemprature, MainActivity.mPressure, MainActivity.mHumidity, null, null, null);
                        break;
                    case R.id.radio_thin:
                        editor = settingsPrefs.edit();
                        editor.putInt(MainActivity.fontKey, 1);
                        editor.commit();
                        MainActivity.fontType = 1;
                        MainActivity.setUi(MainActivity.mTemprature, MainActivity.mPressure, MainActivity.mHumidity, null, null, null);
                        break;

                }
            }
        });


        /* backgroundColor */

        View colorSelectView = getActivity().getLayoutInflater().inflate(R.layout.color_select_layout, null);
        // One dialog is built per view creation and reused each time the background label is
        // tapped.
        final Dialog dialog = new Dialog(getActivity());
        // requestFeature must come before setContentView; the platform throws if content is
        // already set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(colorSelectView);
        // A transparent window background leaves only the inflated color layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Each direct child of the color layout acts as one swatch. Its position i is the index
        // passed to chooseColor, so reordering the children changes which color each swatch picks.
        for (int i = 0; i < ((ViewGroup) colorSelectView).getChildCount(); i++) {
            // A final copy of the loop index is needed for the anonymous listener to capture it.
            final int choice = i;
            ((ViewGroup) colorSelectView).getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.chooseColor(choice);
                    dialog.dismiss();
                }
            });
        }
        TextView backgroundChoose = (TextView) rootView.findViewById(R.id.t_background_choose);
        backgroundChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
            }
        });


        /* background animations */

        backgroundAnimsCheckBox = (CheckBox) rootView.findViewById(R.id.c_background_anims);
        // Stored as an int flag, where 1 means on and any other value shows the box unchecked.
        if (MainActivity.animsEnabled == 1)
            backgroundAnimsCheckBox.setChecked(true);
        else
            backgroundAnimsCheckBox.setChecked(false);
        backgroundAnimsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Same order as the radio groups: persist to row 0, update the flag, then
                    // apply it with setAnims.
                    MainActivity.irtDb.updateAnimsWithId(0, 1);
                    MainActivity.animsEnabled = 1;
                    MainActivity.setAnims();
                }
                else {
                    MainActivity.irtDb.updateAnimsWithId(0, 0);
                    MainActivity.animsEnabled = 0;
                    MainActivity.setAnims();
                }
            }
        });


        /* rate app */

        RelativeLayout rateAppLayout = (RelativeLayout) rootView.findViewById(R.id.rel_rate_app);
        rateAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens the store details page for MainActivity.packageName. If no app handles
                    // ACTION_VIEW, the exception is caught and the tap does nothing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + MainActivity.packageName)));
                } catch (ActivityNotFoundException e) {
                }
            }
        });


        /* reset individual data */

        RelativeLayout resetIndLayout = (RelativeLayout) rootView.findViewById(R.id.rel_reset_ind);
        resetIndLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new IrtDB replaces MainActivity.irtDb and is opened before dropTables runs on
                // it. recreate then rebuilds the activity, and the back stack is popped to leave
                // settings.
                MainActivity.irtDb = new IrtDB(getActivity());
                MainActivity.irtDb.open();
                MainActivity.irtDb.dropTables();
                getActivity().recreate();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });


        /* premium page */

        RelativeLayout premiumLayout = (RelativeLayout) rootView.findViewById(R.id.rel_premium);
        premiumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Handled like the rate link: if no app can take the intent, the tap has no
                    // effect.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/app-page/posts/")));
                } catch (ActivityNotFoundException e) {
                }
            }
        });


        /* about */

        RelativeLayout aboutLayout = (RelativeLayout) rootView.findViewById(R.id.rel_about);
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // add, rather than replace, keeps this fragment under the about page in
                // rel_anim_cont. addToBackStack lets Back or popBackStack remove only the about
                // page.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.add(R.id.rel_anim_cont, new AboutFragment(), null);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Undoes the black ad backdrop set in onCreateView whenever this fragment leaves the
        // foreground.
        MainActivity.adContainer2.setBackgroundColor(getActivity().getResources()
                .getColor(R.color.transparent));
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
