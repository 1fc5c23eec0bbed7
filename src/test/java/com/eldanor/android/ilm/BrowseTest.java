/*
 * Opens Browse through drawer(main, 3) and reads the English of each item in the list's current
 * adapter, so filtered results are seen as soon as they are published. filter polls because the
 * filtering runs off the main thread.
 */
package com.eldanor.android.ilm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldanor.android.ilm.activities.BaseActivity;
import com.eldanor.android.ilm.fragments.BrowseFragment;
import com.eldanor.android.ilm.model.IlmWord;
import com.eldanor.android.ilm.providers.WordProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Browse lists the dictionary, narrowed by the filter box. */
public class BrowseTest extends IlmTestCase {

    private static List<String> listed(BaseActivity main) {
        ListAdapter adapter = ((ListView) main.findViewById(R.id.browseList)).getAdapter();
        List<String> words = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            words.add(((IlmWord) adapter.getItem(i)).getEnglish());
        }
        return words;
    }

    private static BaseActivity browse() throws Exception {
        BaseActivity main = startMain();
        drawer(main, 3);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("TopFragment") instanceof BrowseFragment);
        return main;
    }

    @Test
    public void listsTheDictionaryAndNarrowsAsTheUserTypes() throws Exception {
        BaseActivity main = browse();
        // The test dictionary lists 15 words here. Typing ap keeps the two words that start with
        // it, apz keeps none, and an empty box restores all 15.
        assertEquals(15, listed(main).size());
        assertEquals(List.of("apple", "apricot"), filter(main, "ap", 2));
        assertEquals(List.of(), filter(main, "apz", 0));
        assertEquals(15, filter(main, "", 15).size());
    }

    /** Types into the filter box and waits for the list to reach the expected size. */
    private static List<String> filter(BaseActivity main, String text, int expected) throws Exception {
        ((EditText) main.findViewById(R.id.browseFilter)).setText(text);
        // Polls up to 200 rounds of 10 ms, about 2 s: the sleep gives the filter thread time, and
        // idleMainLooper runs the result it posted. On timeout the current list is returned, so
        // the assertion shows what was listed.
        for (int i = 0; i < 200 && listed(main).size() != expected; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return listed(main);
    }

    @Test
    public void reusedRowShowsOnlyItsOwnWordsLines() throws Exception {
        BaseActivity main = startMain();
        // A word with empty Urdu and Roman Urdu is inserted before the drawer opens, so the Browse
        // list loads it.
        ContentValues values = new ContentValues();
        values.put(WordProvider.Word.ENGLISH, "zero");
        values.put(WordProvider.Word.URDU, "");
        values.put(WordProvider.Word.ROMAN_URDU, "");
        values.put("type", 0);
        main.getContentResolver().insert(WordProvider.Word.CONTENT_URI, values);
        drawer(main, 3);
        ListView list = main.findViewById(R.id.browseList);
        List<String> words = listed(main);
        // The cat row is passed back as the reused view for zero and then for dog. Each call must
        // overwrite what the row showed before: zero's Roman line must be empty and dog's Urdu
        // line visible.
        View row = list.getAdapter().getView(words.indexOf("cat"), null, list);
        row = list.getAdapter().getView(words.indexOf("zero"), row, list);
        assertEquals("", ((TextView) row.findViewById(R.id.roman_urdu_text)).getText().toString());
        row = list.getAdapter().getView(words.indexOf("dog"), row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.urdu_text).getVisibility());
    }

    @Test
    public void flaggedWordIsListedOnlyWithProfaneWordsAllowed() throws Exception {
        assertFalse(listed(browse()).contains("idiot"));
        // A new Browse screen is opened after the preference changes, so the list loads again and
        // now includes the flagged word.
        setPreference("profane_allowed", true);
        assertTrue(listed(browse()).contains("idiot"));
    }
}
