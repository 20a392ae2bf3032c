/*
 * Stores the app's player records in one SQLite table behind a single shared instance obtained
 * through getInstance. The constructor opens the database at once, so the table is created on the
 * first getInstance call. Writes go through the kept writable handle, each inside its own
 * transaction. Reads return cursors that the caller owns and must close, except getTeams, which
 * closes its own. The sort order given to setSortAlgorithm is static and applies to every later
 * per-team query.
 */
package com.daldevan.topeleventool.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daldevan.topeleventool.database.schema.PlayerEntry;

import java.util.ArrayList;
import java.util.Arrays;

public class PlayerDbHelper extends SQLiteOpenHelper
{
    public static final String DATABASE_NAME = "Players.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Set on the first getInstance call and never cleared, so every caller shares one helper and
     * its open handles.
     */
    private static PlayerDbHelper mInstance;
    private static final String TEXT_TYPE = " TEXT";
    private static final String DOUBLE_TYPE = " DOUBLE";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String COMMA_SEP = " ,";
    /**
     * The columns are an auto-incremented id, team, name, age, positions joined by "|",
     * speciality, and three skill values stored as doubles.
     */
    private static final String SQL_CREATE_ENTRIES =
        "CREATE TABLE IF NOT EXISTS " + PlayerEntry.TABLE_NAME + " ( " +
        PlayerEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + COMMA_SEP +
        PlayerEntry.COLUMN_TEAM + TEXT_TYPE + COMMA_SEP +
        PlayerEntry.COLUMN_PLAYER + TEXT_TYPE + COMMA_SEP +
        PlayerEntry.COLUMN_AGE + INTEGER_TYPE + COMMA_SEP +
        PlayerEntry.COLUMN_POSITIONS + TEXT_TYPE + COMMA_SEP +
        PlayerEntry.COLUMN_SPECIALITY + TEXT_TYPE + COMMA_SEP +
        PlayerEntry.COLUMN_DEFENCE + DOUBLE_TYPE + COMMA_SEP +
        PlayerEntry.COLUMN_ATTACK + DOUBLE_TYPE + COMMA_SEP +
        PlayerEntry.COLUMN_PANDM + DOUBLE_TYPE + " )";


    private static final String SQL_DELETE_ENTRIES =
        "DROP TABLES IF EXISTS " + PlayerEntry.TABLE_NAME;

    /**
     * Once the instance exists, the ctx passed on later calls is ignored.
     */
    public static PlayerDbHelper getInstance(Context ctx) {

        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (mInstance == null) {
            mInstance = new PlayerDbHelper(ctx.getApplicationContext());
        }

        return mInstance;
    }

    /**
     * Both handles are opened in the constructor and kept for the helper's lifetime; every write
     * method uses mWritableDb.
     */
    SQLiteDatabase mWritableDb;
    SQLiteDatabase mReadableDb;

	private PlayerDbHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		// Opening the database here runs onCreate on a fresh database before getInstance returns.
		mWritableDb = this.getWritableDatabase();
		mReadableDb = this.getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(SQL_CREATE_ENTRIES);
	}

	/**
	 * With DATABASE_VERSION at 1 this never runs; raising the version calls it on existing
	 * databases, and it leaves the table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// empty - can do nothing now
	}

	/**
	 * This is the ORDER BY clause for getAllPlayers(team), and null leaves the row order to
	 * SQLite. It is static, so one setting holds for all callers.
	 */
	static String mSort = null;

	public Cursor getPlayer(int playerId) {
		String[] selectColumns = {
			PlayerEntry._ID,
			PlayerEntry.COLUMN_PLAYER,
			PlayerEntry.COLUMN_AGE,
			PlayerEntry.COLUMN_TEAM,
			PlayerEntry.COLUMN_SPECIALITY,
			PlayerEntry.COLUMN_POSITIONS,
			PlayerEntry.COLUMN_DEFENCE,
			PlayerEntry.COLUMN_ATTACK,
			PlayerEntry.COLUMN_PANDM
		};
		
		String playerSelector = PlayerEntry._ID + " LIKE ?";
		String[] playerSelectorArgs = { String.valueOf(playerId) };
		Cursor c = null;

		// The query runs inside a transaction on the readable handle. The cursor starts before its
		// first row and is empty when no id matches.
		mReadableDb.beginTransaction();
		try {
			c = mReadableDb.query(PlayerEntry.TABLE_NAME, selectColumns, playerSelector, playerSelectorArgs, null, null,
                null);
			mReadableDb.setTransactionSuccessful();
		}
		finally {
			mReadableDb.endTransaction();
		}

		return c;
	}
	
	public Cursor getAllPlayers()
	{
		String[] selectColumns = {
			PlayerEntry._ID,
			PlayerEntry.COLUMN_PLAYER,
			PlayerEntry.COLUMN_AGE,
			PlayerEntry.COLUMN_TEAM,
			PlayerEntry.COLUMN_SPECIALITY,
			PlayerEntry.COLUMN_POSITIONS,
			PlayerEntry.COLUMN_DEFENCE,
			PlayerEntry.COLUMN_ATTACK,
			PlayerEntry.COLUMN_PANDM
		};

        // Unlike the per-team query, this one ignores mSort and takes its handle from
        // getReadableDatabase on each call.
        return this.getReadableDatabase().query(PlayerEntry.TABLE_NAME, selectColumns, null, null, null, null, null);

	}

	public Cursor getAllPlayers(String team)
	{
		String[] selectColumns = {
			PlayerEntry._ID,
			PlayerEntry.COLUMN_PLAYER,
			PlayerEntry.COLUMN_AGE,
			PlayerEntry.COLUMN_TEAM,
			PlayerEntry.COLUMN_SPECIALITY,
			PlayerEntry.COLUMN_POSITIONS,
			PlayerEntry.COLUMN_DEFENCE,
			PlayerEntry.COLUMN_ATTACK,
			PlayerEntry.COLUMN_PANDM
		};
		
		// Exact match, as in deletePlayers.
		String playerSelector = PlayerEntry.COLUMN_TEAM + "=?";
		String[] playerSelectorArgs = { team };

        return this.getReadableDatabase().query(PlayerEntry.TABLE_NAME, selectColumns, playerSelector, playerSelectorArgs,
            null, null, mSort);

	}

	public String[] getTeams() {		
		String[] columns = { PlayerEntry.COLUMN_TEAM };
		// distinct is true, so each team appears once however many players it has; an empty table
		// gives an empty array, not null.
		Cursor cursor = this.getReadableDatabase().query(true, PlayerEntry.TABLE_NAME, columns, null, null, null, null,
            null, null);
		ArrayList<String> teams = new ArrayList<String>();
		
		while (cursor.moveToNext()) {
			teams.add(cursor.getString(0));
		}
		cursor.close();
		
		// toArray gives an Object[], and copyOf with String[].class turns it into the String[]
		// that callers expect.
		return Arrays.copyOf(teams.toArray(), teams.toArray().length, String[].class);	
	}

	public long insertPlayer(ContentValues insertValues)
	{
		mWritableDb.beginTransaction();
		long playerId = -1;

		try {
            // insert returns the new row id, or -1 if the row could not be inserted; the
            // transaction is marked successful either way.
            playerId = mWritableDb.insert(PlayerEntry.TABLE_NAME, null, insertValues);
			mWritableDb.setTransactionSuccessful();
		} finally {
			mWritableDb.endTransaction();
		}

        return playerId;
    }

    /**
     * delete one player
     */
    public int deletePlayer(int playerId)
	{
		mWritableDb.beginTransaction();
		int count = 0;

	    // delete data
	    String whereClause = PlayerEntry._ID + "=?";
	    String[] whereArgs = { String.valueOf(playerId)};

	    try {
            count = mWritableDb.delete(PlayerEntry.TABLE_NAME, whereClause, whereArgs);
			// Success is marked only when a row matched; with no match there is nothing to undo,
			// and 0 is returned.
			if (count != 0)
				mWritableDb.setTransactionSuccessful();
		} finally {
			mWritableDb.endTransaction();
		}

	    // return the count
	    return count;
    }

    /**
     * delete all players of a team
     */
    public int deletePlayers(String team)
	{
		mWritableDb.beginTransaction();
		int count = 0;

	    // delete data
	    String whereClause = PlayerEntry.COLUMN_TEAM + "=?";
	    String[] whereArgs = { team };

	    try {
            // All of the team's players are deleted in one transaction, so a failure removes none;
            // an unknown team gives a count of 0.
            count = mWritableDb.delete(PlayerEntry.TABLE_NAME, whereClause, whereArgs);
			mWritableDb.setTransactionSuccessful();
		} finally {
			mWritableDb.endTransaction();
		}

	    // return the count
	    return count;
    }

    /**
     * delete all Players
     */
    public int deleteAll()
	{
		mWritableDb.beginTransaction();
		int count = 0;

	    // delete data
	    String whereClause = "1";

	    try {
            // "1" as the where clause deletes every row and still makes delete report how many
            // rows were removed, where a null clause would report 0.
            count = mWritableDb.delete(PlayerEntry.TABLE_NAME, whereClause, null);
			mWritableDb.setTransactionSuccessful();
		} finally {
			mWritableDb.endTransaction();
		}

	    // return the count
	    return count;
    }

	public int updatePlayer(ContentValues updateValues, int playerId)
	{
		mWritableDb.beginTransaction();
		int count = 0;

	    // update data
	    String whereClause = PlayerEntry._ID + "=" + playerId;

	    try {
            // Returns the number of rows changed, which is 0 when no player has this id; only the
            // columns present in updateValues are written.
            count = mWritableDb.update(PlayerEntry.TABLE_NAME, updateValues, whereClause, null);
			mWritableDb.setTransactionSuccessful();
        } finally {
            mWritableDb.endTransaction();
		}
		// return the count
	    return count;
    }
	
	/**
	 * Takes effect on the next per-team query and lasts until changed again; null removes the
	 * ordering.
	 */
	public static void setSortAlgorithm(String sort) {
        mSort = sort;
    }
}
