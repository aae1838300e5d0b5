/*
 * Shows an in-game popup with previous, next, sound and rotate buttons, reports the pressed one to
 * a Listener, then closes itself. The listener and sound manager come from the constructor and
 * setListener, or from the hosting activity in onAttach when no listener was set. onCreateView
 * reads the sound manager's state and the system auto-rotate setting to pick icons, so a sound
 * manager must be present before the view is built. Each click forwards one Listener.Type and then
 * dismisses the dialog.
 */
package ru.galsatix.spotthecat2;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

public class GameMenu extends DialogFragment implements View.OnClickListener {

    private SoundManager mSoundManager;
    /**
     * Receives the chosen action; it stays null until setListener or onAttach fills it, and
     * onClick calls it without a check.
     */
    Listener mListener = null;

    public GameMenu(SoundManager soundManager) {
        mSoundManager = soundManager;
    }

    /**
     * Used when the menu is restored after the activity is recreated. onAttach then takes the
     * listener and the sound manager from the new activity.
     */
    public GameMenu() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A listener given earlier through setListener is kept. Only when none was given is the
        // activity cast to Listener, so the host must implement it in that case or the cast
        // throws. The sound manager is taken from the App at the same time.
        if (mListener == null) {
            mListener = (Listener) activity;
            mSoundManager = ((App) activity.getApplication()).GetSoundManager();
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(getString(R.string.app_name));
        View view = inflater.inflate(R.layout.popup_game, container);

        View v = view.findViewById(R.id.button_previos);
        v.setOnClickListener(this);
        v = view.findViewById(R.id.button_next);
        v.setOnClickListener(this);

        ImageButton sound = (ImageButton) view.findViewById(R.id.button_sound);
        sound.setOnClickListener(this);
        // The icon shows the state at the moment the menu opens; no update after a click is needed
        // because onClick always dismisses the dialog.
        if (mSoundManager.isOn())
            sound.setImageResource(R.drawable.ic_sound);
        else
            sound.setImageResource(R.drawable.ic_sound_off);

        ImageButton rotate = (ImageButton) view.findViewById(R.id.button_rotate);

        // The setting is 1 when the system rotates by sensor, and then the manual rotate button is
        // hidden. The default 0 treats a missing setting as auto-rotate off, so the button is
        // shown.
        boolean autoRotateOn = (Settings.System.getInt(getActivity().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
        if (autoRotateOn) {
            rotate.setVisibility(View.GONE);
        } else {
            rotate.setOnClickListener(this);
            Configuration newConfig = getResources().getConfiguration();
            // The icon names the target orientation: in landscape it offers portrait, in any other
            // orientation it offers landscape.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
                rotate.setImageResource(R.drawable.ic_rotate_to_portrait);
            else
                rotate.setImageResource(R.drawable.ic_rotate_to_landscape);
        }

        return view;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature only takes effect before the window gets its content, so it is applied to
        // the freshly created dialog here.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }


    @Override
    public void onClick(View v) {
        // Each of the four buttons sends its own Type; whatever the id, the dialog is dismissed
        // afterwards.
        switch (v.getId()) {
            case R.id.button_previos:
                mListener.onGameMenu(Listener.Type.previos);
                break;
            case R.id.button_next:
                mListener.onGameMenu(Listener.Type.next);
                break;
            case R.id.button_sound:
                mListener.onGameMenu(Listener.Type.sound);
                break;
            case R.id.button_rotate:
                mListener.onGameMenu(Listener.Type.rotate);
                break;
        }
        dismiss();
    }

    /**
     * Must be implemented by the host activity when no listener is set explicitly, since onAttach
     * casts the activity to it.
     */
    public interface Listener {
        enum Type {previos, next, rotate, sound}

        void onGameMenu(Type type);
    }
}
