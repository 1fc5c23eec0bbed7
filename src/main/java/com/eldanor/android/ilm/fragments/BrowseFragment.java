/*
 * Fills a WordListAdapter with getAllWords(0) once the activity exists, and narrows the list
 * through the adapter's Filter on every change in the filter box.
 */
package com.eldanor.android.ilm.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.eldanor.android.ilm.R;
import com.eldanor.android.ilm.adapters.WordListAdapter;
import com.eldanor.android.ilm.util.WordHelper;

/**
 * Lists every word of the dictionary; typing in the box above narrows the list to the words that
 * start with the text.
 */
public class BrowseFragment extends Fragment
{
	private WordListAdapter mAdapter;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		// With no container, the fragment inflates no layout and shows nothing.
		if ( container == null )
		{
			return null;
		}
		return inflater.inflate( R.layout.browse_layout, container, false );
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );

		Activity activity = getActivity();
		if ( activity != null )
		{
			mAdapter = new WordListAdapter( activity );
			mAdapter.setData( WordHelper.getInstance( activity ).getAllWords( 0 ) );
			// The list and the box are looked up in the activity, so the layout must already be
			// attached to it at this point.
			ListView list = activity.findViewById( R.id.browseList );
			list.setAdapter( mAdapter );

			EditText filter = activity.findViewById( R.id.browseFilter );
			filter.addTextChangedListener( new TextWatcher()
			{
				@Override
				public void beforeTextChanged( CharSequence s, int start, int count, int after )
				{
				}

				@Override
				public void onTextChanged( CharSequence s, int start, int before, int count )
				{
					// Android's Filter works on a background thread and publishes its result on
					// the main thread, so the list changes a little after each keystroke.
					mAdapter.getFilter().filter( s );
				}

				@Override
				public void afterTextChanged( Editable s )
				{
				}
			} );
		}
	}
}
