/*
 * Backs up and restores the player database and the team list as XML files in a hidden backup
 * folder on external storage. saveBackup builds one document from every player row and the raw
 * team string via encodeDb and writes it under a time-stamped name. getBackupEntries lists those
 * files by name, loadBackup reads one back and decodeDb replays it into the database and team
 * settings, and clearBackups deletes them all. saveBackup and loadBackup first check storage state
 * with isAvailable and isWriteable, and each file method builds the same folder path.
 */
package com.daldevan.topeleventool.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Xml;

import com.daldevan.topeleventool.database.PlayerDbHelper;
import com.daldevan.topeleventool.settings.TeamAdmin;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class BackupUtils {
	
	/**
	 * Checks if external storage is available to at least read
	 */
	public static boolean isAvailable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Checks if external storage is available for read and write
	 */
	public static boolean isWriteable() {
	    boolean mExternalStorageWriteable = false;
	    String state = Environment.getExternalStorageState();

	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        // We can read and write the media
	        mExternalStorageWriteable = true;
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        // We can only read the media
	        mExternalStorageWriteable = false;
	    } else {
	        // Something else is wrong. It may be one of many other states, but all we need
	        //  to know is we can neither read nor write
	        mExternalStorageWriteable = false;
	    }
	    return mExternalStorageWriteable;
	}
	
	/**
	 * Returns the bare file names, not paths, of the .xml files in the backup folder, in whatever
	 * order listFiles gives; loadBackup expects one of these names.
	 */
	public static ArrayList<String> getBackupEntries() {
		
		try
        {
			File path = new File(Environment.getExternalStorageDirectory() + "/.tet/backup/");
			ArrayList<String> entries = new ArrayList<String>();
			
			entries.clear();
			
			File[] files = path.listFiles(new FileFilter()
		    {
		        public boolean accept(File file)
		        {
		            return file.isFile() && file.getName().endsWith(".xml");
		        }
		    });
			
			// listFiles gives null when the folder does not exist or cannot be read, which yields
			// an empty list rather than null.
			if(files == null){
				return entries;
			} 
			
			for (File file : files) {
				entries.add(file.getName());
			}
			
			return entries;
        }
        catch(Exception ex)
        {
            // Any other exception yields null, so callers must handle both null and an empty list.
            return null;
        }
	}
	
	/**
	 * Restores a backup named by getBackupEntries, replacing the current players; returns false
	 * without touching anything if storage is not both readable and writeable.
	 */
	public static boolean loadBackup(Context context, String filename) {
		
		boolean success = false;
        FileInputStream stream = null;
		
		if(!isAvailable() || !isWriteable()){
			return success;
		}

		try {			
			File log = new File(Environment.getExternalStorageDirectory() + "/.tet/backup/" + filename);			
			stream = new FileInputStream(log);
			
			byte[] data = new byte[(int) log.length()];
			stream.read(data, 0, (int) log.length());
			String xml = new String(data);
			
			success = decodeDb(context, xml);
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
			
		} finally {
            try {
                if (stream != null){
                	stream.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
		
		return success;
	}
	
    /**
     * Replays an XML document produced by encodeDb: each player is rebuilt in one reused
     * ContentValues, cleared at every player start tag, and inserted as its player element closes.
     */
    private static boolean decodeDb(Context context, String xml) throws Exception {
    	
    	// only a document containing a "players" element counts as parsed
    	boolean success = false;

    	XmlPullParser xpp = Xml.newPullParser();
        StringReader reader = new StringReader(xml);
        xpp.setInput(reader);
        ContentValues values = new ContentValues();
        int eventType = xpp.getEventType();
        // All existing players are deleted before the first tag is read, so an exception part-way
        // through leaves only the players inserted before it.
        PlayerDbHelper.getInstance(context).deleteAll();
        
        while (eventType != XmlPullParser.END_DOCUMENT) {

            switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                break;
            case XmlPullParser.START_TAG:
                String name = xpp.getName();

                if (name.equals("players")) {
                	// Reaching the players root sets the result to true, and nothing later in the
                	// loop sets it back to false.
                	success = success || true;
                } 
                else if (name.equals("teams")) {
                	// Teams are cleared and then re-saved from the pipe-separated text, e.g. "A|B"
                	// saves A then B; an empty text still splits into one empty name that gets
                	// saved.
                	TeamAdmin.clearTeams(context);
                	String teams = xpp.nextText();
                	String[] teamArray = teams.split("\\|");
                	for (String team : teamArray) {
                		TeamAdmin.saveTeam(context, team, true);
                	}
                }
                else if (name.equals("player")) {
                	values.clear();
                } 
                else if (name.equals("team")) {
                	values.put("team", xpp.nextText());
                } 
                else if (name.equals("name")) {
                	values.put("name", xpp.nextText());
                } 
                else if (name.equals("age")) {
                	String age = xpp.nextText();
                	// An empty age is stored as 0; non-numeric text makes Integer.valueOf throw,
                	// which ends the whole restore.
                	if(age.equals("")){
                		age = "0";
                	}
                	values.put("age", Integer.valueOf(age));
                } 
                else if (name.equals("positions")) {
                	values.put("positions", xpp.nextText());
                } 
                else if (name.equals("speciality")) {
                	values.put("speciality", xpp.nextText());
                } 
                else if (name.equals("defence")) {
                	String defence = xpp.nextText();
                	// Ratings follow the same empty-to-zero rule and are stored as doubles.
                	if (defence.equals("")){
                		defence = "0";
                	}
                	values.put("defence", Double.valueOf(defence));
                } 
                else if (name.equals("attack")) {
                	String attack = xpp.nextText();
                	if (attack.equals("")){
                		attack = "0";
                	}
                	values.put("attack", Double.valueOf(attack));
                } 
                else if (name.equals("pandm")) {
                	String pandm = xpp.nextText();
                	if (pandm.equals("")){
                		pandm = "0";
                	}
                	values.put("pandm", Double.valueOf(pandm));
                }
                break;
            case XmlPullParser.TEXT:
                break;
                
            case XmlPullParser.END_TAG:
                // The accumulated fields are written only when the player element ends, so all of
                // a player's children must come before its closing tag.
                if (xpp.getName().equals("player")) {
                	PlayerDbHelper.getInstance(context).insertPlayer(values);
                } else if (xpp.getName().equals("players")) {
                	success = success && true;
                }
                break;
            }
            eventType = xpp.next();
        }

        return success;
    }
    
	/**
	 * Writes a new backup file and returns true on success; each call creates a separate file,
	 * except that two calls in the same second produce the same name and the later one replaces
	 * the earlier.
	 */
	public static boolean saveBackup(Context context){
		
        FileOutputStream stream = null;

		if(!isAvailable() || !isWriteable()){
			return false;
		}

		try {
			File path = new File(Environment.getExternalStorageDirectory() + "/.tet/backup/");
			// mkdirs creates the hidden backup folder on first use; if it cannot be created,
			// opening the stream throws and the method returns false.
			path.mkdirs();
			File log = new File(path, getDateTime() + ".xml");
			
			stream = new FileOutputStream(log);
			
			// The file already exists when encodeDb runs, so a failure while encoding leaves an
			// empty file under that name.
			String xml = encodeDb(context);
			stream.write(xml.getBytes());
			stream.close();
			return true;
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
			
		} finally {
            try {
                if (stream != null) {
                    stream.flush();
                    stream.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
	}

    /**
     * Builds the whole backup as a UTF-8 XML string: a players root holding one teams element with
     * the raw team text, then one player element per database row with children in the order team,
     * name, age, positions, speciality, defence, attack, pandm.
     */
    private static String encodeDb(Context context) throws Exception {
    	Cursor cursor = PlayerDbHelper.getInstance(context).getAllPlayers();
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        xmlSerializer.setOutput(writer);
        xmlSerializer.startDocument("UTF-8", true);
        xmlSerializer.startTag("", "players");
        
        xmlSerializer.startTag("", "teams");
        xmlSerializer.text(TeamAdmin.getRawTeams(context));
        xmlSerializer.endTag("", "teams");

        while(cursor.moveToNext()) {
        	xmlSerializer.startTag("", "player");
        	
        	xmlSerializer.startTag("", "team");
        	xmlSerializer.text(cursor.getString(cursor.getColumnIndex("team")));
        	xmlSerializer.endTag("", "team");
        	
        	xmlSerializer.startTag("", "name");
        	xmlSerializer.text(cursor.getString(cursor.getColumnIndex("name")));
        	xmlSerializer.endTag("", "name");
        	
        	xmlSerializer.startTag("", "age");
        	xmlSerializer.text(String.valueOf(cursor.getInt(cursor.getColumnIndex("age"))));
        	xmlSerializer.endTag("", "age");
        	
        	xmlSerializer.startTag("", "positions");
        	xmlSerializer.text(cursor.getString(cursor.getColumnIndex("positions")));
        	xmlSerializer.endTag("", "positions");
        	
        	xmlSerializer.startTag("", "speciality");
        	xmlSerializer.text(cursor.getString(cursor.getColumnIndex("speciality")));
        	xmlSerializer.endTag("", "speciality");
        	
        	xmlSerializer.startTag("", "defence");
        	// Ratings are written with one decimal in Locale.US so the separator is always a dot,
        	// which Double.valueOf in decodeDb can parse; e.g. 6.46 becomes "6.5".
        	xmlSerializer.text(String.format(Locale.US, "%1$.1f", cursor.getDouble(cursor.getColumnIndex("defence"))));
        	xmlSerializer.endTag("", "defence");
        	
        	xmlSerializer.startTag("", "attack");
        	xmlSerializer.text(String.format(Locale.US, "%1$.1f", cursor.getDouble(cursor.getColumnIndex("attack"))));
        	xmlSerializer.endTag("", "attack");
        	
        	xmlSerializer.startTag("", "pandm");
        	xmlSerializer.text(String.format(Locale.US, "%1$.1f", cursor.getDouble(cursor.getColumnIndex("pandm"))));
        	xmlSerializer.endTag("", "pandm");
        	
            xmlSerializer.endTag("", "player");
        }
        cursor.close();

        xmlSerializer.endTag("", "players");
        xmlSerializer.endDocument();        
        
        return writer.toString();
    }	
	
 	/**
 	 * Time stamp used as the backup file name: day, month, year, then hours, minutes and seconds,
 	 * joined by underscores with a space between date and time.
 	 */
 	private static String getDateTime() {
        return DateFormat.format("dd_MM_yyyy kk_mm_ss",
                System.currentTimeMillis()).toString();
    }

	/**
	 * Deletes every .xml file in the backup folder; returns false when the folder cannot be
	 * listed, and also when any single delete fails.
	 */
	public static boolean clearBackups() {
		File path = new File(Environment.getExternalStorageDirectory() + "/.tet/backup/");
		File[] files = path.listFiles(new FileFilter()
	    {
	        public boolean accept(File file)
	        {
	            return file.isFile() && file.getName().endsWith(".xml");
	        }
	    });
		
		if(files == null){
			return false;
		} 
		
		boolean success = true;
		for (File file : files) {
			// The non-short-circuit & keeps the loop deleting the remaining files after one delete
			// fails.
			success = success & file.delete();
		}
		
		return success;
	}

}
