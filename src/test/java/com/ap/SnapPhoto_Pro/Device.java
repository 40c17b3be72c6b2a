package com.ap.SnapPhoto_Pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Plays the device for the tests: the camera's picture, touches and files under /sdcard. */
final class Device {
    static final File CAMERA_DIR = new File("/sdcard/dcim/camera");
    static final List<File> made = new ArrayList<File>();
    private static final List<File> before = new ArrayList<File>();

    /**
     * A camera whose shutter hands over {@link #picture} as the JPEG and whose lens answers an
     * autofocus a moment later; it notes the last one to preview, and what the cameras did.
     */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        static byte[] picture;
        static PictureCamera previewing;
        static final List<String> log = new ArrayList<String>();
        @RealObject private Camera camera;

        @Implementation
        protected static Camera open() {
            log.add("open");
            return ShadowCamera.open();
        }

        @Implementation
        protected void autoFocus(final Camera.AutoFocusCallback callback) {
            log.add("focus");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    log.add("focused");
                    if (callback != null) {
                        callback.onAutoFocus(true, camera);
                    }
                }
            });
        }

        @Implementation
        protected void startPreview() {
            super.startPreview();
            previewing = this;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            log.add("shutter");
            jpeg.onPictureTaken(picture, camera);
        }
    }

    /** A w x h picture whose colour changes along both axes, so that every effect shows. */
    static Bitmap picture(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                b.setPixel(x, y, Color.rgb(x * 255 / w, y * 255 / h, (x + y) * 255 / (w + h)));
            }
        }
        return b;
    }

    static byte[] encode(Bitmap b, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(format, 100, out);
        return out.toByteArray();
    }

    /** Writes a file under /sdcard, making its folders; {@link #clean} removes all of them. */
    static File write(String path, byte[] data) throws IOException {
        File file = new File(path);
        mkdirs(file.getParentFile());
        made.add(file);
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    static void mkdirs(File dir) {
        if (!dir.exists()) {
            mkdirs(dir.getParentFile());
            dir.mkdir();
            made.add(dir);
        }
    }

    /** Starts SnapCamera to the resumed state as the launcher does. */
    static ActivityController<SnapCamera> open() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SnapCamera.class, launch).setup();
    }

    /** Starts SnapCamera and presses Start on a fresh install's licence. */
    static ActivityController<SnapCamera> launch() {
        ActivityController<SnapCamera> controller = open();
        controller.get().findViewById(R.id.startButton).performClick();
        return controller;
    }

    /** Makes the camera folder where missing and notes what it holds. */
    static void begin() {
        PictureCamera.log.clear();
        mkdirs(CAMERA_DIR);
        before.clear();
        before.addAll(java.util.Arrays.asList(CAMERA_DIR.listFiles()));
    }

    /** The files that the app wrote in the camera folder since {@link #begin}. */
    static List<File> shots() {
        List<File> shots = new ArrayList<File>();
        for (File f : CAMERA_DIR.listFiles()) {
            if (!before.contains(f) && !made.contains(f)) {
                shots.add(f);
            }
        }
        return shots;
    }

    static void clean() {
        for (File f : shots()) {
            f.delete();
        }
        for (int i = made.size() - 1; i >= 0; i--) {
            made.get(i).delete();
        }
        made.clear();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** A finger put down and lifted at x on the slider. */
    static void slide(Slider slider, float x) {
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /** The intent that the activity started last, and the result it would get. */
    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
