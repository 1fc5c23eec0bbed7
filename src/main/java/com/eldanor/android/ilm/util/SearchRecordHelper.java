/*
 * Keeps search history and per-topic game scores in the SQLite file ilm_history.db through one
 * shared helper. Inserts and queries use the connection that SQLiteOpenHelper manages. The delete
 * methods use a second connection, mDataBase, which exists only after openDataBase and stays null
 * until then; while it is null they return false. Inserts close the helper connection after
 * writing, and the next call reopens it. createDataBase replaces the file with a copy from
 * external storage, and any schema version change drops and recreates both tables.
 */
package com.eldanor.android.ilm.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.eldanor.android.ilm.model.ScoreRecord;
import com.eldanor.android.ilm.model.WordSearchRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

public class SearchRecordHelper extends SQLiteOpenHelper {
    //The context's databases directory, set in the constructor.
    private static String DB_PATH = "/data/data/com.eldanor.android.ilm/databases/";
    private static final String DATABASE_NAME = "ilm_history.db";
    private static final String HISTORY_TABLE_NAME = "history";
    private static final String SCORE_TABLE_NAME = "score";
    //database columns
    private static final String COL_KEY_WORD = "word";
    private static final String COL_KEY_SEARCH_TYPE1 = "search_type1";
    private static final String COL_KEY_SEARCH_TYPE2 = "search_type2";
    private static final String COL_KEY_TIME_STAMP = "time_stamp";
    private static final String COL_KEY_TOPIC_ID = "topic_id";
    private static final String COL_KEY_SCORE = "high_score";
    private static final String COL_KEY_TIME = "time";
    private static final String COL_KEY_RATING = "rating";

    private static final int DATABASE_VERSION = 2;
    /**
     * Process-wide instance, created lazily by getInstance.
     */
    private static SearchRecordHelper mInstance;
    private final Context mContext;
    /**
     * Separate connection opened by openDataBase.
     */
    private SQLiteDatabase mDataBase = null;

    private SearchRecordHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        // copyDataBase and openDataBase build their file paths from this directory.
        DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
    }

    public static SearchRecordHelper getInstance(Context context) {
        // The application context is kept because the instance stays in a static field for the
        // life of the process.
        if (mInstance == null)
            mInstance = new SearchRecordHelper(context.getApplicationContext());
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here fixes the indexes that getAllHistory and getAllScore read after SELECT
        // *.
        db.execSQL("CREATE TABLE " + HISTORY_TABLE_NAME + "( "
                + COL_KEY_WORD + " TEXT NOT NULL,"
                + COL_KEY_SEARCH_TYPE1 + " TEXT NOT NULL,"
                + COL_KEY_SEARCH_TYPE2 + " TEXT NOT NULL,"
                + COL_KEY_TIME_STAMP + " INTEGER NOT NULL"
                + ");");
        // topic_id has no key or uniqueness constraint; insertScoreRecord keeps one row per topic
        // by deleting before it inserts.
        db.execSQL("CREATE TABLE " + SCORE_TABLE_NAME + "( "
                + COL_KEY_TOPIC_ID + " INTEGER, "
                + COL_KEY_SCORE + " INTEGER DEFAULT 0, "
                + COL_KEY_TIME + " INTEGER DEFAULT 0,"
                + COL_KEY_RATING + " INTEGER DEFAULT 0"
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards all history and scores instead of migrating them.
        db.execSQL("DROP TABLE IF EXISTS " + HISTORY_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + SCORE_TABLE_NAME);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrades get the same drop-and-recreate, instead of the helper's default of failing
        // when the file's version is newer.
        db.execSQL("DROP TABLE IF EXISTS " + HISTORY_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + SCORE_TABLE_NAME);
        onCreate(db);
    }


    public void insertHistoryRecord(String word, String srchType1, String srchType2) {
        ContentValues cv = new ContentValues();
        cv.put(COL_KEY_WORD, word);
        cv.put(COL_KEY_SEARCH_TYPE1, srchType1);
        cv.put(COL_KEY_SEARCH_TYPE2, srchType2);
        // Each record carries the time of its own insert, so deleteHistoryRecord removes just it.
        cv.put(COL_KEY_TIME_STAMP, new Date().getTime());

        getWritableDatabase().insert(HISTORY_TABLE_NAME, null, cv);
        // Closing here means the next helper call opens a fresh connection.
        getWritableDatabase().close();
    }

    public void insertScoreRecord(int topicID, int score, int time, int rating){
        ScoreRecord record = getScoreByID(topicID);
        // A topic keeps one row. A game replaces it only with a score, time or rating at least as
        // good (getScoreByID halves the stored rating), and otherwise leaves it as it is. When a
        // row exists, mDataBase must already be open through openDataBase.
        if(record != null) {
            // Say the stored row has score 5, time 60 and rating 6, read as 3. A game with 4, 70
            // and 5 fails all three checks, since 6 > 5, and returns here. The same game with
            // rating 6 replaces the whole row, lower score and longer time included.
            if(!(record.getScore() <= score || record.getTime() >= time || record.getRating() * 2 <= rating)) return;
            // Goes through mDataBase, while the insert below uses the helper connection.
            mDataBase.delete(SCORE_TABLE_NAME, COL_KEY_TOPIC_ID + "=?", new String[]{String.valueOf(topicID)});
        }
        ContentValues cv = new ContentValues();
        cv.put(COL_KEY_TOPIC_ID, topicID);
        cv.put(COL_KEY_SCORE, score);
        cv.put(COL_KEY_TIME, time);
        cv.put(COL_KEY_RATING, rating);

        getWritableDatabase().insert(SCORE_TABLE_NAME, null, cv);
        getWritableDatabase().close();
    }

    public boolean deleteHistoryRecord(long timeStamp) {
        boolean result = false;
        if (mDataBase != null) {
            // True only when exactly one row had this time stamp. Inserts in the same millisecond
            // share one stamp; all of them are deleted, and the result is false.
            result = mDataBase.delete(HISTORY_TABLE_NAME, COL_KEY_TIME_STAMP + "=? ", new String[]{Long.toString(timeStamp)}) == 1;
        }
        return result;
    }

    public boolean deleteAllHistoryRecord() {
        boolean result = false;
        if (mDataBase != null) {
            // The where clause "1" matches every row. The result is false for an empty table and
            // also when openDataBase has not run.
            result = mDataBase.delete(HISTORY_TABLE_NAME, "1", null) >= 1;
        }
        return result;
    }

    public boolean clearAllScoreRecord() {
        boolean result = false;
        if (mDataBase != null) {
            // Follows the rules of deleteAllHistoryRecord, applied to the score table.
            result = mDataBase.delete(SCORE_TABLE_NAME, "1", null) >= 1;
        }
        return result;
    }

    public ArrayList<ScoreRecord> getAllScore(){
        ArrayList<ScoreRecord> scores = new ArrayList<ScoreRecord>();
        // Rows come sorted by topic id ascending, and columns are read by position in CREATE TABLE
        // order.
        String selectQuery = "SELECT  * FROM " + SCORE_TABLE_NAME + " ORDER BY " + COL_KEY_TOPIC_ID + " ASC";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                ScoreRecord record = new ScoreRecord();
                record.setTopicID(cursor.getInt(0));
                record.setScore(cursor.getInt(1));
                record.setTime(cursor.getInt(2));
                // Stored ratings are halved on the way out, so a stored 7 reads as 3.5.
                record.setRating(cursor.getFloat(3) / 2);
                scores.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return scores;
    }

    public ArrayList<WordSearchRecord> getAllHistory() {
        ArrayList<WordSearchRecord> words = new ArrayList<WordSearchRecord>();
        // Newest searches come first.
        String selectQuery = "SELECT  * FROM " + HISTORY_TABLE_NAME + " ORDER BY " + COL_KEY_TIME_STAMP + " DESC";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                WordSearchRecord record = new WordSearchRecord();
                record.setWord(cursor.getString(0));
                record.setSearchType1(cursor.getString(1));
                record.setSearchType2(cursor.getString(2));
                record.setTimeStamp(cursor.getLong(3));
                words.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return words;
    }

    /**
     * The copied file keeps its own schema version, so if that differs from DATABASE_VERSION the
     * next helper open drops both tables.
     */
    public void createDataBase() throws IOException {
        //Try to delete existing database if any and create a new one
        mContext.deleteDatabase(DATABASE_NAME);
        //Create database if not exist, and close it so that the copy does not overwrite an open file
        getReadableDatabase().close();
        //Rewrite db file from backup
        try {
            // A missing backup or failed copy reaches the caller as an unchecked RuntimeException
            // rather than the declared IOException.
            copyDataBase();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies the backup database from external storage over the just created database in the
     * system folder, then deletes the backup file.
     * This is done by transferring byte stream.
     */
    private void copyDataBase() throws IOException {
        //Open the backup db as the input stream
        File sdCard = Environment.getExternalStorageDirectory();
        // The backup file is deleted only after a copy that finished without an exception.
        File rootDirectory = new File(sdCard, DATABASE_NAME);
        // With no backup present this throws FileNotFoundException before the try block, leaving
        // the freshly created empty database in place.
        InputStream myInput = new FileInputStream(rootDirectory);
        // Path to the just created empty database
        String outFileName = DB_PATH + DATABASE_NAME;
        //Open the empty database as the output stream; both streams are closed on every path
        try (myInput; OutputStream myOutput = new FileOutputStream(outFileName)) {
            //transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        }
        //Delete the backup db file
        rootDirectory.delete();
    }

    /**
     * Opens the file directly rather than through the helper, so onCreate never runs here, and a
     * missing file becomes an empty database with no tables. An earlier mDataBase is closed first,
     * so repeated calls leave only one such connection.
     */
    public void openDataBase() throws SQLException {
        //Open the database
        if (mDataBase != null && mDataBase.isOpen()) {
            mDataBase.close();
        }
        String myPath = DB_PATH + DATABASE_NAME;
        mDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
    }

    @Override
    public synchronized void close() {
        // Closes both connections, but mDataBase stays non-null, so later delete calls reach a
        // closed database instead of returning false.
        if (mDataBase != null)
            mDataBase.close();
        super.close();
    }

    public ScoreRecord getScoreByID(int id){
        SQLiteDatabase db = getReadableDatabase();

        // Returns null when the topic has no row; when several rows exist, only the first is read.
        Cursor cursor = db.query(SCORE_TABLE_NAME, new String[] { COL_KEY_SCORE, COL_KEY_TIME, COL_KEY_RATING },
                COL_KEY_TOPIC_ID + " =? ", new String[] { String.valueOf(id) }, null, null, null, null);
        ScoreRecord record = null;
        if (cursor.moveToFirst()) {
            record = new ScoreRecord();
            record.setTopicID(id);
            record.setScore(cursor.getInt(0));
            record.setTime(cursor.getInt(1));
            // The rating is halved here as in getAllScore, which the comparison in
            // insertScoreRecord undoes by doubling it.
            record.setRating(cursor.getFloat(2) / 2);
        }
        cursor.close();
        return record;
    }
}
