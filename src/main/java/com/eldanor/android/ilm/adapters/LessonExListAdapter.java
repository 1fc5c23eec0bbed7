/*
 * Feeds an expandable list with lesson groups. Each group row shows a lesson name, and each child
 * row shows one word in English, Urdu and roman Urdu. LoadData must run before the list is shown:
 * it fills the parallel lists groups and mWords from WordHelper so that index i in one matches
 * index i in the other. Every child lookup then goes through mWords by group and child position.
 * SetData can replace one group's words afterwards, but only at a group index that LoadData
 * already created.
 */
package com.eldanor.android.ilm.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.eldanor.android.ilm.R;
import com.eldanor.android.ilm.model.IlmWord;
import com.eldanor.android.ilm.util.Farsi;
import com.eldanor.android.ilm.util.BuildUtils;
import com.eldanor.android.ilm.util.WordHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LessonExListAdapter extends BaseExpandableListAdapter {
	
    /**
     * Lesson names in the order the lessons map yields them; index i pairs with mWords index i.
     */
    private List<String> groups = new ArrayList<String>();
    private Context mContext;
    /**
     * One word list per group; after LoadData no entry is null, so getChildrenCount can call size
     * directly.
     */
    private List<List<IlmWord>> mWords = new ArrayList<List<IlmWord>>();
    public LessonExListAdapter(Context context){
    	mContext = context;
    }

    /**
     * List.set only replaces an entry, so a group index not already filled by LoadData throws
     * IndexOutOfBoundsException.
     */
    public void SetData(int group, List<IlmWord> child){
    		mWords.set(group, child);
    }
   /**
    * The cast requires getAllLessons to return a LinkedHashMap, whose insertion order becomes the
    * group order. The lists are appended to rather than cleared, so a second call adds every
    * lesson again.
    */
   public void LoadData(){
    	LinkedHashMap<String, Integer> sortedGroups = (LinkedHashMap<String, Integer>) WordHelper.getInstance(mContext).getAllLessons();
	    if (null != sortedGroups){
			for (Map.Entry<String, Integer> entry : sortedGroups.entrySet()) {
				groups.add(entry.getKey());
				// Lesson ids of 1000 and above are loaded with type flag 1
				List<IlmWord> cList = WordHelper.getInstance(mContext).getAllWordsByType(entry.getValue(), (entry.getValue()<1000)?0:1);
				// A lesson with no words gets an empty list, so groups and mWords stay aligned
				mWords.add(null != cList ? cList : new ArrayList<IlmWord>());
			}
    	}	    
    }
    
    public Object getChild(int groupPosition, int childPosition) {
    	return mWords.get(groupPosition).get(childPosition);
    }

    /**
     * The child position serves as its id, so ids repeat from one group to the next.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public int getChildrenCount(int groupPosition) {
        return mWords.get(groupPosition).size();
    }
    
    /**
     * Builds a plain text row 64 pixels high with 48 pixels of left padding and 25sp text, centred
     * vertically.
     */
    public TextView getGenericView() {

        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 64);

        TextView textView = new TextView(mContext);
        textView.setLayoutParams(lp);

        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setTextSize(25);
        textView.setPadding(48, 0, 0, 0);
        return textView;    
}

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
    	View v = convertView;
		WordHolder holder = null;
		// The font is loaded only when a new row is inflated; recycled rows keep the holder and
		// typeface set up at that time.
		if (convertView == null) {
			
			LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.row, null);
			Typeface t = ResourcesCompat.getFont(mContext, R.font.asunaskh);
			
			holder = new WordHolder(v, t);
		    v.setTag(holder);
		} else{
			holder = (WordHolder) v.getTag();
			
		}
    	holder.populateFrom(mWords.get(groupPosition).get(childPosition));
    	
        return v;
    }
    
    /**
     * Unlike child rows, group rows are inflated anew on every call and convertView is ignored.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    	LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View v = inflater.inflate(R.layout.group_row, null);
    	 
		TextView tvGroupName = v.findViewById(R.id.lessonGroupName);
		tvGroupName.setText(groups.get(groupPosition));
        return v;
    }
    
    public Object getGroup(int groupPosition) {
    	return groups.get(groupPosition);
    }

    public int getGroupCount() {
    	return groups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    static class WordHolder{
		
    	private TextView englishView = null;
    	private TextView urduView = null;
    	private TextView romUrduView = null; 
    	private Typeface mTypeFace = null;
		
		/**
		 * The Urdu typeface is applied here only when a font was found; a null font leaves the
		 * layout's default.
		 */
		WordHolder(View view, Typeface typeFace){
			englishView = view.findViewById(R.id.english_text);
			urduView = view.findViewById(R.id.urdu_text);
			romUrduView = view.findViewById(R.id.roman_urdu_text);
			this.mTypeFace = typeFace;
			if (this.mTypeFace != null)
			urduView.setTypeface(this.mTypeFace);
		}
      
		
		/**
		 * The Urdu text is set raw first, and the branch below then replaces it with its final
		 * form.
		 */
		void populateFrom(IlmWord word){
			englishView.setText(word.getEnglish());			
			urduView.setText(word.getUrdu());
			romUrduView.setText(word.getRomanUrdu());
			if (this.mTypeFace != null)
			urduView.setTypeface(this.mTypeFace);
			// Before Honeycomb the Urdu text is passed through Farsi.Convert before display; later
			// releases get the string unchanged.
			if (!BuildUtils.isHoneycombOrLater()){
				
				urduView.setText(Farsi.Convert(word.getUrdu()));
			}else{
				
				urduView.setText(word.getUrdu());
			}
			
		}
		
	}
}
