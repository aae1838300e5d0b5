/*
 * Robolectric tests that first start a game through GameActivityTest.startGame and then check the
 * object that a_2.a() returns. They read and set its public fields nextAdToShow, b and c directly.
 * They compare those fields with what static calls on a_2 return, and with
 * AdBuddiz.isReadyToShowAd and AdBuddiz.showAd.
 */
package ru.galsatix.spotthecat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.content.Context;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.admanager.a_2;
import com.purplebrain.adbuddiz.sdk.h.q;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The ad SDK's manager a_2, driven through the game as the app joins it. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /**
     * The return type is the a_2 class from the e.a package, not the admanager a_2 imported above,
     * so the two must stay fully qualified where both appear.
     */
    private static com.purplebrain.adbuddiz.sdk.e.a.a_2 next(Context context) throws Exception {
        return a_2.b(context);
    }

    @Test
    public void nextAdIsSavedAndReadBackAndCorruptFileGivesNull() throws Exception {
        GameActivity game = GameActivityTest.startGame(0).get();
        a_2 manager = a_2.a();
        // Starting a game must leave nextAdToShow set, and next must return an equal object.
        assertNotNull(manager.nextAdToShow);
        assertEquals(manager.nextAdToShow, next(game));

        // After q.a is called with the file name ABZ_next.abz and a plain string, next is expected
        // to return null rather than throw.
        q.a(game, "ABZ_next.abz", "not gzip");
        assertNull(next(game));
    }

    @Test
    public void displayPeriodEndsAreInclusive() throws Exception {
        GameActivityTest.startGame(0);
        com.purplebrain.adbuddiz.sdk.e.a.a_2 ad = a_2.a().nextAdToShow;
        assertFalse(a_2.a(ad));
        assertTrue(a_2.a((com.purplebrain.adbuddiz.sdk.e.a.a_2) null));
        // The clock is read once, so every case below is measured from the same instant.
        long now = com.purplebrain.adbuddiz.sdk.h.f.a().getTime();
        com.purplebrain.adbuddiz.sdk.e.a.c late = new com.purplebrain.adbuddiz.sdk.e.a.c("x", now - 1000, 1000, "");
        com.purplebrain.adbuddiz.sdk.e.a.c early = new com.purplebrain.adbuddiz.sdk.e.a.c("x", now, 0, "");
        // Taking the second and third arguments as a start and a length: now - 1000 plus 1000 ends
        // exactly at now, and a zero length starts at now, and both must give false. A range
        // ending at now - 1 or starting at now + 1 must give true, so both ends count as inside.
        assertFalse(a_2.a(late));
        assertFalse(a_2.a(early));
        assertTrue(a_2.a(new com.purplebrain.adbuddiz.sdk.e.a.c("x", now - 1001, 1000, "")));
        assertTrue(a_2.a(new com.purplebrain.adbuddiz.sdk.e.a.c("x", now + 1, 1000, "")));
    }

    @Test
    public void adIsRefusedBeforeCachingAndWhenMissingOrExpired() throws Exception {
        a_2 manager = a_2.a();
        // With b false and no game started, b() must throw b.g; fail() catches the case where it
        // returns normally.
        manager.b = false;
        try {
            manager.b();
            fail();
        } catch (com.purplebrain.adbuddiz.sdk.b.g expected) {
        }
        GameActivity game = GameActivityTest.startGame(0).get();
        assertTrue(AdBuddiz.isReadyToShowAd(game));

        // This ad uses the same start-and-length form as the past ranges above (0 and 1000), so
        // b() is now expected to throw b.m instead.
        manager.nextAdToShow = new com.purplebrain.adbuddiz.sdk.e.a.c("old", 0, 1000, "");
        try {
            manager.b();
            fail();
        } catch (com.purplebrain.adbuddiz.sdk.b.m expected) {
        }
        // the refusal started a load of a fresh ad
        assertTrue(AdBuddiz.isReadyToShowAd(game));
    }

    @Test
    public void closedAdBecomesThePreviousOneAndANewOneLoads() throws Exception {
        GameActivity game = GameActivityTest.startGame(0).get();
        a_2 manager = a_2.a();
        com.purplebrain.adbuddiz.sdk.e.a.a_2 shown = manager.nextAdToShow;
        // Dismissing the dialog that showAd opened and idling the main looper lets the dismissal's
        // posted work run before the fields are read.
        AdBuddiz.showAd(game);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(getMainLooper()).idle();
        // The shown ad must move to c and be what a_2.c returns, while nextAdToShow holds a
        // different object that equals what next reads.
        assertEquals(shown, manager.c);
        assertEquals(shown, a_2.c(game));
        assertNotNull(manager.nextAdToShow);
        assertNotEquals(shown, manager.nextAdToShow);
        assertEquals(manager.nextAdToShow, next(game));
    }
}
