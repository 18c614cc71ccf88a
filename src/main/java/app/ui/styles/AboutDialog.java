/*
 * Builds the alert once, in the constructor, from the app name, the installed version name and a
 * close button; show() only displays that same dialog.
 */
package app.ui.styles;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import obvevan.kalendar.calendar.R;

/**
 * Shows the app's name and version with a close button.
 */
public class AboutDialog {
    private final AlertDialog dialog;

    public AboutDialog(Context context, DialogInterface.OnDismissListener listener) {
        String version = "";
        // If the package lookup fails, version stays empty and the message shows the prefix alone.
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage("Version " + version)
                .setPositiveButton(R.string.close, null)
                .create();
        // The listener runs on every dismissal, whether by the button or otherwise.
        dialog.setOnDismissListener(listener);
    }

    public void show() {
        dialog.show();
    }
}
