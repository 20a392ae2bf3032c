/*
 * Holds ORDER BY expressions for the player columns, which SQLite evaluates per row at query time.
 * One sorts by summed ratings, one by a fixed rank for each positions string, and one by a value
 * derived from the three ratings. The first two are built from PlayerEntry constants, but the last
 * spells the column names out literally and would not follow a rename there.
 */
package com.daldevan.topeleventool.database.schema;

public class SortingAlgorithms
{
    /**
     * Highest total of the three ratings comes first: defence 4, attack 3 and pandm 5 sum to 12,
     * which lists before a player summing to 10. Rows with equal totals come in no defined order.
     * A NULL rating makes the whole sum NULL, and SQLite sorts NULLs last under DESC.
     */
    public static final String SORT_BY_QUALITY = "("
                                                    + PlayerEntry.COLUMN_DEFENCE
                                                    + " + "
                                                    + PlayerEntry.COLUMN_ATTACK
                                                    + " + "
                                                    + PlayerEntry.COLUMN_PANDM
                                                    + ") DESC";
    public static final String SORT_BY_BEST_11 = "";
    /**
     * Maps the positions value, compared as an exact whole string, to a rank from 0 for 'GK' up to
     * 12 for 'ST'. With no direction given, rows sort ascending. 'DMC|DC' and 'DC|DMC' both give 2
     * because both orders are listed, but a combination absent from the list, such as 'DC|ML',
     * gets NULL because there is no ELSE. SQLite puts those NULLs before every rank. Several
     * strings share a rank, so 'DL' and 'DC|DR' tie at 1.
     */
    public static final String SORT_BY_POSITIONS =  "CASE "
                                                    + PlayerEntry.COLUMN_POSITIONS
                                                    + " WHEN 'GK' THEN 0"
                                                    + " WHEN 'ST' THEN 12"
                                                    + " WHEN 'DC' THEN 1"
                                                    + " WHEN 'DL' THEN 1"
                                                    + " WHEN 'DR' THEN 1"
                                                    + " WHEN 'DC|DL' THEN 1"
                                                    + " WHEN 'DC|DR' THEN 1"
                                                    + " WHEN 'DL|DC' THEN 1"
                                                    + " WHEN 'DR|DC' THEN 1"
                                                    + " WHEN 'DL|DR' THEN 1"
                                                    + " WHEN 'DR|DL' THEN 1"
                                                    + " WHEN 'DL|DC|DR' THEN 1"
                                                    + " WHEN 'DL|DR|DC' THEN 1"
                                                    + " WHEN 'DR|DC|DL' THEN 1"
                                                    + " WHEN 'DR|DL|DC' THEN 1"
                                                    + " WHEN 'DC|DL|DR' THEN 1"
                                                    + " WHEN 'DC|DR|DL' THEN 1"
                                                    + " WHEN 'DC|DMC' THEN 2"
                                                    + " WHEN 'DMC|DC' THEN 2"
                                                    + " WHEN 'DMC' THEN 3"
                                                    + " WHEN 'DML' THEN 3"
                                                    + " WHEN 'DMR' THEN 3"
                                                    + " WHEN 'DL|DML' THEN 3"
                                                    + " WHEN 'DR|DMR' THEN 3"
                                                    + " WHEN 'DML|DL' THEN 3"
                                                    + " WHEN 'DMR|DR' THEN 3"
                                                    + " WHEN 'DML|DMC' THEN 3"
                                                    + " WHEN 'DMC|DML' THEN 3"
                                                    + " WHEN 'DMR|DMC' THEN 3"
                                                    + " WHEN 'DMC|DMR' THEN 3"
                                                    + " WHEN 'DML|DMR' THEN 3"
                                                    + " WHEN 'DMR|DML' THEN 3"
                                                    + " WHEN 'DML|DMC|DMR' THEN 3"
                                                    + " WHEN 'DML|DMR|DMC' THEN 3"
                                                    + " WHEN 'DMR|DMC|DML' THEN 3"
                                                    + " WHEN 'DMR|DML|DMC' THEN 3"
                                                    + " WHEN 'DMC|DML|DMR' THEN 3"
                                                    + " WHEN 'DMC|DMR|DML' THEN 3"
                                                    + " WHEN 'DML|ML' THEN 4"
                                                    + " WHEN 'DMR|MR' THEN 4"
                                                    + " WHEN 'ML|DML' THEN 4"
                                                    + " WHEN 'MR|DMR' THEN 4"
                                                    + " WHEN 'MC' THEN 5"
                                                    + " WHEN 'DMC|MC' THEN 5"
                                                    + " WHEN 'MC|DMC' THEN 5"
                                                    + " WHEN 'ML' THEN 6"
                                                    + " WHEN 'MR' THEN 6"
                                                    + " WHEN 'AML' THEN 6"
                                                    + " WHEN 'AMR' THEN 6"
                                                    + " WHEN 'ML|MR' THEN 6"
                                                    + " WHEN 'MR|ML' THEN 6"
                                                    + " WHEN 'AML|AMR' THEN 6"
                                                    + " WHEN 'AMR|AML' THEN 6"
                                                    + " WHEN 'AML|AMC|AMR' THEN 7"
                                                    + " WHEN 'AML|AMR|AMC' THEN 7"
                                                    + " WHEN 'AMR|AMC|AML' THEN 7"
                                                    + " WHEN 'AMR|AML|AMC' THEN 7"
                                                    + " WHEN 'AMC|AML|AMR' THEN 7"
                                                    + " WHEN 'AMC|AMR|AML' THEN 7"
                                                    + " WHEN 'AML|ML' THEN 8"
                                                    + " WHEN 'AMR|MR' THEN 8"
                                                    + " WHEN 'ML|AML' THEN 8"
                                                    + " WHEN 'MR|AMR' THEN 8"
                                                    + " WHEN 'AML|AMC' THEN 9"
                                                    + " WHEN 'AMR|AMC' THEN 9"
                                                    + " WHEN 'AMC|AML' THEN 9"
                                                    + " WHEN 'AMC|AMR' THEN 9"
                                                    + " WHEN 'AMC' THEN 10"
                                                    + " WHEN 'AMC|ST' THEN 11"
                                                    + " WHEN 'ST|AMC' THEN 11"
                                                    + " END";
    /**
     * Averages the three ratings, with 3.0 preventing integer division, and truncates the average
     * to an integer. It then scales that by 1/0.2 and triples it, and subtracts the three ratings
     * each scaled the same way. Example: attack 3.4, defence 3.2 and pandm 3.0 average 3.2,
     * truncated to 3, giving 3*15 = 45; minus 17+16+15 = 48, that leaves -3. Smaller results sort
     * first. Since truncation never raises a non-negative average, results for non-negative
     * ratings are zero or below, up to floating-point rounding.
     */
    public static final String SORT_BY_REMAINING_CONES = "((3*(cast(((attack+defence+pandm)/3.0) as int)/0.2)) - ((attack/0.2)+(defence/0.2)+(pandm/0.2))) ASC";

}
