package com.daldevan.topeleventool.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Process-wide helper for the single players table.
 */
public class PlayerDbHelper extends SQLiteOpenHelper
{
    public static final String DATABASE_NAME = "Players.db";
    /**
     * onUpgrade does nothing, so raising this version needs migration code there.
     */
    private static final int DATABASE_VERSION = 1;
    private static PlayerDbHelper mInstance;
    private static final String TEXT_TYPE = " TEXT";
    private static final String DOUBLE_TYPE = " DOUBLE";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String COMMA_SEP = " ,";
    private static final String SQL_CREATE_ENTRIES =
        "CREATE TABLE IF NOT EXISTS " + "players" + " ( " +
        "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT" + COMMA_SEP +
        "team" + TEXT_TYPE + COMMA_SEP +
        "name" + TEXT_TYPE + COMMA_SEP +
        "age" + INTEGER_TYPE + COMMA_SEP +
        "positions" + TEXT_TYPE + COMMA_SEP +
        "speciality" + TEXT_TYPE + COMMA_SEP +
        "defence" + DOUBLE_TYPE + COMMA_SEP +
        "attack" + DOUBLE_TYPE + COMMA_SEP +
        "pandm" + DOUBLE_TYPE + " )";


    private static final String SQL_DELETE_ENTRIES =
        "DROP TABLES IF EXISTS " + "players";

    public static PlayerDbHelper getInstance(Context ctx) {

        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (mInstance == null) {
            // Created once; the application context lets the instance outlive any activity.
            mInstance = new PlayerDbHelper(ctx.getApplicationContext());
        }

        return mInstance;
    }

    SQLiteDatabase mWritableDb;
    SQLiteDatabase mReadableDb;

	private PlayerDbHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		// Opening here runs onCreate on first use, so the table exists before any query.
		mWritableDb = this.getWritableDatabase();
		mReadableDb = this.getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(SQL_CREATE_ENTRIES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// empty - can do nothing now
	}

	/**
	 * Static ORDER BY clause shared by all callers and used only by getAllPlayers(team); null
	 * leaves the order to SQLite.
	 */
	static String mSort = null;

	public Cursor getPlayer(int playerId) {
		String[] selectColumns = {
			"_id",
			"name",
			"age",
			"team",
			"speciality",
			"positions",
			"defence",
			"attack",
			"pandm"
		};
		
		String playerSelector = "_id" + " LIKE ?";
		String[] playerSelectorArgs = { String.valueOf(playerId) };
		Cursor c = null;

		mReadableDb.beginTransaction();
		try {
			c = mReadableDb.query("players", selectColumns, playerSelector, playerSelectorArgs, null, null,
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
			"_id",
			"name",
			"age",
			"team",
			"speciality",
			"positions",
			"defence",
			"attack",
			"pandm"
		};

        return this.getReadableDatabase().query("players", selectColumns, null, null, null, null, null);

	}

	public Cursor getAllPlayers(String team)
	{
		String[] selectColumns = {
			"_id",
			"name",
			"age",
			"team",
			"speciality",
			"positions",
			"defence",
			"attack",
			"pandm"
		};
		
		// Exact match, as in deletePlayers.
		String playerSelector = "team" + "=?";
		String[] playerSelectorArgs = { team };

        return this.getReadableDatabase().query("players", selectColumns, playerSelector, playerSelectorArgs,
            null, null, mSort);

	}

	public String[] getTeams() {		
		String[] getColumn = { "team" };
		// Distinct query, so each team appears once; with no ORDER BY the order is unspecified.
		Cursor cursor = this.getReadableDatabase().query(true, "players", getColumn, null, null, null, null,
            null, null);
		ArrayList<String> players = new ArrayList<String>();
		
		while (cursor.moveToNext()) {
			players.add(cursor.getString(0));
		}
		cursor.close();
		
		// An empty table yields an empty array, not null.
		return Arrays.copyOf(players.toArray(), players.toArray().length, String[].class);	
	}

	public long insertPlayer(ContentValues insertValues)
	{
		mWritableDb.beginTransaction();
		long playerId = -1;

		try {
            // insert returns -1 on failure, and the transaction is still committed.
            playerId = mWritableDb.insert("players", null, insertValues);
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
	    String whereClause = "_id" + "=?";
	    String[] whereArgs = { String.valueOf(playerId)};

	    try {
            count = mWritableDb.delete("players", whereClause, whereArgs);
			// Commits only when a row was removed; otherwise the transaction rolls back and 0 is
			// returned.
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
	    String whereClause = "team" + "=?";
	    String[] whereArgs = { team };

	    try {
            count = mWritableDb.delete("players", whereClause, whereArgs);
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
            count = mWritableDb.delete("players", whereClause, null);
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
	    String whereClause = "_id" + "=" + playerId;

	    try {
            count = mWritableDb.update("players", updateValues, whereClause, null);
			mWritableDb.setTransactionSuccessful();
        } finally {
            mWritableDb.endTransaction();
		}
		// return the count
	    return count;
    }
	
	/**
	 * Affects every later getAllPlayers(team) call.
	 */
	public static void setSortAlgorithm(String sort) {
        mSort = sort;
    }
}
