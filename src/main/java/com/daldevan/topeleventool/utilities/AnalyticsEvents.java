/*
 * Collects the fixed string identifiers used for analytics reporting: four screen names and a set
 * of button actions, each a lowercase underscore-separated value. Nothing here has behaviour, but
 * changing a value changes the name under which later events are recorded, so they would no longer
 * group with events recorded under the old name.
 */
package com.daldevan.topeleventool.utilities;

public class AnalyticsEvents {
    
    //screens
    public static final String SCREEN_MAIN          = "screen_main";
    public static final String SCREEN_TEAM          = "screen_team";
    public static final String SCREEN_DIALOG        = "screen_dialog";
    public static final String SCREEN_SETTINGS      = "screen_settings";
    
    //actions
    public static final String ACTION_BUTTON = "button_press";
    public static final String ACTION_BUTTON_MENU = "button_menu";
    public static final String ACTION_BUTTON_OVERFLOW = "button_overflow";
    public static final String ACTION_BUTTON_SETTINGS = "button_settings";
    public static final String ACTION_BUTTON_HOME = "button_home";
    public static final String ACTION_BUTTON_BACK = "button_back";
    public static final String ACTION_BUTTON_REMOVE_PLAYER = "button_remove_player";
    public static final String ACTION_BUTTON_MOVE_PLAYER = "button_move_player";
    public static final String ACTION_BUTTON_EDIT_PLAYER = "button_edit_player";
    public static final String ACTION_BUTTON_CREATE_PLAYER = "button_create_player";
    public static final String ACTION_BUTTON_REMOVE_TEAM = "button_remove_team";
    public static final String ACTION_BUTTON_ADD_TEAM = "button_add_team";
    public static final String ACTION_BUTTON_SORT_TEAM = "button_sort_team";
    public static final String ACTION_BUTTON_OK = "button_ok";
    public static final String ACTION_BUTTON_CONFIRMATION = "button_confirmation";
    public static final String ACTION_BUTTON_SINGLE_CHOICE = "button_single_choice";
    public static final String ACTION_BUTTON_CANCEL = "button_cancel";
    public static final String ACTION_BUTTON_UNDERSTAND = "button_understand";
}
