/*
 * Serves search suggestions to the Android search framework. query takes the text after the
 * suggestion path and runs nine starts-with lookups through WordHelper, keeping up to five hits
 * from each lookup. It returns those hits as a MatrixCursor in the suggestion column layout.
 * onCreate calls WordHelper.getInstance before any query, and each lookup calls it again with the
 * provider's context. getType recognises only the suggestion URIs, and insert, update and delete
 * all throw, so callers can only read from this provider.
 */
package com.eldanor.android.ilm.providers;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.eldanor.android.ilm.model.IlmWord;
import com.eldanor.android.ilm.util.Constants;
import com.eldanor.android.ilm.util.WordHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchProvider extends ContentProvider {
    public final static String AUTHORITY =
            "com.eldanor.android.ilm.DictionaryProvider";
    public static final Uri CONTENT_URI =
            Uri.parse("content://" + AUTHORITY + "/dictionary");
    private static final int SEARCH_SUGGEST = 0;
    /**
     * The column order must match the row arrays built in columnValuesOfWord: row id, first text
     * line, second text line, then the intent data.
     */
    private static final String[] COLUMN_NAMES = {"_id", SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_INTENT_DATA};
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Both the bare suggestion path and the path with one trailing segment map to
        // SEARCH_SUGGEST; here the matcher is consulted only by getType, not by query.
        uriMatcher.addURI(
                AUTHORITY,
                SearchManager.SUGGEST_URI_PATH_QUERY,
                SEARCH_SUGGEST);
        uriMatcher.addURI(
                AUTHORITY,
                SearchManager.SUGGEST_URI_PATH_QUERY + "/*",
                SEARCH_SUGGEST);
    }

    @Override
    public boolean onCreate() {
        // Obtains the WordHelper instance with the provider's context when the provider is
        // created; returning true reports a successful start.
        WordHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String query = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment().toLowerCase() : null;
        return getSuggestions(query, projection);

    }

    private Cursor getSuggestions(String query, String[] projection) {
        // A null query becomes the empty string, so the lookups below always receive a non-null
        // argument.
        query = query == null ? "" : query.toLowerCase();
        List<IlmWord> returnArray = new ArrayList<IlmWord>();
        List<IlmWord> tempWords;
        int limit = 50;
        // Removes the literal text "?limit=50" if it appears, so "wat?limit=50" becomes "wat"; any
        // other limit value is left in place.
        query = query.replace("?limit=" + limit, "");

        // Each of the nine lookups appends at most five words, so the cursor holds at most 45
        // rows, and the call order here sets the row order.
        tempWords = WordHelper.getInstance(getContext()).getUrduWordsByEnglish(Constants.SEARCH_STARTS_WITH, query);
        if (tempWords != null) {
            // Takes the smaller of the result size and five: eight matches add the first five,
            // three matches add all three, and a null result adds nothing.
            if (tempWords.size() < 5) {
                for (int ic = 0; ic < tempWords.size(); ic++) {
                    returnArray.add(tempWords.get(ic));
                }
            } else {
                for (int ic = 0; ic < 5; ic++) {
                    returnArray.add(tempWords.get(ic));
                }
            }
        }

        tempWords = WordHelper.getInstance(getContext()).getWordsByRoman(Constants.SEARCH_STARTS_WITH, query);
        if (tempWords != null) {
            if (tempWords.size() < 5) {
                for (int ic = 0; ic < tempWords.size(); ic++) {
                    returnArray.add(tempWords.get(ic));
                }
            } else {
                for (int ic = 0; ic < 5; ic++) {
                    returnArray.add(tempWords.get(ic));
                }
            }
        }

        tempWords = WordHelper.getInstance(getContext()).getWordsByUrdu(Constants.SEARCH_STARTS_WITH, query);
        if (tempWords != null) {
            if (tempWords.size() < 5) {
                for (int ic = 0; ic < tempWords.size(); ic++) {
                    returnArray.add(tempWords.get(ic));
                }
            } else {
                for (int ic = 0; ic < 5; ic++) {
                    returnArray.add(tempWords.get(ic));
                }
            }
        }

        // From here the lookups come in pairs for each language constant, first by English and
        // then by translation, in the order Spanish, French, Arabic.
        tempWords = WordHelper.getInstance(getContext()).getWordsByEnglish(Constants.SEARCH_STARTS_WITH, Constants.SPANISH, query);
        if (tempWords != null) {
            if (tempWords.size() < 5) {
                for (int ic = 0; ic < tempWords.size(); ic++) {
                    returnArray.add(tempWords.get(ic));
                }
            } else {
                for (int ic = 0; ic < 5; ic++) {
                    returnArray.add(tempWords.get(ic));
                }
            }
        }

        tempWords = WordHelper.getInstance(getContext()).getWordsByTranslation(Constants.SEARCH_STARTS_WITH, Constants.SPANISH, query);
        if (tempWords != null) {
            if (tempWords.size() < 5) {
                for (int ic = 0; ic < tempWords.size(); ic++) {
                    returnArray.add(tempWords.get(ic));
                }
            } else {
                for (int ic = 0; ic < 5; ic++) {
                    returnArray.add(tempWords.get(ic));
                }
            }
        }

        tempWords = WordHelper.getInstance(getContext()).getWordsByEnglish(Constants.SEARCH_STARTS_WITH, Constants.FRENCH, query);
        if (tempWords != null) {
            if (tempWords.size() < 5) {
                for (int ic = 0; ic < tempWords.size(); ic++) {
                    returnArray.add(tempWords.get(ic));
                }
            } else {
                for (int ic = 0; ic < 5; ic++) {
                    returnArray.add(tempWords.get(ic));
                }
            }
        }

        tempWords = WordHelper.getInstance(getContext()).getWordsByTranslation(Constants.SEARCH_STARTS_WITH, Constants.FRENCH, query);
        if (tempWords != null) {
            if (tempWords.size() < 5) {
                for (int ic = 0; ic < tempWords.size(); ic++) {
                    returnArray.add(tempWords.get(ic));
                }
            } else {
                for (int ic = 0; ic < 5; ic++) {
                    returnArray.add(tempWords.get(ic));
                }
            }
        }

        tempWords = WordHelper.getInstance(getContext()).getWordsByEnglish(Constants.SEARCH_STARTS_WITH, Constants.ARABIC, query);
        if (tempWords != null) {
            if (tempWords.size() < 5) {
                for (int ic = 0; ic < tempWords.size(); ic++) {
                    returnArray.add(tempWords.get(ic));
                }
            } else {
                for (int ic = 0; ic < 5; ic++) {
                    returnArray.add(tempWords.get(ic));
                }
            }
        }

        tempWords = WordHelper.getInstance(getContext()).getWordsByTranslation(Constants.SEARCH_STARTS_WITH, Constants.ARABIC, query);
        if (tempWords != null) {
            if (tempWords.size() < 5) {
                for (int ic = 0; ic < tempWords.size(); ic++) {
                    returnArray.add(tempWords.get(ic));
                }
            } else {
                for (int ic = 0; ic < 5; ic++) {
                    returnArray.add(tempWords.get(ic));
                }
            }
        }

        // Row ids run 0, 1, 2 and so on in list order; for example, five English hits followed by
        // two Roman Urdu hits get ids 0 to 4 and then 5 and 6.
        MatrixCursor cursor = new MatrixCursor(COLUMN_NAMES);
        long id = 0;
        for (IlmWord word : returnArray) {
            cursor.addRow(columnValuesOfWord(id++, word));
        }
        return cursor;
    }

    private Object[] columnValuesOfWord(long id, IlmWord word) {
        Object[] row = null;
        // The second text line shows the Urdu text when it is non-empty and falls back to Roman
        // Urdu otherwise; the English text fills both the first line and the intent data. For an
        // entry with empty Urdu and Roman Urdu "kitab", the row is {id, English, "kitab",
        // English}.
        if (word.getUrdu().length() > 0) {
            row = new Object[]{id, word.getEnglish(), word.getUrdu(), word.getEnglish()};
        } else {
            row = new Object[]{id, word.getEnglish(), word.getRomanUrdu(), word.getEnglish()};
        }
        return row;
    }

    @Override
    public String getType(Uri uri) {
        // Matched suggestion URIs report the search framework's suggestion MIME type; any other
        // URI throws IllegalArgumentException.
        switch (uriMatcher.match(uri)) {
            case SEARCH_SUGGEST:
                return SearchManager.SUGGEST_MIME_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Each write operation throws UnsupportedOperationException, as do update and delete
        // below.
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

}
