/*
 * Shows a dialog for editing one player's name, age, positions, speciality and three skill values,
 * and hands the edited values to the target fragment as ContentValues. The two flag maps hold a
 * 0/1 selection per position and per speciality image. fillPlayerDetails seeds the text fields and
 * flags from the "playerdetails" argument, then the init methods paint the images and attach click
 * handlers that flip the flags. On save the fields are checked and collected; save, cancel and
 * back each clear the flags. Callers create it through getInstance and must supply the
 * "playerdetails", "playerid" and "team" arguments.
 */
package com.daldevan.topeleventool.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevan.topeleventool.R;
import com.daldevan.topeleventool.model.PlayerDetails;
import com.daldevan.topeleventool.model.Position;
import com.daldevan.topeleventool.model.Speciality;
import com.daldevan.topeleventool.utilities.AnalyticsEvents;
import com.daldevan.topeleventool.utilities.AnalyticsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EditPlayerDialogFragment extends DialogFragment {

	/**
	 * Selection flag per position, 1 when selected and 0 otherwise; each key ties a layout image
	 * id to the code used in the positions string. Any number of positions may be selected at
	 * once.
	 */
	private Map<Position, Integer> positions = new HashMap<Position, Integer>() {
		private static final long serialVersionUID = -1517499116460914857L;

		{
			put(new Position(R.id.imageView1, "GK"), 0);
			put(new Position(R.id.imageView2, "DC"), 0);
			put(new Position(R.id.imageView3, "DL"), 0);
			put(new Position(R.id.imageView4, "DR"), 0);
			put(new Position(R.id.imageView5, "DMC"), 0);
			put(new Position(R.id.imageView6, "DML"), 0);
			put(new Position(R.id.imageView7, "DMR"), 0);
			put(new Position(R.id.imageView8, "MC"), 0);
			put(new Position(R.id.imageView9, "ML"), 0);
			put(new Position(R.id.imageView10, "MR"), 0);
			put(new Position(R.id.imageView11, "AMC"), 0);
			put(new Position(R.id.imageView12, "AML"), 0);
			put(new Position(R.id.imageView13, "AMR"), 0);
			put(new Position(R.id.imageView14, "ST"), 0);
		}
	};

	/**
	 * Selection flag per speciality, using the same 0/1 scheme as positions, but the click handler
	 * keeps at most one flag at 1.
	 */
	private Map<Speciality, Integer> specialities = new HashMap<Speciality, Integer>() {
		private static final long serialVersionUID = 3634012003258733858L;

		{
			put(new Speciality(R.id.imageView16, "OS"), 0);
			put(new Speciality(R.id.imageView15, "PS"), 0);
			put(new Speciality(R.id.imageView17, "AD"), 0);
			put(new Speciality(R.id.imageView18, "DW"), 0);
			put(new Speciality(R.id.imageView19, "CS"), 0);
			put(new Speciality(R.id.imageView20, "PK"), 0);
			put(new Speciality(R.id.imageView21, "FK"), 0);
			put(new Speciality(R.id.imageView22, "DR"), 0);
			put(new Speciality(R.id.imageView23, "PM"), 0);
			put(new Speciality(R.id.imageView24, "SS"), 0);
			put(new Speciality(R.id.imageView25, "OC"), 0);
		}
	};
	
	/**
	 * Implemented by the target fragment; the dialog casts getTargetFragment() to this type for
	 * both the save and the cancel callbacks.
	 */
	public interface EditPlayerDialogListener {
		public void onEditPlayerDialogPositiveClick(ContentValues cv, int playerId);
		public void onEditPlayerDialogCancel();
	}
	
	/**
	 * The listener must itself be a Fragment, since it is stored as the target fragment; otherwise
	 * the cast throws ClassCastException. No arguments are set here, so the caller has to add them
	 * before the dialog is shown.
	 */
	public static EditPlayerDialogFragment getInstance(EditPlayerDialogListener listener) {
	    EditPlayerDialogFragment fragmentDialog = new EditPlayerDialogFragment();
	    fragmentDialog.setTargetFragment((Fragment) listener, 1234);
	    return fragmentDialog;
	}	
	
	// keep the retained dialog from being dismissed when its view is destroyed
	@Override
	public void onDestroyView() {
	    if (getDialog() != null && getRetainInstance())
	        getDialog().setDismissMessage(null);
	    super.onDestroyView();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   setRetainInstance(true);
	}
	
	 
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    outState.putString("test", "value");
	    super.onSaveInstanceState(outState);
	}	
	
	/**
	 * Builds the dialog in a fixed order: reset the flags, create the AlertDialog, attach the show
	 * and key listeners, then load the player and wire the images. fillPlayerDetails must run
	 * before initPositionImages and initSpecialityImages, because those paint images from the
	 * flags it sets.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		LayoutInflater inflater = getActivity().getLayoutInflater();
		final View view = inflater.inflate(R.layout.dialog_edit_player, null);
		
		// Clearing first means the flags come only from the stored player, not from selections
		// left in a retained instance.
		clearPositionsAndSpecialities(view);
		
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
		.setView(view)
		.setTitle(getString(R.string.dialog_edit_player_title))
		.setPositiveButton(R.string.dialog_edit_player_save_button, new DialogInterface.OnClickListener() {
			// The empty listener only makes the button appear; the real handler is attached in
			// onShow so that a failed check does not close the dialog, which the builder's own
			// button handling would do.
			@Override
			public void onClick(DialogInterface dialog, int which) { }
		})
		.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clearPositionsAndSpecialities(view);
                ((EditPlayerDialogListener) getTargetFragment()).onEditPlayerDialogCancel();
				AnalyticsHelper.RegisterEvent(getActivity(), AnalyticsEvents.SCREEN_DIALOG, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_CANCEL); 
			}
		}).create();
		
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {

				// getButton returns the button only once the dialog is shown, which is why the
				// handler is replaced here.
				Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				b.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Saving needs a non-empty name, an age from 18 to 34 inclusive and all
						// three skills above zero; empty number fields read as 0 and so fail. For
						// example age 17 or a defence of 0.0 opens the EmptyFieldDialogFragment
						// and leaves this dialog open.
						if (getPlayerName(view).equals("") ||
							getPlayerAge(view) < 18 || getPlayerAge(view) > 34 || 
							getPlayerDefence(view) <= 0 || getPlayerAttack(view) <= 0 || getPlayerPandm(view) <= 0) {

							EmptyFieldDialogFragment emptyDialog = new EmptyFieldDialogFragment();
							emptyDialog.show(getFragmentManager(), "EmptyField");
						}
						else {
							// The listener gets the values under these keys; positions is the
							// '|'-joined code list and speciality a single code or an empty
							// string.
							ContentValues cv = new ContentValues();
							cv.put("name", getPlayerName(view));
							cv.put("age", getPlayerAge(view));
							cv.put("positions", getPositions());
							cv.put("speciality", getSpeciality());
							cv.put("defence", getPlayerDefence(view));
							cv.put("attack", getPlayerAttack(view));
							cv.put("pandm", getPlayerPandm(view));
							cv.put("team", getPlayerTeam());
							
							((EditPlayerDialogListener) getTargetFragment()).onEditPlayerDialogPositiveClick(cv, getArguments().getInt("playerid"));
							
							clearPositionsAndSpecialities(view);
							alertDialog.dismiss();
						}
						// Runs after either branch, so an OK event is logged even when the check
						// fails.
						AnalyticsHelper.RegisterEvent(getActivity(), AnalyticsEvents.SCREEN_DIALOG, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_OK);
					}
				});
			}
		});

		alertDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				
				boolean handled = false;
				
				// Back is treated like the cancel button: flags cleared, listener told, dialog
				// cancelled. Returning true consumes the key; other keys fall through.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					clearPositionsAndSpecialities(view);
                    ((EditPlayerDialogListener) getTargetFragment()).onEditPlayerDialogCancel();
					EditPlayerDialogFragment.this.getDialog().cancel();
					handled = true;
					AnalyticsHelper.RegisterEvent(getActivity(), AnalyticsEvents.SCREEN_DIALOG, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_BACK);
				}
				return handled;
			}
		});

		fillPlayerDetails(view);
		initPositionImages(view);
		initSpecialityImages(view);
		initSkillAddImages(view);
		
		return alertDialog;
		
	}
	
	
	private String getPlayerName(View view) {
		return getTextView(view, R.id.editPlayerName).getText().toString();
	}
	
	private void setPlayerName(View view, String name) {
		getTextView(view, R.id.editPlayerName).setText(name);
	}
	
	/**
	 * Empty text counts as 0 so it fails the age check instead of throwing; other non-numeric text
	 * still makes Integer.valueOf throw NumberFormatException.
	 */
	private int getPlayerAge(View view) {
		String text = getTextView(view, R.id.editPlayerAge).getText().toString();
		if(text.equals(""))
			text = "0";
		return Integer.valueOf(text);
	}
	
	private void setPlayerAge(View view, int age) {
		getTextView(view, R.id.editPlayerAge).setText(String.valueOf(age));
	}	
	
	/**
	 * Same pattern as the age: empty text reads as 0.0, which fails the above-zero check on save.
	 */
	private double getPlayerDefence(View view) {
		String text = getTextView(view, R.id.editPlayerDefend).getText().toString();
		if(text.equals(""))
			text = "0";
		return Double.valueOf(text);		
	}
	
	/**
	 * Formats with one decimal and Locale.US so the text keeps a '.' decimal point that
	 * Double.valueOf can read back; for example 3.4 + 0.2 gives 3.6000000000000005, shown as
	 * "3.6".
	 */
	private void setPlayerDefence(View view, double defence) {
		getTextView(view, R.id.editPlayerDefend).setText(String.format(Locale.US, "%1$.1f", defence));
	}	
	
	private double getPlayerAttack(View view) {
		String text = getTextView(view, R.id.editPlayerAttack).getText().toString();
		if(text.equals(""))
			text = "0";
		return Double.valueOf(text);
	}
	
	private void setPlayerAttack(View view, double attack) {
        getTextView(view, R.id.editPlayerAttack).setText(String.format(Locale.US, "%1$.1f", attack));
	}	
	
	private double getPlayerPandm(View view) {
		String text = getTextView(view, R.id.editPlayerPandm).getText().toString();
		if(text.equals(""))
			text = "0";
		return Double.valueOf(text);
	}	
	
	private void setPlayerPandm(View view, double pandm) {
		getTextView(view, R.id.editPlayerPandm).setText(String.format(Locale.US, "%1$.1f", pandm));
	}	
	
	
	private String getPlayerTeam() {
		return getArguments().getString("team");
	}
	
	/**
	 * Joins the codes whose flag is 1 with '|'; with GK and ST selected the result holds both
	 * codes in the map's iteration order, and with none it is an empty string.
	 */
	private String getPositions() {
		ArrayList<String> positionStrings = new ArrayList<String>();
		for (Position pos : positions.keySet()) {
			if (positions.get(pos) == 1)
				positionStrings.add(pos.getPosition());
		}
		return TextUtils.join("|", positionStrings);
	}
	
	/**
	 * The '|' is escaped because split takes a regex. Each piece sets the flag of the position
	 * whose code equals it; unknown pieces, and the single empty piece of an empty string, match
	 * nothing. It never sets a flag to 0, so it relies on the earlier clear.
	 */
	private void setPositions(String position) {
		for (String posstr : position.split("\\|")) {
			for (Position pos : positions.keySet()) {
				if (pos.getPosition().equals(posstr))
					positions.put(pos, 1);
			}
		}
	}
	
	
	/**
	 * Returns the first code whose flag is 1, or an empty string when none is selected.
	 */
	private String getSpeciality() {
		for (Speciality spec : specialities.keySet()) {
			if (specialities.get(spec) == 1)
				return spec.getSpeciality();
		}
		return "";
	}
	
	/**
	 * Only sets a flag and relies on the earlier clear to drop any old selection; an empty or
	 * unknown code selects nothing.
	 */
	private void setSpeciality(String speciality) {
		for (Speciality spec : specialities.keySet()) {
			if (spec.getSpeciality().equals(speciality))
				specialities.put(spec, 1);
		}
	}	
	
	private TextView getTextView(View view, int id) {
		return (TextView) view.findViewById(id);
	}
	
	/**
	 * Precondition: the arguments hold a PlayerDetails under "playerdetails", whose positions and
	 * speciality strings use the same codes as the flag maps.
	 */
	private void fillPlayerDetails(View view) {
		PlayerDetails player = getArguments().getParcelable("playerdetails");
		setPlayerName(view, player.getName());
		setPlayerAge(view, player.getAge());
		setPlayerDefence(view, player.getDefence());
		setPlayerAttack(view, player.getAttack());
		setPlayerPandm(view, player.getPandm());
		setPositions(player.getPositions());
		setSpeciality(player.getSpeciality());
	}
	
	/**
	 * For each position image, paints it selected when its flag is 1 and adds a toggle handler;
	 * images missing from the layout are skipped.
	 */
	private void initPositionImages(final View view) {
		
		for (final Position pos : positions.keySet()) {
		
			final ImageView posImg = getImageView(view, pos.getId());
			if (posImg != null) {
				
				if (positions.get(pos) == 1) {
					selectImage(posImg);
				}
				
				posImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (positions.get(pos) == 0) {
							positions.put(pos, 1);
							selectImage((ImageView) v);
						}
						else {
							positions.put(pos, 0);
							deselectImage((ImageView) v);
						}
					}
				});
			}
		}
	}
	
	private void initSpecialityImages(final View view) {
	
		for (final Speciality spec : specialities.keySet()) {
			
			final ImageView specImg = getImageView(view, spec.getId());
			if (specImg != null) {
				
				if (specialities.get(spec) == 1) {
					selectImage(specImg);
				}
				
				specImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Selecting a new speciality first clears every flag and image, then
						// selects the clicked one, so at most one stays selected; clicking the
						// selected one deselects it and leaves none.
						if (specialities.get(spec) == 0) {
							
							for (Speciality specs : specialities.keySet()) {
								specialities.put(specs, 0);
								deselectImage(getImageView(view, specs.getId()));
							}
							specialities.put(spec, 1);
							selectImage((ImageView) v);
						}
						else {
							specialities.put(spec, 0);
							deselectImage((ImageView) v);
						}
					}
				});
			}
		}
	}	
	
	/**
	 * Each plus image adds 0.2 to its field, and the setter rounds the shown value to one decimal,
	 * so repeated clicks do not pile up floating error. An empty field counts as 0, so one click
	 * shows "0.2".
	 */
	private void initSkillAddImages(final View view) {
		
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.addDefend:
						setPlayerDefence(view, getPlayerDefence(view) + 0.2);
						break;
					case R.id.addAttack:
						setPlayerAttack(view, getPlayerAttack(view) + 0.2);
						break;
					case R.id.addPandm:
						setPlayerPandm(view, getPlayerPandm(view) + 0.2);
						break;
				}
			}
		};
		
		getImageView(view, R.id.addDefend).setOnClickListener(listener);
		getImageView(view, R.id.addAttack).setOnClickListener(listener);
		getImageView(view, R.id.addPandm).setOnClickListener(listener);
	}
	
	private ImageView getImageView(View view, int id) {
		return (ImageView) view.findViewById(id);
	}
	
	/**
	 * Marks an image as selected by putting a color filter on its drawable; invalidate redraws it,
	 * and deselectImage removes the filter.
	 */
	private void selectImage(ImageView view) {
		view.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
		view.invalidate();
	}
	
	private void deselectImage(ImageView view) {
		view.getDrawable().clearColorFilter();
		view.invalidate();
	}
	
	/**
	 * Resets every flag to 0 and removes the selection tint from every position and speciality
	 * image.
	 */
	private void clearPositionsAndSpecialities(View view) {
		for (Position pos : positions.keySet()) {
			positions.put(pos, 0);
			deselectImage((ImageView) view.findViewById(pos.getId()));
		}
		for (Speciality spec : specialities.keySet()) {
			specialities.put(spec, 0);
			deselectImage((ImageView) view.findViewById(spec.getId()));
		}
	}
}
