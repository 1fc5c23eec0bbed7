/*
 * Shows past word searches in history_row rows: the searched word, how long ago the search
 * happened, and the two search types joined by "to". getView inflates a row only when no recycled
 * view is given and keeps a WordSearchRecordHolder in the row's tag. Later calls for that row only
 * refill the three text views from the record at the position.
 */
package com.eldanor.android.ilm.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eldanor.android.ilm.R;
import com.eldanor.android.ilm.model.WordSearchRecord;

import java.util.ArrayList;

public class SearchRecordAdapter extends ArrayAdapter<WordSearchRecord> {
	ArrayList<WordSearchRecord> mWordSearchRecord;
	Context mContext;
	
	public SearchRecordAdapter(Context context, int textViewResourceId,
			ArrayList<WordSearchRecord> records) {
		super(context, textViewResourceId, records);		
		mContext = context;	
		// getView reads records from this list directly by position.
		mWordSearchRecord = records;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
	
		View v = convertView;
		WordSearchRecordHolder holder = null;
		if (v == null) {
			// The list's own context gives the theme of the screen showing it.
			LayoutInflater vi = LayoutInflater.from(parent.getContext());
			Typeface.createFromAsset(mContext.getAssets(), "font/urdu.ttf");
			v  = vi.inflate(R.layout.history_row, null);
			holder = new WordSearchRecordHolder(v);
			v.setTag(holder);
		}else{
			holder = (WordSearchRecordHolder)v.getTag();			
		}
		holder.populateFrom(mWordSearchRecord.get(position));
		return v;
	}
	
		/**
		 * WordSearchRecordHolder
		 * Default Holder helper.
		 *
		 */
		static class WordSearchRecordHolder{
			private TextView mSearchWordView = null;
			private TextView mSearchTimeStampView = null;
			private TextView mSearchTypeView = null;
			
			WordSearchRecordHolder(View view){
				mSearchWordView = view.findViewById(R.id.searchWord);
				mSearchTimeStampView = view.findViewById(R.id.searchTimeStamp);
				mSearchTypeView = view.findViewById(R.id.searchType);
				
			}
			
			void populateFrom(WordSearchRecord record){
				mSearchWordView.setText(record.getWord());
				// getRelativeTimeSpanString treats the stamp as milliseconds since the epoch and
				// renders text such as "5 minutes ago" against the current time.
				mSearchTimeStampView.setText(DateUtils.getRelativeTimeSpanString(record.getTimeStamp()));
				mSearchTypeView.setText(record.getSearchType1() + " to " + record.getSearchType2());
			}
			
		}
}
