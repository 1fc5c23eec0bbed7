/*
 * Checks that searches which find a word are stored only while history_enabled is on, and that the
 * History screen lists them newest first, deletes one and deletes all. searchTwice runs the
 * searches, openHistory follows the toolbar's History item to the SearchHistoryActivity it starts,
 * and row renders one adapter row to read a text view. Records live in SearchRecordHelper's store
 * and outlast clearStaticState, which the first test relies on when it counts them.
 */
package com.eldanor.android.ilm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldanor.android.ilm.activities.BaseActivity;
import com.eldanor.android.ilm.fragments.DictionaryFragment;
import com.eldanor.android.ilm.fragments.SearchHistoryFragment;
import com.eldanor.android.ilm.model.WordSearchRecord;
import com.eldanor.android.ilm.util.SearchRecordHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Found searches are recorded when the setting is on; History lists and deletes them. */
public class SearchHistoryTest extends IlmTestCase {

    private DictionaryFragment.SearchHistoryActivity openHistory(BaseActivity main) {
        clickMenuItem(toolbarMenu(main, R.id.toolbar_actionbar), "History");
        // The menu item only starts an intent, and Robolectric does not launch it, so the history
        // screen is built from that intent.
        Intent open = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(DictionaryFragment.SearchHistoryActivity.class, open).setup().get();
    }

    private static String row(ListView list, int position, int id) {
        // Each row is built straight from the adapter with no recycled view, so no layout pass is
        // needed to read its text.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private BaseActivity searchTwice(boolean history) throws Exception {
        setPreference("history_enabled", history);
        BaseActivity main = startMain();
        DictionaryTest.search(main, "cat");
        // The pause gives cat and dog different timestamps, so the newest-first order is settled;
        // "zebra" finds nothing and leaves no record.
        Thread.sleep(5);
        DictionaryTest.search(main, "dog");
        DictionaryTest.search(main, "zebra");
        return main;
    }

    @Test
    public void foundSearchesAreRecordedNewestFirstOnlyWithTheSettingOn() throws Exception {
        ListView list = openHistory(searchTwice(true)).findViewById(R.id.historyList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("dog", row(list, 0, R.id.searchWord));
        assertEquals("cat", row(list, 1, R.id.searchWord));
        assertEquals("English to Urdu", row(list, 0, R.id.searchType));
        assertTrue(row(list, 0, R.id.searchTimeStamp).length() > 0);

        // reopened after another search: the list has it, and holds the new screen
        BaseActivity main = startMain();
        DictionaryTest.search(main, "horse");
        DictionaryFragment.SearchHistoryActivity again = openHistory(main);
        list = again.findViewById(R.id.historyList);
        assertEquals("horse", row(list, 0, R.id.searchWord));
        // The adapter is bound to the screen that was just opened, not to the one opened earlier
        // in this test.
        assertSame(again, ((ArrayAdapter<?>) list.getAdapter()).getContext());

        clearStaticState();
        searchTwice(false);
        // After clearStaticState the stored cat, dog and horse records remain, and searching with
        // the setting off adds none to them.
        assertEquals(3, SearchRecordHelper.getInstance(list.getContext()).getAllHistory().size());
    }

    @Test
    public void deleteRemovesOneRecordAndDeleteAllEmptiesTheList() throws Exception {
        DictionaryFragment.SearchHistoryActivity history = openHistory(searchTwice(true));
        ListView list = history.findViewById(R.id.historyList);
        // Clicking row 0 (dog) starts the contextual action mode, whose menu is reached through
        // SearchHistoryFragment.mMode.
        list.performItemClick(null, 0, 0);
        clickMenuItem(SearchHistoryFragment.mMode.getMenu(), "Delete");
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        ListAdapter adapter = list.getAdapter();
        assertEquals(1, adapter.getCount());
        assertEquals("cat", ((WordSearchRecord) adapter.getItem(0)).getWord());

        // "Delete All" is on the window's action bar
        clickMenuItem(toolbarMenu(history, androidx.appcompat.R.id.action_bar), "Delete All");
        assertEquals("Deleted All Records", ShadowToast.getTextOfLatestToast());
        // Delete All empties the same adapter object read before the first delete, so the list is
        // cleared in place.
        assertEquals(0, adapter.getCount());
    }
}
