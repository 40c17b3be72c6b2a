/*
 * Builds the camera settings screen from the preference XML, shows each list's current choice as
 * its summary, and wires listeners that keep summaries and dependent controls in step. Every
 * change listener returns false, which stops the framework from saving the value itself; each
 * listener instead saves it with setValue or setChecked after updating the summary or toggling
 * linked items. Booth mode enables the picture-count list, prefix mode enables the prefix text,
 * stableDetect swaps the focus lists, and overrideButton, which CameraButtonIntentReceiver reads,
 * is only turned on after the user confirms a dialog. Two entries are plain click targets, one
 * opening an About dialog and one opening the Calibrate screen.
 */
package com.ap.SnapPhoto_Pro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.Window;

public class CameraSettings extends PreferenceActivity {
    /**
     * Preference references filled in onCreate and captured by the listeners below; they are null
     * until onCreate has run.
     */
    private ListPreference mQualityPref;
    private ListPreference mAntiBandingPref;
    private ListPreference mWhitebalancePref;
    private ListPreference mEffectsPref;
    private ListPreference mNightShotPref;
    private ListPreference mPicSizePref;
    private ListPreference mTimerPref;
    private ListPreference mFocusMode;
    private ListPreference mDelaySliderPref;
    private ListPreference mNumPicsPref;
    private ListPreference mDelayPicsPref;
    private Preference mCalibratePref;
    private Preference mAboutPref;
    private CheckBoxPreference mCamMode;
    private CheckBoxPreference mOverrideMode;
    private CheckBoxPreference mPrefixMode;
    private CheckBoxPreference mBoothMode;
    private EditTextPreference mPrefixMsg;
    protected static final String PREF_CHANGE = "com.ap.SnapPhoto.UNSTABLE_PHONE";
    private Intent broadcastPrefChange = new Intent(PREF_CHANGE);
    private String mModeText = "";

    public CameraSettings() {}
    
    /**
     * onCreate loads the preference XML whose id is returned here.
     */
    protected int resourceId() {
        return R.xml.camera_preferences;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Every findPreference call below needs this to run first, since it builds the screen the
        // keys are looked up in.
        addPreferencesFromResource(resourceId());

        // Looked up first because the focus setup further down depends on whether stableDetect is
        // checked.
        mCamMode = (CheckBoxPreference) findPreference("stableDetect");
        mQualityPref = (ListPreference) findPreference("quality");
        // getEntry gives the label that matches the stored value, so summaries set here show the
        // label rather than the value.
        mQualityPref.setSummary(mQualityPref.getEntry());

        mWhitebalancePref = (ListPreference) findPreference("whitebalance");
        mWhitebalancePref.setSummary(mWhitebalancePref.getEntry());

        mEffectsPref = (ListPreference) findPreference("effect");
        mEffectsPref.setSummary(mEffectsPref.getEntry());

        mNightShotPref = (ListPreference) findPreference("nightshot");
        mNightShotPref.setSummary(mNightShotPref.getEntry());

        mAntiBandingPref = (ListPreference) findPreference("antibanding");
        mAntiBandingPref.setSummary(mAntiBandingPref.getEntry());

        mPicSizePref = (ListPreference) findPreference("picsize");
        mPicSizePref.setSummary(mPicSizePref.getEntry());

        mTimerPref = (ListPreference) findPreference("timer");
        mTimerPref.setSummary(mTimerPref.getEntry());

        mNumPicsPref = (ListPreference) findPreference("numPics");
        // The count and delay summaries wrap the label in a sentence, and their change listeners
        // rebuild the same sentence from the new value.
        mNumPicsPref.setSummary("Photobooth will take " + mNumPicsPref.getEntry() + " pictures");

        mDelayPicsPref = (ListPreference) findPreference("picDelay");
        mDelayPicsPref.setSummary("Photobooth will delay " + mDelayPicsPref.getEntry() + 
                " seconds between pictures");
        
        mDelaySliderPref = (ListPreference) findPreference("sliderDelay");
        mDelaySliderPref.setSummary("Settings slider will hide after " + mDelaySliderPref.getEntry() 
                + " seconds idle");

        mAboutPref = findPreference("about");
        mCalibratePref = findPreference("Calibrate");

        mFocusMode = (ListPreference) findPreference("focus");
        // Focus starts with the lists that stableDetect calls for, as its change listener sets them.
        mFocusMode.setEntries(mCamMode.isChecked() ? R.array.focus_items_stbl : R.array.focus_items_norm);
        mFocusMode.setEntryValues(mCamMode.isChecked() ? R.array.focus_vals_stbl : R.array.focus_vals_norm);
        // The default only applies while no focus value has been saved.
        mFocusMode.setDefaultValue("1");
        mFocusMode.setSummary(mFocusMode.getEntry());
        
        mPrefixMode = (CheckBoxPreference) findPreference("prefixMode");
        mBoothMode = (CheckBoxPreference) findPreference("boothMode");
        
        mPrefixMsg = (EditTextPreference) findPreference("prefixMsg");

        // The prefix text and the picture count start enabled only when their controlling checkbox
        // is already on; the listeners below keep this in step afterwards.
        if (mPrefixMode.isChecked()) {
            mPrefixMsg.setEnabled(true);
        } else {
            mPrefixMsg.setEnabled(false);
        }
        
        if (mBoothMode.isChecked()){
            mNumPicsPref.setEnabled(true);
        } else {
            mNumPicsPref.setEnabled(false);
        }
        
        mBoothMode
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference,
                            Object newValue) {
                        // newValue is the checkbox's proposed Boolean, and setChecked saves it
                        // because returning false drops the framework's own save.
                        if ((Boolean) newValue == true) {
                            mNumPicsPref.setEnabled(true);
                            mBoothMode.setChecked(true);
                        }

                        else {
                            mNumPicsPref.setEnabled(false);
                            mBoothMode.setChecked(false);
                        }

                        // Set false, not persisting from this event. Just
                        // Enabling and disabling dropdown menu
                        return false;

                    }
                });
        
        // Same pattern as booth mode, gating the prefix message field instead of the picture
        // count.
        mPrefixMode
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference,
                            Object newValue) {
                        if ((Boolean) newValue == true) {
                            mPrefixMsg.setEnabled(true);
                            mPrefixMode.setChecked(true);
                        }

                        else {
                            mPrefixMsg.setEnabled(false);
                            mPrefixMode.setChecked(false);
                        }

                        // Set false, not persisting from this event. Just
                        // Enabling and disabling dropdown menu
                        return false;

                    }
                });

        
        // This key is shared with CameraButtonIntentReceiver, which checks it before taking over
        // the camera button.
        mOverrideMode = (CheckBoxPreference) findPreference("overrideButton");
        mOverrideMode
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference,
                            Object newValue) {

                        // Turning the option on waits for the dialog: only the OK button checks
                        // and saves it, so any other dismissal leaves it unchecked.
                        if ((Boolean) newValue == true) {
                            final AlertDialog mAlert = new AlertDialog.Builder(
                                    CameraSettings.this).create();
                            // Requested before show, since window features must be set before the
                            // dialog builds its content.
                            mAlert.requestWindowFeature(Window.FEATURE_LEFT_ICON);
                            mAlert.setTitle("Attention");

                            mAlert.setIcon(R.drawable.stablecamera);
                            mAlert.setMessage("This will make SnapPhoto start when the camera button is pressed");

                            mAlert.setButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            mOverrideMode.setChecked(true);
                                            mAlert.cancel();
                                        }
                                    });
                            mAlert.show();
                        } else
                            mOverrideMode.setChecked(false);
                        return false;
                    }
                });

        mAboutPref
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {

                        final AlertDialog mAlert = new AlertDialog.Builder(
                                CameraSettings.this).create();

                        mAlert.requestWindowFeature(Window.FEATURE_LEFT_ICON);
                        mAlert.setTitle("About");
                        mAlert.setIcon(R.drawable.stablecamera);
                        // Inflated without a parent because the dialog supplies the container
                        // through setView.
                        View myView = getLayoutInflater().inflate(
                                R.layout.about, null);
                        mAlert.setView(myView);

                        mAlert.setButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        mAlert.cancel();
                                    }
                                });
                        mAlert.show();

                        // Returning false reports the click as not handled; the dialog is already
                        // showing by then.
                        return false;
                    }
                });

        mQualityPref
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference,
                            Object newValue) {

                        // The summary shows newValue as given, not its entry label, so it reads
                        // the stored value string until the screen is rebuilt in onCreate.
                        mQualityPref.setSummary((CharSequence) newValue);
                        mQualityPref.setValue((String) newValue);
                        return false;
                    }
                });
        
        mNumPicsPref
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference,
                            Object newValue) {

                        // Built from the raw value string: a value of "4" gives "Photobooth will
                        // take 4 pictures".
                        String picInfo = "Photobooth will take " + newValue + " pictures";
                        mNumPicsPref.setSummary(picInfo);
                        mNumPicsPref.setValue((String) newValue);
                        return false;
                    }
                });
        
        mDelayPicsPref
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference,
                            Object newValue) {

                        // Same sentence as the one built in onCreate, but filled with the value
                        // string instead of the entry label.
                        String picInfo = "Photobooth will delay " + newValue 
                                + " seconds between pictures";
                        mDelayPicsPref.setSummary(picInfo);
                        mDelayPicsPref.setValue((String) newValue);
                        return false;
                    }
                });
        
        mDelaySliderPref
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference,
                            Object newValue) {

                        // Example: a value of "5" reads "Settings slider will hide after 5 seconds
                        // idle".
                        String picInfo = "Settings slider will hide after " + newValue
                                + " seconds idle";
                        mDelaySliderPref.setSummary(picInfo);
                        mDelaySliderPref.setValue((String) newValue);
                        return false;
                    }
                });
        
        mEffectsPref
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference,
                            Object newValue) {

                        // Summary shows the value string, as with the quality list.
                        mEffectsPref.setSummary((CharSequence) newValue);
                        mEffectsPref.setValue((String) newValue);
                        return false;
                    }
                });

        mWhitebalancePref
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference,
                            Object newValue) {

                        // Summary shows the value string, as with the quality list.
                        mWhitebalancePref.setSummary((CharSequence) newValue);
                        mWhitebalancePref.setValue((String) newValue);
                        return false;
                    }
                });

        mNightShotPref
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference,
                            Object newValue) {

                        // setValue comes first because getEntry looks up the label of the current
                        // value; the reverse order would show the previous choice.
                        mNightShotPref.setValue((String) newValue);
                        mNightShotPref.setSummary(mNightShotPref.getEntry());
                        return false;
                    }
                });

        mAntiBandingPref
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference,
                            Object newValue) {

                        // Summary shows the value string, as with the quality list.
                        mAntiBandingPref.setSummary((CharSequence) newValue);
                        mAntiBandingPref.setValue((String) newValue);
                        return false;
                    }
                });

        mTimerPref
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference,
                            Object newValue) {

                        // Summary shows the value string, as with the quality list.
                        mTimerPref.setSummary((CharSequence) newValue);
                        mTimerPref.setValue((String) newValue);
                        return false;
                    }
                });

        mPicSizePref
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference,
                            Object newValue) {
                        // Same order as night shot: store the value, then read its label.
                        mPicSizePref.setValue((String) newValue);
                        mPicSizePref.setSummary(mPicSizePref.getEntry());
                        return false;
                    }
                });

        mCamMode
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference,
                            Object newValue) {

                        // The focus lists are swapped before the value is reset, because getEntry
                        // looks up "1" in whichever value list is current.
                        if ((Boolean) newValue == true) {
                            mFocusMode.setEntries(R.array.focus_items_stbl);
                            mFocusMode.setEntryValues(R.array.focus_vals_stbl);

                        } else {
                            mFocusMode.setEntries(R.array.focus_items_norm);
                            mFocusMode.setEntryValues(R.array.focus_vals_norm);
                        }

                        mFocusMode.setDefaultValue("1");
                        // Focus is reset to "1" on every toggle, so the stored value is looked up
                        // in the new list rather than kept from the old one.
                        mFocusMode.setValue("1");
                        mFocusMode.setSummary(mFocusMode.getEntry());

                        // Saved last, once the focus list already matches the new mode.
                        mCamMode.setChecked((Boolean) newValue);
                        return false;
                    }
                });

        mFocusMode
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference,
                            Object newValue) {
                        // Stored before the summary is read, for the same reason as night shot.
                        mFocusMode.setValue((String) newValue);
                        mFocusMode.setSummary(mFocusMode.getEntry());
                        return false;
                    }
                });

        mCalibratePref
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        // Opens the Calibrate screen, which measures and stores the level offsets
                        // itself; nothing comes back to this screen.
                        Intent mInt = new Intent(CameraSettings.this,
                                Calibrate.class);
                        startActivity(mInt);

                        return false;
                    }
                });
    }
}
