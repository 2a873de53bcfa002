package com.ralvera.reader.localnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts MyService after boot and on every clock tick, so the evening notification gets its
 * chance to show.
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            context.startService(new Intent(context, MyService.class));
        } catch (Exception e) {
            // background start not allowed at this moment; the next tick tries again
        }
    }
}
