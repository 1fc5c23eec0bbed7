/*
 * Binds a list of GameTopic objects to topic_row rows that show each topic's title, its question
 * count and a read-only rating. getView inflates a row only when no recycled view is given and
 * keeps a TopicHolder in the row's tag. Later calls reuse that holder, so the child views are
 * looked up once per row, and each call refills them from the item at the position.
 */
package com.eldanor.android.ilm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eldanor.android.ilm.R;
import com.eldanor.android.ilm.model.GameTopic;

import java.util.ArrayList;

public class GameTopicAdapter extends ArrayAdapter<GameTopic> {
	Context mContext;
	ArrayList<GameTopic> mList;
	
	/**
	 * Keeps the list passed in so that getView can read items from it by position.
	 */
	public GameTopicAdapter(Context context, int resource, ArrayList<GameTopic> objects) {
		super(context, resource, objects);
		this.mContext = context;
		this.mList = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
	
		View v = convertView;
		TopicHolder holder = null;
		if (convertView == null) {
			
			LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.topic_row, null);
			holder = new TopicHolder(v);
		    v.setTag(holder);
		} else{
			holder = (TopicHolder) v.getTag();
			
		}
		holder.populateFrom(mList.get(position));
		return v;
	}
	
	static class TopicHolder{
		
		private TextView tvTopic = null;
		private TextView tvQuestionTotal = null;
		private RatingBar rtbRatingBar = null; 
		
		
		TopicHolder(View topic){
			tvTopic = topic.findViewById(R.id.tTopic);
			tvQuestionTotal = topic.findViewById(R.id.tQuestionTotal);
			rtbRatingBar = topic.findViewById(R.id.rtbCompletion);
		}
		
		
		void populateFrom(GameTopic gTopic){
			tvTopic.setText(gTopic.getTitle());
			tvQuestionTotal.setText(gTopic.getCount()+" Questions");
			// A topic with no record shows zero stars, which also clears any stars a recycled row
			// kept from its earlier topic.
			if(gTopic.getRecord() != null){
				rtbRatingBar.setRating(gTopic.getRecord().getRating());
			}else{
				rtbRatingBar.setRating(0);
			}
			// Indicator mode stops the user from changing the rating by touch.
			rtbRatingBar.setIsIndicator(true);
		}
	}
}
