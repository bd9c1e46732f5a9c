/*
 * Wraps an AlertDialog.Builder: the setters forward to it and return this so calls chain, and show
 * builds and displays the dialog in one step. Buttons take a View.OnClickListener rather than the
 * dialog's own listener type, and click adapts one to the other.
 */
package com.skplanet.fido.uaf.tidclient.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A confirmation dialog with a message and two buttons; each button closes it and then runs its
 * listener, if one was given.
 */
public class DialogBuilder {
    private final AlertDialog.Builder builder;

    public DialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public DialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public DialogBuilder setPositiveButton(String label, View.OnClickListener listener) {
        builder.setPositiveButton(label, click(listener));
        return this;
    }

    public DialogBuilder setNegativeButton(String label, View.OnClickListener listener) {
        builder.setNegativeButton(label, click(listener));
        return this;
    }

    public AlertDialog show() {
        return builder.show();
    }

    private static DialogInterface.OnClickListener click(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // The cast holds because the dialog came from this builder's show, and which
                    // is the pressed button's constant (positive or negative), so getButton hands
                    // the listener the very button view that was pressed.
                    listener.onClick(((AlertDialog) dialog).getButton(which));
                }
            }
        };
    }
}
