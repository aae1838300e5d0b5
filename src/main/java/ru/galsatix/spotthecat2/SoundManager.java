/*
 * Plays short sound resources through a SoundPool and system click effects through AudioManager,
 * each only while sound is on. Load must be called with a resource id before Play; loading is
 * asynchronous, and the load-complete callback marks the matching entry ready, so Play does
 * nothing until then. The on/off flag is read from shared preferences at construction and written
 * back on each toggle. Volume follows the current music stream level.
 */
package ru.galsatix.spotthecat2;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseArray;

public class SoundManager {

    SoundPool soundPool;
    /**
     * Keyed by resource id; each value holds the pool's sample id and whether loading succeeded.
     */
    SparseArray<Sound> sounds;
    Context context;

    boolean _soundOn;
    boolean isOn() {return _soundOn;}
    /**
     * commit writes synchronously, so the new state is stored before the method returns.
     */
    void turnOnOff(boolean on) {
        _soundOn = on;

        // в настройки
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(Constants.sound_on_key, _soundOn);
        editor.commit();
    }

    AudioManager audioManager = null;
    SharedPreferences sharedPref;

    public SoundManager(Context context) {
        this.context = context;
        // Up to 5 streams can play at once, on the music stream.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Finds the Sound whose pool sample id matches; status 0 marks it loaded, any
                // other status leaves it unplayable.
                int l = sounds.size();
                for (int i = 0; i < l; i++) {
                    Sound s = sounds.valueAt(i);
                    if (s.id == sampleId) {
                        s.loaded = status == 0;
                        break;
                    }
                }
            }
        });
        // Assigned before any Load call can trigger the callback that reads it.
        sounds = new SparseArray<>();

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // настройки
        sharedPref = context.getSharedPreferences(Constants.preferences_file_key, Context.MODE_PRIVATE);
        _soundOn = sharedPref.getBoolean(Constants.sound_on_key, true);
    }

    public void Load(int id) {
        // A resource already loaded or loading is not loaded again.
        if (sounds.get(id) == null) {
            Sound s = new Sound();
            sounds.append(id, s);
            s.id = soundPool.load(context, id, 1);
        }
    }

    public void Play(int id) {

        if (_soundOn)
        {
            Sound s = sounds.get(id);
            // Sounds never loaded or still loading are skipped rather than waited for.
            if (s != null && s.loaded == true)
                soundPool.play(s.id, getVolume(), getVolume(), 0, 0, 1);
        }
    }

    public void playSoundEffect(int effectType) {
        if (_soundOn) {
            audioManager.playSoundEffect(effectType, getVolume());
        }
    }

    private float getVolume() {
        float curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Ratio of current to maximum music volume, used for both channels; for example 6 of 15
        // gives 0.4.
        return curVolume / maxVolume;
    }

    class Sound {
        public boolean loaded = false;
        public int id = -1;

        public Sound() {
        }
    }
}
