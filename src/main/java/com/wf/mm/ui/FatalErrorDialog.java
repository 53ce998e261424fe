/*
 * Shows a blocking alert with a message and a single ok button that finishes the given activity
 * and ends the process. Callers set the message on the shared instance, then call show.
 */
package com.wf.mm.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

public class FatalErrorDialog {
    /**
     * Single shared instance, since the constructor is private; the message stays set between
     * calls.
     */
    public static FatalErrorDialog instance = new FatalErrorDialog();
    private String message;

    public FatalErrorDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public void show(final Activity activity) {
        // A null or empty message falls back to a default text.
        if (TextUtils.isEmpty(message)) {
            message = "loading failed!";
        }
        // Turns each literal backslash-n pair into a real line break.
        if (message.contains("\\n")) {
            message = message.replace("\\n", "\n");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message).setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
                System.exit(0);
            }
        });
        AlertDialog dialog = builder.create();
        // Back presses and outside touches cannot close it, so ok is the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private FatalErrorDialog() {

    }

}
