/*
 * Runs the start screen, whose buttons continue the game, open the level list, toggle sound, show
 * credits or reset progress after confirmation. Continue asks the shared Levels for the first
 * open, unfinished level and starts GameActivity with its index in the position extra, or shows a
 * toast when none is left. Reset goes through AlertDialogFragment; its positive callback starts a
 * background task that calls Levels.reset while a non-cancelable progress dialog blocks the
 * screen. Levels and SoundManager come from the App object, so this screen shares their state with
 * the rest of the game.
 */
package ru.galsatix.spotthecat2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class MainMenuActivity extends FragmentActivity
        implements View.OnClickListener, AlertDialogFragment.Listener {

    private Levels lvls;
    ProgressDialog pd;
    private SoundManager mSoundManager;
    private ImageButton sound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_screen);

        View v = findViewById(R.id.button_play);
        v.setOnClickListener(this);
        v = findViewById(R.id.button_list);
        v.setOnClickListener(this);
        v = findViewById(R.id.button_reset_progress);
        v.setOnClickListener(this);
        v = findViewById(R.id.button_info);
        v.setOnClickListener(this);
        // The application context must be the App class; both objects are shared through it rather
        // than created here.
        App app = (App) getApplicationContext();
        lvls = app.getLavels();
        mSoundManager = app.GetSoundManager();

        sound = (ImageButton) findViewById(R.id.button_sound);
        sound.setOnClickListener(this);
        if (mSoundManager.isOn())
            sound.setImageResource(R.drawable.ic_sound);
        else
            sound.setImageResource(R.drawable.ic_sound_off);

        // Created once and reused by every Reset run; it cannot be cancelled, so the user waits
        // until the reset finishes.
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.please_wait));
        pd.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        int n; //позиция уровня, который нужно загрузить

        switch (v.getId()) {
            case R.id.button_play: {
                // A negative value means every open level is already complete.
                n = lvls.getFirstNotComplete();
                if (n < 0) {
                    Toast.makeText(this, R.string.found_all, Toast.LENGTH_LONG).show();
                    // если пользователь нажимает продолжить, то проверяем не открыто ли всё и если так, то просто не даём попасть на уровень
                } else {
                    Intent intent = new Intent(this, GameActivity.class);
                    intent.putExtra("position", n);
                    ImageViewer.newLevel();
                    startActivity(intent);
                }
            }
            break;

            case R.id.button_list:
                Intent intent = new Intent(this, LevelsLlistActivity.class);
                startActivity(intent);
                break;

            case R.id.button_reset_progress:
                showDialog();
                break;

            case R.id.button_sound:
                // Flips and persists the setting, then redraws the icon from the new state.
                mSoundManager.turnOnOff(!mSoundManager.isOn());
                if (mSoundManager.isOn())
                    sound.setImageResource(R.drawable.ic_sound);
                else
                    sound.setImageResource(R.drawable.ic_sound_off);
                break;

            case R.id.button_info:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder
                        .setTitle(R.string.info)
                        .setIcon(R.drawable.ic_info)
                        .setMessage(Html.fromHtml(getString(R.string.used_materials_from) + "<p><a href=\"http://photos.example\">photos.example</a></p>"))
                        .setNegativeButton(android.R.string.ok, null);
                // The message TextView exists only once the dialog is shown, so the lookup comes
                // after show.
                AlertDialog alert = builder.show();

                ((TextView) alert.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance()); // делаем ссылки в сообщении кликабельными
                break;

        }


    }

    /**
     * This activity implements AlertDialogFragment.Listener, whose two callbacks follow.
     */
    void showDialog() {
        DialogFragment newFragment = AlertDialogFragment.newInstance(
                R.string.reset_confirm_text);
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * A new task is created for each confirmation because an AsyncTask instance can run only once.
     */
    public void doPositiveClick() {
        Reset rt = new Reset();
        rt.execute();
    }

    /**
     * Declining leaves progress untouched.
     */
    public void doNegativeClick() {
    }

    /**
     * reset works on the database, so it runs in doInBackground; the progress dialog is shown
     * before and dismissed after on the main thread.
     */
    class Reset extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            App app = (App) getApplicationContext();
            app.getLavels().reset();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pd.dismiss();
        }
    }
}
