/*
 * Walks from the main menu's list button into LevelsLlistActivity and checks each grid cell's
 * background colour against its level's state. It then completes level 0 in a GameActivity built
 * from the intent the list started. The list is never rebuilt, so the later colour checks show
 * that changes made by the game reach the open list through the shared Levels.
 */
package ru.galsatix.spotthecat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelsLlistActivityTest {

    private static int color(GridView grid, int position) {
        // Builds a fresh cell from the adapter instead of reading on-screen children, so any
        // position can be checked; setBackgroundColor leaves a ColorDrawable to read.
        View item = grid.getAdapter().getView(position, null, grid);
        return ((ColorDrawable) item.getBackground()).getColor();
    }

    private static Intent click(LevelsLlistActivity list, GridView grid, int position) {
        // performItemClick calls the activity's listener directly, and getNextStartedActivity
        // returns null when nothing was started, which is how a closed level shows.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void listShowsLevelStatesAndStartsOpenLevels() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.button_list).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        LevelsLlistActivity list = Robolectric.buildActivity(LevelsLlistActivity.class, intent).setup().get();
        GridView grid = (GridView) list.findViewById(R.id.grid_levels);
        assertEquals(GameActivityTest.levels().getCount(), grid.getAdapter().getCount());
        int open = list.getResources().getColor(R.color.level_open);
        int closed = list.getResources().getColor(R.color.level_closed);
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            assertEquals(i < 5 ? open : closed, color(grid, i));

        assertNull(click(list, grid, 5));
        Intent game = click(list, grid, 0);
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(0, game.getIntExtra("position", -1));

        // After level 0 is completed here, cell 0 must use the complete colour and cell 5 the open
        // one.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, game).setup().get();
        GameActivityTest.tapTarget(activity, 0);
        assertEquals(list.getResources().getColor(R.color.level_complete), color(grid, 0));
        assertEquals(open, color(grid, 5));
        assertTrue(grid.getChildCount() > 0);
    }
}
