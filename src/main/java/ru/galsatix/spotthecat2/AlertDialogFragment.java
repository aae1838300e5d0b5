/*
 * Builds a two-button dialog whose message is a string resource id stored under the "text"
 * argument key. withText is the one place that key is written, and RateDialogFragment and
 * ManyTapDialogFragment use it too, so all three read the same key back. onCreateDialog casts the
 * host activity to Listener, so any activity that shows this dialog must implement it or the cast
 * throws ClassCastException.
 */
package ru.galsatix.spotthecat2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Yes / no question. The answer goes to the activity that shows it. The text is kept in the
 * arguments, so the dialog survives a rotation.
 */
public class AlertDialogFragment extends DialogFragment {

    /**
     * Callbacks the host activity implements; each is called when its matching button is clicked.
     */
    interface Listener {
        void doPositiveClick();
        void doNegativeClick();
    }

    public static DialogFragment newInstance(int text) {
        return withText(new AlertDialogFragment(), text);
    }

    /**
     * Takes any DialogFragment, so fragments outside this class can reuse the "text" key;
     * setArguments replaces whatever arguments the fragment held before.
     */
    static DialogFragment withText(DialogFragment fragment, int text) {
        Bundle args = new Bundle();
        args.putInt("text", text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The listener is fetched each time the dialog is built, so after a rotation the new
        // activity, not the destroyed one, gets the answer.
        final Listener listener = (Listener) getActivity();
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getInt("text"))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        listener.doPositiveClick();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        listener.doNegativeClick();
                    }
                })
                .create();
    }
}
