/*
 * Builds a one-button notice from a string resource id stored with AlertDialogFragment.withText
 * under the same "text" key. Unlike AlertDialogFragment, it asks the host activity for no
 * Listener.
 */
package ru.galsatix.spotthecat2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shown after many quick taps. Its one button only closes it.
 */
public class ManyTapDialogFragment extends DialogFragment {

    public static DialogFragment newInstance(int text) {
        return AlertDialogFragment.withText(new ManyTapDialogFragment(), text);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getInt("text"))
                .setNeutralButton(android.R.string.ok, null)
                .create();
    }
}
