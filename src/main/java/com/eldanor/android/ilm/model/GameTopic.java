/*
 * Plain holder for a game topic's id, title, count and ScoreRecord, read and written through
 * getters and setters with no checks. The title starts as an empty string, the count at zero and
 * the record as null.
 */
package com.eldanor.android.ilm.model;

public class GameTopic {
    private int mID;
    private String mTitle = "";
    private int mCount;
    private ScoreRecord mRecord;

    public int getID() {
        return mID;
    }

    public void setID(int mID) {
        this.mID = mID;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int mCount) {
        this.mCount = mCount;
    }

    public ScoreRecord getRecord() {
        return mRecord;
    }

    public void setRecord(ScoreRecord mRecord) {
        this.mRecord = mRecord;
    }
}
