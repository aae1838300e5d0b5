/*
 * Shows the application-wide Levels as a grid with one numbered cell per level, coloured by the
 * level's state. A single adapter instance goes both to Levels and to the GridView, so a change
 * Levels reports reaches the grid this screen is showing. The adapter caches nothing and asks
 * Levels for a level's state each time a cell is drawn. A tap on an allowed cell starts
 * GameActivity with the cell's index as the "position" extra.
 */
package ru.galsatix.spotthecat2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

/**
 * Every level with its state: closed, open or complete. Levels refreshes the list when a level is
 * completed.
 */
public class LevelsLlistActivity extends FragmentActivity implements AdapterView.OnItemClickListener {

    /**
     * Taken from App in onCreate and shared with the game screen, so progress made there is what
     * these cells show.
     */
    private Levels lvls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_levels_list);

        lvls = ((App) getApplicationContext()).getLavels();
        LevelsAdapter adapter = new LevelsAdapter();
        // Handed to Levels before the grid gets it, so Levels holds the very adapter the grid
        // draws from.
        lvls.setAdapter(adapter);

        GridView grid = (GridView) findViewById(R.id.grid_levels);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
    }

    /**
     * Only open levels start the game; a closed one does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (lvls.isOpen(position)) {
            Intent intent = new Intent(this, GameActivity.class);
            // The grid position is the level index, since getItem and getItemId both return the
            // position unchanged.
            intent.putExtra("position", position);
            // The same call GameActivityTest.startGame makes before building a game, so a game
            // opened from the list starts the same way.
            ImageViewer.newLevel();
            startActivity(intent);
        }
    }

    private class LevelsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lvls.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when the grid offers one; the root of item_level must be a
            // TextView for the cast to hold.
            TextView view = (TextView) (convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.item_level, parent, false));
            // Cells are numbered from one, so position 0 reads "1".
            view.setText(String.valueOf(position + 1));
            int color;
            // Complete is tested first, so it wins whenever a level is both complete and open; a
            // level that is neither is drawn closed.
            if (lvls.isComplete(position))
                color = R.color.level_complete;
            else if (lvls.isOpen(position))
                color = R.color.level_open;
            else
                color = R.color.level_closed;
            // The colour is set on every call, which matters for recycled cells that still carry
            // another level's colour.
            view.setBackgroundColor(getResources().getColor(color));
            return view;
        }
    }
}
