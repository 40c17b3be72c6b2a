package com.ap.SnapPhoto_Pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EqualizerTest {
    private Equalizer editor;
    private Equalizer.GraphicsView view;

    @Before
    public void openPicture() throws Exception {
        Device.begin();
        Device.write("/sdcard/edit-test.png", Device.encode(Device.picture(160, 120), Bitmap.CompressFormat.PNG));
        SnapCamera camera = Device.launch().get();
        shadowOf(camera).clickMenuItem(3); // Edit
        editor = Robolectric.buildActivity(Equalizer.class, Device.started(camera)).setup().get();
        Intent browse = Device.started(editor);
        BrowseDir dir = Robolectric.buildActivity(BrowseDir.class, browse).setup().get();
        pick(dir, "edit-test.png");
        assertTrue(dir.isFinishing());
        Device.idle(0);
        view = (Equalizer.GraphicsView) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void pick(BrowseDir dir, String name) {
        ListView list = dir.getListView();
        int pick = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                pick = i;
            }
        }
        list.performItemClick(null, pick, pick);
    }

    @After
    public void tearDown() {
        Device.clean();
    }

    private static int[] pixels(Bitmap b) {
        int[] p = new int[160 * 120];
        b.getPixels(p, 0, 160, 0, 0, 160, 120);
        return p;
    }

    /**
     * Chooses the effect from the menu, lets the test move one slider to a fraction of its track
     * (or leave all if sliderId is 0), presses OK and returns the result to the editor.
     */
    private void apply(int menuId, int sliderId, float fraction, int okId) throws Exception {
        shadowOf(editor).clickMenuItem(menuId);
        Intent intent = Device.started(editor);
        assertEquals(1, intent.getIntExtra("orientation", -1));
        Activity screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        if (sliderId != 0) {
            Slider slider = (Slider) screen.findViewById(sliderId);
            Device.slide(slider, 12 + fraction * (slider.getWidth() - 24));
        }
        screen.findViewById(okId).performClick();
        shadowOf(editor).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Ripple, twirl and sphere run on their own thread and finish on the main one.
        for (int i = 0; i < 1000 && (view.rippling || view.twirling || view.sphering); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (view.myProgressDialog != null) {
            assertFalse(view.myProgressDialog.isShowing());
        }
    }

    @Test
    public void pickedPictureIsShown() throws Exception {
        assertArrayEquals(pixels(Device.picture(160, 120)), pixels(view.bitmap));

        // Going up to a folder that storage no longer holds lists nothing but "..".
        File file = Device.write("/sdcard/browse-test/inner/x.png", new byte[1]);
        BrowseDir dir = Robolectric.buildActivity(BrowseDir.class).setup().get();
        pick(dir, "browse-test/");
        pick(dir, "inner/");
        // Storage loses the folder.
        file.delete();
        file.getParentFile().delete();
        file.getParentFile().getParentFile().delete();
        pick(dir, "..");
        assertEquals(1, dir.getListView().getCount());
    }

    @Test
    public void neutralValuesLeaveThePictureUnchanged() throws Exception {
        int[] before = pixels(view.bitmap);
        apply(2, R.id.ripple_amp, 0, R.id.ripple_ok);
        apply(3, R.id.twirl_angle, 0, R.id.twirl_ok);
        apply(4, R.id.sphere_refraction, 0.2f, R.id.sphere_ok); // position 10: index 1.0
        apply(5, R.id.smear_density, 0, R.id.smear_ok);
        apply(6, R.id.water_amt, 0, R.id.water_ok);
        assertArrayEquals(before, pixels(view.bitmap));
    }

    /** Applies an effect with its screen's start values; what lies past radius stays. */
    private void assertChanges(int menuId, int okId, boolean radius) throws Exception {
        int[] before = pixels(view.bitmap);
        apply(menuId, 0, 0, okId);
        int[] after = pixels(view.bitmap);
        assertFalse(java.util.Arrays.equals(before, after));
        if (radius) {
            // The top left corner lies 100 px from the centre, at or past each start radius.
            assertEquals(before[0], after[0]);
        }
    }

    @Test
    public void rippleWavesInsideItsRadius() throws Exception {
        assertChanges(2, R.id.ripple_ok, true);
    }

    @Test
    public void twirlTurnsInsideItsRadius() throws Exception {
        assertChanges(3, R.id.twirl_ok, true);
    }

    @Test
    public void sphereBendsInsideItsRadius() throws Exception {
        int[] before = pixels(view.bitmap);
        assertChanges(4, R.id.sphere_ok, true);
        // A lens magnifies: 40 px right of the centre now shows what lay 13 px nearer to it.
        assertEquals(before[60 * 160 + 107], pixels(view.bitmap)[60 * 160 + 120]);
    }

    @Test
    public void smearPaintsStrokes() throws Exception {
        assertChanges(5, R.id.smear_ok, false);
    }

    @Test
    public void waterMovesThePicture() throws Exception {
        assertChanges(6, R.id.water_ok, false);
    }
}
