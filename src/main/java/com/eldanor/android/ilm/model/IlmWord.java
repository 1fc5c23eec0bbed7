/*
 * Holds one dictionary entry as English, Urdu and Roman Urdu text plus a numeric ID, and
 * implements Parcelable so the entry can be written into a Parcel and rebuilt through CREATOR.
 * writeToParcel and the Parcel constructor work as a pair: they write and read the same four
 * fields in the same order.
 */
package com.eldanor.android.ilm.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IlmWord implements Parcelable {
    /**
     * Stays -1 unless setID is called; neither public constructor assigns it.
     */
    private int mID = -1;
    /**
     * The text fields start as empty strings, so a word built with the no-argument constructor
     * returns "" rather than null.
     */
    private String mEnglish = "";
    private String mUrdu = "";
    private String mRomanUrdu = "";

    public IlmWord() { }

    public IlmWord(String English, String Urdu, String RomanUrdu) {
        this.mEnglish = English;
        this.mUrdu = Urdu;
        this.mRomanUrdu = RomanUrdu;
    }

    protected IlmWord(Parcel in) {
        this.mID = in.readInt();
        this.mEnglish = in.readString();
        this.mUrdu = in.readString();
        this.mRomanUrdu = in.readString();
    }

    public int getID() {
        return mID;
    }

    public void setID(int mID) {
        this.mID = mID;
    }

    public String getEnglish() {
        return mEnglish;
    }

    public void setEnglish(String mEnglish) {
        this.mEnglish = mEnglish;
    }

    public String getUrdu() {
        return mUrdu;
    }

    public void setUrdu(String mUrdu) {
        this.mUrdu = mUrdu;
    }

    public String getRomanUrdu() {
        return mRomanUrdu;
    }

    public void setRomanUrdu(String mRomanUrdu) {
        this.mRomanUrdu = mRomanUrdu;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order here (ID, English, Urdu, Roman Urdu) must match the reads in the Parcel
        // constructor, or values come back in the wrong fields.
        parcel.writeInt(this.mID);
        parcel.writeString(this.mEnglish);
        parcel.writeString(this.mUrdu);
        parcel.writeString(this.mRomanUrdu);
    }

    public static final Creator<IlmWord> CREATOR = new Creator<IlmWord>() {
        @Override
        public IlmWord createFromParcel(Parcel in) {
            return new IlmWord(in);
        }

        @Override
        public IlmWord[] newArray(int size) {
            return new IlmWord[size];
        }
    };
}
