/*
 * Tests the settings screen, the single-setting picker list and the calibration screen against the
 * application's default SharedPreferences, which the prefs field reads back after each action. The
 * settings screen is reached as a user would reach it: launch the camera, pass the licence, then
 * choose menu item 1. tap clicks a preference's row in the list and then runs the looper's due
 * messages, so dialogs and summary updates are in place before the asserts. The calibration test
 * also reads offsets from LicenseDbProvider and counts main-looper messages to check that its
 * redraw loop follows the activity's lifecycle.
 */
package com.ap.SnapPhoto_Pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The application's default preferences, read on each get, so values stored by any screen are
     * visible here without reopening.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Uses the intent that SnapCamera itself starts for menu item 1, so a wrong target class would
     * fail when the activity is built.
     */
    private CameraSettings openSettings() {
        SnapCamera camera = Device.launch().get();
        shadowOf(camera).clickMenuItem(1); // Settings
        return Robolectric.buildActivity(CameraSettings.class, Device.started(camera)).setup().get();
    }

    /** Taps the preference's row in the settings list, as a finger would. */
    private static void tap(CameraSettings settings, String key) {
        // Rows are matched by identity with the Preference instance. If no row holds it, nothing
        // is clicked and the caller's asserts fail instead.
        Preference pref = settings.findPreference(key);
        ListView list = settings.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == pref) {
                list.performItemClick(null, i, i);
            }
        }
        // Runs the messages that the click posted, such as showing a dialog or updating a summary.
        Device.idle(0);
    }

    @Test
    public void listsShowSummariesAndPersistChanges() {
        CameraSettings settings = openSettings();
        ListPreference quality = (ListPreference) settings.findPreference("quality");
        // Summaries must already show the default values before anything is changed.
        assertEquals("85", quality.getSummary());
        assertEquals("Auto", settings.findPreference("whitebalance").getSummary());
        assertEquals("Normal focus", settings.findPreference("focus").getSummary());
        assertEquals("Photobooth will take 6 pictures", settings.findPreference("numPics").getSummary());

        tap(settings, "quality");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 8 of the quality dialog must store "90", and the idle lets the dialog's click
        // handling finish.
        dialog.getListView().performItemClick(null, 8, 8);
        Device.idle(0);
        assertEquals("90", prefs.getString("quality", null));
        assertEquals("90", quality.getSummary());

        // The listener is called directly, with no dialog, so the expected stored "4" and "Small"
        // summary must come from the listener itself.
        settings.findPreference("picsize").getOnPreferenceChangeListener()
                .onPreferenceChange(settings.findPreference("picsize"), "4");
        assertEquals("4", prefs.getString("picsize", null));
        assertEquals("Small", settings.findPreference("picsize").getSummary());

        // Turning on stable detection must narrow focus to two choices, and a new screen must show
        // the same, so the narrowing follows the stored flag.
        tap(settings, "stableDetect");
        assertTrue(prefs.getBoolean("stableDetect", false));
        assertEquals(2, ((ListPreference) settings.findPreference("focus")).getEntries().length);
        // Opened again, the screen keeps stable mode's focus choices.
        CameraSettings again = Robolectric.buildActivity(CameraSettings.class).setup().get();
        assertEquals(2, ((ListPreference) again.findPreference("focus")).getEntries().length);
    }

    @Test
    public void modesEnableTheirOptions() {
        CameraSettings settings = openSettings();
        // Both dependent options start disabled, and checking boothMode and prefixMode must enable
        // them.
        assertFalse(settings.findPreference("numPics").isEnabled());
        assertFalse(settings.findPreference("prefixMsg").isEnabled());
        tap(settings, "boothMode");
        tap(settings, "prefixMode");
        assertTrue(prefs.getBoolean("boothMode", false));
        assertTrue(settings.findPreference("numPics").isEnabled());
        assertTrue(settings.findPreference("prefixMsg").isEnabled());
    }

    @Test
    public void overrideButtonNeedsConfirmation() {
        CameraSettings settings = openSettings();
        CheckBoxPreference override = (CheckBoxPreference) settings.findPreference("overrideButton");
        // Tapping alone leaves the box unchecked. Only the confirmation dialog's positive button
        // may check it and store true.
        tap(settings, "overrideButton");
        assertFalse(override.isChecked());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle(0);
        assertTrue(override.isChecked());
        assertTrue(prefs.getBoolean("overrideButton", false));
    }

    @Test
    public void aboutAndCalibrateOpen() {
        CameraSettings settings = openSettings();
        tap(settings, "about");
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // The about dialog must contain the app's name somewhere in the text of its whole view
        // tree.
        assertTrue(texts(about.getWindow().getDecorView()).contains("SnapPhoto Pro"));
        about.dismiss();
        tap(settings, "Calibrate");
        // The Calibrate row starts an activity, not a dialog.
        assertEquals(Calibrate.class.getName(), Device.started(settings).getComponent().getClassName());
    }

    /**
     * Depth first, joins the text of every TextView, buttons included, with a newline after each.
     * Other views add only their children's text.
     */
    private static String texts(View v) {
        String s = v instanceof TextView ? ((TextView) v).getText() + "\n" : "";
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                s += texts(((ViewGroup) v).getChildAt(i));
            }
        }
        return s;
    }

    @Test
    public void settingsListStoresTheTappedValue() {
        // Each row gives the setting number sent as the "setting" extra, the position tapped, the
        // preference key and the value expected to be stored.
        Object[][] cases = { { 1, 4, "quality", "70" }, { 2, 7, "whitebalance", "shade" },
                { 3, 8, "effect", "aqua" }, { 4, 0, "nightshot", "1" }, { 5, 6, "timer", "30" },
                { 6, 2, "focus", "2" }, { 7, 1, "picsize", "2" }, { 8, 0, "boothMode", true },
                { 9, 1, "stableDetect", false } };
        // counts[n - 1] is the number of rows that setting n must list, for example 11 for
        // quality.
        int[] counts = { 11, 8, 9, 2, 7, 3, 3, 2, 2 };
        for (Object[] c : cases) {
            int setting = (Integer) c[0];
            ViewSettingsList list = Robolectric.buildActivity(ViewSettingsList.class,
                    new Intent().putExtra("setting", setting)).setup().get();
            ListView view = list.getListView();
            assertEquals(counts[setting - 1], view.getCount());
            view.performItemClick(null, (Integer) c[1], (Integer) c[1]);
            // A single tap must close the list straight away.
            assertTrue(list.isFinishing());
            // String.valueOf on both sides lets one comparison cover string and boolean values,
            // and a missing key prints "null" and fails.
            assertEquals(String.valueOf(c[3]), String.valueOf(prefs.getAll().get(c[2])));
        }
    }

    @Test
    public void settingsListFadesOutWhenLeftAlone() throws Exception {
        ViewSettingsList list = Robolectric.buildActivity(ViewSettingsList.class,
                new Intent().putExtra("setting", 2)).setup().get();
        Thread.sleep(2500);
        Device.idle(0);
        // After 2.5 s of wall time, with only the due messages run, the list must still be open.
        assertFalse(list.isFinishing());
        // The list's Timer runs on real time; the fade on the looper's.
        for (int i = 0; i < 100 && !list.isFinishing(); i++) {
            Thread.sleep(100);
            Device.idle(100);
        }
        assertTrue(list.isFinishing());
    }

    @Test
    public void calibrateStoresOffsetsAndLevelsWithThem() {
        Calibrate calibrate = Robolectric.buildActivity(Calibrate.class).setup().get();
        // Rolled past 45 degrees: horizontal; pitch 30 gives -(180 - 30).
        calibrate.onSensorChanged(SensorManager.SENSOR_ORIENTATION, new float[] { 0, 30, 60 });
        // The centre key takes the current reading as the offset and reports it in a toast.
        calibrate.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, null);
        assertEquals("Horizontal Calibrated -150", ShadowToast.getTextOfLatestToast());
        // With roll 10, below 45 degrees, the reading counts as vertical and the toast must report
        // -10.
        calibrate.onSensorChanged(SensorManager.SENSOR_ORIENTATION, new float[] { 0, 80, 10 });
        calibrate.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, null);
        assertEquals("Vertical Calibrated -10", ShadowToast.getTextOfLatestToast());
        // getInt(0) is called without moving either cursor, so each fetch must return a cursor
        // already on its row.
        LicenseDbProvider db = new LicenseDbProvider(calibrate).open();
        Cursor x = db.fetchOffsetx();
        Cursor y = db.fetchOffsety();
        assertEquals(-150, x.getInt(0));
        assertEquals(-10, y.getInt(0));
        x.close();
        y.close();
        db.close();

        // A new screen reads offset -10: pitch 10 then counts as level and shows the level line.
        ActivityController<Calibrate> controller = Robolectric.buildActivity(Calibrate.class).setup();
        Calibrate again = controller.get();
        again.onSensorChanged(SensorManager.SENSOR_ORIENTATION, new float[] { 0, 10, 0 });
        // Advances looper time by 250 ms so that posted redraws run before the overlay is drawn
        // here.
        Device.idle(250);
        ViewGroup content = (ViewGroup) again.findViewById(android.R.id.content);
        // The level line is taken as the last child added to the content view.
        View line = content.getChildAt(content.getChildCount() - 1);
        Bitmap shown = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
        line.draw(new Canvas(shown));
        // Drawn onto a 480 x 320 bitmap, the pixel at (240, 151) must be the level line's colour.
        assertEquals(Color.rgb(40, 200, 60), shown.getPixel(240, 151));

        // One redraw loop however often the screen resumes, and none once it is gone.
        int pending = pending();
        controller.pause().resume().pause().resume();
        // Pausing and resuming twice must leave the count unchanged, so a resume adds no second
        // loop, and destroying must remove exactly one waiting message.
        assertEquals(pending, pending());
        controller.pause().stop().destroy();
        assertEquals(pending - 1, pending());
    }

    /** The messages that wait on the main looper once those due now have run. */
    private static int pending() {
        // Running the due messages first means the count holds only future ones, such as a delayed
        // redraw.
        Device.idle(0);
        // The cast depends on Robolectric's paused looper mode, whose queue shadow exposes its
        // size.
        return ((ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue())).internalGetSize();
    }
}
