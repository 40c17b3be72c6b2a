/*
 * Tests the five effect-setting screens (ripple, smear, sphere, twirl and water) on their own,
 * with no editor behind them. Each screen is built with an "orientation" extra and may have
 * sliders moved by simulated touches. It is then closed with its OK button, and the float extras
 * of its result are compared with expected values. open builds and resumes a screen, slideTo turns
 * a fraction of a slider's track into a touch x through Device.slide, and ok presses OK and hands
 * back the result intent. Each test builds fresh activities, so no state passes from one to the
 * next.
 */
package com.ap.SnapPhoto_Pro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectScreensTest {

    /**
     * Runs the screen through setup so its layout is inflated and its listeners are wired before
     * the test reads views or clicks OK.
     */
    private static Activity open(Class<? extends Activity> screen, int orientation) {
        Intent intent = new Intent().putExtra("orientation", orientation);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Presses OK and returns the result, which must be RESULT_OK. */
    private static Intent ok(Activity screen, int okId) {
        screen.findViewById(okId).performClick();
        // The result code is checked before the intent is read, so a screen that sets no result
        // fails here rather than later as a default extra value.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    /**
     * The fraction is not limited to 0..1, so values outside that range put the touch past either
     * end of the track. For example, on a 224 px slider, 0.5 gives x = 12 + 0.5 * 200 = 112.
     */
    private static void slideTo(Activity screen, int sliderId, float fraction) {
        Slider slider = (Slider) screen.findViewById(sliderId);
        // The track leaves half the 24 px knob free at each end.
        Device.slide(slider, 12 + fraction * (slider.getWidth() - 24));
    }

    @Test
    public void orientationChoosesTheLayout() {
        // Each row pairs a screen class with the id of its OK button, and the button's parent is
        // taken as the screen's root layout.
        Object[][] screens = { { SetRipple.class, R.id.ripple_ok }, { SetSmear.class, R.id.smear_ok },
                { SetSphere.class, R.id.sphere_ok }, { SetTwirl.class, R.id.twirl_ok },
                { SetWater.class, R.id.water_ok } };
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) s[0];
            // Orientation 0 must give a horizontal root and orientation 1 a vertical one, indexed
            // by the loop counter.
            int[] expected = { LinearLayout.HORIZONTAL, LinearLayout.VERTICAL };
            for (int orientation = 0; orientation < 2; orientation++) {
                Activity a = open(screen, orientation);
                LinearLayout root = (LinearLayout) a.findViewById((Integer) s[1]).getParent();
                // The simple class name is the failure message, so a mismatch names the screen
                // that failed.
                assertEquals(screen.getSimpleName(), expected[orientation], root.getOrientation());
            }
        }
    }

    @Test
    public void untouchedScreensReturnTheirStartValues() {
        Intent r = ok(open(SetRipple.class, 0), R.id.ripple_ok);
        // A default of -1 makes a missing extra fail instead of matching a start value of 0, and a
        // delta of 0 demands exact equality.
        assertEquals(10f, r.getFloatExtra("ampl", -1), 0);
        assertEquals(50f, r.getFloatExtra("radius", -1), 0);
        assertEquals(16f, r.getFloatExtra("wavelength", -1), 0);
        assertEquals(0f, r.getFloatExtra("phase", -1), 0);
        // Screens alternate between orientations 0 and 1, so the start values are read from both
        // layouts.
        r = ok(open(SetSmear.class, 1), R.id.smear_ok);
        assertEquals(45f, r.getFloatExtra("angle", -1), 0);
        assertEquals(0.5f, r.getFloatExtra("density", -1), 0);
        assertEquals(10f, r.getFloatExtra("distance", -1), 0);
        assertEquals(1f, r.getFloatExtra("type", -1), 0);
        r = ok(open(SetSphere.class, 0), R.id.sphere_ok);
        assertEquals(1.5f, r.getFloatExtra("refraction", -1), 0);
        assertEquals(100f, r.getFloatExtra("radius", -1), 0);
        r = ok(open(SetTwirl.class, 1), R.id.twirl_ok);
        assertEquals(15f, r.getFloatExtra("angle", -1), 0);
        assertEquals(100f, r.getFloatExtra("radius", -1), 0);
        r = ok(open(SetWater.class, 0), R.id.water_ok);
        assertEquals(0f, r.getFloatExtra("angle", -1), 0);
        assertEquals(1f, r.getFloatExtra("stretch", -1), 0);
        assertEquals(100f, r.getFloatExtra("scale", -1), 0);
        assertEquals(50f, r.getFloatExtra("amount", -1), 0);
    }

    @Test
    public void slidersSetWholeClampedValues() {
        Activity smear = open(SetSmear.class, 1);
        slideTo(smear, R.id.smear_density, 0.25f); // 0 to 200: position 50 -> 0.5 was the start
        slideTo(smear, R.id.smear_density, 0.75f); // position 150
        slideTo(smear, R.id.smear_distance, 2f); // past the end: clamped to 50
        slideTo(smear, R.id.smear_type, 0.2f); // 0 to 1: rounds to 0
        Intent r = ok(smear, R.id.smear_ok);
        // Position 150 on the 0..200 track gives 150 / 100 = 1.5, and the small delta allows for
        // float rounding.
        assertEquals(1.5f, r.getFloatExtra("density", -1), 0.001);
        assertEquals(50f, r.getFloatExtra("distance", -1), 0);
        assertEquals(0f, r.getFloatExtra("type", -1), 0);

        Activity sphere = open(SetSphere.class, 0);
        slideTo(sphere, R.id.sphere_refraction, -1f); // before the start: clamped to 0
        slideTo(sphere, R.id.sphere_refraction, 0.5f); // position 25
        // Position 25 must give 2.5, and only the last slide counts, so the earlier clamped touch
        // leaves no trace.
        assertEquals(2.5f, ok(sphere, R.id.sphere_ok).getFloatExtra("refraction", -1), 0.001);

        Activity ripple = open(SetRipple.class, 1);
        slideTo(ripple, R.id.ripple_amp, 1f);
        slideTo(ripple, R.id.ripple_wave, 0f);
        r = ok(ripple, R.id.ripple_ok);
        // Fraction 1 drives the amplitude to its top of 100, and fraction 0 drives the wavelength
        // to its bottom of 10, below its start of 16.
        assertEquals(100f, r.getFloatExtra("ampl", -1), 0);
        assertEquals(10f, r.getFloatExtra("wavelength", -1), 0);

        Activity twirl = open(SetTwirl.class, 0);
        slideTo(twirl, R.id.twirl_radius, 1f);
        // A full slide must give the twirl radius its top value of 480.
        assertEquals(480f, ok(twirl, R.id.twirl_ok).getFloatExtra("radius", -1), 0);

        Activity water = open(SetWater.class, 1);
        slideTo(water, R.id.water_stretch, 1f);
        // A full slide must give the water stretch its top value of 50.
        assertEquals(50f, ok(water, R.id.water_ok).getFloatExtra("stretch", -1), 0);
    }
}
