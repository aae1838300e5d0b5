/*
 * Keeps the open and complete flags of every level in memory and mirrors each change into an
 * SQLite table on a dedicated background thread. The constructor reads target-zone rectangles from
 * array resources, loads the flags from the database and starts the DBUpdater thread. Setters in
 * LevelsData post messages to that thread's Handler, which writes one row per message. Navigation
 * helpers such as complete and getNextNotComplete work only on the in-memory arrays. Level images
 * are decoded on demand, at half size when memory runs out.
 */
package ru.galsatix.spotthecat2;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.BaseAdapter;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.concurrent.CountDownLatch;

public class Levels {

    //Здесь реализация взаимодействия между БД и массивом объектов класса LevelsData.
    //Много сложного, тяжёлого и неудобного кода для управления БД, работой с Resources,
    //доступ по разным индексам. Но всё это должно управляться только здесь
    DBHelper dbHelper;
    LevelsData levelsData;

    /**
     * Handed to DBHelper together with the total level count when the helper is created.
     */
    final int numberOfAvailableLevels = 5; //количество уровней призванное ограничить число

    DBUpdater dbUpdater = new DBUpdater();
    /**
     * Owns a Looper, so database writes run off the caller's thread in the order they were posted.
     */
    private class DBUpdater extends Thread {
        /**
         * Message codes: what selects the column, arg1 carries the new flag (non-zero means true)
         * and arg2 the zero-based level index.
         */
        public final int complete = 0;
        public final int open = 1;

        private Handler mHandler;
        /**
         * Released once mHandler exists, so getHandler can block callers until the thread is ready
         * to take messages.
         */
        private CountDownLatch syncLatch = new CountDownLatch(1);

        public void run() {
                Looper.prepare();

                mHandler = new Handler() {
                    public void handleMessage(Message msg) {
                        String column;
                        switch (msg.what) {

                            case complete:
                                column = dbHelper.COMPLETE_KEY;
                                break;

                            case open:
                                column = dbHelper.OPEN_KEY;
                                break;

                            // Unknown codes are ignored without touching the database.
                            default:
                                return;
                        }

                        // Held against reset, which drops the table on another thread.
                        synchronized (Levels.this) {
                            // The database is opened and closed per message inside the lock, so
                            // reset cannot drop the table in the middle of an update.
                            SQLiteDatabase db = dbHelper.getWritableDatabase();
                            ContentValues cv = new ContentValues();
                            cv.clear();
                            // The boolean is stored as an integer column value, which
                            // createLevelsData reads back with getInt greater than 0.
                            cv.put(column, msg.arg1 != 0);
                            // в БД идентификаторы уровней начинаются с 1, а индексы в массивах с 0
                            db.update(dbHelper.TABLE_NAME, cv, dbHelper.ID_KEY + "=?", new String[]{String.valueOf(msg.arg2 + 1)});
                            db.close();
                        }
                    }
                };

                syncLatch.countDown();

                Looper.loop();
        }

        /**
         * Blocks until run has created the handler, so messages posted right after the constructor
         * starts the thread are not lost.
         */
        public Handler getHandler() {
            try {
                syncLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return mHandler;
        }
    }

    /**
     * Analytics labels: the category and the actions that sendInnerEvent attaches to an event.
     */
    final String EVENT_CATEGORY_INNER = "Inner";
    final String EVENT_ACTION_REDUCING_SIZE = "Reducing Image Size";
    final String EVENT_ACTION_REDOWNLOADING = "Redownloading";
    final String EVENT_ACTION_EXCEEDED_REDOWNLOADING_LIMIT = "Exceeded redownloading limit";
    final String EVENT_ACTION_NO_SPACE = "No space dialog";
    final String EVENT_ACTION_DELETE_ALL_CACHE = "Delete all cache";
    final String EVENT_ACTION_ONLY_CURRENT_DOWNLOADING = "Only current downloading";
    final String EVENT_ACTION_ONLY_OPENED_DOWNLOADING = "Only opened downloading";
    final String EVENT_ACTION_SERVER_PROBLEM = "Server problem";
    final String EVENT_ACTION_NO_INTERNET = "No Internet";

    /**
     * Notified after complete so a list view redraws; it may stay null, in which case nothing is
     * notified.
     */
    private BaseAdapter adapter = null;

    private Context context;

    public Levels(Resources res, Context context) {
        this.context = context;
        createLevelsData(res);
        dbUpdater.start();
    }

    /**
     * Builds LevelsData from two sources: one RectF per entry of cat_coordinates, each entry being
     * a nested array of four floats read as left, top, right, bottom with 0 for a missing value,
     * and the flags from the database. The resource array length fixes the level count for the
     * whole object.
     */
    private void createLevelsData(Resources res) {

        TypedArray cat_coordinates = res.obtainTypedArray(R.array.cat_coordinates);
        int length = cat_coordinates.length();
        RectF[] targetZone = new RectF[length];
        for (int i = 0; i < length; i++) {
            TypedArray lvl = res.obtainTypedArray(cat_coordinates.getResourceId(i, 0));
            targetZone[i] = new RectF(lvl.getFloat(0, 0), lvl.getFloat(1, 0), lvl.getFloat(2, 0), lvl.getFloat(3, 0));
            lvl.recycle();
        }
        cat_coordinates.recycle();


        // The helper is created only after the count is known because it receives the count and
        // the number of initially available levels.
        dbHelper = new DBHelper(context, length, numberOfAvailableLevels);

        boolean[] isOpen = new boolean[length];
        boolean[] isComplete = new boolean[length];

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String[] columns = new String[]{dbHelper.ID_KEY, dbHelper.OPEN_KEY, dbHelper.COMPLETE_KEY};

        // Distinct query over every row. Levels without a row keep false for both flags.
        Cursor c = db.query(true, dbHelper.TABLE_NAME, columns, null, null,
                null, null, null, null);

        if (c.moveToFirst()) {
            int idColIndex = c.getColumnIndex(dbHelper.ID_KEY);
            int openColIndex = c.getColumnIndex(dbHelper.OPEN_KEY);
            int compliteColIndex = c.getColumnIndex(dbHelper.COMPLETE_KEY);

            do {
                int id = c.getInt(idColIndex);
                // Ids are 1-based: id 1 fills index 0 and id equal to length fills the last slot;
                // rows with larger ids are skipped.
                if (id <= length) {
                    isOpen[id - 1] = c.getInt(openColIndex) > 0;
                    isComplete[id - 1] = c.getInt(compliteColIndex) > 0;
                }
            } while (c.moveToNext());
        }
        c.close();
        db.close();

        levelsData = new LevelsData(isOpen, isComplete, targetZone);
    }

    public int getImgId(int number) {
        // картинки уровней идут в ресурсах подряд, начиная с этого идентификатора
        return R.drawable.ic_level_00 + number;
    }

    public RectF getTargetZone(int number) {
        return levelsData.getTargetZone(number);
    }

    public int getCount() {
        return levelsData.getLength();
    }

    /**
     * Decodes the full image first and only on OutOfMemoryError retries at half resolution with a
     * scaled copy of the zone, so callers must use the returned Level's zone, not getTargetZone,
     * to match the bitmap.
     */
    public Level getLevel(int number) {
        Bitmap bitmap;
        RectF tz = getTargetZone(number);

        try {
            bitmap = BitmapFactory.decodeResource(context.getResources(), getImgId(number));
        } catch (OutOfMemoryError e) {
            // Requests a collection before the second decode to free space.
            System.gc();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills options with the image size without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), getImgId(number), options);

            // The target zone is divided by the same factor as the image so the two stay aligned.
            // For example, a left edge of 1000 becomes 500.
            int needSize = 2;
            // inSampleSize 2 halves width and height, so the bitmap needs about a quarter of the
            // memory.
            options.inSampleSize = needSize;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeResource(context.getResources(), getImgId(number), options);

            // The stored zone stays as it is for the next full-size load.
            tz = new RectF(tz);
            tz.left /= needSize;
            tz.top /= needSize;
            tz.right /= needSize;
            tz.bottom /= needSize;

            // отправляем аналитику
            sendInnerEvent(EVENT_ACTION_REDUCING_SIZE);
        }

        return new Level(bitmap, tz);
    }

    private void sendInnerEvent(String action) {
        // The context given to the constructor must be the App instance, since it is cast to App
        // to reach the tracker.
        Tracker tracker = ((App) context).getTracker();
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(EVENT_CATEGORY_INNER)
                .setAction(action)
                .build());
    }

    public boolean isComplete(int number) {
        return levelsData.getIsComplete(number);
    }

    public boolean isOpen(int number) {
        return levelsData.getIsOpen(number);
    }

    /**
     * Marks the level complete, opens the first still-closed level after it, refreshes the adapter
     * and returns the index to play next, or -1. Example with 5 levels, 0 to 2 open and 1 done:
     * complete(0) opens 3, then skips 1 as done and returns 2.
     */
    public int complete(int number) {

        levelsData.setIsComplete(number, true);
        openNext(number);

        if (adapter != null)
            adapter.notifyDataSetChanged();

        return getNextOpenedNumber(number);
    }

    /**
     * Scans forward through the unbroken run of open levels and stops at the first closed one. If
     * every open level ahead is done, it falls back to the earliest level before number that is
     * not complete, checking only completeness there.
     */
    private int getNextOpenedNumber(int number) {
        for (int i = number + 1; i < levelsData.getLength();i++) {
            if (levelsData.getIsOpen(i)) {
                if (!levelsData.getIsComplete(i)) {
                    return i;
                }
            } else
                break;
        }

        for (int i = 0; i < number; i++) {
            if (!levelsData.getIsComplete(i)) {
                return i;
            }
        }

        return -1;
    }

    private int getNextClosedNumber(int number) {
        for (int i = number + 1; i < levelsData.getLength(); i++) {
            if (!levelsData.getIsOpen(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Opens at most one level: the first closed one after number, skipping levels already open.
     * setIsOpen queues the matching database write.
     */
    private void openNext(int number) {
        for(int i = number + 1; i < levelsData.getLength(); i++) {
            if (!levelsData.getIsOpen(i)) {
                levelsData.setIsOpen(i, true);
                break;
            }
        }
    }

    /**
     * Drops and recreates the table, then reloads the arrays so memory matches the fresh database.
     * MainMenuActivity calls this from a background task. Writes still queued for the old
     * progress are dropped.
     */
    public synchronized void reset() {
        // Clearing the queue first keeps old flags from being written into the recreated table
        // once the lock is released.
        dbUpdater.getHandler().removeCallbacksAndMessages(null);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("drop table " + dbHelper.TABLE_NAME + ";");
        // Runs the helper's onCreate on the same connection to build the table again.
        dbHelper.onCreate(db);
        db.close();

        createLevelsData(context.getResources());
    }

    /**
     * Lowest index that is open and not complete, or -1 when every open level is done;
     * MainMenuActivity shows its found-all toast on -1.
     */
    public int getFirstNotComplete() {
        int l = getCount();
        for (int i = 0; i < l; i++)
        {
            if (!levelsData.getIsComplete(i) && levelsData.getIsOpen(i))
                return i;
        }
        return -1;
    }

    /**
     * Searches only the unbroken open run after position: returns -1 at the first closed level or
     * at the end. Example with 0 to 3 open and 2 done: position 1 gives 3.
     */
    public int getNextNotComplete(int position) {
        int l = getCount();
        for (int i = position + 1; i < l; i++)
        {

            if (levelsData.getIsOpen(i)) {
                if (!levelsData.getIsComplete(i))
                    return i;
            } else {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Walks backward and checks only completeness, not whether a level is open.
     */
    public int getPrevNotComplete(int position) {
        for (int i = position - 1; i >= 0; i--)
        {
            if (!levelsData.getIsComplete(i))
                return i;
        }
        return -1;
    }

    /**
     * The three arrays share one index, level number 0 to length-1; getLength uses isOpen's size,
     * so all must have equal length.
     */
    class LevelsData { //класс, в экземпляре которого будет хранится вся информация об уровнях.
        private boolean[] isOpen;
        private boolean[] isComplete;
        public RectF[] targetZone;

        public LevelsData(boolean[] isOpen, boolean[] isComplete, RectF[] targetZone) {
            this.isOpen = isOpen;
            this.isComplete = isComplete;
            this.targetZone = targetZone;
        }

        public boolean getIsOpen(int number) {
            return isOpen[number];
        }

        public void setIsOpen(int number, boolean value) {
            // A write is posted only when the value changes, so repeated calls add no database
            // traffic.
            if (value != isOpen[number]) {
                isOpen[number] = value;

                Message msg = Message.obtain();
                msg.what = dbUpdater.open;
                // arg1 is 1 or 0 for the new flag, arg2 the array index.
                msg.arg1 = isOpen[number] ? 1 : 0;
                msg.arg2 = number;
                dbUpdater.getHandler().sendMessage(msg);
            }
        }

        public boolean getIsComplete(int number) {
            return isComplete[number];
        }

        /**
         * Same pattern as setIsOpen, but the message targets the complete column.
         */
        public void setIsComplete(int number, boolean value) {
            if (value != isComplete[number]) {
                isComplete[number] = value;

                Message msg = Message.obtain();
                msg.what = dbUpdater.complete;
                msg.arg1 = isComplete[number] ? 1 : 0;
                msg.arg2 = number;
                dbUpdater.getHandler().sendMessage(msg);
            }
        }

        public RectF getTargetZone(int number) {
            return targetZone[number];
        }

        public int getLength() { return isOpen.length; }

    }

    /**
     * Lets complete notify the list; passing null stops notifications.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }
}
