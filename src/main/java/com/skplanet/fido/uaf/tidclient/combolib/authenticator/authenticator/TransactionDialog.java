/*
 * Shows the transaction text in an alert that the user cannot dismiss by tapping outside it or
 * pressing back. newInstance puts the bytes in the fragment's arguments, and onCreateDialog reads
 * them back and decodes them as UTF-8. Only the negative button reports anything: it calls
 * finishAuth on the hosting activity, which must be an AsmView.
 */
package com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.AsmView;
import com.skplanet.fido.uaf.tidclient.util.DialogText;

import java.nio.charset.Charset;

import tid.weldano.ssolib.R;

/**
 * The transaction text that the user confirms by verifying (the dialog's OK only closes it);
 * Cancel ends the command as USER_CANCELLED.
 */
public class TransactionDialog extends DialogFragment {

    /**
     * The bytes are stored under "content", the key that onCreateDialog reads, so a fragment built
     * any other way has no arguments to read when it shows.
     */
    public static TransactionDialog newInstance(byte[] content) {
        TransactionDialog dialog = new TransactionDialog();
        Bundle arguments = new Bundle();
        arguments.putByteArray("content", content);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With this off, the dialog closes only through its two buttons, so it cannot disappear
        // without a choice.
        setCancelable(false);
        // The positive button has no listener, so pressing it only dismisses the dialog and
        // reports nothing.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.fido_combo_transaction_title)
                .setMessage(new String(getArguments().getByteArray("content"), Charset.forName("UTF-8")))
                .setPositiveButton(DialogText.getPositiveLabel(), null)
                .setNegativeButton(DialogText.getNegativeLabel(), new DialogInterface.OnClickListener() {
                    // The cast requires the host activity to be an AsmView; the call passes true
                    // and the USER_CANCELLED code.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((AsmView) getActivity()).finishAuth(true, AuthenticatorStatus.USER_CANCELLED.getCode());
                    }
                })
                .create();
    }
}
