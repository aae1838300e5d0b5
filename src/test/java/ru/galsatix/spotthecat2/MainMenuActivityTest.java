/*
 * Tests MainMenuActivity and the app-wide objects it depends on: the manifest's launcher, Levels
 * loaded from the cat_coordinates array, the sound setting and its saved preference, the info
 * dialog and the reset flow. Reset is the only step here that finishes off the main thread, so its
 * helper polls while idling the looper.
 */
package ru.galsatix.spotthecat2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    private static MainMenuActivity start() {
        return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    }

    private static Levels levels() {
        return GameActivityTest.levels();
    }

    @Test
    public void appStartsAsTheManifestSays() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainMenuActivity.class.getName(), launch.getComponent().getClassName());

        Levels levels = levels();
        // One level per entry of cat_coordinates, and more than 25 of them, so the rating test's
        // level 25 exists; on a fresh start the first five are open and none are complete.
        assertEquals(app.getResources().obtainTypedArray(R.array.cat_coordinates).length(), levels.getCount());
        assertTrue(levels.getCount() > 25);
        for (int i = 0; i < levels.getCount(); i++) {
            assertEquals(i < 5, levels.isOpen(i));
            assertFalse(levels.isComplete(i));
        }
        // The tests expect two-digit image names by index (ic_level_00 for 0, ic_level_25 for 25)
        // and a level 0 zone with left 20 and bottom 50.
        assertEquals(R.drawable.ic_level_00, levels.getImgId(0));
        assertEquals(R.drawable.ic_level_25, levels.getImgId(25));
        assertEquals(20f, levels.getTargetZone(0).left, 0f);
        assertEquals(50f, levels.getTargetZone(0).bottom, 0f);
        // getTracker must return the same object on every call.
        assertSame(((App) app).getTracker(), ((App) app).getTracker());

        MainMenuActivity menu = start();
        for (int id : new int[] {R.id.button_play, R.id.button_list, R.id.button_reset_progress, R.id.button_info,
                R.id.button_sound})
            assertTrue(menu.findViewById(id).isShown());
    }

    @Test
    public void playStartsFirstOpenNotCompleteLevelOrSaysAllFound() {
        // With level 0 complete, play must start level 1, the first open level not yet complete;
        // once every level is complete no activity starts and a toast says so.
        levels().complete(0);
        MainMenuActivity menu = start();
        menu.findViewById(R.id.button_play).performClick();
        Intent game = shadowOf(menu).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(1, game.getIntExtra("position", -1));

        for (int i = 1; i < levels().getCount(); i++)
            levels().complete(i);
        menu.findViewById(R.id.button_play).performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals(menu.getString(R.string.found_all), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void soundButtonTogglesSavesAndShowsState() {
        MainMenuActivity menu = start();
        ImageButton sound = (ImageButton) menu.findViewById(R.id.button_sound);
        // getCreatedFromResId reveals which drawable resource the button shows.
        assertEquals(R.drawable.ic_sound, shadowOf(sound.getDrawable()).getCreatedFromResId());

        sound.performClick();
        assertEquals(R.drawable.ic_sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        // The setting is stored as "sound on" in the "preferences" file with default true, so a
        // new SoundManager built afterwards reads it back as off.
        assertFalse(menu.getSharedPreferences("preferences", Context.MODE_PRIVATE).getBoolean("sound on", true));
        SoundManager restarted = new SoundManager(menu);
        assertFalse(restarted.isOn());
        // With sound off, even a sound that finished loading must not be played.
        restarted.Load(R.raw.meow_1);
        shadowOf(restarted.soundPool).notifyResourceLoaded(R.raw.meow_1, true);
        restarted.Play(R.raw.meow_1);
        assertFalse(shadowOf(restarted.soundPool).wasResourcePlayed(R.raw.meow_1));

        sound.performClick();
        assertEquals(R.drawable.ic_sound, shadowOf(sound.getDrawable()).getCreatedFromResId());
        assertTrue(new SoundManager(menu).isOn());
    }

    @Test
    public void infoShowsMaterialsWithClickableLink() {
        MainMenuActivity menu = start();
        menu.findViewById(R.id.button_info).performClick();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        // android.R.id.message is the AlertDialog's built-in message view.
        TextView message = (TextView) info.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains(menu.getString(R.string.used_materials_from)));
        // Exactly one URLSpan must be in the message, and LinkMovementMethod is what makes that
        // span respond to taps.
        assertEquals(1, ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class).length);
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
    }

    private static void reset(MainMenuActivity menu, int answer) throws InterruptedException {
        menu.findViewById(R.id.button_reset_progress).performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.reset_confirm_text), shadowOf(ask).getMessage().toString());
        GameActivityTest.click(ask, answer);
        // Reset runs on an AsyncTask thread; its progress dialog closes when it is done
        for (int i = 0; i < 100 && menu.pd.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertFalse(menu.pd.isShowing());
    }

    @Test
    public void resetAsksAndYesRestoresFirstFiveLevels() throws Exception {
        // Progress is written and flushed to the database first, so the reset has something to
        // undo.
        levels().complete(0);
        LevelsTest.awaitDatabase();
        MainMenuActivity menu = start();
        // Answering no must leave level 0 complete and level 5 open.
        reset(menu, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(levels().isComplete(0));
        assertTrue(levels().isOpen(5));

        // Answering yes must restore the starting state, level 4 open and level 5 closed, both in
        // memory and in a Levels rebuilt from storage.
        reset(menu, AlertDialog.BUTTON_POSITIVE);
        assertFalse(levels().isComplete(0));
        assertFalse(levels().isOpen(5));
        assertTrue(levels().isOpen(4));
        Levels reread = new Levels(menu.getResources(), menu.getApplicationContext());
        assertFalse(reread.isComplete(0));
        assertFalse(reread.isOpen(5));
    }
}
