/*
 * Fills one player row of a list from a database cursor. bindView writes the row's id, name, age,
 * averaged skill and remaining skill points into text views. It then rebuilds the speciality and
 * position icons and wires a popup menu whose choices go back to the owning TeamFragment. newView
 * only inflates the layout, so all per-player state is set in bindView.
 */
package com.daldevan.topeleventool.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.daldevan.topeleventool.R;
import com.daldevan.topeleventool.fragments.TeamFragment;
import com.daldevan.topeleventool.utilities.ResourceUtils;

import java.util.ArrayList;

public class PlayersAdapter extends SimpleCursorAdapter {

	private Context mContext;
	private int mLayout;
	/**
	 * Receives every popup menu choice from any row, so the actions run in the fragment rather
	 * than here.
	 */
	private TeamFragment mTeamFragment;

	public PlayersAdapter(TeamFragment fragment, Context context, int layout, Cursor c,
	String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
		// The layout id is kept because newView inflates it itself instead of leaving that to the
		// superclass.
		mLayout = layout;
		mContext = context;
		mTeamFragment = fragment;
	}

	@Override
	public void bindView(final View view, Context context, Cursor c) {
		
		// Adds data to the ListItemView
		getTextView(view, R.id.playerId).setText(c.getString(c.getColumnIndex("_id")));
		getTextView(view, R.id.playerName).setText(getPlayerName(c));
		getTextView(view, R.id.playerAge).setText(getPlayerAge(c));
		// Quality is the truncated mean of the three skills; for 5.2, 5.4 and 5.0 the mean is 5.2
		// and the row shows 5.
		getTextView(view, R.id.playerQuality).setText(getPlayerQuality(c));
		getTextView(view, R.id.skillsRemaining).setText(getPlayerRemainingSkills(c));

        //Used to determine the right amount of pixels based on the screen's density
        float scale = mContext.getResources().getDisplayMetrics().density;
		// The screen density converts the icon sizes below from dp to pixels.
		ImageView specImg = getPlayerSpeciality(c, scale);

        // Recycled row views still hold the icons of the player they last showed, so each holder
        // is emptied before new icons go in; the positions holder is cleared below for the same
        // reason.
        getFrameLayout(view, R.id.specialAbilityHolder).removeAllViews();
		if (specImg != null) {
			FrameLayout speciality = getFrameLayout(view, R.id.specialAbilityHolder);
			speciality.addView(specImg);
		}
		
		ArrayList<ImageView> posImgs = getPlayerPositions(c, scale);

		getLinearLayout(view, R.id.fieldPositions).removeAllViews();
		for (ImageView pos : posImgs) {
            LinearLayout positions = getLinearLayout(view, R.id.fieldPositions);
            positions.addView(pos);
		}

        // PopupMenu only works for API level 11 and higher
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1) {
            // On API 10 and lower the action icon gets no click listener, so tapping it does
            // nothing.
            ImageView actionMenu = (ImageView) view.findViewById(R.id.actionPopup);

            // The listener is set again on every bind and reads this row's id view only when an
            // item is picked, so a recycled row reports the player it shows at that moment.
            actionMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(mContext, v);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.menu_player_list, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // The fragment's return value tells the popup whether the choice was
                            // handled.
                            return mTeamFragment.onContextItemAction(item, getTextView(view, R.id.playerId));
                        }
                    });
                    popup.show();
                }
            });
        }

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(mContext);
		// attachToRoot is false because the list adds the returned row to parent itself.
		return inflater.inflate(mLayout, parent, false);
	}
	
	private String getPlayerTeam(Cursor c) {
		return c.getString(c.getColumnIndex("team"));		
	}
	
	private String getPlayerName(Cursor c) {
		return c.getString(c.getColumnIndex("name"));		
	}
	
	private String getPlayerAge(Cursor c) {
		return String.valueOf(c.getInt(c.getColumnIndex("age")));
	}
	
	private String getPlayerQuality(Cursor c) {				
		double attack = c.getDouble(c.getColumnIndex("attack"));
		double defence = c.getDouble(c.getColumnIndex("defence"));
		double pandm = c.getDouble(c.getColumnIndex("pandm"));
		
		int quality = (int) ( ( attack + defence + pandm ) / 3);
		
		return String.valueOf(quality);
	}
	
	private String getPlayerRemainingSkills(Cursor c) {		
		double attack = c.getDouble(c.getColumnIndex("attack"));
		double defence = c.getDouble(c.getColumnIndex("defence"));
		double pandm = c.getDouble(c.getColumnIndex("pandm"));
		
		// Counts the 0.2 steps the three skills still need to reach the next whole value of their
		// mean. For attack 5, defence 6 and pandm 6, the mean 5.67 rounds up to 6, which is 30
		// steps per skill and 90 in all. The skills hold 25 + 30 + 30 now, which leaves 5.
		double futureSkill = Math.ceil((( attack + defence + pandm ) / 3)) / 0.2;
		int skillRemaining = (int) (( futureSkill * 3 ) - (( attack / 0.2 ) + ( defence / 0.2 ) + ( pandm / 0.2 )));

		// When the mean is already whole the count comes out 0, and the row shows 15 instead.
		return (skillRemaining == 0) ? String.valueOf(15) : String.valueOf(skillRemaining);
	}

	private ImageView getPlayerSpeciality(Cursor c, float scale) {
		String spec = c.getString(c.getColumnIndex("speciality"));
        ImageView specImg = null;

		// An empty speciality gives no image, so bindView leaves the holder empty.
		if (!spec.equals("")) {
			specImg = new ImageView(mContext);
			// Converts 25 dp to pixels, adding 0.5 before the int cast to round; at density 2.0
			// this gives 50.5, so 50 px.
			FrameLayout.LayoutParams vp = new FrameLayout.LayoutParams((int) ( 25 * scale + 0.5f ),
                FrameLayout.LayoutParams.WRAP_CONTENT);

			specImg.setImageResource(ResourceUtils.getSpecialityId(spec));
			specImg.setLayoutParams(vp);
		}

		return specImg;
	}

	private ArrayList<ImageView> getPlayerPositions(Cursor c, float scale) {
		String origPos = c.getString(c.getColumnIndex("positions"));
		// Positions are one string split on the pipe character, so "A|B" gives two icons in that
		// order.
		String[] poss = origPos.split("\\|");
		ArrayList<ImageView> posImgs = new ArrayList<ImageView>();
		
		for (String pos : poss) {
			// Only a wholly empty string is skipped, which gives no icons; splitting an empty
			// string yields one empty piece, and that piece would otherwise get an icon.
			if(pos.equals("") && pos.equals(origPos))
                continue;
			
			ImageView posImg = new ImageView(mContext);
			// Each position icon is 32 dp wide, rounded the same way as the speciality icon, and
			// centre-cropped to fill that width.
			LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams((int) ( 32 * scale + 0.5f ),
                LinearLayout.LayoutParams.WRAP_CONTENT);

			posImg.setImageResource(ResourceUtils.getPositionId(pos));
			posImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
			posImg.setLayoutParams(vp);
			
			posImgs.add(posImg);
		}
		
		return posImgs;
	}

	private TextView getTextView(View view, int id) {
		return (TextView) view.findViewById(id);
	}

	private FrameLayout getFrameLayout(View view, int id) {
		return (FrameLayout) view.findViewById(id);
	}

	private LinearLayout getLinearLayout(View view, int id) {
		return (LinearLayout) view.findViewById(id);
	}
}
