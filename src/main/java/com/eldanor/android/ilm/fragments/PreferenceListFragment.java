package com.eldanor.android.ilm.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Shows the preferences of an XML resource in a list, inside an androidx Fragment so that a
 * ViewPager can page it. The framework inflates the XML only through PreferenceManager members
 * that it does not publish, so they are reached by reflection. Changes are saved to the default
 * shared preferences.
 */
public class PreferenceListFragment extends Fragment {

	/**
	 * Implemented by the hosting activity, which gets each inflated screen.
	 */
	public interface OnPreferenceAttachedListener {
		void onPreferenceAttached(PreferenceScreen root, int xmlId);
	}

	private PreferenceManager mPreferenceManager;
	private ListView mList;

	public static PreferenceListFragment newInstance(int xmlId) {
		PreferenceListFragment f = new PreferenceListFragment();
		Bundle args = new Bundle();
		args.putInt("xml", xmlId);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mList = new ListView(getActivity());
		mList.setId(android.R.id.list);
		return mList;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		int xmlId = getArguments().getInt("xml");
		Activity activity = getActivity();
		PreferenceScreen root;
		try {
			Constructor<PreferenceManager> c = PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
			c.setAccessible(true);
			mPreferenceManager = c.newInstance(activity, 100);
			Method inflate = PreferenceManager.class.getDeclaredMethod("inflateFromResource",
					Context.class, int.class, PreferenceScreen.class);
			inflate.setAccessible(true);
			root = (PreferenceScreen) inflate.invoke(mPreferenceManager, activity, xmlId, null);
		} catch (Exception e) {
			throw new IllegalStateException("Cannot inflate preferences " + xmlId, e);
		}
		root.bind(mList);
		if (activity instanceof OnPreferenceAttachedListener) {
			((OnPreferenceAttachedListener) activity).onPreferenceAttached(root, xmlId);
		}
	}
}
