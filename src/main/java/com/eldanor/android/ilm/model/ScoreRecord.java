/*
 * A mutable holder for one score entry: a topic ID, a score, a time and a float rating.
 */
package com.eldanor.android.ilm.model;

public class ScoreRecord {
    /**
     * No constructor or initializer sets these, so each starts at its Java default of 0 or 0.0f.
     */
    private int mTopicID;
    private int mScore;
    private int mTime;
    private float mRating;

    public int getTopicID() {
        return mTopicID;
    }

    public void setTopicID(int mTopicID) {
        this.mTopicID = mTopicID;
    }

    public int getScore() {
        return mScore;
    }

    public void setScore(int mScore) {
        this.mScore = mScore;
    }

    public int getTime() {
        return mTime;
    }

    public void setTime(int mTime) {
        this.mTime = mTime;
    }

    public float getRating() {
        return mRating;
    }

    public void setRating(float mRating) {
        this.mRating = mRating;
    }
}
