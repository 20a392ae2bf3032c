/*
 * Keeps the list of team names in the private "TETPrefs" shared preferences as one string under
 * "teamNames", with names joined by '|'. The public methods read or rewrite that string. The
 * private helpers split it into a list, change or search it, and join it again. An empty string
 * means no teams.
 */
package com.daldevan.topeleventool.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class TeamAdmin {
	
	public static final String PREFS_NAME = "TETPrefs";
	public static final String X_TEAMS = "teams";
	
	/**
	 * Returns null, not an empty array, when no teams are stored; for example "Red|Blue" gives
	 * {"Red", "Blue"}.
	 */
	public static String[] getTeams(final Context ctx) {	
	    // Restore preferences
	    final SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
	    String teamNames = settings.getString("teamNames", "");
	    String[] teams = null;
	    
	    if (!teamNames.equals("")) {
	    	teams = settings.getString("teamNames", "").split("\\|");
	    }
	    
	    return teams;
	}
	
	public static String getRawTeams(final Context ctx) {	
	    // Restore preferences
		final SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
	    return settings.getString("teamNames", "");
	}
	
	/**
	 * A true flag adds the team and a false flag removes it; it returns false and writes nothing
	 * when the name is already present on add or absent on remove.
	 */
	public static boolean saveTeam(final Context ctx, final String teamName, final boolean saveTeam)
	{
	    // We need an Editor object to make preference changes.
	    // All objects are from android.context.Context
	    final SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
	    final SharedPreferences.Editor editor = settings.edit();
	    String teams = settings.getString("teamNames", "");
	    boolean result = true;

	    if (saveTeam) {
		    if (!hasTeam(teams, teamName)) {
		    	editor.putString("teamNames", addTeam(teams, teamName));
		    	editor.commit();
		    } else {
		    	result = false;
		    }
	    } else {
		    if (hasTeam(teams, teamName)) {
		    	editor.putString("teamNames", removeTeam(teams, teamName));
		    	editor.commit();
		    } else {
		    	result = false;
		    }
	    }
	    
	    return result;
	}
	
	/**
	 * Writing the empty string makes getTeams return null afterwards.
	 */
	public static void clearTeams(final Context ctx)
	{
	    // We need an Editor object to make preference changes.
	    // All objects are from android.context.Context
	    final SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
	    final SharedPreferences.Editor editor = settings.edit();

	    editor.putString("teamNames", "");
	    
		// Commit the edits!
		editor.commit();
	}
	
	/**
	 * Appends at the end, for example "Red" plus "Blue" gives "Red|Blue".
	 */
	private static String addTeam(final String allTeams, final String newTeam) {
		ArrayList<String> teamList = null;
		
		// Needed because "".split gives one empty entry, so without it adding "A" to no teams
		// would give "|A".
		if (!allTeams.equals("")) {
			teamList = new ArrayList<String>(Arrays.asList(allTeams.split("\\|")));
		} else {
			teamList = new ArrayList<String>();
		}
		
		teamList.add(newTeam);
		
		return TextUtils.join("|", teamList);
	}
	
	/**
	 * ArrayList.remove(Object) drops only the first equal entry, so removing "Red" from
	 * "Red|Blue|Red" gives "Blue|Red".
	 */
	private static String removeTeam(final String allTeams, final String oldTeam) {
		ArrayList<String> teamList = null;
		
		if (!allTeams.equals("")) {
			teamList = new ArrayList<String>(Arrays.asList(allTeams.split("\\|")));
		} else {
			teamList = new ArrayList<String>();
		}
		
		teamList.remove(oldTeam);
		
		return TextUtils.join("|", teamList);
	}
	
	/**
	 * Exact, case-sensitive match against each stored name.
	 */
	private static boolean hasTeam(final String allTeams, final String newTeam) {
		ArrayList<String> teamList = null;
		
		if (!allTeams.equals("")) {
			teamList = new ArrayList<String>(Arrays.asList(allTeams.split("\\|")));
		} else {
			teamList = new ArrayList<String>();
		}
		
		return teamList.contains(newTeam);
	}
	
}
