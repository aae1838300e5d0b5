/*
 * Tests Levels on its own: progress written by its background writer and read back by a new
 * instance, and the next-level index that complete() returns as levels run out.
 */
package ru.galsatix.spotthecat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LevelsTest {

    /** Waits until the DBUpdater thread has written all that it was sent. */
    static void awaitDatabase() {
        // The writer's looper cannot be reached by name, so every looper except the main one is
        // drained.
        for (Looper looper : ShadowLooper.getAllLoopers())
            if (looper != Looper.getMainLooper())
                shadowOf(looper).idle();
    }

    @Test
    public void progressIsWrittenAndReadBackByANewLevels() {
        Levels levels = GameActivityTest.levels();
        levels.complete(2);
        awaitDatabase();
        // A new Levels built from the same resources and context must see level 2 complete, level
        // 5 opened by it, and level 6 still closed.
        Levels restarted = new Levels(RuntimeEnvironment.getApplication().getResources(),
                RuntimeEnvironment.getApplication());
        assertTrue(restarted.isComplete(2));
        assertFalse(restarted.isComplete(1));
        assertTrue(restarted.isOpen(5));
        assertFalse(restarted.isOpen(6));
    }

    @Test
    public void completeMovesOnThenWrapsBackThenEnds() {
        Levels levels = GameActivityTest.levels();
        // complete returns the level to play next: 2 after 1. After the last level, with 0 still
        // open, it wraps back to 0, and once all are complete it gives -1.
        assertEquals(2, levels.complete(1));
        assertTrue(levels.isOpen(5));
        int last = levels.getCount() - 1;
        // Completes 2 up to last - 1, leaving only 0 and the last level incomplete.
        for (int i = 2; i < last; i++)
            levels.complete(i);
        assertTrue(levels.isOpen(last));
        assertEquals(0, levels.complete(last));
        assertEquals(-1, levels.complete(0));
    }
}
