/*
 * Creates the level table when the database is first made, with one row per level and none
 * complete. The first mNumberOfAvailableLevels rows are open and the rest up to mCount are closed.
 * Row ids autoincrement from 1 in insertion order, so count 10 with 3 available gives ids 1 to 3
 * open and 4 to 10 closed.
 */
package ru.galsatix.spotthecat2;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper 
{
	final String TABLE_NAME = "cat_levels_table";
	public final String ID_KEY = "id";
	public final String OPEN_KEY = "open";
	public final String COMPLETE_KEY = "complete";
	
	private final int mNumberOfAvailableLevels;
	private final int mCount;
	
	static final String DB_NAME = "SpotTheCat2DB";
	static final int DB_VERSION = 1;	
	
	public DBHelper(Context context, int count, int numberOfAvailableLevels) 
	{
	    // Count and available levels only take effect in onCreate, so an existing database keeps
	    // its rows.
	    super(context, DB_NAME, null, DB_VERSION);
	    
	    mCount = count;
	    mNumberOfAvailableLevels = numberOfAvailableLevels;
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		db.execSQL("create table " + TABLE_NAME + "("
				+ ID_KEY + " integer primary key autoincrement,"
				+ OPEN_KEY + " integer,"
				+ COMPLETE_KEY + " integer" + ");");
		
		final ContentValues cv = new ContentValues();
		
		// Первые уровни отмечены как открытые и не пройденные
		cv.clear();
		// Booleans are stored as 1 and 0 in the integer columns.
		cv.put(OPEN_KEY, true);
		cv.put(COMPLETE_KEY, false);
		
		for(int i = 0; i < mNumberOfAvailableLevels; i++)
			db.insert(TABLE_NAME, null, cv);
		
		// Другие уровни отмечены как не открытые и не пройденные
		cv.clear();
		cv.put(OPEN_KEY, false);
		cv.put(COMPLETE_KEY, false);
		
		// If available levels reach or exceed count, this loop does not run.
		for(int i = mNumberOfAvailableLevels; i < mCount; i++)
			db.insert(TABLE_NAME, null, cv);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
