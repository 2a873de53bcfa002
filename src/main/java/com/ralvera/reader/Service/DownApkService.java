/*
 * Each start command downloads the url in the apkUrl extra into FileHelper's cache folder as
 * apkName plus ".apk". It then opens the file with the system viewer for Android packages. It
 * stops itself for that start id on both success and failure.
 */
package com.ralvera.reader.Service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.ralvera.reader.Utils.FileHelper;
import com.ralvera.reader.Utils.Loger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

/**
 * Downloads the update package (extras apkUrl, apkName) in the background, then hands it to the
 * system installer.
 */
public class DownApkService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, and a missing or empty url, both stop the service at once without a
        // download.
        String apkUrl = intent == null ? null : intent.getStringExtra("apkUrl");
        String apkName = intent == null ? null : intent.getStringExtra("apkName");
        if (apkUrl == null || apkUrl.isEmpty()) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        OkHttpUtils.get().url(apkUrl).build().execute(new FileCallBack(FileHelper.getDownloadApkCachePath(), apkName + ".apk") {
            @Override
            public void onError(Call call, Exception e, int id) {
                Loger.e("DownApkService", "" + e);
                stopSelf(startId);
            }

            @Override
            public void onResponse(File response, int id) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(response), "application/vnd.android.package-archive");
                // NEW_TASK is required to start an activity from a service context.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(install);
                } catch (Exception e) {
                    Loger.e("DownApkService", "" + e);
                }
                // stopSelf(startId) stops the service only if no later start arrived meanwhile, so
                // a second download started in between keeps it alive.
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
