package com.eldanor.android.ilm.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.eldanor.android.ilm.R;
import com.eldanor.android.ilm.adapters.GameTopicAdapter;
import com.eldanor.android.ilm.model.GameTopic;
import com.eldanor.android.ilm.util.SearchRecordHelper;
import com.eldanor.android.ilm.util.WordHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists every lesson as a topic with its word count and record score; tapping one replaces
 * fragment_container with a GameFragment for that topic ID and adds it to the back stack.
 */
public class GameTopicFragment extends Fragment
{
	private final String mTAG = "GameMainMenuFragment";
	
	private GameTopicAdapter mAdapter;
	private ArrayList<GameTopic> mTopics;
	
	LinkedHashMap<String, Integer> mTopicHashMap;
	private ListView mList;
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		// We have different layouts, and in one of them this
		// fragment's containing frame doesn't exist. The fragment
		// may still be created from its saved state, but there is
		// no reason to try to create its view hierarchy because it
		// won't be displayed. Note this is not needed -- we could
		// just run the code below, where we would create and return
		// the view hierarchy; it would just never be used.
		if ( container == null )
		{
			return null;
		}
		
		final View view = inflater.inflate( R.layout.game_topic_layout, container, false );
		if ( view != null )
		{
			mList = view.findViewById( R.id.lGameTopics );
		}
		return view;
	}

	@Override
	public void onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState( outState );

		// An otherwise empty saved-state bundle gets one boolean entry, so the saved state is
		// never empty.
		if ( outState.isEmpty() )
		{
			outState.putBoolean( "bug:fix", true );
		}
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );
		
		FragmentActivity activity = getActivity();
		// mList stays null when onCreateView returned null for a missing container, and then no
		// list is built.
		if ( activity != null && mList != null )
		{
			mTopics = new ArrayList<>();
			List<Object> topicsForMap = new ArrayList<>();
	        // The cast requires getAllLessons to return a LinkedHashMap, otherwise it throws
	        // ClassCastException; its insertion order becomes the order of the list.
	        mTopicHashMap = (LinkedHashMap<String, Integer>) WordHelper.getInstance( activity ).getAllLessons();
	        
	        // First one is Random
	        topicsForMap.add( "Random IlmWord" );
	        
	        for ( Map.Entry<String, Integer> entry : mTopicHashMap.entrySet() )
	        {
	        	GameTopic newTopic = new GameTopic();
	        	newTopic.setID( entry.getValue() );
	        	newTopic.setTitle( entry.getKey() );
	        	mTopics.add( newTopic );
	        	
	        	topicsForMap.add( entry.getKey() );
	        }
	        
	        // For count within the topic!
	        for ( int i = 0; i < mTopics.size(); i++ )
	        {
	        	GameTopic t = mTopics.get( i );
	        	// IDs of 1000 or more pass 1 as the second argument and lower IDs pass 0, e.g. ID
	        	// 1002 gives (1002, 1) and ID 7 gives (7, 0).
	        	t.setCount( WordHelper.getInstance( activity ).getWordsByTypeCount( t.getID(), t.getID() >= 1000 ? 1 : 0 ) );
	        	t.setRecord( SearchRecordHelper.getInstance( activity ).getScoreByID( t.getID() ) );
	        }
	        
	        mAdapter = new GameTopicAdapter( activity, android.R.layout.simple_list_item_1, mTopics );
			mList.setAdapter( mAdapter );
			mList.setOnItemClickListener( new AdapterView.OnItemClickListener()
			{
				
				@Override
				public void onItemClick( AdapterView<?> parent, View view, int position, long id )
				{
					HashMap<String, String> postData = new HashMap<>();
					postData.put( "Match Game Topic Played", mAdapter.getItem( position ).getTitle()  );
					
					// position indexes the adapter, which holds mTopics in map order, so the ID
					// matches the tapped row.
					GameFragment gameFragment = GameFragment.newInstance( mAdapter.getItem( position ).getID() );
					FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
					mFragmentTransaction.replace( R.id.fragment_container, gameFragment );
					mFragmentTransaction.addToBackStack( null );
					mFragmentTransaction.commit();
				}
			} );
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public void setUserVisibleHint( boolean isVisibleToUser )
	{
		super.setUserVisibleHint( isVisibleToUser );
        // This only logs, and only when the fragment's view is already visible.
        if ( isVisible() )
        {
            if ( ! isVisibleToUser )   // If we are becoming invisible, then...
            {
            	Log.d( mTAG, "Not visible anymore.  Stopping countdowntimer" );
            }
            else if ( isVisibleToUser )    // If we are becoming visible, then...
            {
            	Log.d( mTAG, "Is visible again." );
            }
        }
	}
}
