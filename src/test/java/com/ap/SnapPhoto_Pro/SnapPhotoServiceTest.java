/*
 * Runs SnapPhotoService under Robolectric with shadowed accelerometer and orientation sensors,
 * feeds readings straight into onSensorChanged and checks the broadcasts it sends. The tick helper
 * stands for one reporting period: it injects an optional accelerometer reading, calls
 * Device.idle(250), then returns the short names of the actions broadcast and clears them.
 */
package com.ap.SnapPhoto_Pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SnapPhotoServiceTest {
    private final SensorManager sensors = (SensorManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    { // the phone's sensors
        // Field initializers run in textual order, so these sensors exist before the controller
        // below creates and starts the service.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
    }
    // Created and started, as SnapCamera does.
    private final ServiceController<SnapPhotoService> controller =
            Robolectric.buildService(SnapPhotoService.class).create().startCommand(0, 1);
    private final SnapPhotoService service = controller.get();

    /** The actions broadcast during the next tick, and clears the record. */
    private String tick(float... accel) {
        if (accel.length > 0) {
            service.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, accel);
        }
        Device.idle(250);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        String actions = "";
        for (Intent i : sent) {
            // Keeps the text after the last dot, so an action ending in ".ANGLE_PHONE" becomes
            // ANGLE_PHONE; names are joined in broadcast order.
            actions += i.getAction().substring(i.getAction().lastIndexOf('.') + 1) + " ";
        }
        // Clearing here limits each tick's result to what was sent during that tick.
        sent.clear();
        return actions.trim();
    }

    @Test
    public void reportsStableAfterThreeStillTicksInARow() throws Exception {
        service.onSensorChanged(SensorManager.SENSOR_ORIENTATION, new float[] { 1, 2, 3 });
        Device.idle(0);
        Intent angle = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertArrayEquals(new float[] { 1, 2, 3 }, angle.getFloatArrayExtra("angle"), 0);
        // This first tick drops the earlier broadcasts; after it, with checking off, a tick sends
        // only ANGLE_PHONE.
        tick();
        assertEquals("ANGLE_PHONE", tick());

        Intent bind = new Intent(ISecondary.class.getName());
        ISecondary.Stub.asInterface(service.onBind(bind)).startChecking(true);
        assertEquals("UNSTABLE_PHONE ANGLE_PHONE", tick(0, 0, 9.8f));
        assertEquals("UNSTABLE_PHONE ANGLE_PHONE", tick(0, 0, 9.8f));
        assertEquals("UNSTABLE_PHONE ANGLE_PHONE", tick(0, 0, 9.8f));
        // A shake starts the count again.
        assertEquals("UNSTABLE_PHONE ANGLE_PHONE", tick(0, 1, 9.8f));
        assertEquals("UNSTABLE_PHONE ANGLE_PHONE", tick(0, 1, 9.8f));
        assertEquals("UNSTABLE_PHONE ANGLE_PHONE", tick(0, 1, 9.8f));
        // The fourth (0, 1, 9.8) tick is the third in a row equal to the reading before, so
        // STABLE_PHONE is sent; the three (0, 0, 9.8) ticks gave only two such repeats.
        assertEquals("STABLE_PHONE ANGLE_PHONE", tick(0, 1, 9.8f));
        // Checking stops once stable was reported.
        assertEquals("ANGLE_PHONE", tick(0, 5, 9.8f));
        // An action other than the ISecondary class name gets no binder.
        assertEquals(null, service.onBind(new Intent("other")));
    }

    @Test
    public void destroyEndsTheReportsAndReleasesTheSensors() {
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        controller.startCommand(0, 2); // started once more: still one report a tick
        tick();
        assertEquals("ANGLE_PHONE", tick());
        controller.destroy();
        // Destroy must unregister every sensor listener, and the tick after it must broadcast
        // nothing.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        assertEquals("", tick());
    }
}
