/*
 * Checks the main screen: the first-run overlay when no team is stored, one titled page per team,
 * and what the back key triggers. The back-key test searches log output under the analytics and ad
 * tags through logged.
 */
package com.daldevan.topeleventool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.PagerTitleStrip;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends AppTest {

    @Test
    public void withNoTeamsTheFirstRunOverlayIsShown() {
        MainActivity activity = start();

        ViewGroup root = (ViewGroup) activity.findViewById(R.id.rootLayout);
        // With no teams the root holds a second child, the overlay, whose first child is the hint
        // text.
        assertEquals(2, root.getChildCount());
        TextView hint = (TextView) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        assertEquals(activity.getString(R.string.startup_no_hardware_button), hint.getText().toString());
        assertEquals(0, activity.mViewPager.getAdapter().getCount());
    }

    @Test
    public void eachStoredTeamIsAPageTitledWithItsName() {
        teams("Reds", "Blues");
        MainActivity activity = start();

        // A single child means no overlay once a team exists.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.rootLayout)).getChildCount());
        assertEquals(2, activity.mViewPager.getAdapter().getCount());
        // Titles are upper-cased, while the stored name is "Reds".
        assertEquals("REDS", activity.mViewPager.getAdapter().getPageTitle(0).toString());
        assertEquals("BLUES", activity.mViewPager.getAdapter().getPageTitle(1).toString());
        PagerTitleStrip strip = (PagerTitleStrip) activity.findViewById(R.id.pager_title_strip);
        // The strip's middle text is the current page's title.
        assertEquals("REDS", ((TextView) strip.getChildAt(1)).getText().toString());
    }

    @Test
    public void backKeyIsRecordedAsksForAnInterstitialAndFinishes() {
        MainActivity activity = start();
        // Clears earlier log lines so only entries from this key press are searched.
        ShadowLog.clear();

        // Both the down and the up event are sent, as a real key press does.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertTrue(activity.isFinishing());
        assertTrue(logged("EasyTracker", "label=button_back"));
        assertTrue(logged("AppBrain", "interstitial"));
    }

    static boolean logged(String tag, String text) {
        // Matches a substring of any message logged under the tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
