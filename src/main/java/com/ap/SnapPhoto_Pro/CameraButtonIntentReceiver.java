/*
 * Catches key-event broadcasts and, when the overrideButton setting is on, opens SnapCamera and
 * stops the broadcast from going further.
 */
package com.ap.SnapPhoto_Pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

public class CameraButtonIntentReceiver extends BroadcastReceiver {

    public CameraButtonIntentReceiver() {}

    @Override
    public void onReceive(Context context, Intent intent) {

        KeyEvent event = (KeyEvent) intent
                .getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        SharedPreferences mPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Both a key event and the setting are needed; otherwise the broadcast passes on
        // untouched.
        if (event != null
                && mPreferences.getBoolean("overrideButton", false)) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setClass(context, SnapCamera.class);
            // NEW_TASK is needed because the receiver's context is not an activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            // Keeps lower-priority receivers from getting the event; this only takes effect on an
            // ordered broadcast.
            abortBroadcast();
        }
    }
}
