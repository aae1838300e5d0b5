package ru.galsatix.spotthecat2;

import android.support.v4.app.DialogFragment;

/**
 * Asks to rate the game. Yes opens the store page through the activity's doPositiveClick.
 */
public class RateDialogFragment extends AlertDialogFragment {

    public static DialogFragment newInstance(int text) {
        return withText(new RateDialogFragment(), text);
    }
}
