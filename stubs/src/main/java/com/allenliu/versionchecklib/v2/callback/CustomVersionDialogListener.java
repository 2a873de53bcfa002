// Stand-in for CheckVersionLib's version dialog hook (com.allenliu.versionchecklib): the app builds the dialog
// that offers the update; its views @id/versionchecklib_version_dialog_commit and _cancel start or drop it.
package com.allenliu.versionchecklib.v2.callback;

import android.app.Dialog;
import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.UIData;

public interface CustomVersionDialogListener {
    Dialog getCustomVersionDialog(Context context, UIData versionBundle);
}
