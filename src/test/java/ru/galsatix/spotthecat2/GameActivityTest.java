/*
 * Robolectric tests that drive GameActivity the way a player would. Taps are real touch events on
 * the ImageViewer, placed at picture coordinates converted to view pixels; dialogs are answered
 * through their buttons; the game menu is opened with its settings button. Level progress lives in
 * the App's Levels, so tests call complete() before starting a game and check Levels afterwards.
 * Robolectric gives each test a fresh application, so that progress does not carry over.
 * startGame, levels, click and tapTarget are also used by the other test classes.
 */
package ru.galsatix.spotthecat2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * setup() runs the activity through create, start, resume and visible, so the views exist and
     * are attached when this returns.
     */
    static ActivityController<GameActivity> startGame(int position) {
        ImageViewer.newLevel();
        return Robolectric.buildActivity(GameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("position", position)).setup();
    }

    static Levels levels() {
        return ((App) RuntimeEnvironment.getApplication()).getLavels();
    }

    static int currentLevel(GameActivity activity) {
        // curLvl is private and read by reflection, so renaming that field breaks these tests at
        // run time, not at compile time.
        return ReflectionHelpers.getField(activity, "curLvl");
    }

    /** A click on a dialog's button, whose handler runs on the main looper. */
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** A tap on the level picture at (px, py) in the picture's pixels. */
    static void tapPicture(GameActivity activity, float px, float py) {
        ImageViewer viewer = (ImageViewer) activity.findViewById(R.id.imageViewer);
        // The zoom is read from the viewer's saved state, and the picture point is scaled and then
        // shifted by the scroll. For example, point (100, 50) at scale 2 with scroll (30, 10)
        // lands at view (170, 90).
        float scale = ((ImageViewer.SavedState) viewer.onSaveInstanceState()).scaleFactor;
        float x = px * scale - viewer.getScrollX();
        float y = py * scale - viewer.getScrollY();
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart, with no meta keys, make a single tap rather
        // than a drag.
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // past the double-tap timeout, well inside the many-tap one
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    static void tapTarget(GameActivity activity, int level) {
        // Aims at the centre of the level's target zone from Levels, so the tap lands inside the
        // zone whatever its size.
        tapPicture(activity, levels().getTargetZone(level).centerX(), levels().getTargetZone(level).centerY());
    }

    private static void loadSounds(GameActivity activity) {
        SoundManager sounds = ((App) activity.getApplication()).GetSoundManager();
        // notifyResourceLoaded fires the pool's load-complete callback for each sound these tests
        // check, as a real pool would once loading ended.
        for (int id : new int[] {R.raw.meow_1, R.raw.meow_2, R.raw.meow_3, R.raw.catfight})
            shadowOf(sounds.soundPool).notifyResourceLoaded(id, true);
    }

    private static boolean meowed(GameActivity activity) {
        ShadowSoundPool pool = shadowOf(((App) activity.getApplication()).GetSoundManager().soundPool);
        // Any of the three meows counts, since which one the game picks is not fixed.
        return pool.wasResourcePlayed(R.raw.meow_1) || pool.wasResourcePlayed(R.raw.meow_2)
                || pool.wasResourcePlayed(R.raw.meow_3);
    }

    @Test
    public void tapInTargetZoneCompletesLevelAndMovesOn() {
        GameActivity activity = startGame(0).get();
        loadSounds(activity);
        // Picture point (470, 310) is expected to miss level 0's target, so the level stays
        // incomplete and no meow plays.
        tapPicture(activity, 470, 310);
        assertFalse(levels().isComplete(0));
        assertFalse(meowed(activity));

        tapTarget(activity, 0);
        assertTrue(levels().isComplete(0));
        // Completing level 0 must open level 5, the first level that starts closed, and move the
        // game on to level 1.
        assertTrue(levels().isOpen(5));
        assertTrue(meowed(activity));
        assertEquals(1, currentLevel(activity));
        tapTarget(activity, 1);
        assertTrue(levels().isComplete(1));
        assertEquals(2, currentLevel(activity));
        // Moving from level to level must keep the activity running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void completedLevelTappedAgainClosesActivity() {
        // Level 0 is already complete when the game starts, so hitting its target again is
        // expected to end the activity.
        levels().complete(0);
        GameActivity activity = startGame(0).get();
        tapTarget(activity, 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lastLevelShowsEndDialogWhoseOkCloses() {
        // Every level except 3 is completed first, so finishing 3 leaves nothing to move to, and
        // the end dialog must appear instead.
        for (int i = 0; i < levels().getCount(); i++)
            if (i != 3)
                levels().complete(i);
        GameActivity activity = startGame(3).get();
        tapTarget(activity, 3);
        AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.congratulations), shadowOf(end).getTitle().toString());
        assertEquals(activity.getString(R.string.found_all), shadowOf(end).getMessage().toString());
        assertFalse(activity.isFinishing());
        // The activity must keep running while the end dialog is up and finish only once its
        // neutral button is clicked.
        click(end, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fiveQuickTapsShowManyTapDialogInsteadOfCompleting() {
        GameActivity activity = startGame(0).get();
        loadSounds(activity);
        // Four misses and then the target make five taps spaced 400 ms apart; the last one must
        // play the catfight sound and show the many-tap dialog instead of completing the level.
        for (int i = 0; i < 4; i++)
            tapPicture(activity, 470, 310);
        tapTarget(activity, 0);
        assertFalse(levels().isComplete(0));
        assertTrue(shadowOf(((App) activity.getApplication()).GetSoundManager().soundPool)
                .wasResourcePlayed(R.raw.catfight));
        // The game's dialogs share the fragment tag "dialog", so the fragment's type tells which
        // one appeared.
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog instanceof ManyTapDialogFragment);
        assertEquals(activity.getString(R.string.many_tap_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Each menu action must also close GameMenu; the looper is idled after each click because
     * fragment transactions commit asynchronously.
     */
    private static void menu(GameActivity activity, int button) {
        activity.findViewById(R.id.buttonSettings).performClick();
        shadowOf(getMainLooper()).idle();
        GameMenu menu = (GameMenu) activity.getSupportFragmentManager().findFragmentByTag("GameMenu");
        menu.getView().findViewById(button).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("GameMenu") == null);
    }

    @Test
    public void gameMenuMovesBetweenLevelsRotatesAndTogglesSound() {
        // Previous and next are expected to skip completed levels. With 1 complete, previous from
        // 0 stays on 0 and next goes to 2; once every level but 0 is complete, next comes back to
        // 0.
        levels().complete(1);
        GameActivity activity = startGame(0).get();
        menu(activity, R.id.button_previos);
        assertEquals(0, currentLevel(activity));
        menu(activity, R.id.button_next);
        assertEquals(2, currentLevel(activity));
        tapTarget(activity, 2);
        assertTrue(levels().isComplete(2));
        menu(activity, R.id.button_previos);
        assertEquals(0, currentLevel(activity));
        for (int i = 3; i < levels().getCount(); i++)
            levels().complete(i);
        menu(activity, R.id.button_next);
        assertEquals(0, currentLevel(activity));

        // Rotate must request landscape orientation, and each press of sound must flip the App's
        // SoundManager.
        menu(activity, R.id.button_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        SoundManager sounds = ((App) activity.getApplication()).GetSoundManager();
        menu(activity, R.id.button_sound);
        assertFalse(sounds.isOn());
        menu(activity, R.id.button_sound);
        assertTrue(sounds.isOn());
    }

    @Test
    public void gameMenuOpenAcrossRecreationStillWorks() {
        ActivityController<GameActivity> controller = startGame(0);
        controller.get().findViewById(R.id.buttonSettings).performClick();
        shadowOf(getMainLooper()).idle();
        // Recreating the activity while the menu is open mimics a configuration change; the
        // restored GameMenu, found under the same tag, must still reach the App's SoundManager.
        controller.recreate();
        GameMenu menu = (GameMenu) controller.get().getSupportFragmentManager().findFragmentByTag("GameMenu");
        menu.getView().findViewById(R.id.button_sound).performClick();
        assertFalse(((App) controller.get().getApplication()).GetSoundManager().isOn());
    }

    @Test
    public void imageViewerKeepsZoomAndCentreAcrossRecreation() {
        ActivityController<GameActivity> controller = startGame(0);
        ImageViewer viewer = (ImageViewer) controller.get().findViewById(R.id.imageViewer);
        // The viewer is drawn once into an offscreen bitmap of its own size before it is scrolled
        // and its state saved.
        viewer.draw(new Canvas(Bitmap.createBitmap(viewer.getWidth(), viewer.getHeight(), Bitmap.Config.ARGB_8888)));
        viewer.scrollBy(7, 5);
        ImageViewer.SavedState before = (ImageViewer.SavedState) viewer.onSaveInstanceState();

        controller.recreate();
        viewer = (ImageViewer) controller.get().findViewById(R.id.imageViewer);
        ImageViewer.SavedState after = (ImageViewer.SavedState) viewer.onSaveInstanceState();
        // The scale is a float and is compared within 0.0001; it must also differ from 1, so a
        // real zoom is what survives, while scroll offsets must match exactly.
        assertEquals(before.scaleFactor, after.scaleFactor, 0.0001f);
        assertTrue(before.scaleFactor != 1);
        assertEquals(before.scrollX, after.scrollX);
        assertEquals(before.scrollY, after.scrollY);
    }

    @Test
    public void completingLevel25AsksOnceForRatingAndYesOpensStore() {
        // Levels 0 to 24 are completed so that finishing level 25 brings up the rating prompt; the
        // test then expects the preference named by RateText to be true.
        for (int i = 0; i < 25; i++)
            levels().complete(i);
        GameActivity activity = startGame(25).get();
        tapTarget(activity, 25);
        Fragment rate = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(rate instanceof RateDialogFragment);
        assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean(activity.RateText, false));
        // Yes travels through AlertDialogFragment's listener to the activity, which must start an
        // ACTION_VIEW for the market details page of this app's package.
        click((AlertDialog) ((RateDialogFragment) rate).getDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=ru.galsatix.spotthecat2", store.getDataString());
    }

    @Test
    public void bannerLoadsAndInterstitialShowsAfterFiveLevelsAndFourMinutes() throws Exception {
        GameActivity activity = startGame(0).get();
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        // A banner load must already be under way once the game is set up.
        assertTrue(((AdView) activity.findViewById(R.id.adView)).isLoading());
        for (int i = 0; i < 5; i++)
            tapTarget(activity, i);
        // Five completions raise the count saved under LastAdLevelCountText to 5, but no dialog
        // may show while too little time has passed since the last ad.
        assertEquals(5, prefs.getInt(activity.LastAdLevelCountText, 0));
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Field adTime = App.class.getDeclaredField("mLastAdTimeInMillis");
        adTime.setAccessible(true);
        // Moving App's private mLastAdTimeInMillis back by 241 s, four minutes and one second,
        // lets the next completion show an interstitial and reset the count to 0.
        adTime.setLong(activity.getApplication(), adTime.getLong(activity.getApplication()) - 241 * 1000L);
        tapTarget(activity, 5);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, prefs.getInt(activity.LastAdLevelCountText, -1));

        // 30 levels show an ad whatever the time
        Dialog first = ShadowDialog.getLatestDialog();
        // commit() writes synchronously, so the new game reads 30 at once; its completion must
        // show a dialog other than the first one and leave the count at 0 again.
        prefs.edit().putInt(activity.LastAdLevelCountText, 30).commit();
        GameActivity again = startGame(6).get();
        tapTarget(again, 6);
        assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, prefs.getInt(activity.LastAdLevelCountText, -1));
    }
}
