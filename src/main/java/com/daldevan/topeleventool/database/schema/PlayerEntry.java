/*
 * Names the SQL table and columns that each hold one player row; with the _id column inherited
 * from BaseColumns, queries and content values refer to the schema through these constants.
 */
package com.daldevan.topeleventool.database.schema;

import android.provider.BaseColumns;

public class PlayerEntry implements BaseColumns
{
    public static final String TABLE_NAME = "players";
    public static final String COLUMN_PLAYER = "name";
    public static final String COLUMN_AGE = "age";
    public static final String COLUMN_POSITIONS = "positions";
    public static final String COLUMN_SPECIALITY = "speciality";
    public static final String COLUMN_ATTACK = "attack";
    public static final String COLUMN_DEFENCE = "defence";
    public static final String COLUMN_PANDM = "pandm";
    public static final String COLUMN_TEAM = "team";

    /**
     * Never instantiated; only the constants are used.
     */
    private PlayerEntry()
    {

    }
}
