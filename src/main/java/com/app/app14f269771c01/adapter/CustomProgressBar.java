/*
 * Builds a loading dialog in code, with no layout file: a horizontal row holding a spinner and the
 * message, padded 32 pixels on each side. The Dialog is kept in a public field, so the caller that
 * showed it is the one that later dismisses it.
 */
package com.app.app14f269771c01.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CustomProgressBar {

    public Dialog dialog;

    // A dialog that the user cannot cancel, with a spinner and the given message.
    public void show(Context context, CharSequence message) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(32, 0, 0, 0);
        layout.addView(text);

        dialog = new Dialog(context);
        dialog.setContentView(layout);
        // Back presses and outside taps cannot close it; only a call on the dialog field does.
        dialog.setCancelable(false);
        dialog.show();
    }
}
