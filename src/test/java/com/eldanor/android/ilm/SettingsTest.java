/*
 * Drives MaterialSettingsActivity the way a user would and checks what its theme, search type and
 * speech preferences change on other screens. The helpers find a preference by key in the General
 * page's ListView, tap it, and pick an item from the dialog it opens. backToMain presses back and
 * builds BaseActivity from the intent the settings screen starts. The looper is drained after each
 * step, so dialogs and recreated screens exist before they are checked. The theme is judged by
 * resolving the isLightTheme attribute on an activity's theme rather than by reading the stored
 * value.
 */
package com.eldanor.android.ilm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldanor.android.ilm.activities.BaseActivity;
import com.eldanor.android.ilm.activities.MaterialSettingsActivity;
import com.eldanor.android.ilm.fragments.DictionaryFragment;
import com.google.android.material.tabs.TabLayout;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The settings screen and what its preferences change. */
public class SettingsTest extends IlmTestCase {

    private static MaterialSettingsActivity openSettings(Intent start) {
        MaterialSettingsActivity settings = Robolectric.buildActivity(MaterialSettingsActivity.class, start).setup().get();
        // Draining after setup lets work posted during start-up run before the screen is
        // inspected.
        ShadowLooper.idleMainLooper();
        return settings;
    }

    private static MaterialSettingsActivity openSettingsFromDrawer() throws Exception {
        BaseActivity main = startMain();
        // Drawer entry 5 finishes the main screen and starts settings, so the settings screen is
        // built from that started intent.
        drawer(main, 5);
        assertTrue(main.isFinishing());
        return openSettings(shadowOf(main).getNextStartedActivity());
    }

    private static int position(MaterialSettingsActivity settings, String key) {
        ListView list = settings.findViewById(android.R.id.list);
        // A linear search over the adapter; an unknown key fails the test with the key as its
        // message instead of returning a position.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                return i;
            }
        }
        throw new AssertionError(key);
    }

    private static Preference preference(MaterialSettingsActivity settings, String key) {
        return (Preference) ((ListView) settings.findViewById(android.R.id.list)).getAdapter().getItem(position(settings, key));
    }

    /** Taps the preference with that key in the General page's list. */
    private static void tapPreference(MaterialSettingsActivity settings, String key) {
        ListView list = settings.findViewById(android.R.id.list);
        int i = position(settings, key);
        // The click gets a freshly built row view and uses the position as both position and id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        ShadowLooper.idleMainLooper();
    }

    private static void choose(MaterialSettingsActivity settings, String key, int item) {
        tapPreference(settings, key);
        // The tap opens the latest AlertDialog, and the item index picks its entry, for example 1
        // for the second theme.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ShadowLooper.idleMainLooper();
    }

    private static BaseActivity backToMain(MaterialSettingsActivity settings) {
        // Back does not just close settings: it finishes them and starts BaseActivity, so the
        // settings' effect shows on a main screen built from that intent.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        Intent main = shadowOf(settings).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), main.getComponent().getClassName());
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, main).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static boolean isLightTheme(Activity a) {
        TypedValue value = new TypedValue();
        a.getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, value, true);
        // The attribute resolves to a boolean whose data is non-zero for a light theme.
        return value.data != 0;
    }

    @Test
    public void choosingAnotherThemeRecreatesSettingsAndMainScreenInIt() throws Exception {
        MaterialSettingsActivity settings = openSettingsFromDrawer();
        TabLayout tabs = settings.findViewById(R.id.tabs);
        assertEquals("General", tabs.getTabAt(0).getText().toString());
        assertEquals("Currently: Light", preference(settings, "theme").getSummary().toString());
        assertTrue(isLightTheme(settings));

        // Choosing the second theme finishes settings and starts them again, so the dark screen is
        // a new activity built from that intent.
        choose(settings, "theme", 1);
        assertTrue(settings.isFinishing());
        MaterialSettingsActivity dark = openSettings(shadowOf(settings).getNextStartedActivity());
        assertFalse(isLightTheme(dark));
        assertEquals("Currently: Dark", preference(dark, "theme").getSummary().toString());

        // The Up button also starts BaseActivity; reading its intent here takes it off the queue,
        // so backToMain reads the intent that back starts.
        shadowOf(dark).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(dark).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), up.getComponent().getClassName());
        BaseActivity main = backToMain(dark);
        assertFalse(isLightTheme(main));
        // The drawer is read from the private mDrawer field through get; in the dark theme item 1
        // uses the white search icon.
        PrimaryDrawerItem search = (PrimaryDrawerItem) ((Drawer) get(main, "mDrawer")).getDrawerItem(1);
        assertEquals(R.drawable.search_white_96px, search.getIcon().getIconRes());
    }

    @Test
    public void settingsRestoredAloneOpensInTheChosenTheme() {
        // Only the stored theme is set and the intent is null, as when the settings screen is
        // started with no main screen before it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("theme", "1").commit();
        assertFalse(isLightTheme(openSettings(null)));
    }

    @Test
    public void resultRowsAndHistoryReadInAThemeChosenAfterTheyWereShown() {
        setPreference("history_enabled", true);
        // The history record and the first search happen in the light theme, and the dark theme is
        // stored only afterwards.
        DictionaryTest.search(startMain(), "cat");
        Robolectric.buildActivity(DictionaryFragment.SearchHistoryActivity.class).setup();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("theme", "1").commit();

        BaseActivity main = startMain();
        DictionaryTest.search(main, "dog");
        GridView grid = main.findViewById(R.id.results);
        TextView word = grid.getAdapter().getView(0, null, grid).findViewById(R.id.english_text);
        // The row text matches a plain TextView made in the same activity, so rows take their
        // colour from the current theme, not the one in use at the first search.
        assertEquals(new TextView(main).getCurrentTextColor(), word.getCurrentTextColor());
        Activity history = Robolectric.buildActivity(DictionaryFragment.SearchHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.historyList);
        word = list.getAdapter().getView(0, null, list).findViewById(R.id.searchWord);
        assertEquals(new TextView(history).getCurrentTextColor(), word.getCurrentTextColor());
    }

    @Test
    public void searchTypeContainsFindsAWordByItsMiddle() throws Exception {
        BaseActivity main = startMain();
        // With the default search type, "ppl" finds nothing, since no word begins with it.
        assertTrue(DictionaryTest.search(main, "ppl").isEmpty());
        MaterialSettingsActivity settings = openSettingsFromDrawer();
        // Item 1 of the search type dialog is the match-anywhere search.
        choose(settings, "search_type", 1);
        assertEquals("apple", DictionaryTest.search(backToMain(settings), "ppl").get(0).getEnglish());
    }

    @Test
    public void speechOffStopsSpeakingResultsAndLessons() throws Exception {
        MaterialSettingsActivity settings = openSettingsFromDrawer();
        // A tap flips tts_enabled, and the rest of the test expects speech to end up off.
        tapPreference(settings, "tts_enabled");
        BaseActivity main = backToMain(settings);
        DictionaryTest.search(main, "cat");
        ((GridView) main.findViewById(R.id.results)).performItemClick(null, 0, 0);
        // Drawer entry 4 holds the lessons list; after group 0 is expanded, flat position 1 is its
        // first child, which would be spoken if speech were on.
        drawer(main, 4);
        ExpandableListView lessons = main.findViewById(R.id.lessonexlist);
        lessons.expandGroup(0);
        lessons.performItemClick(null, 1, 0);
        // Neither the result click nor the lesson click has made the last TextToSpeech instance
        // speak anything.
        assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }
}
