package com.eldanor.android.ilm.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.eldanor.android.ilm.R;
import com.eldanor.android.ilm.adapters.LessonExListAdapter;
import com.eldanor.android.ilm.model.IlmWord;
import com.eldanor.android.ilm.util.TTSManager;

/**
 * Shows the lessons in an expandable list; when speech is enabled, tapping a word speaks its
 * English and then its Roman Urdu.
 */
public class LessonsFragment extends Fragment
{
	private LessonExListAdapter mAdapter = null;
	
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		// We have different layouts, and in one of them this
        // fragment's containing frame doesn't exist.  The fragment
        // may still be created from its saved state, but there is
        // no reason to try to create its view hierarchy because it
        // won't be displayed.  Note this is not needed -- we could
        // just run the code below, where we would create and return
        // the view hierarchy; it would just never be used.
        if ( container == null )
        {
        	return null;
        }
		
		return inflater.inflate( R.layout.lesson_layout, container, false );
	}



	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );
		
		Activity activity = getActivity();
		if ( activity != null )
		{
			// Obtained with the activity here before the click listener calls the no-argument
			// getInstance().
			TTSManager.getInstance( activity );
			// Looked up through the activity, which works because onActivityCreated runs after
			// onCreateView has attached the layout.
			ExpandableListView mExList = activity.findViewById( R.id.lessonexlist );
			mAdapter = new LessonExListAdapter( activity );
			mAdapter.LoadData();
			mExList.setAdapter( mAdapter );
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( activity );
			// Defaults to true when the preference was never set; when it is off no child listener
			// is attached, and the setting is read only when the fragment is created.
			boolean enableTTS = prefs.getBoolean( "tts_enabled", true );
			if ( enableTTS )
			{
				mExList.setOnChildClickListener( onChildClick );
			}
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}



	public ExpandableListView.OnChildClickListener onChildClick = new ExpandableListView.OnChildClickListener()
	{
		
		@Override
		public boolean onChildClick( ExpandableListView parent, View v, int groupPosition, int childPosition, long id )
		{
			if ( mAdapter != null )
			{
				IlmWord word = (IlmWord) mAdapter.getChild( groupPosition, childPosition );
				// Any speech still running is stopped before the new word is spoken.
				if ( TTSManager.getInstance().isSpeaking() )
				{
					TTSManager.getInstance().stop();
				}
				TTSManager.getInstance().speak( word.getEnglish(), TextToSpeech.QUEUE_FLUSH );
				TTSManager.getInstance().speak( word.getRomanUrdu(), TextToSpeech.QUEUE_ADD );
			}
			// Returning false leaves the click unconsumed, so the list's default child-click
			// handling still runs.
			return false;
		}
	};
}
