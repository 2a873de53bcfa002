// Stand-in for CheckVersionLib's DownloadBuilder (com.allenliu.versionchecklib): excuteMission shows the
// version dialog (the app's own, or a plain one), and on "commit" downloads the APK with OkHttp into the
// download folder, shows the progress in the app's downloading dialog and then hands the APK to the installer.
package com.allenliu.versionchecklib.v2.builder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadBuilder {
    private static final String TAG = "DownloadBuilder";

    private final UIData uiData;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String downloadAPKPath;
    private boolean showDownloadingDialog = true;
    private CustomDownloadingDialogListener downloadingDialogListener;
    private CustomVersionDialogListener versionDialogListener;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public DownloadBuilder setDownloadAPKPath(String path) {
        downloadAPKPath = path;
        return this;
    }

    /** Progress is shown in the downloading dialog only. */
    public DownloadBuilder setShowNotification(boolean show) {
        // The argument is ignored and no notification is ever shown, unlike CheckVersionLib, which
        // shows the download progress in a notification when this is true.
        return this;
    }

    public DownloadBuilder setShowDownloadingDialog(boolean show) {
        showDownloadingDialog = show;
        return this;
    }

    public DownloadBuilder setCustomDownloadingDialogListener(CustomDownloadingDialogListener listener) {
        downloadingDialogListener = listener;
        return this;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        versionDialogListener = listener;
        return this;
    }

    public void excuteMission(final Context context) {
        if (versionDialogListener == null) {
            new AlertDialog.Builder(context)
                    .setTitle(uiData.getTitle())
                    .setMessage(uiData.getContent())
                    .setPositiveButton(android.R.string.ok, (d, w) -> download(context))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            return;
        }
        final Dialog dialog = versionDialogListener.getCustomVersionDialog(context, uiData);
        View commit = dialog.findViewById(id(context, "versionchecklib_version_dialog_commit"));
        View cancel = dialog.findViewById(id(context, "versionchecklib_version_dialog_cancel"));
        if (commit != null) {
            commit.setOnClickListener(v -> {
                dialog.dismiss();
                download(context);
            });
        }
        if (cancel != null) cancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    private void download(final Context context) {
        final Dialog progressDialog = showDownloadingDialog && downloadingDialogListener != null
                ? downloadingDialogListener.getCustomDownloadingDialog(context, 0, uiData) : null;
        if (progressDialog != null) {
            progressDialog.show();
            downloadingDialogListener.updateUI(progressDialog, 0, uiData);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File apk = null;
                try {
                    apk = fetch(context, progressDialog);
                } catch (IOException e) {
                    Log.w(TAG, "update download failed", e);
                }
                final File done = apk;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                        if (done != null) install(context, done);
                    }
                });
            }
        }, "apk-download").start();
    }

    private File fetch(Context context, final Dialog progressDialog) throws IOException {
        File dir = new File(downloadAPKPath != null ? downloadAPKPath : context.getCacheDir().getPath());
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        String name = Uri.parse(uiData.getDownloadUrl()).getLastPathSegment();
        File apk = new File(dir, name != null && name.endsWith(".apk") ? name : "update.apk");
        File part = new File(apk.getPath() + ".part");
        Request request = new Request.Builder().url(uiData.getDownloadUrl()).build();
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code());
            long total = body.contentLength();
            long done = 0;
            int shown = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[32 * 1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != shown && progressDialog != null) {
                        shown = percent;
                        main.post(() -> downloadingDialogListener.updateUI(progressDialog, percent, uiData));
                    }
                }
            }
        }
        if (apk.exists()) apk.delete();
        if (!part.renameTo(apk)) throw new IOException("cannot store " + apk);
        return apk;
    }

    private static void install(Context context, File apk) {
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, "cannot open the installer", e);
        }
    }
}
