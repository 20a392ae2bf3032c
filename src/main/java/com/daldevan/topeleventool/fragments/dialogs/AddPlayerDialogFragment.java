/*
 * Shows a form dialog for entering a new player: a name, an age, three ratings, any number of
 * positions and at most one speciality, picked by tapping images. When create is tapped and the
 * input is valid, the fields are packed into ContentValues and passed to the target fragment
 * through AddPlayerDialogListener; cancelling notifies the same target. The fragment retains its
 * instance, so the selection maps survive rotation. Text fields are copied into mRecoverData on
 * save and written back into the newly inflated view when onCreateDialog runs again. The maps are
 * reset on a fresh start, after a successful create and on cancel.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevan.topeleventool.R;
import com.daldevan.topeleventool.model.Position;
import com.daldevan.topeleventool.model.Speciality;
import com.daldevan.topeleventool.utilities.AnalyticsEvents;
import com.daldevan.topeleventool.utilities.AnalyticsHelper;
import com.daldevan.topeleventool.utilities.Helpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AddPlayerDialogFragment extends DialogFragment {

    /**
     * Implemented by the fragment passed to getInstance, which is stored as the target fragment
     * and cast back to this type whenever a result or cancel must be reported.
     */
    public interface AddPlayerDialogListener {
        void onAddPlayerDialogPositiveClick(ContentValues player);

        void onAddPlayerDialogCancel();
    }

    /**
     * The view inflated by the latest onCreateDialog; every field getter and setter reads from it,
     * so it is replaced on each recreation.
     */
    View mView;
    /**
     * Bundle saved by onSaveInstanceState and read back by onCreateDialog on the same retained
     * instance; null until the first save.
     */
    Bundle mRecoverData;

    /**
     * Toggle state of each position image: 0 means unselected and 1 means selected. Several
     * positions may be 1 at once.
     */
    private Map<Position, Integer> positions = new HashMap<Position, Integer>(){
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
    }};

    /**
     * Same 0/1 scheme as positions, but the click handlers keep at most one entry at 1.
     */
    private Map<Speciality, Integer> specialities = new HashMap<Speciality, Integer>(){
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
    }};
    /**
     * Static, so it is shared by every instance. getInstance sets it and the next onCreateDialog
     * consumes it, which lets only the first dialog creation reset the selections while
     * recreations after rotation keep them.
     */
    static boolean mNewStart;

    /**
     * The listener must be a Fragment because it is cast to one for setTargetFragment; 1234 is
     * only the request code. No arguments are set here, yet getPlayerTeam reads "team" from the
     * arguments, so the caller has to supply them.
     */
    public static AddPlayerDialogFragment getInstance(AddPlayerDialogListener listener) {
        AddPlayerDialogFragment frag = new AddPlayerDialogFragment();
        frag.setTargetFragment((Fragment) listener, 1234);

        mNewStart = true;
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The retained instance keeps the selection maps and mRecoverData alive when the activity
        // is recreated.
        setRetainInstance(true);
    }


    // keep the retained dialog from being dismissed when its view is destroyed
    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    // drop the saved field values
    @Override
    public void onDestroy() {
        mRecoverData = null;
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save the dialog state
        outState.putBoolean("retainData", true);
        // Empty numeric fields are saved as 0, and fillPlayerDetailsAfterOnDestroy then treats 0
        // as 'leave blank'.
        outState.putString("playerName", getPlayerName(mView));
        outState.putInt("playerAge", getPlayerAge(mView));
        outState.putDouble("playerDefence", getPlayerDefence(mView));
        outState.putDouble("playerAttack", getPlayerAttack(mView));
        outState.putDouble("playerPandm", getPlayerPandm(mView));

        // Keep a copy for refilling the recreated dialog
        mRecoverData = outState;

        super.onSaveInstanceState(outState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A new view is inflated each time, so the image listeners and the restored text must be
        // reapplied below.
        mView = getActivity().getLayoutInflater().inflate(R.layout.dialog_add_player, null);

        // Cleared only on the first creation after getInstance; at that point mView is the fresh
        // view, so deselectImage has images to act on.
        if (mNewStart){
            clearPositionsAndSpecialities();
            mNewStart = false;
        }

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(mView)
                .setTitle(getString(R.string.dialog_add_player_title))
                .setPositiveButton(R.string.dialog_add_player_create_button,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // handled by the show listener so the dialog can stay open
                            }
                        })
                .setNegativeButton(R.string.dialog_cancel_button,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A button press dismisses rather than cancels the dialog, so
                                // onCancel does not run here; this handler has to clear the
                                // selections and notify the listener itself.
                                clearPositionsAndSpecialities();

                                AddPlayerDialogListener listener =
                                        (AddPlayerDialogListener)getTargetFragment();
                                listener.onAddPlayerDialogCancel();

                                AnalyticsHelper.RegisterEvent(getActivity(), AnalyticsEvents.SCREEN_DIALOG, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_CANCEL);
                            }
                        }).create();

        /*********************************************
        CREATING ALERT AND VALIDATION FOR CREATE BUTTON
        **********************************************/
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton only returns the button once the dialog is shown. Replacing the
                // button's own click listener bypasses AlertDialog's automatic dismiss, so failed
                // validation leaves the form open.
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rejects an empty name, an age outside 18 to 34 inclusive, and any rating
                        // at or below zero. For example, age 17 or a blank defence field (read as
                        // 0) opens EmptyFieldDialogFragment, while age 34 with all ratings at 0.1
                        // passes.
                        if (getPlayerName(mView).equals("")
                                || getPlayerAge(mView) < 18
                                || getPlayerAge(mView) > 34
                                || getPlayerDefence(mView) <= 0
                                || getPlayerAttack(mView) <= 0
                                || getPlayerPandm(mView) <= 0) {
                            EmptyFieldDialogFragment emptyDialog = new EmptyFieldDialogFragment();
                            emptyDialog.show(getFragmentManager(), "EmptyField");
                        } else {
                            // positions becomes a "|"-joined string such as "GK|ST", and
                            // speciality is a single code or "".
                            ContentValues cv = new ContentValues();

                            cv.put("name", getPlayerName(mView));
                            cv.put("age", getPlayerAge(mView));
                            cv.put("positions", getPositions());
                            cv.put("speciality", getSpeciality());
                            cv.put("defence", getPlayerDefence(mView));
                            cv.put("attack", getPlayerAttack(mView));
                            cv.put("pandm", getPlayerPandm(mView));
                            cv.put("team", getPlayerTeam());

                            AddPlayerDialogListener listener =
                                    (AddPlayerDialogListener)getTargetFragment();
                            // The listener gets the values before the maps are cleared and the
                            // dialog is dismissed.
                            listener.onAddPlayerDialogPositiveClick(cv);

                            clearPositionsAndSpecialities();
                            alertDialog.dismiss();
                        }
                        // Logged for both valid and rejected presses.
                        AnalyticsHelper.RegisterEvent(getActivity(), AnalyticsEvents.SCREEN_DIALOG, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_OK);
                    }
                });
            }
        }
        );

        // Back is consumed here (returning true). Calling cancel routes through onCancel, which
        // does the clearing and notifies the listener, so only the analytics event is added here.
        alertDialog.setOnKeyListener(
                new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if(keyCode == KeyEvent.KEYCODE_BACK){
                            getDialog().cancel();
                            AnalyticsHelper.RegisterEvent(getActivity(), AnalyticsEvents.SCREEN_DIALOG, AnalyticsEvents.ACTION_BUTTON, AnalyticsEvents.ACTION_BUTTON_BACK);
                            return true;
                        }
                        else
                            return false;
                    }
                }
        );

        /********************************************
        RECOVERY OF DATA IF ACTIVITY IS DESTROYED
        ********************************************/
        if (mRecoverData != null) {
            // Restore fields if the screen has been rotated
            if (mRecoverData.getBoolean("retainData"))
                fillPlayerDetailsAfterOnDestroy(mRecoverData);
        }

        //INITIALIZE IMAGEVIEWS
        initPositionImages(mView);
        initSpecialityImages(mView);

        return alertDialog;
    }

    /**
     * Reached for back-key and other cancels, not for the negative button, so each close reports
     * onAddPlayerDialogCancel once.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        clearPositionsAndSpecialities();

        AddPlayerDialogListener listener =
                (AddPlayerDialogListener)getTargetFragment();
        listener.onAddPlayerDialogCancel();

        super.onCancel(dialog);
    }

    /**
     * Zero or empty saved values are skipped so blank fields stay blank instead of showing "0" or
     * "0.0". A saved defence of 7.5 comes back as "7.5".
     */
    private void fillPlayerDetailsAfterOnDestroy(Bundle data) {
        if (!data.getString("playerName").equals(""))
            setPlayerName(mView, data.getString("playerName"));
        if(data.getInt("playerAge") != 0)
            setPlayerAge(mView, data.getInt("playerAge"));
        if(data.getDouble("playerDefence") != 0)
            setPlayerDefence(mView, data.getDouble("playerDefence"));
        if(data.getDouble("playerAttack") != 0)
            setPlayerAttack(mView, data.getDouble("playerAttack"));
        if(data.getDouble("playerPandm") != 0)
            setPlayerPandm(mView, data.getDouble("playerPandm"));
    }

    /**
     * First redraws any position already marked 1, which matters after rotation, then attaches an
     * independent toggle to each image. Ids not found in the layout are skipped.
     */
    private void initPositionImages(View view){
        for (final Position pos : positions.keySet()){
            ImageView posImg = getImageView(view, pos.getId());

            if (posImg != null){
                if (positions.get(pos) == 1){
                    selectImage(posImg);
                }

                posImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (positions.get(pos) == 0){
                            positions.put(pos, 1);
                            selectImage((ImageView) v);
                        }
                        else{
                            positions.put(pos, 0);
                            deselectImage((ImageView) v);
                        }
                    }
                });
            }
        }
    }

    /**
     * Single selection: tapping an unselected speciality first resets every entry to 0 and clears
     * its tint, then marks the tapped one. Tapping the selected one just clears it, leaving none
     * selected.
     */
    private void initSpecialityImages(final View view){
        for (final Speciality spec : specialities.keySet()){
            ImageView specImg = getImageView(view, spec.getId());

            if (specImg != null){
                if (specialities.get(spec) == 1)
                    selectImage(specImg);

                specImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (specialities.get(spec) == 0){
                            //deselect all before selecting the chosen one
                            for (Speciality specs : specialities.keySet()){
                                specialities.put(specs, 0);
                                deselectImage(getImageView(view, specs.getId()));
                            }

                            specialities.put(spec, 1);
                            selectImage((ImageView) v);
                        }
                        else{
                            specialities.put(spec, 0);
                            deselectImage((ImageView) v);
                        }
                    }
                });
            }
        }
    }

    private String getPlayerName(View view){
        return getTextView(view, R.id.addPlayerName).getText().toString();
    }

    private void setPlayerName(View view, String name){
        getTextView(view, R.id.addPlayerName).setText(name);
    }

    /**
     * Empty text reads as 0, which the create check then rejects as below 18.
     */
    private int getPlayerAge(View view){
        String text = getTextView(view, R.id.addPlayerAge).getText().toString();
        if (!Helpers.hasText(text))
            text = "0";
        return Integer.valueOf(text);
    }

    private void setPlayerAge(View view, int age){
        getTextView(view, R.id.addPlayerAge).setText(String.valueOf(age));
    }

    private double getPlayerDefence(View view){
        String text = getTextView(view, R.id.addPlayerDefend).getText().toString();
        if (!Helpers.hasText(text))
            text = "0";
        return Double.valueOf(text);
    }

    private void setPlayerDefence(View view, double defence){
        // Locale.US forces a dot decimal separator, so the text written here parses back with
        // Double.valueOf. The value is shown to one decimal, for example 6.25 becomes "6.3".
        getTextView(view, R.id.addPlayerDefend).setText(String.format(Locale.US, "%1$.1f", defence));
    }

    private double getPlayerAttack(View view){
        String text = getTextView(view, R.id.addPlayerAttack).getText().toString();
        if (!Helpers.hasText(text))
            text = "0";
        return Double.valueOf(text);
    }

    private void setPlayerAttack(View view, double attack){
        getTextView(view, R.id.addPlayerAttack).setText(String.format(Locale.US, "%1$.1f", attack));
    }

    private double getPlayerPandm(View view){
        String text = getTextView(view, R.id.addPlayerPandm).getText().toString();
        if (!Helpers.hasText(text))
            text = "0";
        return Double.valueOf(text);
    }

    private void setPlayerPandm(View view, double pandm){
        getTextView(view, R.id.addPlayerPandm).setText(String.format(Locale.US, "%1$.1f", pandm));
    }

    /**
     * Returns whatever "team" holds in the arguments set by the caller.
     */
    private String getPlayerTeam() {
        return getArguments().getString("team");
    }

    /**
     * Collects codes of entries set to 1 in HashMap iteration order, which need not match the
     * order they were put in. No selection yields "".
     */
    private String getPositions(){
        ArrayList<String> positionStrings = new ArrayList<>();

        for (Position pos : positions.keySet()){
            if (positions.get(pos) == 1){
                positionStrings.add(pos.getPosition());
            }
        }
        return TextUtils.join("|", positionStrings);
    }

    /**
     * Returns the first entry found at 1. The click handlers keep at most one, so the result is
     * that one or "" when none is chosen.
     */
    private String getSpeciality() {
        for (Speciality spec : specialities.keySet()){
            if (specialities.get(spec) == 1)
                return spec.getSpeciality();
        }
        return "";
    }

    private TextView getTextView(View view, int id){
        return (TextView)view.findViewById(id);
    }

    private ImageView getImageView(View view, int id){
        return (ImageView)view.findViewById(id);
    }

    /**
     * Marks selection by drawing semi-transparent black (alpha 0x77) over the drawable's own
     * pixels with SRC_ATOP, darkening the image without covering its transparent areas.
     */
    private void selectImage(ImageView view) {
        view.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
        view.invalidate();
    }

    /**
     * Null is tolerated because callers pass findViewById results for every map id, some of which
     * may be absent from the view.
     */
    private void deselectImage(ImageView view) {
        if (view != null){
            view.getDrawable().clearColorFilter();
            view.invalidate();
        }
    }

    /**
     * Does nothing when mView is null, so the maps keep their values until a view exists.
     * Otherwise every entry is reset to 0 and its tint removed.
     */
    private synchronized void clearPositionsAndSpecialities(){
        if (mView != null) {
            for (Position pos : positions.keySet()){
                positions.put(pos, 0);
                deselectImage((ImageView) mView.findViewById(pos.getId()));
            }

            for (Speciality spec : specialities.keySet()){
                specialities.put(spec, 0);
                deselectImage((ImageView) mView.findViewById(spec.getId()));
            }
        }
    }
}
