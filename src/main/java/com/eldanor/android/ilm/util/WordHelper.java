/*
 * Gives read access to a bundled SQLite vocabulary database holding an Urdu words table, a
 * sentences table of the same shape, a lessons table, a new_words table and English-to-Spanish,
 * -French and -Arabic tables. One shared instance comes from getInstance. createDataBase copies
 * the bundled file over the empty schema that onCreate builds, so queries read that copy. Lookups
 * build LIKE patterns with getSearchByType, pick tables and columns with getTableByType and
 * getColumnByType, and wrap rows in IlmWord objects. Several of them skip rows whose type is 666
 * unless the default preference profane_allowed is true.
 */
package com.eldanor.android.ilm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.eldanor.android.ilm.model.IlmWord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Random;

public class WordHelper extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "ilm_urdu.db";

	// Table names
	private static final String URDU_TABLE_NAME = "words";
	private static final String SENTENCE_TABLE_NAME = "sentences";
	private static final String LESSON_TABLE_NAME = "lessons";
	private static final String WORD2_TABLE_NAME = "new_words";
	private static final String SPANISH_TABLE_NAME = "words_spanish";
	private static final String FRENCH_TABLE_NAME = "words_french";
	private static final String ARABIC_TABLE_NAME = "words_arabic";
	
	// Columns names
	private static final String COL_KEY_ENGLISH = "english";
	private static final String COL_KEY_URDU = "urdu";
	private static final String COL_KEY_ROMURDU = "roman_urdu";
	private static final String COL_KEY_ID = "_id";
	private static final String COL_KEY_TYPE = "type";
	private static final String COL_KEY_NAME = "name";
	private static final String COL_KEY_SPANISH = "spanish";
	private static final String COL_KEY_FRENCH = "french";
	private static final String COL_KEY_ARABIC = "arabic";

	/**
	 * The directory where SQLiteOpenHelper keeps DATABASE_NAME, taken from the context in the
	 * constructor. The copy and openDataBase write and open this exact path.
	 */
	private static String DB_PATH = "/data/data/com.eldanor.android.ilm/databases/";

	/**
	 * Read-write handle opened by openDataBase and released in close; it is separate from the
	 * handle that getReadableDatabase manages.
	 */
	private SQLiteDatabase mDataBase = null;

	/**
	 * Shared instance created lazily by getInstance; every later call returns it, whatever context
	 * is passed.
	 */
	private static WordHelper mInstance;

	/**
	 * Application context, used to open the assets during the copy and to read the default shared
	 * preferences for the type 666 filter.
	 */
	private final Context mContext;

	/**
	 * The first call builds the helper from the given context; later calls return that same object
	 * and never look at ctx.
	 */
	public static WordHelper getInstance(Context ctx) {

		// Use the application context, which will ensure that you
		// don't accidentally leak an Activity's context.
		if (mInstance == null) {
			mInstance = new WordHelper(ctx.getApplicationContext());
		}
		return mInstance;
	}

	private WordHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.mContext = context;
		// Replaces the default DB_PATH with the directory the platform really uses for this
		// database name. The static databaseExist reads DB_PATH, so before the first getInstance
		// it checks the default path.
		DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order here (_id, english, urdu, roman_urdu, type) is what the index-based reads
		// below depend on, such as getString(1) for english and getInt(4) for type.
		String CREATE_URDU_TABLE = "CREATE TABLE " + URDU_TABLE_NAME + "("
				+ COL_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ COL_KEY_ENGLISH + " TEXT NOT NULL,"
				+ COL_KEY_URDU + " TEXT NOT NULL,"
				+ COL_KEY_ROMURDU + " TEXT NOT NULL,"
				+ COL_KEY_TYPE + " INTEGER NOT NULL" + ");";
		db.execSQL(CREATE_URDU_TABLE);

		String CREATE_SENTENCE_TABLE = "CREATE TABLE " + SENTENCE_TABLE_NAME + "("
				+ COL_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ COL_KEY_ENGLISH + " TEXT NOT NULL,"
				+ COL_KEY_URDU + " TEXT NOT NULL,"
				+ COL_KEY_ROMURDU + " TEXT NOT NULL,"
				+ COL_KEY_TYPE + " INTEGER NOT NULL" + ");";
		db.execSQL(CREATE_SENTENCE_TABLE);

		String CREATE_LESSON_TABLE = "CREATE TABLE " + LESSON_TABLE_NAME + "("
				+ COL_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ COL_KEY_NAME + " TEXT NOT NULL,"
				+ COL_KEY_TYPE + " INTEGER NOT NULL" + ");";
		db.execSQL(CREATE_LESSON_TABLE);

		// new_words has only _id, english and urdu, so getAllNewWords reads english at index 1 and
		// urdu at index 2.
		String CREATE_WORD2_TABLE = "CREATE TABLE " + WORD2_TABLE_NAME + "("
				+ COL_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ COL_KEY_ENGLISH + " TEXT NOT NULL,"
				+ COL_KEY_URDU + " TEXT NOT NULL" + ");";
		db.execSQL(CREATE_WORD2_TABLE);

		String CREATE_SPANISH_TABLE = "CREATE TABLE " + SPANISH_TABLE_NAME + "("
				+ COL_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ COL_KEY_ENGLISH + " TEXT NOT NULL,"
				+ COL_KEY_SPANISH + " TEXT NOT NULL" + ");";
		db.execSQL(CREATE_SPANISH_TABLE);

		String CREATE_FRENCH_TABLE = "CREATE TABLE " + FRENCH_TABLE_NAME + "("
				+ COL_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ COL_KEY_ENGLISH + " TEXT NOT NULL,"
				+ COL_KEY_FRENCH + " TEXT NOT NULL" + ");";
		db.execSQL(CREATE_FRENCH_TABLE);

		String CREATE_ARABIC_TABLE = "CREATE TABLE " + ARABIC_TABLE_NAME + "("
				+ COL_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ COL_KEY_ENGLISH + " TEXT NOT NULL,"
				+ COL_KEY_ARABIC + " TEXT NOT NULL" + ");";
		db.execSQL(CREATE_ARABIC_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + URDU_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + LESSON_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + SENTENCE_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + WORD2_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + SPANISH_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + FRENCH_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + ARABIC_TABLE_NAME);
		// Create tables again
		onCreate(db);
	}

	/**
	 * Turns a match kind into a LIKE pattern. With text "cat", SEARCH_STARTS_WITH gives "cat%",
	 * SEARCH_CONTAINS gives "%cat%" and SEARCH_ENDS_WITH gives "%cat". Any other kind gives an
	 * empty pattern. A % or _ inside text still acts as a LIKE wildcard.
	 */
	private static String getSearchByType(int kind, String text) {
		String separator;
		
		switch (kind) {
			case Constants.SEARCH_STARTS_WITH://exact start
				separator = "%";
				return text + separator;
			case Constants.SEARCH_CONTAINS://sub string
				separator = "%";
				return separator + text + separator;
			case Constants.SEARCH_ENDS_WITH://ends with
				separator = "%";
				return separator + text;
		} 
		
		return "";
	}
	
	// pass the type argument as 0 = exact(start)/starts with, 1 = sub string(middle), 2 = ends with(after)
	public IlmWord getUrduWordByEnglish(int kind, String text) {
		// Only the first matching row is examined. If that row has type 666 and profane_allowed is
		// false, the result is null even when later rows also match.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(URDU_TABLE_NAME, new String[] { COL_KEY_ENGLISH, COL_KEY_URDU, COL_KEY_ROMURDU, COL_KEY_TYPE },
			COL_KEY_ENGLISH + " LIKE ?", new String[] { getSearchByType(kind, text) }, null, null, null, null);

		IlmWord word = null;
		if (cursor.moveToFirst()) {//we do just want the first result (move to the next line to get the next result)
			// profanity
			final SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
			if (mPreferences.getBoolean("profane_allowed", false)) {
				word = new IlmWord(cursor.getString(0), cursor.getString(1), cursor.getString(2));
			} else {//profanity
				if (cursor.getInt(3) != 666) {
					word = new IlmWord(cursor.getString(0), cursor.getString(1), cursor.getString(2));
				}
			}//profanity
		}
		cursor.close();
		return word;
	}

	// pass the type argument as 0 = exact(start)/starts with, 1 = sub string(middle), 2 = ends with(after)
	public IlmWord getUrduWordByUrdu(int kind, String text) {
		SQLiteDatabase db = this.getReadableDatabase();
		// No type column is fetched, so the 666 filter does not apply to this lookup.
		Cursor cursor = db.query(URDU_TABLE_NAME, new String[] { COL_KEY_ENGLISH, COL_KEY_URDU, COL_KEY_ROMURDU },
			COL_KEY_URDU + " LIKE ?", new String[] { getSearchByType(kind, text) }, null, null, null, null);

		IlmWord word = null;
		if (cursor.moveToFirst()) {//we do just want the first result (move to the next line to get the next result)
			word = new IlmWord(cursor.getString(0), cursor.getString(1), cursor.getString(2));
		}
		cursor.close();
		return word;
	}

	// romanised urdu
	public IlmWord getUrduWordByRoman(String text) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Uses exact equality instead of LIKE, so the match kind and wildcards play no part and
		// the whole roman_urdu value must be equal.
		Cursor cursor = db.query(URDU_TABLE_NAME, new String[] { COL_KEY_ENGLISH, COL_KEY_URDU, COL_KEY_ROMURDU },
			COL_KEY_ROMURDU + " =? ", new String[] { text }, null, null, null, null);

		IlmWord word = null;
		if (cursor.moveToFirst()) {//we do just want the first result (move to the next line to get the next result)
			word = new IlmWord(cursor.getString(0), cursor.getString(1), cursor.getString(2));
		}
		cursor.close();
		return word;
	}
	
	// get random word
	public IlmWord getRandomWord(int kind) {
		// get the random word
		int countWord = 0;
		// The count sets the upper bound of the random id. A count of zero leaves the method
		// returning null without querying.
		if (mContext != null) {
			countWord = getWordsCount(kind);
		}
		Random rand = new Random();
		// create random integer between 1 and countWord
		if (countWord > 0) {
			// randomInt is in 1..countWord, the range of the AUTOINCREMENT ids, and is looked up
			// as an _id. When no row has that id, the cursor is empty and null is returned.
			int randomInt = rand.nextInt(countWord) + 1;
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = null;
			// The three translation tables share one query shape; any kind outside these four
			// cases leaves cursor null, and the method returns null.
			switch (kind) {
				case Constants.ARABIC:
				case Constants.FRENCH:
				case Constants.SPANISH:
					cursor = db.query(getTableByType(kind), new String[] { COL_KEY_ENGLISH, getColumnByType(kind) },
						COL_KEY_ID + " =? ", new String[] { String.valueOf(randomInt) }, null, null, null, null);
					break;
				case Constants.URDU:
					cursor = db.query(URDU_TABLE_NAME, new String[] { COL_KEY_ENGLISH, COL_KEY_URDU, COL_KEY_ROMURDU, COL_KEY_TYPE },
						COL_KEY_ID + " =? ", new String[] { String.valueOf(randomInt) }, null, null, null, null);
			}

			IlmWord word = null;
			if (cursor != null) {
				if (cursor.moveToFirst()) {//we do just want the first result (move to the next line to get the next result)
					if (kind == Constants.URDU) {
						// profanity
						final SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
						if (mPreferences.getBoolean("profane_allowed", false)) {
							word = new IlmWord(cursor.getString(0), cursor.getString(1), cursor.getString(2));
						} else {//profanity
							// Rows of type 666 are not returned while the preference is off. The
							// cursor is closed first, then a fresh call draws a new random id.
							if (cursor.getInt(3) != 666) {
								word = new IlmWord(cursor.getString(0), cursor.getString(1), cursor.getString(2));
							} else {
								cursor.close();
								return getRandomWord(kind);
							}
						}//profanity
					} else {
						// Translation rows have no Urdu script, so urdu is empty and the
						// translated text is passed as the third constructor argument, the
						// position that Urdu rows fill with roman_urdu.
						word = new IlmWord(cursor.getString(0), "", cursor.getString(1));
					}
					// The id is set from the random number that was drawn, which equals the row's
					// _id because the query matched on it.
					word.setID(randomInt);
				}
				cursor.close();
			}
			return word;
		}
		return null;
	}
	
	// get random word
	public IlmWord getLessonWord(int kind) {
		// get the random word
		int countWord = 0;
		if (mContext != null) {
			// The kind parameter is not read; the count, query and fallback all use the Urdu words
			// table.
			countWord = getWordsCount(Constants.URDU);
		}
		Random rand = new Random();
		// create random integer between 0 and countWord
		if (countWord > 0) {
			// Picks from the Urdu words table; ids start at 1, so the range is 1..count.
			int randomInt = rand.nextInt(countWord) + 1;
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.query(URDU_TABLE_NAME, new String[] { COL_KEY_ENGLISH, COL_KEY_URDU, COL_KEY_ROMURDU, COL_KEY_TYPE },
					COL_KEY_ID + " =? ", new String[] { String.valueOf(randomInt) }, null, null, null, null);

			IlmWord word = null;
			if (cursor.moveToFirst()) {//we do just want the first result (move to the next line to get the next result)
				// profanity
				final SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
				if (mPreferences.getBoolean("profane_allowed", false)) {
					word = new IlmWord(cursor.getString(0), cursor.getString(1), cursor.getString(2));
				} else {//profanity
					if (cursor.getInt(3) != 666) {
						word = new IlmWord(cursor.getString(0), cursor.getString(1), cursor.getString(2));
					} else {
						cursor.close();
						// A flagged row falls back to getRandomWord(Constants.URDU), which applies
						// the same filter and retry.
						return getRandomWord(Constants.URDU);
					}
				}//profanity
				// As in getRandomWord, the drawn number is the row's _id, so it doubles as the
				// word id.
				word.setID(randomInt);
			}
			cursor.close();
			return word;
		}
		return null;
	}

	/**
	 * kind chooses the table through getTableByType and kindColumn chooses the column through
	 * getColumnByType, so kindColumn may also be ENGLISH or ROMAN_URDU. Only the pattern is bound
	 * as an argument; the names are concatenated.
	 */
	public String[] getMinMaxEnglish(int kindSearch, int kind, int kindColumn, String text) {
		String[] MinMax = new String[2];
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT MIN(" + getColumnByType(kindColumn) + "), MAX(" + getColumnByType(kindColumn) + ") FROM " + getTableByType(kind) + " WHERE " + getColumnByType(kindColumn) + " LIKE ?", new String[] { getSearchByType(kindSearch, text) });

		// MIN and MAX without GROUP BY always produce one row; with no match both values are NULL,
		// so both array entries come back null.
		if (cursor.moveToFirst()) {
			MinMax[0] = cursor.getString(0);
			MinMax[1] = cursor.getString(1);
		}

		cursor.close();
		return MinMax;
	}

	// pass the type argument as 0 = exact(start)/starts with, 1 = sub string(middle), 2 = ends with(after)
	public java.util.List<IlmWord> getUrduWordsByEnglish(int kind, String text) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Results are sorted by English. Unlike the list methods below, this one returns an empty
		// list rather than null when nothing matches, or when every match is filtered out.
		Cursor cursor = db.query(URDU_TABLE_NAME, new String[] { COL_KEY_ENGLISH, COL_KEY_URDU, COL_KEY_ROMURDU, COL_KEY_TYPE },
			COL_KEY_ENGLISH + " LIKE ?", new String[] { getSearchByType(kind, text) }, null, null, COL_KEY_ENGLISH + " ASC", null);

		java.util.List<IlmWord> wordsList = new ArrayList<IlmWord>();
		if (cursor.moveToFirst()) {
			do {
				// profanity
				final SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
				if (mPreferences.getBoolean("profane_allowed", false)) {
					wordsList.add(new IlmWord(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
				} else {//profanity
					if (cursor.getInt(3) != 666) {
						wordsList.add(new IlmWord(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
					}
				}
			} while (cursor.moveToNext());
		}

		cursor.close();
		return wordsList;
	}

	// pass the type argument as 0 = exact(start)/starts with, 1 = sub string(middle), 2 = ends with(after)
	public java.util.List<IlmWord> getWordsByUrdu(int kind, String text) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(URDU_TABLE_NAME, new String[] { COL_KEY_ENGLISH, COL_KEY_URDU, COL_KEY_ROMURDU },
			COL_KEY_URDU + " LIKE ?", new String[] { getSearchByType(kind, text) }, null, null, COL_KEY_URDU + " ASC", null);

		// Stays null when the cursor is empty, so callers must check for null rather than for an
		// empty list.
		java.util.List<IlmWord> wordsList = null;
		if (cursor.moveToFirst()) {
			wordsList = new ArrayList<IlmWord>();
			do {
				wordsList.add(new IlmWord(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
			} while (cursor.moveToNext());
		}

		cursor.close();
		return wordsList;
	}

	// pass the type argument as 0 = exact(start)/starts with, 1 = sub string(middle), 2 = ends with(after)
	public java.util.List<IlmWord> getWordsByRoman(int kind, String text) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(URDU_TABLE_NAME, new String[] { COL_KEY_ENGLISH, COL_KEY_URDU, COL_KEY_ROMURDU },
			COL_KEY_ROMURDU + " LIKE ?", new String[] { getSearchByType(kind, text) }, null, null, COL_KEY_ROMURDU + " ASC", null);

		java.util.List<IlmWord> wordsList = null;
		if (cursor.moveToFirst()) {
			wordsList = new ArrayList<IlmWord>();
			do {
				wordsList.add(new IlmWord(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
			} while (cursor.moveToNext());
		}

		cursor.close();
		return wordsList;
	}
	
	public java.util.List<IlmWord> getAllWordsByType(int type, int kind) {
		// kind 0 selects the words table and any other value selects sentences. type is an int, so
		// concatenating it cannot add other SQL text.
		String selectQuery = "SELECT  * FROM " + (kind == 0 ? URDU_TABLE_NAME : SENTENCE_TABLE_NAME) + " WHERE " + COL_KEY_TYPE + " = " + type +" ORDER BY " + COL_KEY_ID;
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		java.util.List<IlmWord> wordsList = null;
		if (cursor.moveToFirst()) {
			wordsList = new ArrayList<IlmWord>();
			do {
				// profanity
				final SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
				if (mPreferences.getBoolean("profane_allowed", false)) {
					// Indices 1-4 assume the column order _id, english, urdu, roman_urdu, type
					// from onCreate, so the type is column 4. The copied asset file must keep
					// that order.
					wordsList.add(new IlmWord(cursor.getString(1),
							cursor.getString(2),
							cursor.getString(3)));
				} else {//profanity
					if (cursor.getInt(4) != 666) {
						wordsList.add(new IlmWord(cursor.getString(1),
							cursor.getString(2),
							cursor.getString(3)));
					}
				}//profanity
			} while (cursor.moveToNext());
		}

		cursor.close();
		// Closes the handle shared with the other methods; the next getReadableDatabase call opens
		// a new one.
		db.close();

		return wordsList;
	}

	// Getting All Words
	public java.util.List<IlmWord> getAllWords(int kind) {
		java.util.List<IlmWord> wordsList = new ArrayList<IlmWord>();
		// kind 0 reads words and every other value reads sentences, sorted by English. The index
		// reads below expect the five-column layout that both tables share.
		String selectQuery = "SELECT  * FROM " + (kind == 0 ? URDU_TABLE_NAME : SENTENCE_TABLE_NAME) + " ORDER BY " + COL_KEY_ENGLISH;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				// profanity
				final SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
				if (mPreferences.getBoolean("profane_allowed", false)) {
					wordsList.add(new IlmWord(cursor.getString(1),
							cursor.getString(2),
							cursor.getString(3)));
				} else {//profanity
					if (cursor.getInt(4) != 666) {
						wordsList.add(new IlmWord(cursor.getString(1),
							cursor.getString(2),
							cursor.getString(3)));
					}
				}//profanity
			} while (cursor.moveToNext());
		}

		cursor.close();
		return wordsList;
	}

	// Getting All Lessons
	public java.util.Map<String, Integer> getAllWordLessons() {
		SQLiteDatabase db = this.getReadableDatabase();
		// Lessons with type below 1000 are word lessons; getAllSentenceLessons takes those of 1000
		// and above, so the two together cover every row.
		Cursor cursor = db.rawQuery("SELECT  * FROM " + LESSON_TABLE_NAME + " WHERE " + COL_KEY_TYPE + " < 1000 ORDER BY " + COL_KEY_ID, null);

		java.util.Map<String, Integer> wordsList = null;
		if (cursor.moveToFirst()) {
			wordsList = new LinkedHashMap<String, Integer>();
			do {
				// Name is column 1 and type column 2. A LinkedHashMap keeps the _id order; a
				// repeated name overwrites the earlier value but keeps its first position.
				wordsList.put(cursor.getString(1), cursor.getInt(2));
			} while (cursor.moveToNext());
		}

		cursor.close();
		return wordsList;
	}

	// Getting All Lessons
	public java.util.Map<String, Integer> getAllSentenceLessons() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT  * FROM " + LESSON_TABLE_NAME + " WHERE " + COL_KEY_TYPE + " >= 1000 ORDER BY " + COL_KEY_ID, null);

		java.util.Map<String, Integer> wordsList = null;
		if (cursor.moveToFirst()) {
			wordsList = new LinkedHashMap<String, Integer>();
			do {
				wordsList.put(cursor.getString(1), cursor.getInt(2));
			} while (cursor.moveToNext());
		}

		cursor.close();
		return wordsList;
	}

	// Getting All Lessons
	public java.util.Map<String, Integer> getAllLessons() {
		SQLiteDatabase db = this.getReadableDatabase();
		// Returns every lesson, ordered by type rather than by _id, so word lessons (below 1000)
		// come before sentence lessons.
		Cursor cursor = db.rawQuery("SELECT  * FROM " + LESSON_TABLE_NAME + " ORDER by " + COL_KEY_TYPE, null);

		java.util.Map<String, Integer> wordsList = null;
		if (cursor.moveToFirst()) {
			wordsList = new LinkedHashMap<String, Integer>();
			do {
				wordsList.put(cursor.getString(1), cursor.getInt(2));
			} while (cursor.moveToNext());
		}

		cursor.close();
		return wordsList;
	}

	/**
	 * Counts by fetching every row of the table for kind and reading Cursor.getCount. Rows of type
	 * 666 are counted even though some lookups hide them.
	 */
	public int getWordsCount(int kind) {
		String countQuery = "SELECT  * FROM " + getTableByType(kind);
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	/**
	 * Uses the same filter as getAllWordsByType but counts unfiltered rows, so with the preference
	 * off the count can be larger than that method's list.
	 */
	public int getWordsByTypeCount(int type, int kind) {
		String countQuery = "SELECT  * FROM " + (kind == 0 ? URDU_TABLE_NAME : SENTENCE_TABLE_NAME) + " WHERE " + COL_KEY_TYPE + " = " + type +" ORDER BY " + COL_KEY_ID;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	public java.util.List<IlmWord> getNewWordsByEnglish(String text) {
		SQLiteDatabase db = this.getReadableDatabase();
		// The pattern is always a prefix match (text followed by %), with no match kind to choose.
		Cursor cursor = db.query(WORD2_TABLE_NAME, new String[] { COL_KEY_ENGLISH, COL_KEY_URDU },
			COL_KEY_ENGLISH + " LIKE ?", new String[] { text + "%" }, null, null, COL_KEY_ENGLISH + " ASC", null);

		java.util.List<IlmWord> wordsList = null;
		if (cursor.moveToFirst()) {
			wordsList = new ArrayList<IlmWord>();
			do {
				IlmWord word = new IlmWord();
				word.setEnglish(cursor.getString(0));
				word.setUrdu(cursor.getString(1));
				wordsList.add(word);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return wordsList;
	}

	public java.util.List<IlmWord> getNewWordsByUrdu(String text) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Same prefix match on the urdu column, but without ORDER BY, so row order is whatever
		// SQLite returns.
		Cursor cursor = db.query(WORD2_TABLE_NAME, new String[] { COL_KEY_ENGLISH, COL_KEY_URDU },
			COL_KEY_URDU + " LIKE ?", new String[] { text + "%" }, null, null, null, null);

		java.util.List<IlmWord> wordsList = null;
		if (cursor.moveToFirst()) {
			wordsList = new ArrayList<IlmWord>();
			do {
				IlmWord word = new IlmWord();
				word.setEnglish(cursor.getString(0));
				word.setUrdu(cursor.getString(1));
				wordsList.add(word);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return wordsList;
	}

	// Getting All Words
	public java.util.List<IlmWord> getAllNewWords() {
		java.util.List<IlmWord> wordsList = new ArrayList<IlmWord>();
		// Uses SELECT *, so english and urdu are read at indexes 1 and 2 after _id.
		String selectQuery = "SELECT  * FROM " + WORD2_TABLE_NAME + " ORDER BY english";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				IlmWord word = new IlmWord();
				word.setEnglish(cursor.getString(1));
				word.setUrdu(cursor.getString(2));
				wordsList.add(word);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return wordsList;
	}
	
	// Getting the first word matching the English text
	public IlmWord getWordByEnglish(int matchType, int kind, String text) {
		SQLiteDatabase db = this.getReadableDatabase();
		// For a translation table, fetches the id, the English text and the column named by kind.
		// Only the first match is used, and the translation takes the third constructor argument
		// with urdu left empty.
		Cursor cursor = db.query(getTableByType(kind), new String[] { COL_KEY_ID, COL_KEY_ENGLISH, getColumnByType(kind) },
			COL_KEY_ENGLISH + " LIKE ?", new String[] { getSearchByType(matchType, text) }, null, null, null, null);

		IlmWord word = null;
		if (cursor.moveToFirst()) {
			word = new IlmWord(cursor.getString(1), "", cursor.getString(2));
			word.setID(cursor.getInt(0));
		}
		cursor.close();
		return word;
	}
	
	public IlmWord getWordByTranslation(int matchType, int kind, String text) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Mirror of getWordByEnglish: the LIKE runs on the translation column instead of english.
		Cursor cursor = db.query(getTableByType(kind), new String[] { COL_KEY_ID, COL_KEY_ENGLISH, getColumnByType(kind) },
			getColumnByType(kind) + " LIKE ?", new String[] { getSearchByType(matchType, text) }, null, null, null, null);

		IlmWord word = null;
		if (cursor.moveToFirst()) {
			word = new IlmWord(cursor.getString(1), "", cursor.getString(2));
			word.setID(cursor.getInt(0));
		}
		cursor.close();
		return word;
	}

	public java.util.List<IlmWord> getWordsByEnglish(int matchType, int kind, String text) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Sorted by English; the translation is stored through setRomanUrdu and the row id through
		// setID. Returns null when nothing matches.
		Cursor cursor = db.query(getTableByType(kind), new String[] { COL_KEY_ID, COL_KEY_ENGLISH, getColumnByType(kind) },
			COL_KEY_ENGLISH + " LIKE ?", new String[] { getSearchByType(matchType, text) }, null, null, COL_KEY_ENGLISH + " ASC", null);

		java.util.List<IlmWord> wordsList = null;
		if (cursor.moveToFirst()) {
			wordsList = new ArrayList<IlmWord>();
			do {
				IlmWord word = new IlmWord();
				word.setID(cursor.getInt(0));
				word.setEnglish(cursor.getString(1));
				word.setRomanUrdu(cursor.getString(2));
				wordsList.add(word);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return wordsList;
	}
	
	public java.util.List<IlmWord> getWordsByTranslation(int matchType, int kind, String text) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Same mapping as getWordsByEnglish, but the match is on the translation column and no
		// ordering is applied.
		Cursor cursor = db.query(getTableByType(kind), new String[] { COL_KEY_ID, COL_KEY_ENGLISH, getColumnByType(kind) },
			getColumnByType(kind) + " LIKE ?", new String[] { getSearchByType(matchType, text) }, null, null, null, null);

		java.util.List<IlmWord> wordsList = null;
		if (cursor.moveToFirst()) {
			wordsList = new ArrayList<IlmWord>();
			do {
				IlmWord word = new IlmWord();
				word.setID(cursor.getInt(0));
				word.setEnglish(cursor.getString(1));
				word.setRomanUrdu(cursor.getString(2));
				wordsList.add(word);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return wordsList;
	}
	
	// Getting All Words
	public java.util.List<IlmWord> getAllWordByType(int kind) {
		java.util.List<IlmWord> wordsList = new ArrayList<IlmWord>();
		// Reads every row of the table for kind, sorted by English. Urdu rows map columns 1 to 3;
		// translation tables have only _id, english and the translation, which is read at column
		// 2.
		String selectQuery = "SELECT  * FROM " + getTableByType(kind) + " ORDER BY " + COL_KEY_ENGLISH;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				IlmWord word = null;
				// profanity
				final SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
				if (mPreferences.getBoolean("profane_allowed", false)) {
					if (kind == Constants.URDU) {
						word = new IlmWord(cursor.getString(1),
							cursor.getString(2),
							cursor.getString(3));
					} else {
						word = new IlmWord(cursor.getString(1),
								"",
								cursor.getString(2));
					}
				} else {//profanity/not allowed
					// Only the Urdu table has a type column (column 4), so the 666 filter applies
					// only when kind is 5.
					if (kind == Constants.URDU && cursor.getInt(4) != 666) {
						word = new IlmWord(cursor.getString(1),
							cursor.getString(2),
							cursor.getString(3));
					} else if (kind != Constants.URDU) {
						word = new IlmWord(cursor.getString(1),
							"",
							cursor.getString(2));
					}
				}//profanity
				// word stays null only for an Urdu row of type 666 while the preference is off;
				// such rows are skipped.
				if (word != null) {
					word.setID(cursor.getInt(0));
					wordsList.add(word);
				}
			} while (cursor.moveToNext());
		}

		cursor.close();
		return wordsList;
	}

	/**
	 * Opening and closing a readable database first makes the helper create the file, its
	 * directory and the empty schema, so the copy has a path to write to and no open handle is
	 * left on the file.
	 */
	public void createDataBase() throws IOException {

		// Create the empty database, then copy the one from the assets over it

		this.getReadableDatabase().close();
		try {
			copyDataBase();
		} catch (IOException e) {
			// The IOException is rethrown unchecked, so callers see a RuntimeException rather than
			// the declared IOException.
			throw new RuntimeException(e);
		}
	}

	// Copy the database from assets
	private void copyDataBase() throws IOException {
		// The asset has the same base name with a .mp3 extension, giving ilm_urdu.mp3.
		String dbName = DATABASE_NAME.replace(".db", ".mp3");
		InputStream mInput = mContext.getAssets().open(dbName);
		// Path to the just created empty db
		String outFileName = DB_PATH + DATABASE_NAME;
		// Open the empty db as the output stream; both streams are closed on every path
		try (mInput; OutputStream mOutput = new FileOutputStream(outFileName)) {
			// transfer bytes from the inputfile to the outputfile
			byte[] mBuffer = new byte[1024];
			int mLength;
			// read returns -1 at the end of the stream, which ends the loop; each pass writes
			// exactly the bytes just read, at most 1024.
			while ((mLength = mInput.read(mBuffer)) > 0) {
				mOutput.write(mBuffer, 0, mLength);
			}
			mOutput.flush();
		}
	}

	// Open the database, so we can query it
	public void openDataBase() throws SQLException {
		// Opens the copied file at the path the copy wrote to, in read-write mode, and keeps the
		// handle in mDataBase.
		String mPath = DB_PATH + DATABASE_NAME;
		mDataBase = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public synchronized void close() {

		// mDataBase is null until openDataBase has run, so this check lets close work before or
		// without it.
		if (mDataBase != null) {
			mDataBase.close();
		}

		// Closes the database that the helper's getReadableDatabase opened.
		super.close();

	}

	// remember to change this size if the database file is altered
	public static boolean databaseExist() {
		// File.length returns 0 for a missing file, so a missing file and one shorter than 1048576
		// bytes both count as absent.
		File databaseFile = new File(DB_PATH + DATABASE_NAME);
		return (databaseFile.length() >= 1048576L);
	}
	
	// Getting Word by Id
	public IlmWord getWordById(int id) {
		// Looks up one Urdu row by _id. It returns null both when no row has that id and when the
		// row is of type 666 and the preference is off.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(URDU_TABLE_NAME, new String[] { COL_KEY_ENGLISH, COL_KEY_URDU, COL_KEY_ROMURDU, COL_KEY_TYPE },
			COL_KEY_ID + " =? ", new String[] { String.valueOf(id) }, null, null, null, null);

		IlmWord word = null;
		if (cursor.moveToFirst()) {//we do just want the first result (move to the next line to get the next result)
			// profanity
			final SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
			if (mPreferences.getBoolean("profane_allowed", false)) {
				word = new IlmWord(cursor.getString(0), cursor.getString(1), cursor.getString(2));
			} else {//profanity
				if (cursor.getInt(3) != 666) {
					word = new IlmWord(cursor.getString(0), cursor.getString(1), cursor.getString(2));
				}
			}//profanity
		}
		cursor.close();
		return word;
	}
	
	/**
	 * Maps a language kind to its table. Any other kind gives an empty string, so callers must
	 * pass one of these four.
	 */
	private static String getTableByType(int kind) {
		switch (kind) {
		case Constants.ARABIC:
			return ARABIC_TABLE_NAME;
		case Constants.FRENCH:
			return FRENCH_TABLE_NAME;
		case Constants.SPANISH:
			return SPANISH_TABLE_NAME;
		case Constants.URDU:
			return URDU_TABLE_NAME;
		default:
			return "";
		}
	}

	/**
	 * Covers ENGLISH and ROMAN_URDU as well as the four table languages, so getMinMaxEnglish can
	 * aim at those columns. Any other kind gives an empty string.
	 */
	private static String getColumnByType(int kind) {
		switch (kind) {
			case Constants.ARABIC:
				return COL_KEY_ARABIC;
			case Constants.ENGLISH:
				return COL_KEY_ENGLISH;
			case Constants.FRENCH:
				return COL_KEY_FRENCH;
			case Constants.ROMAN_URDU:
				return COL_KEY_ROMURDU;
			case Constants.SPANISH:
				return COL_KEY_SPANISH;
			case Constants.URDU:
				return COL_KEY_URDU;
			default:
				return "";
		}
	}
}
