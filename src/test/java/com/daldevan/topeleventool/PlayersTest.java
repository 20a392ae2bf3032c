/*
 * Exercises the player list on a team page: adding through the dialog and its input checks, how a
 * row shows quality, cones and icons, and editing, moving and removing from a row's popup actions.
 * Teams and players are seeded through AppTest. Results are checked both in the database and in
 * the page's list.
 */
package com.daldevan.topeleventool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.daldevan.topeleventool.database.PlayerDbHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

public class PlayersTest extends AppTest {

    private static String text(AlertDialog dialog, int id) {
        // Dialog views are looked up through the window's decor view.
        return text(dialog.getWindow().getDecorView(), id);
    }

    private static int icon(View image) {
        // The resource id the drawable was created from, for comparing with R.drawable constants.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** Picks an action of the row's popup, as a tap on the row's actions icon does. */
    private static void rowAction(MainActivity activity, int row, int action) {
        row(activity, 0, row).findViewById(R.id.actionPopup).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's item listener directly with the chosen menu item, as a tap on that
        // item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(action));
        idle();
    }

    @Test
    public void addPlayerThroughTheDialog() {
        teams("Reds");
        MainActivity activity = start();

        AlertDialog dialog = openAddPlayer(activity, "Rex", "20");
        // These taps pick the position and speciality that are checked below as DC and OS.
        dialog.findViewById(R.id.imageView2).performClick();
        dialog.findViewById(R.id.imageView16).performClick();
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        assertFalse(dialog.isShowing());
        Cursor c = PlayerDbHelper.getInstance(app).getAllPlayers("Reds");
        assertTrue(c.moveToFirst());
        assertEquals("Rex", c.getString(c.getColumnIndex("name")));
        assertEquals("DC", c.getString(c.getColumnIndex("positions")));
        assertEquals("OS", c.getString(c.getColumnIndex("speciality")));
        // 10.4 is the attack value that openAddPlayer types.
        assertEquals(10.4, c.getDouble(c.getColumnIndex("attack")), 1e-9);
        // The page's list refreshes after the insert without restarting the activity.
        assertEquals(1, list(activity, 0).getAdapter().getCount());
    }

    @Test
    public void badInputKeepsTheDialogAndAddsNothing() {
        teams("Reds");
        MainActivity activity = start();
        // An empty name and the ages 17 and 35 each fail the form's checks, while age 20 with the
        // same other values is accepted in addPlayerThroughTheDialog.
        String[][] bad = {{"", "20"}, {"Rex", "17"}, {"Rex", "35"}};

        for (String[] input : bad) {
            AlertDialog dialog = openAddPlayer(activity, input[0], input[1]);
            click(dialog, DialogInterface.BUTTON_POSITIVE);

            // The form stays up, and dialog() now returns the newer message alert shown over it.
            assertTrue(dialog.isShowing());
            assertEquals(activity.getString(R.string.dialog_empty_fields_message),
                    shadowOf(dialog()).getMessage().toString());
            // Closes the form so the next openAddPlayer gets a new dialog.
            dialog.dismiss();
        }
        AlertDialog dialog = openAddPlayer(activity, "Rex", "20");
        // A zero in this field is refused too; here only the open form and the empty table are
        // checked.
        type(dialog, R.id.addPlayerPandm, "0");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialog.isShowing());
        assertEquals(0, PlayerDbHelper.getInstance(app).getAllPlayers("Reds").getCount());
    }

    @Test
    public void rowShowsQualityConesAndIcons() {
        teams("Reds");
        // Values of 10, 10 and 11 are expected to show a quality of 10 with 10 cones remaining.
        player("Reds", "Rex", 21, "DC|DL", "OS", 10, 10, 11);
        player("Reds", "Max", 30, "", "", 12, 12, 12);
        MainActivity activity = start();

        View rex = row(activity, 0, 0);
        assertEquals("Rex", text(rex, R.id.playerName));
        assertEquals("21", text(rex, R.id.playerAge));
        assertEquals("10", text(rex, R.id.playerQuality));
        assertEquals("10", text(rex, R.id.skillsRemaining));
        ViewGroup spec = (ViewGroup) rex.findViewById(R.id.specialAbilityHolder);
        assertEquals(1, spec.getChildCount());
        assertEquals(R.drawable.spec_os, icon(spec.getChildAt(0)));
        ViewGroup positions = (ViewGroup) rex.findViewById(R.id.fieldPositions);
        assertEquals(2, positions.getChildCount());
        assertEquals(R.drawable.pos_dc, icon(positions.getChildAt(0)));
        assertEquals(R.drawable.pos_dl, icon(positions.getChildAt(1)));

        // A whole quality is a full 15 cones from the next; no speciality or position, no icon.
        View max = list(activity, 0).getAdapter().getView(1, rex, list(activity, 0));
        assertEquals("12", text(max, R.id.playerQuality));
        assertEquals("15", text(max, R.id.skillsRemaining));
        assertEquals(0, spec.getChildCount());
        assertEquals(0, positions.getChildCount());
    }

    @Test
    public void editPlayerFromTheRowActions() {
        teams("Reds");
        long id = player("Reds", "Rex", 21, "DC", "OS", 10, 10, 11);
        MainActivity activity = start();

        rowAction(activity, 0, R.id.actionEdit);
        AlertDialog dialog = dialog();
        assertEquals("Rex", text(dialog, R.id.editPlayerName));
        // The stored 10 shows as a double, "10.0".
        assertEquals("10.0", text(dialog, R.id.editPlayerDefend));
        // Two addDefend taps take defence from 10 to 10.4 and one addPandm tap takes pandm from 11
        // to 11.2, as asserted below.
        dialog.findViewById(R.id.addDefend).performClick();
        dialog.findViewById(R.id.addDefend).performClick();
        dialog.findViewById(R.id.addPandm).performClick();
        type(dialog, R.id.editPlayerName, "Rexa");
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        // The id from insertPlayer is a long, while getPlayer takes an int.
        Cursor c = PlayerDbHelper.getInstance(app).getPlayer((int) id);
        assertTrue(c.moveToFirst());
        assertEquals("Rexa", c.getString(c.getColumnIndex("name")));
        assertEquals(10.4, c.getDouble(c.getColumnIndex("defence")), 1e-9);
        assertEquals(11.2, c.getDouble(c.getColumnIndex("pandm")), 1e-9);
        // Positions and speciality are left as they were.
        assertEquals("DC", c.getString(c.getColumnIndex("positions")));
        assertEquals("OS", c.getString(c.getColumnIndex("speciality")));
        assertEquals("Rexa", text(row(activity, 0, 0), R.id.playerName));
    }

    @Test
    public void movePlayerToAnotherTeam() {
        teams("Reds", "Blues");
        player("Reds", "Rex", 21, "DC", "", 10, 10, 11);
        MainActivity activity = start();

        rowAction(activity, 0, R.id.actionMove);
        AlertDialog dialog = dialog();
        // Row 1 of the team list is Blues, the second stored team; the list also shows Reds, the
        // player's current team.
        shadowOf(dialog).clickOnItem(1);
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        // Both pages refresh: the player leaves Reds and appears under Blues.
        assertEquals(0, list(activity, 0).getAdapter().getCount());
        assertEquals(1, list(activity, 1).getAdapter().getCount());
        assertEquals(1, PlayerDbHelper.getInstance(app).getAllPlayers("Blues").getCount());
    }

    @Test
    public void removePlayerAfterConfirmation() {
        teams("Reds");
        player("Reds", "Rex", 21, "DC", "", 10, 10, 11);
        MainActivity activity = start();

        rowAction(activity, 0, R.id.actionRemove);
        // Declining the confirmation keeps the player.
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, list(activity, 0).getAdapter().getCount());

        rowAction(activity, 0, R.id.actionRemove);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list(activity, 0).getAdapter().getCount());
        assertEquals(0, PlayerDbHelper.getInstance(app).getAllPlayers("Reds").getCount());
    }
}
