/*
 * Lists one team's players from a database cursor and lets the user add, edit, move or remove
 * them. A button and a long-press menu open dialog fragments or a confirmation dialog, and their
 * callbacks write through PlayerDbHelper and then re-query the list. The host must be a
 * MainActivity, which supplies the helper's context, the menu inflater and the fragment manager.
 * The arguments must carry the team name under "team" before onCreate. A confirmed move does not
 * refresh this list; it calls the MoveUpdateTeamsListener, which must therefore be set beforehand.
 */
package com.daldevan.topeleventool.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.daldevan.topeleventool.MainActivity;
import com.daldevan.topeleventool.R;
import com.daldevan.topeleventool.adapters.PlayersAdapter;
import com.daldevan.topeleventool.database.PlayerDbHelper;
import com.daldevan.topeleventool.database.schema.PlayerEntry;
import com.daldevan.topeleventool.dialogs.ConfirmationDialog;
import com.daldevan.topeleventool.fragments.dialogs.AddPlayerDialogFragment;
import com.daldevan.topeleventool.fragments.dialogs.EditPlayerDialogFragment;
import com.daldevan.topeleventool.fragments.dialogs.MovePlayerDialogFragment;
import com.daldevan.topeleventool.model.PlayerDetails;
import com.daldevan.topeleventool.settings.TeamAdmin;
import com.daldevan.topeleventool.utilities.AnalyticsEvents;
import com.daldevan.topeleventool.utilities.AnalyticsHelper;

public class TeamFragment extends Fragment implements AddPlayerDialogFragment.AddPlayerDialogListener,
                                                      MovePlayerDialogFragment.MovePlayerDialogListener,
                                                      EditPlayerDialogFragment.EditPlayerDialogListener
{
    /**
     * Called after a move is saved, in place of the re-query that the other write callbacks do
     * here.
     */
    public interface MoveUpdateTeamsListener {
        void onMoveUpdateTeams();
    }

    /**
     * Set in onAttach and cleared in onDetach; dialogs, menus and analytics calls go through it,
     * so they work only while the fragment is attached.
     */
    MainActivity mActivity;
    PlayerDbHelper mPlayerDbHelper;
    PlayersAdapter mAdapter;
    MoveUpdateTeamsListener mMoveUpdateTeamsListener;
    /**
     * Filter passed to getAllPlayers; read from the "team" argument in onCreate and replaced by
     * setTeam.
     */
    String mTeamName;
    public ListView mPlayerList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host of any other type is rejected here with a ClassCastException that names the
            // activity.
            mActivity = (MainActivity) activity;

        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString() + " must implement MainActivity");
        }
    }

    @Override
    public void onDetach() {
        // Dropped because the retained instance outlives configuration changes and would otherwise
        // keep the old activity alive.
        mActivity = null;
        super.onDetach();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run by this point, so mActivity is set.
        mPlayerDbHelper = PlayerDbHelper.getInstance(mActivity);

        // Throws if the fragment was created without an arguments bundle.
        mTeamName = getArguments().getString("team");

        // The fragment survives configuration changes, so onCreate and the team lookup are not
        // redone, while onAttach and onCreateView run again for the new activity.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_team_view, container, false);

        Cursor c = mPlayerDbHelper.getAllPlayers(mTeamName);

        // Empty from and to arrays give the adapter no column-to-view mapping; it also receives
        // this fragment and the row layout.
        mAdapter = new PlayersAdapter(
                this,
                mActivity, R.layout.fragment_team_view_entry,
                c,
                new String[] {},
                new int[] {},
                0);

        mPlayerList = (ListView) v.findViewById(R.id.player_list);
        mPlayerList.setAdapter(mAdapter);
        // Long-pressing a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(mPlayerList);

        // Adding needs at least one team to exist; with none, the button is disabled and gets no
        // listener.
        if (TeamAdmin.getTeams(mActivity).length != 0) {
            Button addPlayer = (Button) v.findViewById(R.id.add_player);
            addPlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getInstance may hand back a dialog that already has arguments, so its bundle
                    // is reused and only "team" is overwritten.
                    AddPlayerDialogFragment formDialog = AddPlayerDialogFragment.getInstance(TeamFragment.this);

                    Bundle formArgs;

                    if (formDialog.getArguments() != null) {
                        formArgs = formDialog.getArguments();
                    } else {
                        formArgs = new Bundle();
                    }

                    formArgs.putString("team", mTeamName);

                    formDialog.setArguments(formArgs);

                    formDialog.show(mActivity.getSupportFragmentManager(), "AddPlayer");
                    AnalyticsHelper.RegisterEvent(mActivity, AnalyticsEvents.SCREEN_TEAM, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_CREATE_PLAYER);
                }
            });
        } else {
            ((Button)v.findViewById(R.id.add_player)).setEnabled(false);
        }

        return v;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the player list gets this menu; other views fall through to the base handler.
        if (v.getId() == R.id.player_list) {
            MenuInflater inflater = mActivity.getMenuInflater();
            inflater.inflate(R.menu.menu_player_list, menu);
        }

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The long-pressed row's playerId text view carries the player's database id.
        TextView playerIdView = (TextView) ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo())
                                                                              .targetView.findViewById(R.id.playerId);

        return onContextItemAction(item, playerIdView);
    }

    public boolean onContextItemAction(MenuItem item, final TextView playerIdView){
        boolean itemClicked = false;

        // Context item callbacks can reach every fragment in the activity until one returns true.
        // Only the page visible to the user acts; the others return false.
        if (getUserVisibleHint()) {
            itemClicked = true;

            switch (item.getItemId()) {
                case R.id.actionEdit:
                    EditPlayerDialogFragment editPlayerDialogFragment = EditPlayerDialogFragment.getInstance(this);

                    Bundle editPlayerArgs;

                    if (editPlayerDialogFragment.getArguments() != null)
                        editPlayerArgs = editPlayerDialogFragment.getArguments();
                    else
                        editPlayerArgs = new Bundle();

                    // Integer.valueOf throws NumberFormatException if the row's text is not a
                    // whole number.
                    editPlayerArgs.putInt("playerid", Integer.valueOf(playerIdView.getText().toString()));
                    editPlayerArgs.putString("team", mTeamName);

                    PlayerDetails playerDetails = getPlayer(Integer.valueOf(playerIdView.getText().toString()));

                    // A null from getPlayer means no row matched the id; no dialog opens and false
                    // is returned.
                    if (playerDetails != null) {
                        editPlayerArgs.putParcelable("playerdetails", playerDetails);

                        editPlayerDialogFragment.setArguments(editPlayerArgs);

                        editPlayerDialogFragment.show(mActivity.getSupportFragmentManager(), "EditPlayer");

                        AnalyticsHelper.RegisterEvent(mActivity, AnalyticsEvents.SCREEN_TEAM, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_EDIT_PLAYER);
                    } else {
                        itemClicked = false;
                    }
                    break;

                case R.id.actionMove:
                    MovePlayerDialogFragment movePlayerDialogFragment = MovePlayerDialogFragment.getInstance(this);

                    Bundle movePlayerArgs;

                    if (movePlayerDialogFragment.getArguments() != null)
                        movePlayerArgs = movePlayerDialogFragment.getArguments();
                    else
                        movePlayerArgs = new Bundle();

                    // The move dialog gets only the id, not the current team.
                    movePlayerArgs.putInt("playerid", Integer.valueOf(playerIdView.getText().toString()));

                    movePlayerDialogFragment.setArguments(movePlayerArgs);

                    movePlayerDialogFragment.show(mActivity.getSupportFragmentManager(), "MovePlayer");

                    AnalyticsHelper.RegisterEvent(mActivity, AnalyticsEvents.SCREEN_TEAM, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_MOVE_PLAYER);

                    break;

                case R.id.actionRemove:
                    ConfirmationDialog confDialog = new ConfirmationDialog(mActivity, R.string.dialog_confirmation_remove_title);
                    // The id is read from the row's view when the user confirms, not now.
                    DialogInterface.OnClickListener confListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mPlayerDbHelper.deletePlayer(Integer.valueOf(playerIdView.getText().toString()));
                            updateAdapter();
                        }
                    };

                    confDialog.setOptions(confListener);
                    // Returns at once, so this case reports the item as handled before the user
                    // answers.
                    confDialog.show();

                    AnalyticsHelper.RegisterEvent(mActivity, AnalyticsEvents.SCREEN_TEAM, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_REMOVE_PLAYER);
                    break;

                default:
                    // Unknown menu items leave the event for other handlers.
                    itemClicked = false;
                    break;
            }
        }

        return itemClicked;
    }

    @Override
    public void onAddPlayerDialogPositiveClick(ContentValues values) {
        // Inserts first, then re-queries so the new row appears.
        mPlayerDbHelper.insertPlayer(values);
        updateAdapter();
    }

    @Override
    public void onAddPlayerDialogCancel() {
        // Nothing was written, so only the current rows are redrawn.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMovePlayerPositiveClick(ContentValues values, int playerId) {
        mPlayerDbHelper.updatePlayer(values, playerId);
        // This list is not re-queried here; the listener must be non-null or this call throws.
        mMoveUpdateTeamsListener.onMoveUpdateTeams();
    }

    @Override
    public void onEditPlayerDialogPositiveClick(ContentValues values, int playerId) {
        mPlayerDbHelper.updatePlayer(values, playerId);
        updateAdapter();
    }

    @Override
    public void onEditPlayerDialogCancel() {
        mAdapter.notifyDataSetChanged();
    }

    public void updateAdapter() {
        // Swaps in a fresh cursor for the current mTeamName, so writes and team changes show up.
        mAdapter.changeCursor(mPlayerDbHelper.getAllPlayers(mTeamName));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Points this page at the given team, kept in the "team" argument too, and re-queries its list
     * while its view exists; a page without one queries the team in onCreateView.
     */
    public void setTeam(String team) {
        // Needs an existing arguments bundle, as onCreate does.
        getArguments().putString("team", team);
        mTeamName = team;
        if (getView() != null) {
            updateAdapter();
        }
    }

    public void setMoveUpdateTeamsListener(MoveUpdateTeamsListener listener) {
        mMoveUpdateTeamsListener = listener;
    }

    /**
     * Copies the first row matching the id into a PlayerDetails, or returns null when the cursor
     * is null or has no rows; any non-null cursor is closed before returning.
     */
    private PlayerDetails getPlayer(int playerId) {
        PlayerDetails details = null;
        Cursor cursor = mPlayerDbHelper.getPlayer(playerId);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                details = new PlayerDetails();
                // Columns are looked up by name, so the helper's query must select each of them.
                details.setName(cursor.getString(cursor.getColumnIndex(PlayerEntry.COLUMN_PLAYER)));
                details.setAge(cursor.getInt(cursor.getColumnIndex(PlayerEntry.COLUMN_AGE)));
                details.setPositions(cursor.getString(cursor.getColumnIndex(PlayerEntry.COLUMN_POSITIONS)));
                details.setSpeciality(cursor.getString(cursor.getColumnIndex(PlayerEntry.COLUMN_SPECIALITY)));
                details.setDefence(cursor.getDouble(cursor.getColumnIndex(PlayerEntry.COLUMN_DEFENCE)));
                details.setAttack(cursor.getDouble(cursor.getColumnIndex(PlayerEntry.COLUMN_ATTACK)));
                details.setPandm(cursor.getDouble(cursor.getColumnIndex(PlayerEntry.COLUMN_PANDM)));
            }
            cursor.close();
        }

        return details;
    }

}
