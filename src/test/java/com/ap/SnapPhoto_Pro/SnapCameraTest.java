/*
 * Drives SnapCamera end to end under Robolectric, with Device.PictureCamera as the Camera shadow.
 * Every shutter therefore delivers the same 160 x 120 JPEG, and the shared log records open, focus
 * and shutter calls. setUp records what the camera folder already holds and installs the picture.
 * Each test then sets preferences, launches the camera and acts through clicks, menu items,
 * broadcasts or looper time. It checks the files that Device.shots finds, the camera's parameters,
 * the intents started or the log. shoot and the timer test add each counted file to Device.made,
 * so later counts start again from zero and tearDown deletes it along with anything that
 * Device.write made.
 */
package com.ap.SnapPhoto_Pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.PictureCamera.class)
public class SnapCameraTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built for each test. Tests that compare bytes expect a shot stored with no border or size
     * change to equal these bytes exactly.
     */
    private final byte[] jpeg = Device.encode(Device.picture(160, 120), Bitmap.CompressFormat.JPEG);
    /**
     * The order matters: the indicator at index i must open the settings list with setting i + 1.
     */
    private static final int[] INDICATORS = { R.id.quality_indicator, R.id.whitebalance_indicator,
            R.id.effect_indicator, R.id.nightshot_indicator, R.id.timer_indicator,
            R.id.focus_indicator, R.id.size_indicator, R.id.booth_indicator, R.id.shake_setind };

    @Before
    public void setUp() {
        Device.begin();
        // A static field shared by every PictureCamera. It is set before any launch so the first
        // shutter already has data.
        Device.PictureCamera.picture = jpeg;
    }

    @After
    public void tearDown() {
        Device.clean();
    }

    private void pref(String key, Object value) {
        if (value instanceof Boolean) {
            // commit writes synchronously, so the camera reads the value at launch. Values that
            // are not Boolean are cast to String, so any other type throws ClassCastException.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, (Boolean) value).commit();
        } else {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, (String) value).commit();
        }
    }

    private SnapCamera start() {
        return Device.launch().get();
    }

    /** Takes a picture and returns the one file it stored, which later shots no longer count. */
    private File shoot(SnapCamera camera) {
        camera.findViewById(R.id.take_pic).performClick();
        // Only the messages due now are run, so a shot delayed by a timer preference would not be
        // found and the size check fails.
        Device.idle(0);
        List<File> shots = Device.shots();
        assertEquals(1, shots.size());
        // Counted as made, the file drops out of later shots() results and is deleted by clean.
        Device.made.add(shots.get(0));
        return shots.get(0);
    }

    /** Opens BorderThumbs from the menu, clicks a cell and hands its result back. */
    private void pickBorder(SnapCamera camera, int position) {
        // Menu item 2 starts BorderThumbs. The cells used are 0 for none, 1 for a colour, 2 for
        // the smiley and 3 for a file under SnapBorders.
        shadowOf(camera).clickMenuItem(2);
        Intent intent = Device.started(camera);
        BorderThumbs thumbs = Robolectric.buildActivity(BorderThumbs.class, intent).setup().get();
        GridView grid = (GridView) thumbs.findViewById(R.id.borders);
        grid.performItemClick(null, position, position);
        if (position == 1) {
            // The color picker is another app: the test hands back its answer.
            Intent pick = Device.started(thumbs);
            assertEquals("org.openintents.action.PICK_COLOR", pick.getAction());
            shadowOf(thumbs).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().putExtra("org.openintents.extra.color", Color.BLUE));
        }
        assertTrue(thumbs.isFinishing());
        // Hands the grid's result back to the camera under the intent the camera started, as an
        // activity result would arrive.
        shadowOf(camera).receiveResult(intent, shadowOf(thumbs).getResultCode(),
                shadowOf(thumbs).getResultIntent());
    }

    @Test
    public void licenceIsAcceptedOnlyByStart() {
        // Device.open does not press Start, so the licence screen stays up and the camera screen
        // is not built.
        SnapCamera first = Device.open().get();
        assertEquals(app.getString(R.string.license),
                ((TextView) first.findViewById(R.id.license)).getText().toString());
        assertNull(first.findViewById(R.id.take_pic));
        // Until the licence is accepted, no camera is opened and no service is started.
        assertTrue(Device.PictureCamera.log.isEmpty());
        assertNull(shadowOf(app).getNextStartedService());

        first.findViewById(R.id.startButton).performClick();
        // Accepting the licence must open the camera exactly once and start a service.
        assertEquals("[open]", Device.PictureCamera.log.toString());
        assertNotNull(first.findViewById(R.id.take_pic));
        assertNotNull(shadowOf(app).getNextStartedService());
        LicenseDbProvider licDb = new LicenseDbProvider(app).open();
        Cursor cur = licDb.fetchLicense();
        // The licence row is read by column name and must hold 1 once the licence is accepted.
        assertEquals(1, cur.getInt(cur.getColumnIndexOrThrow(LicenseDbProvider.KEY_STRING)));
        cur.close();
        licDb.close();

        // A second start finds the stored licence and goes straight to the camera screen.
        SnapCamera second = Device.open().get();
        assertNull(second.findViewById(R.id.license));
        assertNotNull(second.findViewById(R.id.take_pic));
    }

    @Test
    public void normalShotIsStoredWithPrefixAndTimeStamp() throws Exception {
        pref("prefixMode", true);
        pref("prefixMsg", "party");
        SnapCamera camera = start();
        File shot = shoot(camera);
        assertArrayEquals(jpeg, Files.readAllBytes(shot.toPath()));
        // The name must be the prefix, a dash, digits only, then .jpg.
        assertTrue(shot.getName().matches("party-\\d+\\.jpg"));
    }

    @Test
    public void previewRunsWhileResumed() {
        ActivityController<SnapCamera> controller = Device.launch();
        SurfaceView preview = (SurfaceView) controller.get().findViewById(R.id.camera_preview);
        // The device creates the preview's surface.
        for (SurfaceHolder.Callback c : ((ShadowSurfaceView.FakeSurfaceHolder) preview.getHolder()).getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        // previewing is the last shadow whose startPreview ran, so it identifies the camera the
        // activity previews on.
        Device.PictureCamera camera = Device.PictureCamera.previewing;
        assertTrue(camera.isPreviewing());
        assertSame(preview.getHolder(), camera.getPreviewDisplay());
        controller.pause();
        // Pausing must release the camera.
        assertTrue(camera.isReleased());
        controller.resume();
        // Resuming must open a different camera and start its preview, without the surface being
        // created again.
        assertNotSame(camera, Device.PictureCamera.previewing);
        assertTrue(Device.PictureCamera.previewing.isPreviewing());
    }

    @Test
    public void timerAndFocusSettingDecideWhenTheLensFocusesAndShoots() throws Exception {
        pref("timer", "5");
        SnapCamera camera = start();
        // focus, what the camera did by 4.9 s, and by 5.1 s
        String[][] cases = { { "1", "[]", "[focus, focused, shutter]" }, { "0", "[]", "[shutter]" },
                { "2", "[focus, focused]", "[focus, focused, shutter]" } };
        // The same activity shoots three times, changing only the focus preference between
        // presses, so the preference is read at each press.
        for (String[] c : cases) {
            pref("focus", c[0]);
            Device.PictureCamera.log.clear();
            camera.findViewById(R.id.take_pic).performClick();
            // At 4.9 s, before the 5 s timer ends, only focus mode 2 may already have focused, and
            // no file exists yet.
            Device.idle(4900);
            assertEquals(c[1], Device.PictureCamera.log.toString());
            assertTrue(Device.shots().isEmpty());
            // Another 200 ms passes the 5 s mark, so exactly one file must appear.
            Device.idle(200);
            assertEquals(c[2], Device.PictureCamera.log.toString());
            assertEquals(1, Device.shots().size());
            Device.made.add(Device.shots().get(0));
        }
    }

    private static void assertIndicatorsShown(SnapCamera camera, boolean shown) {
        for (int id : INDICATORS) {
            // isShown is true only when the view and all of its ancestors are visible.
            assertEquals(shown, camera.findViewById(id).isShown());
        }
    }

    @Test
    public void settingsSliderHidesAfterItsDelay() {
        pref("sliderDelay", "5");
        ActivityController<SnapCamera> controller = Device.launch();
        SnapCamera camera = controller.get();
        // With a 5 s delay, the indicators are still shown at 4 s and hidden by 5.2 s.
        Device.idle(4000);
        assertIndicatorsShown(camera, true);
        Device.idle(1200);
        assertIndicatorsShown(camera, false);
        // A pause and resume must show them again and restart the full delay.
        controller.pause().resume();
        assertIndicatorsShown(camera, true);
        Device.idle(5200);
        assertIndicatorsShown(camera, false);
        // The expand button shows them and restarts the count, so they are still shown at 4.9 s
        // and hidden by 5.1 s.
        camera.findViewById(R.id.expand_settings).performClick();
        assertIndicatorsShown(camera, true);
        Device.idle(4900);
        assertIndicatorsShown(camera, true);
        Device.idle(200);
        assertIndicatorsShown(camera, false);
    }

    @Test
    public void preferencesGoToTheCamera() {
        pref("quality", "60");
        pref("whitebalance", "daylight");
        pref("effect", "sepia");
        pref("antibanding", "50hz");
        pref("nightshot", "1");
        start();
        // Reads the parameters of the camera id the app opened last. Nightshot "1" must select the
        // night scene mode.
        Camera.Parameters p = Camera.open(ShadowCamera.getLastOpenedCameraId()).getParameters();
        assertEquals(60, p.getJpegQuality());
        assertEquals("daylight", p.getWhiteBalance());
        assertEquals("sepia", p.getColorEffect());
        assertEquals("50hz", p.getAntibanding());
        assertEquals(Camera.Parameters.SCENE_MODE_NIGHT, p.getSceneMode());
    }

    @Test
    public void boothShotsOpenTheGalleryWhichSavesAndDiscards() throws Exception {
        pref("boothMode", true);
        pref("numPics", "4");
        pref("picDelay", "2");
        SnapCamera camera = start();
        camera.findViewById(R.id.take_pic).performClick();
        // The first of four shots is stored at once. With a 2 s delay the rest land at about 2, 4
        // and 6 s, so there are 3 files by 4.0 s and 4 by 6.0 s.
        Device.idle(0);
        assertEquals(1, Device.shots().size());
        Device.idle(1900);
        assertEquals(1, Device.shots().size());
        // The gallery must not start before the last shot.
        assertNull(Device.started(camera));
        Device.idle(2100);
        assertEquals(3, Device.shots().size());
        Device.idle(2000);
        assertEquals(4, Device.shots().size());
        Intent gallery = Device.started(camera);
        assertEquals(BoothGallery.class.getName(), gallery.getComponent().getClassName());

        BoothGallery booth = Robolectric.buildActivity(BoothGallery.class, gallery).setup().get();
        // A fling to the left pages to the second shot, which save then stores.
        assertTrue(booth.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 100, 0),
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 120, 0), -1000, 0));
        booth.findViewById(R.id.save).performClick();
        assertTrue(tmp(0).exists());
        // Saving keeps a copy under a name without "tmp-", deletes tmp-1 and leaves tmp-0 alone.
        assertFalse(tmp(1).exists());
        File saved = null;
        // Picks the saved copy out of the files the app wrote since begin.
        for (File f : Device.shots()) {
            if (!f.getName().startsWith("tmp-")) {
                saved = f;
            }
        }
        assertArrayEquals(jpeg, Files.readAllBytes(saved.toPath()));
        // The shot after the one saved or discarded is shown next: discard drops the third.
        booth.findViewById(R.id.discard).performClick();
        // Discard removes tmp-2 without keeping a copy.
        assertFalse(tmp(2).exists());
        // The fourth is then shown; gone from storage, it is not saved, and the gallery stays.
        assertTrue(tmp(3).delete());
        booth.findViewById(R.id.save).performClick();
        assertTrue(tmp(0).exists());
        // Saving a missing file adds nothing, so only tmp-0 and the first saved copy remain.
        assertEquals(2, Device.shots().size());
        assertFalse(booth.isFinishing());
        booth.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back must remove the remaining tmp file, leave only the saved copy and close the
        // gallery.
        assertEquals(1, Device.shots().size());
        assertTrue(booth.isFinishing());
    }

    private static File tmp(int shot) {
        return new File(Device.CAMERA_DIR, "tmp-" + shot + ".jpg");
    }

    @Test
    public void stableModeWaitsForTheService() throws Exception {
        pref("stableDetect", true);
        SnapPhotoService service = Robolectric.buildService(SnapPhotoService.class).create().get();
        // Registers the service's own binder for the bind intent, so the camera binds to this
        // instance.
        Intent bind = new Intent(ISecondary.class.getName()).setClass(app, SnapPhotoService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, SnapPhotoService.class), service.onBind(bind));
        SnapCamera camera = start();
        camera.findViewById(R.id.take_pic).performClick();
        Device.idle(0);
        service.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] { 0, 0, 9.8f });
        Device.idle(250);
        TextView shake = (TextView) camera.findViewById(R.id.shake_indicator);
        // The first reading must appear in the shake indicator within 250 ms.
        assertTrue(shake.getText().toString().contains("9.8"));
        service.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] { 0, 0, 9.8f });
        Device.idle(500);
        // After a second steady reading, the shot must not be stored within 500 ms but must be
        // stored by 750 ms.
        assertTrue(Device.shots().isEmpty());
        Device.idle(250);
        assertEquals(1, Device.shots().size());
    }

    @Test
    public void sizeDividesThePicture() throws Exception {
        pref("picsize", "2");
        Bitmap picture = BitmapFactory.decodeFile(shoot(start()).getPath());
        // picsize "2" must halve 160 x 120 to 80 x 60.
        assertEquals(80, picture.getWidth());
        assertEquals(60, picture.getHeight());
    }

    private static void assertColor(int expected, int actual) {
        // The summed channel difference must stay under 60, which allows for JPEG loss. The
        // failure message is the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual))
                + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 60);
    }

    @Test
    public void bordersAreDrawnOverThePicture() throws Exception {
        SnapCamera camera = start();
        Bitmap original = Device.picture(160, 120);
        int yellow = Color.rgb(250, 220, 30);

        pickBorder(camera, 2); // smiley
        Bitmap smiley = BitmapFactory.decodeFile(shoot(camera).getPath());
        // x = 1 lies in the smiley border, while the centre pixel (80, 60) must keep the picture's
        // colour.
        assertColor(yellow, smiley.getPixel(1, 60));
        assertColor(original.getPixel(80, 60), smiley.getPixel(80, 60));

        pickBorder(camera, 1); // a color
        Bitmap framed = BitmapFactory.decodeFile(shoot(camera).getPath());
        assertColor(Color.BLUE, framed.getPixel(3, 3));
        assertColor(original.getPixel(80, 60), framed.getPixel(80, 60));

        // A 1 x 1 red PNG in SnapBorders becomes the third border cell. Because the centre turns
        // red, it is drawn over the whole picture.
        Device.write("/sdcard/SnapBorders/redthumb.png",
                Device.encode(Bitmap.createBitmap(new int[] { Color.RED }, 1, 1, Bitmap.Config.ARGB_8888),
                        Bitmap.CompressFormat.PNG));
        pickBorder(camera, 3); // the file
        assertColor(Color.RED, BitmapFactory.decodeFile(shoot(camera).getPath()).getPixel(80, 60));

        pickBorder(camera, 0); // none
        // Choosing no border must again store the camera's bytes unchanged.
        assertArrayEquals(jpeg, Files.readAllBytes(shoot(camera).toPath()));

        // With no color picker installed, the color cell leaves the grid open.
        shadowOf(app).checkActivities(true);
        // With activity checking on, an intent that no installed activity resolves can no longer
        // be started, which here stands for a missing colour picker.
        shadowOf(camera).clickMenuItem(2);
        BorderThumbs thumbs = Robolectric.buildActivity(BorderThumbs.class, Device.started(camera)).setup().get();
        ((GridView) thumbs.findViewById(R.id.borders)).performItemClick(null, 1, 1);
        // The grid stays open when the colour cell is tapped.
        assertFalse(thumbs.isFinishing());
    }

    @Test
    public void indicatorsOpenTheirSettingsList() {
        SnapCamera camera = start();
        for (int i = 0; i < INDICATORS.length; i++) {
            camera.findViewById(INDICATORS[i]).performClick();
            Intent list = Device.started(camera);
            assertEquals(ViewSettingsList.class.getName(), list.getComponent().getClassName());
            // The settings number in the intent is one more than the indicator's index.
            assertEquals(i + 1, list.getIntExtra("setting", 0));
        }
    }

    @Test
    public void cameraButtonOpensTheCameraOnlyWhenOverridden() {
        Intent button = new Intent(Intent.ACTION_CAMERA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
        // An ordered broadcast of a camera key-down event, sent with no receiver permission.
        app.sendOrderedBroadcast(button, null);
        Device.idle(0);
        // Without the override preference, the button starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        pref("overrideButton", true);
        app.sendOrderedBroadcast(button, null);
        Device.idle(0);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SnapCamera.class.getName(), started.getComponent().getClassName());
        // With the override on, it must start SnapCamera with ACTION_MAIN.
        assertEquals(Intent.ACTION_MAIN, started.getAction());
    }
}
