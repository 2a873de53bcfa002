/*
 * Posts at most one daily notification from a started service. onCreate registers a receiver for
 * time-tick and boot broadcasts. Each onStartCommand reads the local time, and when the hour is 20
 * to 22 and the date stored under NotifyTime differs from today, it stores today's date and then
 * posts a custom-view notification that opens SwitchActivityTmp. The stored date is the only state
 * kept between calls.
 */
package com.ralvera.reader.localnotification;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.format.Time;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.SwitchActivityTmp;
import com.ralvera.reader.util.PreferenceWriter;

public class MyService extends Service {
    AlarmManager alarmManager = null;
    PendingIntent pendingIntent = null;

    NurApplication application;


    @Override
    public void onCreate() {
        // The receiver is registered at runtime, so it only gets these broadcasts while the
        // service is alive and registered.
        BootBroadcastReceiver receiver = new BootBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.TIME_TICK");
        filter.addAction("android.intent.action.BOOT_COMPLETED");

        registerReceiver(receiver, filter);
        super.onCreate();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int onStartCommand(Intent intent, int flags, int startId) {
        Time t = new Time();
        t.setToNow();
        int year = t.year;
        // Time.month is zero-based, so one is added; the key has no zero padding, e.g. month 3 day
        // 5 gives year_3_5.
        int month = t.month + 1;
        int day = t.monthDay;
        int hour = t.hour;
        String currentDate = year + "_" + month + "_" + day;
        // Notify at most once a day, between 20:00 and 22:59
        if (hour >= 20 && hour <= 22 && !currentDate.equals(PreferenceWriter.getString(this, "NotifyTime", ""))) {
            // The date is saved before the notification is built, so an exception later in this
            // block still counts as today's notification and nothing is posted again until the
            // next day.
            PreferenceWriter.putString(this, "NotifyTime", currentDate);
            application = (NurApplication) getApplication();
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            RemoteViews remoteViews = new RemoteViews(
                    getPackageName(),
                    R.layout.notification_view1);
            remoteViews.setImageViewBitmap(R.id.notification_large_icon,
                    application.createIconBitmap(this, R.drawable.ic_luncher,
                            application.convertText("بۈگۈنكى نادىر مەزمۇنلار"),
                            application.convertText("ئەڭ نادىر مەزمۇنلار يوللاندى بۇ يەرنى بېسىپ كۆرۈڭ")));
            // From Android 8.0 a notification must name an existing channel; creating "daily"
            // again with the same id does no harm, so this runs each time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                nm.createNotificationChannel(new NotificationChannel("daily", "نۇر خەۋەرلىرى", NotificationManager.IMPORTANCE_DEFAULT));
            }
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                    this, "daily")
                    .setContent(remoteViews).setSmallIcon(R.drawable.ic_luncher).setTicker("通知")
                    .setContentTitle("نۇر خەۋەرلىرى")
                    .setContentText("Hello world").setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_DEFAULT).setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL);
            Intent resultIntent = new Intent(this, SwitchActivityTmp.class);
            mBuilder.setContentIntent(PendingIntent.getActivity(this, 0,
                    resultIntent, PendingIntent.FLAG_IMMUTABLE));
            Notification noti = mBuilder.build();
            noti.contentView = remoteViews;
            // The fixed id means each new post replaces any earlier one from this code that is
            // still showing.
            nm.notify(835538, noti);
        }
        // START_STICKY asks the system to recreate the service after it is killed; the intent may
        // then be null, and this method never reads it.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null lets the service be started but not bound.
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
