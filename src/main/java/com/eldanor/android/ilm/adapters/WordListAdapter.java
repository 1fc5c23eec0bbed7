/*
 * Shows a word list that can be narrowed by an English prefix. setData loads words into three
 * places: the ArrayAdapter's own store, mList as the full source, and mResults as the list on
 * screen. getCount, getItem and getView all read mResults. The filter scans mList, and
 * publishResults swaps mResults for the matches; notifyDataSetChanged then re-sorts them with any
 * comparator saved by sort before redrawing. The holder typeface is a static field, so every
 * holder shares it.
 */
package com.eldanor.android.ilm.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.eldanor.android.ilm.R;
import com.eldanor.android.ilm.model.IlmWord;
import com.eldanor.android.ilm.util.Farsi;
import com.eldanor.android.ilm.util.BuildUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WordListAdapter extends ArrayAdapter<IlmWord> {
	private final LayoutInflater mInflater;
	/**
	 * The full word set from setData; filtering always starts from this list, never from the
	 * narrowed results.
	 */
	List<IlmWord> mList;
	/**
	 * The words on screen. After an empty query this is the very mList object handed back by the
	 * filter.
	 */
	List<IlmWord> mResults;
	private Context mContext;
	private Comparator<? super IlmWord> mComparator;
	private IlmWordFilter mFilter;
	
	@Override
	public IlmWord getItem(int position){
		// Positions outside the results return null instead of throwing.
		if (null != mResults && !mResults.isEmpty() && position < mResults.size() && position >= 0 )
			return mResults.get(position);
		else
			return null;
	}
	
	@Override
	public int getCount() {
	    // Counts the shown results, not the ArrayAdapter's own store, so the list sizes itself to
	    // the filtered words.
	    return mResults.size();
	}
	
	public WordListAdapter(Context context){
		super(context, R.layout.row);
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = new ArrayList<IlmWord>();
		mResults = new ArrayList<IlmWord>();
	}
	
	@Override
	public void sort(Comparator<? super IlmWord> comparator) {
	    mComparator = comparator;
	    Collections.sort(mResults, comparator);
	    super.sort(comparator);
	}
	
	@Override
	public void notifyDataSetChanged() {
	    if (mComparator != null) {
	        Collections.sort(mResults, mComparator);
	    }
	    super.notifyDataSetChanged();
	}
				
	
	public void setData(List<IlmWord> newWords){
		clear();
		mList.clear();
		mResults.clear();
		if (newWords != null){			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				addAll(newWords);
				mList.addAll(newWords);				
			}else{
				for (IlmWord word : newWords){					
					add(word);
					mList.add(word);
				}
				
			}
			// mResults gets a shallow copy of mList, so sorting it leaves mList's order alone
			// while the word objects themselves are shared.
			mResults = (ArrayList<IlmWord>)((ArrayList<IlmWord>)mList).clone();
		}else{
			clear();
			mList.clear();
			mResults.clear();
		}			
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
	
		View v = convertView;
		IlmWordHolder holder = null;
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			Typeface t;
			// The font is chosen by platform level and loaded only for newly inflated rows.
			if (!BuildUtils.isHoneycombOrLater()){
				t = Typeface.createFromAsset(mContext.getAssets(), "font/tahoma.ttf");
			}else{
				t = Typeface.createFromAsset(mContext.getAssets(), "font/nafeesnaskh.ttf");
			}  
			v  = vi.inflate(R.layout.row, null);
			holder = new IlmWordHolder(v, t);
			v.setTag(holder);
		}else{
			holder = (IlmWordHolder)v.getTag();			
		}
		holder.populateFrom(mResults.get(position));
		return v;
	}
	
	@Override
	public Filter getFilter(){
		if (mFilter == null)
			mFilter = new IlmWordFilter();
		return mFilter;
	}
	
	
	private class IlmWordFilter extends Filter{
		IlmWordFilter(){}
		
		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{
			FilterResults result = new FilterResults();
			
			// A null or empty query restores the whole list by returning mList itself rather than
			// a copy.
			if (constraint == null || constraint.length() == 0){
				result.values = mList;
				result.count = mList.size();
			}else{
				List<IlmWord> filteredList = new ArrayList<IlmWord>();
				for (IlmWord word : mList){					
					// Both sides are upper-cased, so "ab" matches "ABLE" and "able" alike.
					if (word.getEnglish().toUpperCase().startsWith(constraint.toString().toUpperCase())){
						filteredList.add(word);
					}
				}
				result.values = filteredList;
				result.count = filteredList.size();
			}			
			return result;
		}
		
		
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results)
		{
			// With no matches the list is empty.
			mResults = (List<IlmWord>) results.values;
			// This call goes to the override above, so a saved comparator reorders the new results
			// before the redraw.
			notifyDataSetChanged();
			
		}
	}
	
	
	public static class IlmWordHolder{
		
		private TextView englishView = null;
		private TextView urduView = null;
		private TextView romUrduView = null;
		/**
		 * Static, so every holder, old or new, uses the typeface passed to the most recently built
		 * holder.
		 */
		private static Typeface typeFace =null;
		
		IlmWordHolder(View view){
			englishView = view.findViewById(R.id.english_text);
			urduView = view.findViewById(R.id.urdu_text);
			romUrduView = view.findViewById(R.id.roman_urdu_text);
		}
		
		
		/**
		 * getView always uses this constructor; the one-argument form leaves the shared typeface
		 * unchanged.
		 */
		public IlmWordHolder(View view, Typeface typeFace){
			super();
			englishView = view.findViewById(R.id.english_text);
			urduView = view.findViewById(R.id.urdu_text);
			romUrduView = view.findViewById(R.id.roman_urdu_text);
			IlmWordHolder.typeFace = typeFace;
			urduView.setTypeface(typeFace);
		}
		
		public void populateFrom(IlmWord word){
			englishView.setText(word.getEnglish());
		
			// An empty Urdu string hides the Urdu view; a reused row shows it again for a word that
			// has one.
			urduView.setVisibility(word.getUrdu().length()==0 ? View.GONE : View.VISIBLE);
			if (word.getRomanUrdu().length() > 0){ 
				// A first character at or above 128 lies outside ASCII, so the roman Urdu line is
				// treated as script and gets the Urdu typeface; plain ASCII text leaves the
				// typeface as it is.
				if ((word.getRomanUrdu().charAt(0) >= 128))
				{
					if (typeFace != null)
					romUrduView.setTypeface(typeFace);
		
					if (!BuildUtils.isHoneycombOrLater()){
						romUrduView.setText(Farsi.Convert(word.getRomanUrdu()));
					}else{
				
						romUrduView.setText(word.getRomanUrdu());
					}
			
				}
				
				else {
					romUrduView.setText(word.getRomanUrdu());
				}
			}
			else {
				// A reused row must not keep the line of the word it showed before.
				romUrduView.setText("");
			}
			if (typeFace != null)
				urduView.setTypeface(typeFace);
			if (!BuildUtils.isHoneycombOrLater()){
				
				urduView.setText(Farsi.Convert(word.getUrdu()));
			}else{
				
				urduView.setText(word.getUrdu());
			}
			
		}
	}
}
