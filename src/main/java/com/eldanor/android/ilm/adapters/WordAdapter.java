package com.eldanor.android.ilm.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.eldanor.android.ilm.R;
import com.eldanor.android.ilm.model.IlmWord;
import com.eldanor.android.ilm.util.Farsi;
import com.eldanor.android.ilm.util.BuildUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

/**
 * Word list with a fast-scroll index keyed by the upper-cased first one or two letters of each
 * English word.
 */
public class WordAdapter extends ArrayAdapter<IlmWord> implements SectionIndexer {
	ArrayList<IlmWord> words;
	Context context;
    HashMap<String, Integer> alphaIndexer;

    String[] sections;
	
	public WordAdapter(Context context, int textViewResourceId,
			ArrayList<IlmWord> words) {
		super(context, textViewResourceId, words);
		
		
		this.context = context;	
		this.words = words;
		
		 alphaIndexer = new HashMap<String, Integer>();
		 int size = words.size();

	        // Only the first index seen for each key is stored, so the list must be sorted by
	        // English word for each section to jump to its first entry. For example, "ape" at 0
	        // and "apple" at 3 both key "AP", which maps to 0. English text must be non-empty, or
	        // substring throws.
	        for (int i = 0; i < size; i++) {

	            // We store the first one or two letters of the word, and its index.
	            	
	               IlmWord word = words.get(i);
	            	String str = (word.getEnglish().length()==1) ? word.getEnglish().substring(0, 1).toUpperCase() :
	            		word.getEnglish().substring(0, 2).toUpperCase();
	                if (alphaIndexer.get(str) == null)
	                    alphaIndexer.put(str, i);

	        }
	        Set<String> sectionLetters = alphaIndexer.keySet();

	    // create a list from the set to sort
	        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

	        // Sections are sorted alphabetically, e.g. "AB", "AP", "B", whatever order the words
	        // came in.
	        Collections.sort(sectionList);

	        sections = new String[sectionList.size()];

	        sectionList.toArray(sections);

	}
	
	/**
	 * Rebuilds the section index from the current list of words.
	 */
	public void checkSections(){
		alphaIndexer.clear();
		int size = this.words.size();
		for (int i = 0; i < size; i++) {
			IlmWord word = this.words.get(i);
			String str = (word.getEnglish().length()==1) ? word.getEnglish().substring(0, 1).toUpperCase() :
            		word.getEnglish().substring(0, 2).toUpperCase();
			if (alphaIndexer.get(str) == null)
				alphaIndexer.put(str, i);
		}
		Set<String> sectionLetters = alphaIndexer.keySet();

	    // create a list from the set to sort
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
	
	    Collections.sort(sectionList);
	
	    sections = new String[sectionList.size()];
	
	    sectionList.toArray(sections);
	}

	/**
	 * New words are appended to the same list the superclass was built with, and then the sections
	 * are recomputed. A null argument empties both that list and the adapter.
	 */
	public void setData(ArrayList<IlmWord> newWords){
		if (newWords != null){
			if (BuildUtils.isHoneycombOrLater()){
				this.words.addAll(newWords);
			}else{
				for (IlmWord word : newWords){
					this.words.add(word);
				}
			}
			checkSections();	
			
		} else{
			this.words.clear();
			this.clear();
		}
	}
	
	/**
	 * WordHolder
	 * Default Holder helper.
	 *
	 */
	public static class WordHolder{
		
		private TextView englishTextView = null;
		private TextView urduTextView = null;
		private TextView romanUrduTextView = null; 
		private Typeface typeFace = null;
		
		WordHolder(View view){
			englishTextView = view.findViewById(R.id.english_text);
			urduTextView = view.findViewById(R.id.urdu_text);
			romanUrduTextView = view.findViewById(R.id.roman_urdu_text);
		}
		
		public void populateFrom(IlmWord word){
			englishTextView.setText(word.getEnglish());
		
			// An empty Urdu string hides the Urdu view; a reused row shows it again for a word
			// that has one.
			urduTextView.setVisibility(word.getUrdu().length()==0 ? View.GONE : View.VISIBLE);
			if (word.getRomanUrdu().length() > 0){ 
				// A first character at 128 or above means non-ASCII script. Before Honeycomb that
				// text is reshaped; ASCII text is shown as it is.
				if ((word.getRomanUrdu().charAt(0) >= 128))
				{
					if (this.typeFace != null)
					romanUrduTextView.setTypeface(this.typeFace);
		
					if (!BuildUtils.isHoneycombOrLater()){
						romanUrduTextView.setText(Farsi.Convert(word.getRomanUrdu()));
					}else{
						romanUrduTextView.setText(word.getRomanUrdu());
					}
			
				}
				
				else {
					romanUrduTextView.setText(word.getRomanUrdu());
				}
			}
			else {
				// A reused row must not keep the line of the word it showed before.
				romanUrduTextView.setText("");
			}
			
			if (!BuildUtils.isHoneycombOrLater()){
				urduTextView.setText(Farsi.Convert(word.getUrdu()));
			}else{
				urduTextView.setText(word.getUrdu());
			}
			
		}
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// With no sections, every section index maps to the top of the list.
		if(sections == null || sections.length == 0){
			return 0;
		}else{
			// sectionIndex must lie within sections. Every entry in sections is a key of
			// alphaIndexer, so the lookup never unboxes null.
			return alphaIndexer.get(sections[sectionIndex]);
		}
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
	
		View v = convertView;
		WordHolder holder = null;
		if (convertView == null) {
			
			// Rows inflate in the grid's own context, so they follow the theme of the screen
			// showing them, not that of the activity the static adapter was built with.
			LayoutInflater vi = LayoutInflater.from(parent.getContext());
			v = vi.inflate(R.layout.row, null);
			holder = new WordHolder(v);
		    v.setTag(holder);
		} else{
			holder = (WordHolder) v.getTag();
			
		}
		holder.populateFrom(words.get(position));
		return v;
	}
	

}
