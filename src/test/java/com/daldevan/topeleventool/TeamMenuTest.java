/*
 * Robolectric tests that drive MainActivity's team menu, which adds, removes and sorts teams,
 * through the dialogs it opens. Each test checks the view pager's pages, the stored team string
 * and the player rows that result. The addTeam and sortBy helpers wrap the menu-then-dialog steps,
 * and names reads the player rows shown on page 0. Stored teams are checked as one raw string
 * joined by '|', such as "Reds|Blues".
 */
package com.daldevan.topeleventool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.PagerTitleStrip;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.daldevan.topeleventool.database.PlayerDbHelper;
import com.daldevan.topeleventool.settings.TeamAdmin;

import org.junit.Test;

public class TeamMenuTest extends AppTest {

    /**
     * Opens the add-team dialog, types the name into its tvTeamName field and confirms, so the
     * confirm step sees the typed name.
     */
    private static void addTeam(MainActivity activity, String name) {
        menu(activity, R.id.action_add_team);
        AlertDialog dialog = dialog();
        ((TextView) dialog.findViewById(R.id.tvTeamName)).setText(name);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void addedTeamRemovesTheOverlayAndShowsAsANewPage() {
        MainActivity activity = start();

        addTeam(activity, "Reds");

        // One child left in rootLayout shows that the overlay is gone once the first team exists.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.rootLayout)).getChildCount());
        assertEquals(1, activity.mViewPager.getAdapter().getCount());
        // The page title is the name upper-cased ("Reds" becomes "REDS"), while the fragment's
        // "team" argument keeps the name as typed.
        assertEquals("REDS", activity.mViewPager.getAdapter().getPageTitle(0).toString());
        assertEquals("Reds", page(activity, 0).getArguments().getString("team"));
        // The strip's middle text is the current page's title, laid out without a restart.
        TextView title = (TextView) ((PagerTitleStrip) activity.findViewById(R.id.pager_title_strip)).getChildAt(1);
        assertEquals("REDS", title.getText().toString());
        // A width above zero shows the title strip was laid out, not just given new text.
        assertTrue(title.getWidth() > 0);
    }

    @Test
    public void emptyOrRepeatedNameAddsNoTeam() {
        teams("Reds");
        MainActivity activity = start();

        // Neither the empty name nor the duplicate "Reds" is stored, so the raw string stays
        // exactly "Reds".
        addTeam(activity, "");
        addTeam(activity, "Reds");

        assertEquals(1, activity.mViewPager.getAdapter().getCount());
        assertEquals("Reds", TeamAdmin.getRawTeams(app));
    }

    @Test
    public void removedFirstTeamLeavesItsPageToTheNextTeam() {
        teams("Reds", "Blues");
        player("Blues", "Bo", 20, "GK", "", 10, 10, 10);
        player("Reds", "Rex", 20, "GK", "", 10, 10, 10);
        MainActivity activity = start();

        // The remove button with no team chosen removes none.
        menu(activity, R.id.action_remove_team);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Reds|Blues", TeamAdmin.getRawTeams(app));

        menu(activity, R.id.action_remove_team);
        AlertDialog dialog = dialog();
        // Item 0 is the first team in stored order, here Reds.
        shadowOf(dialog).clickOnItem(0);
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        assertEquals(1, activity.mViewPager.getAdapter().getCount());
        assertEquals("BLUES", activity.mViewPager.getAdapter().getPageTitle(0).toString());
        // Removing a team also deletes its players from the database.
        assertEquals(0, PlayerDbHelper.getInstance(app).getAllPlayers("Reds").getCount());
        assertEquals("Bo", names(activity));

        // A player added on the one remaining page lands under Blues, which shows page 0 is now
        // bound to the next team, not the removed one.
        click(openAddPlayer(activity, "Ty", "20"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, PlayerDbHelper.getInstance(app).getAllPlayers("Blues").getCount());
        assertEquals("Bo Ty", names(activity));
    }

    @Test
    public void teamAddedAfterRemovingAllFromTheLastPageGetsItsPage() {
        teams("Reds", "Blues");
        MainActivity activity = start();
        // The last page is made current first, so the removals happen while a later position is
        // selected.
        activity.mViewPager.setCurrentItem(1);
        idle();

        // Removing item 0 twice takes out Reds and then Blues, which leaves no teams.
        for (int i = 0; i < 2; i++) {
            menu(activity, R.id.action_remove_team);
            AlertDialog dialog = dialog();
            shadowOf(dialog).clickOnItem(0);
            click(dialog, DialogInterface.BUTTON_POSITIVE);
        }
        addTeam(activity, "Wolves");

        // The new team still gets a full page with its add_player view, even though the pager was
        // emptied while position 1 was current.
        assertNotNull(page(activity, 0).getView().findViewById(R.id.add_player));
        click(openAddPlayer(activity, "Ty", "20"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, PlayerDbHelper.getInstance(app).getAllPlayers("Wolves").getCount());
    }

    @Test
    public void removeWithNoTeamsSaysSo() {
        MainActivity activity = start();

        menu(activity, R.id.action_remove_team);

        AlertDialog dialog = dialog();
        // With no teams the dialog shows a message instead of a list, and getTeams gives null
        // rather than an empty result.
        assertEquals(activity.getString(R.string.dialog_remove_team_no_teams), shadowOf(dialog).getMessage().toString());
        assertNull(TeamAdmin.getTeams(app));
    }

    @Test
    public void sortReordersTheOpenPage() {
        teams("Reds");
        player("Reds", "Striker", 20, "ST", "", 14, 14, 14);
        player("Reds", "Keeper", 20, "GK", "", 10, 10, 10);
        player("Reds", "Back", 20, "DC", "", 11, 12, 11.4);
        MainActivity activity = start();

        // Choice 1 puts the highest numbers first (Striker 14, Back 11 to 12, Keeper 10), and
        // choice 0 reverses that.
        sortBy(activity, 1);
        assertEquals("Striker Back Keeper", names(activity));
        sortBy(activity, 0);
        assertEquals("Keeper Back Striker", names(activity));
        sortBy(activity, 2);
        // Back is 8 cones from its next quality, the others a full 15.
        assertEquals("Back", names(activity).split(" ")[0]);
    }

    /**
     * The idle call lets the page re-sort before its rows are read.
     */
    private static void sortBy(MainActivity activity, int choice) {
        menu(activity, R.id.action_sort_teams);
        shadowOf(dialog()).clickOnItem(choice);
        idle();
    }

    /**
     * Joins the playerName text of each row on page 0 with single spaces; an empty list gives "".
     */
    private static String names(MainActivity activity) {
        ListAdapter adapter = list(activity, 0).getAdapter();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView name = (TextView) row(activity, 0, i).findViewById(R.id.playerName);
            names.append(i == 0 ? "" : " ").append(name.getText());
        }
        return names.toString();
    }
}
