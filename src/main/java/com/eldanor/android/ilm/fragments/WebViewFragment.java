package com.eldanor.android.ilm.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.eldanor.android.ilm.R;

import java.lang.reflect.InvocationTargetException;

/**
 * Shows one of two web pages, chosen by the index argument given to newInstance.
 */
@SuppressLint( "SetJavaScriptEnabled" )
public class WebViewFragment extends Fragment
{
	public static WebViewFragment newInstance( int index )
	{
		WebViewFragment f = new WebViewFragment();
		
		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putInt( "index", index );
		f.setArguments( args );
		
		return f;
	}
	
	/**
	 * Needs the arguments set by newInstance; a missing index reads as 0.
	 */
	public int getShownIndex()
	{
		return getArguments().getInt( "index", 0 );
	}
	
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
		
		return inflater.inflate( R.layout.webview_layout, container, false );
	}
	
	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );
		
		Activity a = getActivity();
		// A fragment restored without its container has no view and so no web view to set up.
		if ( a != null && getView() != null )
		{
			// Looked up through the activity, so the layout from onCreateView must already be
			// attached.
			WebView mWebview = a.findViewById( R.id.webView1 );
			mWebview.getSettings().setJavaScriptEnabled( true );
			
			// Load based on index.
			switch ( getShownIndex() )
			{
			// Any index other than 0 or 1 loads no page but still gets the web view client below.
			case 0:
				mWebview.loadUrl( "http://www.facebook.com/sampleapp" );
				break;
			case 1:
				try
				{
					// Called through reflection, and every failure is ignored, so the page still
					// loads, only without DOM storage.
					WebSettings.class.getMethod( "setDomStorageEnabled", new Class[] {
					boolean.class} ).invoke( mWebview.getSettings(), true );
				}
				catch ( SecurityException ex )
				{}
				catch ( NoSuchMethodException ex )
				{}
				catch ( IllegalArgumentException ex )
				{}
				catch ( IllegalAccessException ex )
				{}
				catch ( InvocationTargetException ex )
				{}
				
				mWebview.loadUrl( "https://mobile.twitter.com/SampleDeveloper" );
				break;
			}
			
			// ...and tell our webview to not open a browser for user clicks.
			mWebview.setWebViewClient( new LikeWebViewClient() );
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	private class LikeWebViewClient extends WebViewClient
	{
		/**
		 * Each clicked link is loaded in this same WebView and true is returned, so no external
		 * browser opens.
		 */
		@Override
		public boolean shouldOverrideUrlLoading( WebView view, String url )
		{
			view.loadUrl( url );
			return true;
		}
	}
}
