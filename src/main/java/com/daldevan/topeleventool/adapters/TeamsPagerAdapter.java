package com.daldevan.topeleventool.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.daldevan.topeleventool.fragments.TeamFragment;
import com.daldevan.topeleventool.settings.TeamAdmin;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One TeamFragment page per team name returned by TeamAdmin.
 */
public class TeamsPagerAdapter extends FragmentPagerAdapter implements
		TeamFragment.MoveUpdateTeamsListener {

	private Context mContext;

	private Map<Integer, TeamFragment> mFragments;
	private int mTeamsCount;
	private String mDeletedTeam;
	private String[] mTeamNames;

	@SuppressLint("UseSparseArrays")
	public TeamsPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		mContext = context;
		mFragments = new HashMap<Integer, TeamFragment>();
		mTeamNames = TeamAdmin.getTeams(mContext);
		// A null team list means no pages.
		mTeamsCount = (mTeamNames == null) ? 0 : mTeamNames.length;
	}

	// Keeps a reference to every instantiated fragment in our own map so that
	// we can retrieve them when we need to update them.
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TeamFragment fragment = (TeamFragment) super.instantiateItem(container,
				position);
		fragment.setMoveUpdateTeamsListener(this);
		// A page reused by its position tag shows the team now at that position.
		fragment.setTeam(mTeamNames[position]);
		// Keyed by position so updateFragments can reach every page that currently exists.
		mFragments.put(position, fragment);
		return fragment;
	}

	// to avoid keeping the reference if it was previously destroyed
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mFragments.remove(position);
		super.destroyItem(container, position, object);
	}

	@Override
	public Fragment getItem(int position) {
		// Called only when no fragment exists yet for this position; the team name travels in the
		// arguments.
		Fragment fragment = new TeamFragment();
		Bundle args = new Bundle();
		args.putString("team", mTeamNames[position]);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return mTeamsCount;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		Locale l = Locale.getDefault();
		// Guards positions past the end after the team list has shrunk.
		return (mTeamNames == null || position >= mTeamNames.length) ? "" : mTeamNames[position].toUpperCase(l);
	}

	@Override
	public long getItemId(int position) {
		// Fragments are tagged by this id, so a page at a given position is reused unless
		// getItemPosition returns POSITION_NONE.
		return position;
	}

	@Override
	public int getItemPosition(Object object) {
		TeamFragment f = (TeamFragment) object;
		// POSITION_UNCHANGED by default
		int position = POSITION_UNCHANGED;

		// The deleted team's page is recreated; clearing mDeletedTeam keeps later calls
		// returning unchanged.
		if ((f.getArguments().containsKey("team"))
				&& (f.getArguments().getString("team").equals(mDeletedTeam))) {
			// on a delete-operation, the fragment has to be completely
			// refreshed

			mDeletedTeam = "";
			position = POSITION_NONE;
		}
		// A page left at a position past the team count is dropped, or the pager keeps it and
		// never creates the page for a team added later.
		for (Map.Entry<Integer, TeamFragment> entry : mFragments.entrySet()) {
			if ((entry.getValue() == f) && (entry.getKey() >= mTeamsCount)) {
				position = POSITION_NONE;
			}
		}

		return position;
	}

	public void updateTeams() {
		mTeamNames = TeamAdmin.getTeams(mContext);
		mTeamsCount = (mTeamNames == null) ? 0 : mTeamNames.length;
		notifyDataSetChanged();
		// Open pages keep their positions, so each is pointed at the team now there.
		for (int fragmentPos : mFragments.keySet()) {
			if (fragmentPos < mTeamsCount) {
				mFragments.get(fragmentPos).setTeam(mTeamNames[fragmentPos]);
			}
		}
	}

	public void updateTeams(String deletedTeam) {
		// Must be set before updateTeams, because notifyDataSetChanged queries getItemPosition.
		this.mDeletedTeam = deletedTeam;
		updateTeams();
	}

	@Override
	public void onMoveUpdateTeams() {
		// update already instantiated pages (not the one removed)
		updateFragments();
	}

	public void updateFragments() {
		// Only pages that are still instantiated get refreshed.
		for (int fragmentPos : mFragments.keySet()) {
			mFragments.get(fragmentPos).updateAdapter();
		}
	}

}
