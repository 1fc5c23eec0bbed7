/*
 * Exposes the words table through content URIs: the words path addresses the whole table and
 * words/<number> addresses a single row by _id. query checks the requested columns, builds the SQL
 * with SQLiteQueryBuilder and falls back to sorting by English descending. It also registers the
 * request URI on the cursor for change notifications. insert, delete and update work on the shared
 * WordHelper database obtained in onCreate, and each calls notifyChange on the request URI, so
 * cursors registered by query can refresh. The nested Word class holds the authority, URIs, MIME
 * types and column names that the other methods use.
 */
package com.eldanor.android.ilm.providers;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.eldanor.android.ilm.util.WordHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class WordProvider extends ContentProvider {
    // used for the UriMatcher
    private static final int WORDS = 1;
    private static final int WORD_ID = 2;
    private static final int TODOS = 10;
    private static final int TODO_ID = 20;
    private static final String BASE_PATH = "words";
    /**
     * Unmatched URIs yield NO_MATCH, which every switch below sends to its
     * IllegalArgumentException branch.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Maps each exposed column name to itself, so requested names pass through to SQL unchanged,
     * and a null projection expands to exactly these four columns.
     */
    private static HashMap<String, String> sWordsProjectionMap;

    static {
        sURIMatcher.addURI(Word.AUTHORITY, BASE_PATH, WORDS);
        sURIMatcher.addURI(Word.AUTHORITY, BASE_PATH + "/#", WORD_ID);

        sWordsProjectionMap = new HashMap<String, String>();
        sWordsProjectionMap.put(Word._ID, Word._ID);
        sWordsProjectionMap.put(Word.ENGLISH, Word.ENGLISH);
        sWordsProjectionMap.put(Word.ROMAN_URDU, Word.ROMAN_URDU);
        sWordsProjectionMap.put(Word.URDU, Word.URDU);
    }

    private WordHelper database;

    @Override
    public boolean onCreate() {
        // The WordHelper must exist before any request, because query, insert, delete and update
        // all take their database from this field.
        database = WordHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // using SQLiteQueryBuilder instead of query() method
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // check if the caller has requested a column which does not exists
        checkColumns(projection);

        // checkColumns has already run at this point, so a projection naming any column outside
        // the four known ones never reaches SQL.
        int uriType = sURIMatcher.match(uri);
        switch (uriType) {
            case WORDS:
                // Set the table
                queryBuilder.setTables(Word.TABLE_NAME);
                queryBuilder.setProjectionMap(sWordsProjectionMap);
                break;
            case WORD_ID:
                // Set the table
                queryBuilder.setTables(Word.TABLE_NAME);
                // For .../words/7, path segment 1 is "7", so the WHERE clause gains _id=7 and the
                // caller's selection is combined with it.
                queryBuilder.setProjectionMap(sWordsProjectionMap);
                // Adding the ID to the original query
                queryBuilder.appendWhere(Word._ID + "=" + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        String orderBy;
        // An empty or null sort order falls back to the English column in descending order.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = Word.DEFAULT_SORT_ORDER;
        } else {
            orderBy = sortOrder;
        }

        SQLiteDatabase db = database.getWritableDatabase();

        Cursor cursor = queryBuilder.query(db, projection, selection,
                selectionArgs, null, null, orderBy);

        // make sure that potential listeners are getting notified
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // The whole table reports the directory MIME type and a single row reports the item type;
        // any other URI throws.
        int uriType = sURIMatcher.match(uri);
        switch (uriType) {
            case WORDS:
                return Word.CONTENT_TYPE;
            case WORD_ID:
                return Word.CONTENT_ITEM_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();
        long id = 0;
        switch (uriType) {
            case WORDS:
                // Only the whole-table URI accepts inserts, so posting to .../words/7 throws.
                // SQLiteDatabase.insert returns -1 on failure, and that -1 is then appended to the
                // returned URI.
                id = sqlDB.insert(Word.TABLE_NAME, null, values);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Notifies observers of the request URI after the write, which is why query registers that
        // URI on its cursors.
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(Word.CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();
        int rowsDeleted = 0;
        switch (uriType) {
            case WORDS:
                rowsDeleted = sqlDB.delete(Word.TABLE_NAME, selection,
                        selectionArgs);
                break;
            case WORD_ID:
                // The row id is the last path segment. For .../words/7 with selection "english=?",
                // the clause becomes "_id=7 AND english=?" with the caller's arguments; with an
                // empty selection the clause is just "_id=7" and the arguments are dropped.
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete(Word.TABLE_NAME,
                            Word._ID + "=" + id,
                            null);
                } else {
                    rowsDeleted = sqlDB.delete(Word.TABLE_NAME,
                            Word._ID + "=" + id
                                    + " AND "
                                    + selection,
                            selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();
        int rowsUpdated = 0;
        switch (uriType) {
            case WORDS:
                rowsUpdated = sqlDB.update(Word.TABLE_NAME,
                        values,
                        selection,
                        selectionArgs);
                break;
            case WORD_ID:
                // Builds the same id clause as delete; the lowercase "and" yields the same SQL,
                // because SQL keywords are case-insensitive.
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update(Word.TABLE_NAME,
                            values,
                            Word._ID + "=" + id,
                            null);
                } else {
                    rowsUpdated = sqlDB.update(Word.TABLE_NAME,
                            values,
                            Word._ID + "=" + id
                                    + " and "
                                    + selection,
                            selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }

    /**
     * Accepts a null projection without checks. Otherwise each requested name must be one of the
     * four columns, and duplicates are harmless because both sides become sets.
     */
    private void checkColumns(String[] projection) {
        String[] available = {Word._ID, Word.ENGLISH, Word.ROMAN_URDU, Word.URDU};
        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));
            // check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }

    /**
     * Keeps only letters, upper-cased, and stops once more than ten have been collected, so at
     * most eleven are kept: "ab-cd ef" becomes "ABCDEF", and a long input is cut to its first
     * eleven letters. If fewer than four letters remain, for example "a1b2" giving "AB", the
     * English key is removed from the values; otherwise it is replaced with the cleaned text.
     */
    private void validateWord(ContentValues values) {
        if (values.containsKey(Word.ENGLISH)) {
            String trimmed = "";
            String dirty = (String) values.get(Word.ENGLISH);
            for (int ic = 0; ic < dirty.length() && trimmed.length() <= 10; ic++) {
                Character temp = dirty.charAt(ic);
                if (Character.isLetter(temp)) {
                    trimmed += Character.toUpperCase(temp);
                }
            }
            if (trimmed == null || trimmed.trim().length() < 4) {
                values.remove(Word.ENGLISH);
            } else {
                values.put(Word.ENGLISH, trimmed);
            }
        }
    }

    /**
     * Contract constants for the words table. CONTENT_URI refers to AUTHORITY and TABLE_NAME,
     * which are declared later in the class. This works only because both are compile-time
     * constant strings, so their values are inlined rather than read before initialization.
     */
    public static final class Word implements BaseColumns {
        /**
         * MIME type for a set of words; getType returns it for the whole-table URI.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/words";
        /**
         * The content URI for this table.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://"
                + Word.AUTHORITY + "/" + Word.TABLE_NAME);
        /**
         * The authority of this provider.
         */
        public static final String AUTHORITY = "com.eldanor.android.ilm.provider.words";
        /**
         * The MIME type for a single word.
         */
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/words";
        /**
         * The Table name
         */
        private static final String TABLE_NAME = "words";
        /**
         * The default sort order for this table
         */
        public static final String DEFAULT_SORT_ORDER = "english DESC";
        /**
         * The English name of the word.
         * <P>Type: TEXT</P>
         */
        public static final String ENGLISH = "english";
        /**
         * The Roman Urdu name of the word.
         * <P>Type: TEXT</P>
         */
        public static final String ROMAN_URDU = "roman_urdu";
        /**
         * The Urdu name of the word.
         * <P>Type: TEXT</P>
         */
        public static final String URDU = "urdu";

        private Word() {
        }
    }


}
