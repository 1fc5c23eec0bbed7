package com.eldanor.android.ilm.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;

import com.eldanor.android.ilm.R;
import com.eldanor.android.ilm.adapters.SearchRecordAdapter;
import com.eldanor.android.ilm.model.WordSearchRecord;
import com.eldanor.android.ilm.util.SearchRecordHelper;

/**
 * Shows the search history; tapping a record opens an action mode to delete it, and the menu can
 * delete all records.
 */
public class SearchHistoryFragment extends Fragment
{
	/**
	 * Static, so SearchHistoryActivity can refill it; each new instance of this fragment replaces it.
	 */
	public static SearchRecordAdapter mAdapter;
	public static ActionMode mMode;
	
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

		return inflater.inflate( R.layout.history_layout, container, false );
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );
		setHasOptionsMenu( true ); // this is allegedly needed to get the
									// Callbacks...

		Activity activity = getActivity();
		if ( activity != null )
		{
			// Load in the List!
			ListView mList = activity.findViewById( R.id.historyList );
			// Built anew for each screen, so the list holds the history as it is now and this
			// activity as its context.
			mAdapter = new SearchRecordAdapter( activity, android.R.layout.simple_list_item_1, SearchRecordHelper.getInstance( activity ).getAllHistory() );
			mList.setAdapter( mAdapter );
			mList.setOnItemClickListener( onChildClick );
		}
	}

	@Override
	public void onCreateOptionsMenu( Menu menu, MenuInflater inflater )
	{
		menu.add( "Delete All" ).setIcon( android.R.drawable.ic_menu_delete ).setShowAsAction( MenuItem.SHOW_AS_ACTION_IF_ROOM );
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		// Matched by title, so this text must equal the one added in onCreateOptionsMenu.
		if ( item.getTitle().equals( "Delete All" ) )
		{
			// Delete all
			if ( SearchRecordHelper.getInstance( getActivity() ).deleteAllHistoryRecord() )
			{
				Toast.makeText( getActivity(), "Deleted All Records", Toast.LENGTH_SHORT ).show();

				// The list is cleared only after the database delete succeeded; on failure the
				// click falls through to super.
				mAdapter.clear();
				
				return true;
			}
		}

		return super.onOptionsItemSelected( item );
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();

	}

	/**
	 * Action mode for a single record, which is identified in the database by its timestamp.
	 */
	private final class RecordOptions implements ActionMode.Callback
	{
		private WordSearchRecord mCurrentRecord = null;

		public RecordOptions( WordSearchRecord r )
		{
			mCurrentRecord = r;
		}

		@Override
		public boolean onCreateActionMode( ActionMode mode, Menu menu )
		{
			menu.add( "Delete" ).setIcon( android.R.drawable.ic_menu_delete ).setShowAsAction( MenuItem.SHOW_AS_ACTION_IF_ROOM );

			return true;
		}

		@Override
		public boolean onPrepareActionMode( ActionMode mode, Menu menu )
		{
			// Returning false tells the action mode the menu was not changed.
			return false;
		}

		@Override
		public boolean onActionItemClicked( ActionMode mode, MenuItem item )
		{
			if ( item.getTitle().toString().equals( "Delete" ) )
			{
				// Delete
				if ( SearchRecordHelper.getInstance( getActivity() ).deleteHistoryRecord( mCurrentRecord.getTimeStamp() ) )
				{
					Toast.makeText( getActivity(), "Deleted", Toast.LENGTH_SHORT ).show();

					// Update my Adapter!
					mAdapter.clear();
					for ( WordSearchRecord r : SearchRecordHelper.getInstance( getActivity() ).getAllHistory() )
					{
						mAdapter.add( r );
					}
				}
			}
			else
			{
				Toast.makeText( getActivity(), "Got click: " + item.getTitle().toString() + " " + mCurrentRecord.getWord(), Toast.LENGTH_SHORT ).show();
			}

			// The mode is finished in every branch, including a failed delete.
			mode.finish();
			return true;
		}

		@Override
		public void onDestroyActionMode( ActionMode mode )
		{
			// Clears the static reference once the mode ends.
			mMode = null;
		}
	}

	public AdapterView.OnItemClickListener onChildClick = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick( AdapterView<?> parent, View view, int position, long id )
		{
			// Ignores positions outside the adapter, including any click on an empty list.
			if ( mAdapter.getCount() > 0 && position < mAdapter.getCount() )
			{
				WordSearchRecord r = mAdapter.getItem( position );
				mMode = ( (AppCompatActivity) getActivity() ).startSupportActionMode( new RecordOptions( r ) );
			}
		}
	};

}
