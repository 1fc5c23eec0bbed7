/*
 * Drives the app's content providers through a ContentResolver, and its search intents through
 * BaseActivity, the way the system would. A suggestion query goes to SearchProvider's suggest path
 * and returns rows whose first text column is the matched English word and whose second is a
 * translation. ACTION_SEARCH and ACTION_VIEW intents fill the results grid that
 * DictionaryTest.results reads, and each intent needs the main looper drained before that read.
 * The words provider is taken through insert, read, update and delete on one row URI.
 */
package com.eldanor.android.ilm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.eldanor.android.ilm.activities.BaseActivity;
import com.eldanor.android.ilm.providers.SearchProvider;
import com.eldanor.android.ilm.providers.WordProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Search suggestions, the system search box and the words provider. */
public class ProvidersTest extends IlmTestCase {

    @Test
    public void suggestionsListWordsStartingWithTheTypedText() {
        ContentResolver resolver = startMain().getContentResolver();
        // This is the URI form the system search box sends, with the typed text as the last path
        // segment; the mixed-case "Ap" still matches words that begin with lower-case "ap".
        Uri uri = Uri.parse("content://" + SearchProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/Ap");
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            // apple and apricot from the Urdu, Spanish, French and Arabic tables
            assertEquals(8, c.getCount());
            // Every row, not just the first, must begin with the prefix, so a word matched only in
            // its middle would fail here.
            while (c.moveToNext()) {
                assertTrue(c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)).startsWith("ap"));
            }
            // Position 0 holds the Urdu translation and position 2 the Spanish one, so rows come
            // grouped by language table, two words to each table.
            c.moveToPosition(2);
            assertEquals("manzana", c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_2)));
            c.moveToFirst();
            assertEquals("سیب", c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_2)));
        }
    }

    @Test
    public void searchBoxQueryAndPickedSuggestionFillTheSearchGrid() throws Exception {
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "mango");
        ActivityController<BaseActivity> main = Robolectric.buildActivity(BaseActivity.class, search).setup();
        // Work queued while the activity handled the intent runs only once the looper is drained,
        // so the grid is read after this.
        ShadowLooper.idleMainLooper();
        assertEquals("آم", DictionaryTest.results(main.get()).get(0).getUrdu());

        drawer(main.get(), 3);
        // A picked suggestion reaches the running activity through onNewIntent as ACTION_VIEW,
        // carrying the word as the data URI instead of a query extra, even after the drawer has
        // moved to entry 3.
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("horse")));
        ShadowLooper.idleMainLooper();
        assertEquals("گھوڑا", DictionaryTest.results(main.get()).get(0).getUrdu());
    }

    @Test
    public void searchBoxQueryUsesTheChosenSearchType() {
        // The value is stored as a string, as list preferences keep it, and commit writes it
        // before the activity reads it at setup; with type "1", "ang" finds "mango" by its middle.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("search_type", "1").commit();
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "ang");
        BaseActivity main = Robolectric.buildActivity(BaseActivity.class, search).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("mango", DictionaryTest.results(main).get(0).getEnglish());
    }

    @Test
    public void wordIsInsertedReadUpdatedAndDeleted() {
        ContentResolver resolver = startMain().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(WordProvider.Word.ENGLISH, "moon");
        values.put(WordProvider.Word.URDU, "چاند");
        values.put(WordProvider.Word.ROMAN_URDU, "chaand");
        // The insert returns the new row's URI, and the read, update and delete below all address
        // that one row.
        values.put("type", 0);
        Uri word = resolver.insert(WordProvider.Word.CONTENT_URI, values);
        // The projection asks for two columns, so index 1 is ROMAN_URDU in the requested order.
        try (Cursor c = resolver.query(word, new String[] {WordProvider.Word.ENGLISH, WordProvider.Word.ROMAN_URDU}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("chaand", c.getString(1));
        }

        ContentValues change = new ContentValues();
        change.put(WordProvider.Word.ROMAN_URDU, "chand");
        assertEquals(1, resolver.update(word, change, null, null));
        // The change is read back through the directory URI with a selection on the English word,
        // not through the row URI that was updated.
        try (Cursor c = resolver.query(WordProvider.Word.CONTENT_URI, null, WordProvider.Word.ENGLISH + "=?", new String[] {"moon"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("chand", c.getString(c.getColumnIndexOrThrow(WordProvider.Word.ROMAN_URDU)));
        }

        assertEquals(1, resolver.delete(word, null, null));
        // Once the row is deleted, its URI still yields a cursor, but one with no rows.
        try (Cursor c = resolver.query(word, null, null, null, null)) {
            assertFalse(c.moveToFirst());
        }
    }
}
