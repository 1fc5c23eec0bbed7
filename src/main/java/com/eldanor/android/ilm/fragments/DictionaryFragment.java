/*
 * Runs a dictionary lookup screen with a text field, two language buttons and a grid of results.
 * Enter, the Go button and voice input all route the typed word into getWords, which reads the two
 * button labels, picks a WordHelper lookup or a chain of lookups through English, and refills the
 * shared static adapter. Tapping a result speaks it through TTSManager and opens a RecordOptions
 * action mode for copying or sharing, while a long press offers clipboard copies from a context
 * menu. The static adapter, currentWord and the two language indices are shared across instances,
 * and onActivityCreated must run before any listener fires, since it builds the adapter and
 * attaches the listeners. SearchHistoryActivity, nested at the end, hosts the history list and
 * refills it on every resume.
 */
package com.eldanor.android.ilm.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.eldanor.android.ilm.R;
import com.eldanor.android.ilm.adapters.WordAdapter;
import com.eldanor.android.ilm.model.IlmWord;
import com.eldanor.android.ilm.model.WordSearchRecord;
import com.eldanor.android.ilm.util.Constants;
import com.eldanor.android.ilm.util.SearchRecordHelper;
import com.eldanor.android.ilm.util.TTSManager;
import com.eldanor.android.ilm.util.ThemeManager;
import com.eldanor.android.ilm.util.WordHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Lookups read the text on the two language buttons, not the index fields, so any code that
 * changes a language must update both the label and mLangType1 or mLangType2, as the swap button
 * and the picker dialog do.
 */
public class DictionaryFragment extends Fragment {
	/**
	 * Static, so its contents outlive a single fragment instance. Each instance replaces it with
	 * one around its own mResults, which takes over the earlier contents.
	 */
	private static WordAdapter adapter;
	/**
	 * Holds the last text searched with Enter or Go. onSaveInstanceState stores it under
	 * "curWord", and onActivityCreated reads it back to rerun the lookup.
	 */
	private static String currentWord = "";
	/**
	 * Passed as the first argument to every WordHelper lookup. onActivityCreated and searchAll
	 * replace it with the integer parsed from the "search_type" preference, which defaults to "0".
	 */
	private int searchType = Constants.SEARCH_STARTS_WITH;
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Set when a result tap starts a RecordOptions action mode and cleared in onDestroyActionMode.
	 */
	private ActionMode mMode;
	/**
	 * Indices into items for the first and second language buttons. They are static, so a new
	 * instance shows the last pair chosen. The defaults 1 and 4 give English and Urdu, and the
	 * picker dialog refuses to make the two equal.
	 */
	private static int mLangType1 = 1;
    private static int mLangType2 = 4;
    /**
     * These labels are the exact strings getWords switches on, so renaming one removes that
     * language from every lookup.
     */
    private static final CharSequence[] items = {"Arabic", "English", "French", "Spanish", "Urdu"};
    /**
     * Lets onActivityResult pick out the voice recognition result from other results the fragment
     * receives.
     */
    private static final int REQUEST_CODE = 31234;
    /**
     * Backs the adapter built in onActivityCreated, so adapter add and clear calls change this
     * list.
     */
    private ArrayList<IlmWord> mResults = new ArrayList<IlmWord>();
    /**
     * Chooses the message for an empty result. When true, only a missing connection is reported.
     * When false, a "not defined" dialog is shown and an analytics event is logged.
     */
    private boolean mOnline = false;
    /**
     * Which button the picker dialog edits: 0 is the first and 1 is the second. It is written by
     * showDialog(int) and read by the dialog listener and by setLanguage.
     */
    private int langSelector = 0;

	/**
	 * Stores the word under the "word" argument key, which getWord reads back.
	 */
	public static DictionaryFragment newInstance(String word) {
		DictionaryFragment f = new DictionaryFragment();
		Bundle args = new Bundle();
		args.putString("word", word);
		f.setArguments(args);
		
		return f;
	}
	
	public String getWord() {
		return getArguments().getString("word");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container there is no view to inflate into. onActivityCreated still looks its
		// views up through the activity.
		if(container == null) return null;
		
		return inflater.inflate(R.layout.dictionary_material_layout, container, false);
	}

	/**
	 * Wires every control found through the activity, builds the adapter around mResults, and
	 * restores the last search after recreation.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Needed for onCreateOptionsMenu to be called, which adds the History item.
		setHasOptionsMenu(true);
		
		Activity activity = getActivity();
		if(activity != null) {			
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
			// Obtained with the activity here. The result click listener later uses the
			// no-argument getInstance().
			TTSManager.getInstance(activity);
			
			final EditText word = activity.findViewById(R.id.englishIn);
			MaterialButton translate = activity.findViewById(R.id.goButton);
			Button langChooser1 = activity.findViewById(R.id.langButton1);
		    Button langChooser2 = activity.findViewById(R.id.langButton2);
			AppCompatImageButton switchButton = activity.findViewById(R.id.switchButton);
			// A light theme gets a different swap icon. Otherwise the icon from the layout is
			// kept.
			if(ThemeManager.getInstance(activity).isLightBackground()) {
				switchButton.setImageResource(R.drawable.compare_96px);
			}
			// Finds the buttons again at click time. Swapping both the indices and the labels
			// reverses the direction: English(1)/Urdu(4) becomes Urdu/English, so the next
			// getWords takes the Urdu-first branch.
			switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Button langChooser1 = getActivity().findViewById(R.id.langButton1);
    		    Button langChooser2 = getActivity().findViewById(R.id.langButton2);

            	if(langChooser1 != null && langChooser2 != null) {
            		// Swap the two selected languages
            		int tempType = mLangType1;
            		mLangType1 = mLangType2;
            		mLangType2 = tempType;
            		langChooser1.setText(items[mLangType1]);
            		langChooser2.setText(items[mLangType2]);
            	}
            }
        });
			// Labels come from the static indices, so after recreation the buttons show the last
			// pair chosen.
			langChooser1.setText(items[mLangType1]);
			langChooser1.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	showDialog(0);
	            }
	        });
			
			langChooser2.setText(items[mLangType2]);
			langChooser2.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	showDialog(1);
	            }
	        });
			
			// Sets the bundled font on the input box.
			Typeface tf = ResourcesCompat.getFont(activity,R.font.asunaskh);
			word.setTypeface(tf);
			// Enter in the box and the Go button both start a search, with slightly different
			// logging.
			word.setOnKeyListener(onEnterTranslate);
			translate.setOnClickListener(onTranslate);
			GridView results = activity.findViewById(R.id.results);
			// Each screen gets its own adapter around mResults, with this activity as its
			// context. Earlier results move over, so they stay in the grid across recreation; a
			// non-empty mResults is already the list the adapter shows.
			if(adapter != null && mResults.isEmpty()) {
				for(int i = 0; i < adapter.getCount(); i++) {
					mResults.add(adapter.getItem(i));
				}
			}
			// The new adapter uses this activity as its context and mResults as its list, which
			// may already hold the results carried over above.
			adapter = new WordAdapter(activity, R.layout.row, mResults);
			results.setAdapter(adapter);
			
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
			String value = pref.getString("search_type", "0");
			// parseInt throws NumberFormatException if the stored preference is not an integer
			// string.
			searchType = Integer.parseInt(value);
			
			boolean ttsEnabled = pref.getBoolean("tts_enabled", true);
			// Tapping a result speaks it and opens the action mode only while "tts_enabled" is on
			// (default true). The long-press context menu is registered either way.
			if(ttsEnabled) {
				results.setOnItemClickListener(onWordClickListener);
			}
			
			// Long presses on the grid reach onCreateContextMenu with the pressed cell's
			// AdapterContextMenuInfo.
			registerForContextMenu(results);
			
			MaterialButton speak = activity.findViewById(R.id.speakButton);
			speak.setOnClickListener(onSpeak);
			// Check to see if a recognition activity is present
		    PackageManager pm = activity.getPackageManager();
		    List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		    // The mic button is disabled when no installed activity handles
		    // ACTION_RECOGNIZE_SPEECH, so startVoiceRecognitionActivity is only reachable when a
		    // recognizer exists.
		    if (activities.size() == 0) {
		            speak.setEnabled(false);
		    }
			
			 // After recreation the last word is looked up again with saveRecord false, so
			 // restoring does not add a duplicate history row.
			 if (savedInstanceState != null) {        
		            currentWord = savedInstanceState.getString("curWord");
		            savedInstanceState.getInt("curType", 0);
		            
		            // Restore the adapter
		            WordHelper dbHelper = WordHelper.getInstance(activity);
		            if(currentWord.length() > 0 && dbHelper != null) {
		            	List<IlmWord> words = getWords(currentWord, false);
		            	
		        		if(words != null) {
		        			// Replaces whatever was carried into mResults with fresh results for
		        			// the restored word and the current button pair.
		        			adapter.clear();
		        			for(IlmWord w : words) {
		        				adapter.add(w);
		        			}
		        		}
		            }
		        }
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Matches the item by its title, "History", which onCreateOptionsMenu adds. Any other item
		// goes to the default handling.
		if(item != null && !TextUtils.isEmpty(item.getTitle()) && item.getTitle().equals("History")) {
			Intent i = new Intent();
			i.setClass(getActivity(), DictionaryFragment.SearchHistoryActivity.class);
			startActivity(i);
			
			return true;
		}
		else {
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Runs every lookup regardless of the button pair: English to Urdu, Roman input, Urdu script,
	 * then Arabic, Spanish and French in both directions. The results go into the adapter in that
	 * order. Duplicates found by more than one lookup are kept, and null results are skipped.
	 */
	public void searchAll(Context context, String query) {
		if(context != null) {
			// Reads the preference again, since this can run with a context other than the one
			// used in onActivityCreated.
			searchType = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("search_type", "0"));
			// Builds an adapter when none exists yet, so it can run before onActivityCreated.
			// Otherwise it empties the shared one.
			if(adapter == null) {
				adapter = new WordAdapter(context, R.layout.row, mResults);
			}
			else {
				adapter.clear();
			}
			
			// Results are gathered here first and added to the adapter only after every lookup has
			// run.
			List<IlmWord> words = new ArrayList<IlmWord>();
			List<IlmWord> currentlyFound = null;
			
			// English -> Urdu
			currentlyFound = WordHelper.getInstance(context).getUrduWordsByEnglish(searchType, query);
			
			if (currentlyFound != null) {
				words.addAll(currentlyFound);
			}

			// Roman Urdu input
			currentlyFound = WordHelper.getInstance(context).getWordsByRoman(searchType, query);

			if(currentlyFound != null) {
				words.addAll(currentlyFound);
			}

			// Urdu script input
			currentlyFound = WordHelper.getInstance(context).getWordsByUrdu(searchType, query);

			if(currentlyFound != null) {
				words.addAll(currentlyFound);
			}

			// The Arabic, Spanish and French tables, as in the English-to-Arabic,
			// English-to-Spanish and English-to-French branches in getWords.
			currentlyFound = WordHelper.getInstance(context).getWordsByEnglish(searchType, Constants.ARABIC, query);
			if(currentlyFound != null) {
				words.addAll(currentlyFound);
			}

			currentlyFound = WordHelper.getInstance(context).getWordsByTranslation(searchType, Constants.ARABIC, query);
			if(currentlyFound != null) {
				words.addAll(currentlyFound);
			}

			currentlyFound = WordHelper.getInstance(context).getWordsByEnglish(searchType, Constants.SPANISH, query);
			if(currentlyFound != null) {
				words.addAll(currentlyFound);
			}

			currentlyFound = WordHelper.getInstance(context).getWordsByTranslation(searchType, Constants.SPANISH, query);
			if(currentlyFound != null) {
				words.addAll(currentlyFound);
			}

			currentlyFound = WordHelper.getInstance(context).getWordsByEnglish(searchType, Constants.FRENCH, query);
			if(currentlyFound != null) {
				words.addAll(currentlyFound);
			}

			currentlyFound = WordHelper.getInstance(context).getWordsByTranslation(searchType, Constants.FRENCH, query);
			if(currentlyFound != null) {
				words.addAll(currentlyFound);
			}

			// Adds results one at a time to the shared adapter, whichever instance's list it
			// wraps.
			for (IlmWord word : words) {
				adapter.add(word);
			}
		}
	}
	
	/**
	 * Opens a single-choice list of items for the button given by type, with that button's current
	 * label checked. For example, label "Urdu" checks index 4. A label matching no entry leaves
	 * selected at -1, so nothing is checked.
	 */
	private void showDialog(int type) {
		langSelector = type;
		Button tempButton = null;
		switch(langSelector) {
			case 0:
				tempButton = getActivity().findViewById(R.id.langButton1);
				break;
				
			case 1:
				tempButton = getActivity().findViewById(R.id.langButton2);
				break;
		}
		

		int selected = -1;
		
		if(tempButton != null) {
			for(int i = 0; i < items.length; i++) {
				if(items[i].toString().equals(tempButton.getText().toString())) {
					selected = i;
					break;
				}
			}
		}

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Pick a language");

        // A choice applies only if it differs from the other side's language. Otherwise proceed
        // stays false and the dialog stays open with nothing changed. Example: editing side 0
        // while side 1 is Urdu (4), tapping Urdu leaves mLangType1 and the label as they were.
        builder.setSingleChoiceItems(items, selected, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
            	boolean proceed = true;
            	
            	switch(langSelector) {
    				case 0:
    					if(mLangType2 != item) {
    						mLangType1 = item;
    					}
    					else {
    						proceed = false;    						
    					}
    					break;
    					
    				// Any langSelector other than 0, which showDialog only sets to 1, edits the
    				// second language.
    				default:
    					if(mLangType1 != item) {
    						mLangType2 = item;
    					}
    					else {
    						proceed = false;
    					}
    					break;
    			}

            	// Relabels the button through setLanguage, which reads the same langSelector, then
            	// closes the dialog. The index fields were already updated in the switch above.
            	if(proceed) {
            		setLanguage(items[item].toString());
                	dialog.cancel();
            	}
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
	
	/**
	 * Writes value onto the button chosen by langSelector. Values other than 0 and 1 change
	 * nothing. It sets only the label, and the caller keeps mLangType1 and mLangType2 in step.
	 */
	public void setLanguage(String value) {
		Activity activity = getActivity();
		if(activity != null) {
			Button tempButton = null;
			switch(langSelector) {
		        case 0:
		        	tempButton = activity.findViewById(R.id.langButton1);
		            break;
		            
		        case 1:
		        	tempButton = activity.findViewById(R.id.langButton2);
		            break;
		    }
			
			if(tempButton != null) {
				tempButton.setText(value);
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		// Only the results grid is registered for a context menu, so other views add no items.
		switch (v.getId()) {
			case R.id.results:
				AdapterContextMenuInfo info = (AdapterContextMenuInfo)menuInfo;
				// Positions past the end of the adapter are skipped. The adapter is read rather
				// than mResults, since the static adapter may wrap an earlier instance's list.
				if(info.position < adapter.getCount()) {
					IlmWord currentWord = adapter.getItem(info.position);
					
					if(currentWord != null) {
						// These ids are matched in onContextItemSelected, which copies the fields
						// named in each title.
						menu.add(Menu.NONE, R.id.copyItem, Menu.NONE, "Copy All");
						menu.add(Menu.NONE, R.id.copyEnglishItem, Menu.NONE, "Copy " + currentWord.getEnglish());
						
						// A word with Urdu text offers its Urdu, plus its Roman field if that is
						// non-empty. A word with empty Urdu offers only its Roman field, under
						// copySpanishItem.
						if(currentWord.getUrdu().length() > 0) {
							menu.add(Menu.NONE, R.id.copyOtherItem, Menu.NONE, "Copy " + currentWord.getUrdu());
							
							if(currentWord.getRomanUrdu().length() > 0) {
								menu.add(Menu.NONE, R.id.copyRomanItem, Menu.NONE, "Copy " + currentWord.getRomanUrdu());
							}
						}
						else {
							menu.add(Menu.NONE, R.id.copySpanishItem, Menu.NONE, "Copy " + currentWord.getRomanUrdu());
						}
						
						// Titles the menu with the word's English field.
						menu.setHeaderTitle(currentWord.getEnglish());
					}
				}
				break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Reads the long-pressed position again from the menu info and looks it up in the shared
		// adapter.
		AdapterContextMenuInfo info = (AdapterContextMenuInfo)item.getMenuInfo();
		IlmWord currentWord = adapter.getItem(info.position);
		
		if(currentWord != null) {
			ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			
			// Handles the four copy ids from onCreateContextMenu. Any other id, or a null word,
			// goes to the default handling.
			switch(item.getItemId())
			{
				case R.id.copyEnglishItem:
					// Uses the android.text ClipboardManager, which holds plain text. The toast
					// echoes the text read back from the clipboard.
					clipboard.setText(currentWord.getEnglish());
					Toast.makeText(getActivity(), "Copied " + clipboard.getText(), Toast.LENGTH_SHORT).show();
					return true;
					
				case R.id.copyItem:
					// Joins the English, Urdu and Roman fields with newlines, in the same order
					// RecordOptions shares them.
					clipboard.setText(currentWord.getEnglish() + "\n" + currentWord.getUrdu() + "\n" + currentWord.getRomanUrdu());
					Toast.makeText(getActivity(), "Copied " + clipboard.getText(), Toast.LENGTH_SHORT).show();
					return true;
					
				case R.id.copyOtherItem:
					clipboard.setText(currentWord.getUrdu());
					Toast.makeText(getActivity(), "Copied " + clipboard.getText(), Toast.LENGTH_SHORT).show();
					return true;
					
				case R.id.copyRomanItem:
				// Both ids copy the Roman field, since copySpanishItem is offered when the Urdu
				// field is empty.
				case R.id.copySpanishItem:
					clipboard.setText(currentWord.getRomanUrdu());
					Toast.makeText(getActivity(), "Copied " + clipboard.getText(), Toast.LENGTH_SHORT).show();
					return true;			
			}
		}
		
		return super.onContextItemSelected(item);
	}

	// The action for the enter press
	private View.OnKeyListener onEnterTranslate = new View.OnKeyListener() {
		// Acts only on the key-down of Enter. After a successful search it returns false, so the
		// Enter event also goes on to the view's default handling. It returns true only when the
		// search found nothing.
		public boolean onKey(View view, int keyCode, KeyEvent event){
			if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
					(keyCode == KeyEvent.KEYCODE_ENTER)) {
				// Get rid of the old values from the word adapter
				adapter.clear();
				// Get the english text box information
				EditText inputText = getActivity().findViewById(R.id.englishIn);
	            // Get the current word
	            currentWord = inputText.getText().toString();
	            // If the current word is not empty
	            if (currentWord.length() > 0) {
	            	// saveRecord is true, so a non-empty result may be added to history if history
	            	// is enabled.
	            	List<IlmWord> words = getWords(currentWord, true);
	        		
	        		if(words != null && !words.isEmpty()) {
		                for (IlmWord word : words) {
		    				adapter.add(word);
		    			}
		                // Get rid of the keyboard after it has done its work
	                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
	                            Context.INPUT_METHOD_SERVICE);
	                    // The keyboard is hidden and the box cleared only after a successful
	                    // search. On failure the text stays so the message can quote it.
	                    if (imm != null) {
	                            imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
	                    }
	                    // Erase all the text from the search box
	                    inputText.setText("");
	        		}
		   			else {
		   				// mOnline chooses between the connection notice and the "not defined"
		   				// dialog described on the field.
		   				if(mOnline) {
		   					if(!isConnected()) {
		   						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					            builder.setMessage("Request couldn't be completed because of no internet connection.")
					                   .setCancelable(false)
					                   .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					                       public void onClick(DialogInterface dialog, int id) {
					                           dialog.cancel();
					                       }
					                   });
					            // Allow other touches to dismiss it
					            builder.setCancelable(true);
					            AlertDialog alert = builder.create();
					            alert.show();
		   					}
		   				}
		   				else {
							// Logs a "search" event with the missing word under "UndefinedWord".
							// On this Enter path that is the only analytics event.
							showDialog(inputText.getText() + " not defined in current dictionary");
							
							Bundle params = new Bundle();
					        params.putString("UndefinedWord", inputText.getText().toString());
					        mFirebaseAnalytics.logEvent("search", params);
		   				}
		   				return true;
		   			}
	            }
			}
			return false;
		}
	};
	
    /**
     * Also called by onActivityResult after voice input. It ignores its view argument, so passing
     * a null view is harmless.
     */
    private View.OnClickListener onTranslate = new View.OnClickListener() {
    	public void onClick(View v) {
    		// Get rid of the old values from the word adapter
			adapter.clear();
			// Get the english text box information
			EditText inputText = getActivity().findViewById(R.id.englishIn);
            // Get the current word
            currentWord = inputText.getText().toString();
            // If the current word is not empty
            if (currentWord.length() > 0) {
				// Unlike the Enter path, every non-empty query is logged as a standard SEARCH
				// event before the lookup, whatever its result.
				Bundle params = new Bundle();
		        params.putString(FirebaseAnalytics.Param.SEARCH_TERM, inputText.getText().toString());
		        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, params);	            	
            	
            	// The same lookup as the Enter path, with history saving allowed.
            	List<IlmWord> words = getWords(currentWord, true);
        		
        		if(words != null && !words.isEmpty()) {
	                for (IlmWord word : words) {
	    				adapter.add(word);
	    			}
	                // Get rid of the keyboard after it has done its work
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
                    // Erase all the text from the search box
                    inputText.setText("");
        		}
	   			else {
	   				// An empty or null result shows the connection notice or the "not defined"
	   				// dialog. The box keeps its text.
	   				if(mOnline) {
	   					if(!isConnected()) {
	   						showDialog("Request couldn't be completed because of no internet connection.");
	   					}
	   				}
	   				else {
						showDialog(inputText.getText() + " not defined in current dictionary");
						
						Bundle undefinedParams = new Bundle();
				        undefinedParams.putString("UndefinedWord", inputText.getText().toString());
				        mFirebaseAnalytics.logEvent("search", undefinedParams);
	   				}
	   			}
            }
    	}
    };
    
    private View.OnClickListener onSpeak = new View.OnClickListener() {
    	public void onClick(View v) {
    		// Launches the recognizer. The match comes back through onActivityResult.
    		startVoiceRecognitionActivity();
    	}
    };
    
    private AdapterView.OnItemClickListener onWordClickListener = new AdapterView.OnItemClickListener() {
    	@Override
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
    		// The bounds check skips taps on positions the shared adapter no longer has.
    		if (adapter.getCount() > 0 && position < adapter.getCount()) {
	    		IlmWord currentWord = adapter.getItem(position);
	    		if(currentWord != null) {
	    			// Any speech in progress is stopped first, and QUEUE_FLUSH below drops what
	    			// was queued, so each tap restarts speech.
	    			if(TTSManager.getInstance().isSpeaking()) {
	    				TTSManager.getInstance().stop();
					}
					// The English field is spoken in English. The Roman field, queued after it,
					// uses the locale chosen below.
					TTSManager.getInstance().setLanguage(Locale.ENGLISH);
					TTSManager.getInstance().speak(currentWord.getEnglish(), TextToSpeech.QUEUE_FLUSH);
					
					Activity activity = getActivity();
					if(activity != null) {
						Button langChooser1 = activity.findViewById(R.id.langButton1);
				        Button langChooser2 = activity.findViewById(R.id.langButton2);
				        
				        if(langChooser1 != null && langChooser2 != null) {
				        	// French is checked before Spanish, then Urdu, on either button.
				        	// Example: an Urdu/French pair uses French, and an English/Arabic pair
				        	// falls back to English.
				        	if(langChooser1.getText().toString().contains("French") ||
				        			langChooser2.getText().toString().contains("French")) {
				        		Locale frLocale = new Locale("fr", "FR");
				        		TTSManager.getInstance().setLanguage(frLocale);
				        	}
				        	else if(langChooser1.getText().toString().contains("Spanish") ||
				        			langChooser2.getText().toString().contains("Spanish")) {
				        		Locale esLocale = new Locale("es", "ES");
				        		TTSManager.getInstance().setLanguage(esLocale);
				        	}
				        	else if(langChooser1.getText().toString().contains("Urdu") ||
			        			langChooser2.getText().toString().contains("Urdu")) {
					        	Locale urLocale = new Locale("ur", "PK");
					        	TTSManager.getInstance().setLanguage(urLocale);
					        }
				        	else {
				        		TTSManager.getInstance().setLanguage(Locale.ENGLISH);
			        		}
				        }
					}

					// QUEUE_ADD plays the Roman field after the English one instead of cutting it
					// off.
					TTSManager.getInstance().speak(currentWord.getRomanUrdu(), TextToSpeech.QUEUE_ADD);
		
					// Opens a copy/share action mode for the tapped word. The cast requires the
					// host to be an AppCompatActivity.
					mMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new RecordOptions(currentWord));
				}
    		}
		}
    };
    
    /**
     * Looks up the word for the pair shown on the two language buttons, reading their labels
     * rather than mLangType1/mLangType2. Returns null when the activity or a button is missing,
     * when the pair has no branch here, or when the first
     * lookup returns null. A chained lookup whose entries all fail to match returns an empty list
     * instead.
     */
    private List<IlmWord> getWords(String word, boolean saveRecord) {
    	Activity activity = getActivity();
    	if(activity != null) {
			Button langChooser1 = activity.findViewById(R.id.langButton1);
	        Button langChooser2 = activity.findViewById(R.id.langButton2);
	        
	        if(langChooser1 != null && langChooser2 != null) {
	        	String type1 = langChooser1.getText().toString();
	        	String type2 = langChooser2.getText().toString();

		        // This code has its own numbering (English 0, Urdu 1, Arabic 2, Spanish 3, French
		        // 4). It is neither the index into items nor the Constants language code passed as
		        // the second WordHelper argument.
		        int langType1 = -1;
		        // A label outside these five leaves langType1 at -1, so no branch below runs and
		        // words stays null.
		        switch(type1) {
		        	case "Arabic":
		        		langType1 = 2;
		        		break;
		        		
		        	case "English":
		        		langType1 = 0;
		        		break;
		        		
		        	case "French":
		        		langType1 = 4;
		        		break;
		        		
		        	case "Spanish":
		        		langType1 = 3;
		        		break;
		        		
		        	case "Urdu":
		        		langType1 = 1;
		        		break;
		        }
		        
		        List<IlmWord> words = null;
		        WordHelper dbHelper = null;
		        
		        // Pairs that include English use one direct lookup. Other pairs chain through
		        // English: first find entries for the source word, then look each entry's English
		        // up in the target language's table, dropping entries with no match.
		        switch(langType1) {
		        	// Arabic as Type 1
		        	case 2:
		        		switch(type2) {
		        			// English as Type 2
		        			case "English":
		        				// Non-English to English uses getWordsByTranslation with the
		        				// source language's code. English to the same language uses
		        				// getWordsByEnglish instead.
		        				words = WordHelper.getInstance(getActivity()).getWordsByTranslation(searchType, Constants.ARABIC, word);
		        				break;
		        				
		        			// Urdu as Type 2
			        		case "Urdu":
			        			// First hop: entries for the word in the Arabic table. A null
			        			// first hop makes the whole result null, while entries that all
			        			// miss give an empty list.
			        			List<IlmWord> englishWords = WordHelper.getInstance(getActivity()).getWordsByTranslation(searchType, Constants.ARABIC, word);
		    					
		    					if(englishWords == null) {
		    						words = null;
		    					}
		    					else {
		    						words = new ArrayList<IlmWord>();
		    			        	
			    					for(IlmWord w : englishWords) {
			    						// Second hop per entry. The target row's English field
			    						// takes the target row's Roman field, and its Roman field
			    						// takes the first-hop entry's Roman field. Example:
			    						// w(english "book", roman A) and target row(english
			    						// "book", roman U) give english U and roman A.
			    						IlmWord tempWord = WordHelper.getInstance(getActivity()).getUrduWordByEnglish(searchType, w.getEnglish());
			    						if(tempWord != null) {
			    							tempWord.setEnglish(tempWord.getRomanUrdu());
			    							tempWord.setRomanUrdu(w.getRomanUrdu());			    							
			    					    	words.add(tempWord);
			    						}
			    					}
		    					}
			        			break;
			        			
			        		// French as Type 2	
		        			case "French":
		        				englishWords = WordHelper.getInstance(getActivity()).getWordsByTranslation(searchType, Constants.ARABIC, word);
		    					
		    					if(englishWords == null) {
		    						words = null;
		    					}
		    					else {
		    						words = new ArrayList<IlmWord>();
		    			        	
			    					for(IlmWord w : englishWords) {
			    						// The same chain and field remapping as Arabic to Urdu,
			    						// but the second hop reads the French table by English.
			    						IlmWord tempWord = WordHelper.getInstance(getActivity()).getWordByEnglish(searchType, Constants.FRENCH, w.getEnglish());
			    						if(tempWord != null) {
			    							tempWord.setEnglish(tempWord.getRomanUrdu());
			    							tempWord.setRomanUrdu(w.getRomanUrdu());			    							
			    					    	words.add(tempWord);
			    						}
			    					}
		    					}
			        			break;
			        		// Spanish as Type 2	
		        			case "Spanish":
		        				englishWords = WordHelper.getInstance(getActivity()).getWordsByTranslation(searchType, Constants.ARABIC, word);
		    					
		    					if(englishWords == null) {
		    						words = null;
		    					}
		    					else {
		    						words = new ArrayList<IlmWord>();
		    			        	
			    					for(IlmWord w : englishWords) {
			    						// The same chain as above, with the Spanish table as the
			    						// second hop.
			    						IlmWord tempWord = WordHelper.getInstance(getActivity()).getWordByEnglish(searchType, Constants.SPANISH, w.getEnglish());
			    						if(tempWord != null) {
			    							tempWord.setEnglish(tempWord.getRomanUrdu());
			    							tempWord.setRomanUrdu(w.getRomanUrdu());			    							
			    					    	words.add(tempWord);
			    						}
			    					}
		    					}
			        			break;
		        		}
		        		break;
		        		
		        	// English as Type 1
		        	case 0:
		        		switch(type2) {
		        			// Arabic as Type 2
		        			case "Arabic":
		        				words = WordHelper.getInstance(getActivity()).getWordsByEnglish(searchType, Constants.ARABIC, word);
		        				break;
		        			
		        			// French as Type 2
		        			case "French":
		        				words = WordHelper.getInstance(getActivity()).getWordsByEnglish(searchType, Constants.FRENCH, word);
		        				break;
		        				
		        			// Spanish as Type 2	
		        			case "Spanish":
		        				words = WordHelper.getInstance(getActivity()).getWordsByEnglish(searchType, Constants.SPANISH, word);
			        			break;
		        				
		        			// Urdu as Type 2
			        		case "Urdu":
		                		// The only direct branch with a fallback, taken when this lookup
		                		// gives null or an empty list.
		                		words = WordHelper.getInstance(getActivity()).getUrduWordsByEnglish(searchType, word);
	
	                            // A null or empty result falls back to getNewWordsByEnglish.
	                            if(words == null || words.isEmpty()) {
	                            	// Fall back to the new words lookup
	                            	dbHelper = WordHelper.getInstance(getActivity());
	                        		words = dbHelper.getNewWordsByEnglish(word);
	                            }
			        			break;
		        		}
		        		break;
		        		
		        	// French as Type 1
		        	case 4:
		        		switch(type2) {
		        			// English as Type 2
		        			case "English":		        				
		        				// French source to English uses the translation-side lookup with
		        				// the French code.
		        				words = WordHelper.getInstance(getActivity()).getWordsByTranslation(searchType, Constants.FRENCH, word);
		        				break;
		        				
		        			// Urdu as Type 2
			        		case "Urdu":
			        			// Chains French to English to Urdu with the same field remapping
			        			// as the Arabic branches.
			        			List<IlmWord> englishWords = WordHelper.getInstance(getActivity()).getWordsByTranslation(searchType, Constants.FRENCH, word);
		    					
		    					if(englishWords == null) {
		    						words = null;
		    					}
		    					else {
		    						words = new ArrayList<IlmWord>();
		    			        	
			    					for(IlmWord w : englishWords) {
			    						IlmWord tempWord = WordHelper.getInstance(getActivity()).getUrduWordByEnglish(searchType, w.getEnglish());
			    						if(tempWord != null) {
			    							tempWord.setEnglish(tempWord.getRomanUrdu());
			    							tempWord.setRomanUrdu(w.getRomanUrdu());			    							
			    					    	words.add(tempWord);
			    						}
			    					}
		    					}
			        			break;
			        			
			        		// Spanish as Type 2	
		        			case "Spanish":
			        			// French to English to Spanish.
			        			englishWords = WordHelper.getInstance(getActivity()).getWordsByTranslation(searchType, Constants.FRENCH, word);
		    					
		    					if(englishWords == null) {
		    						words = null;
		    					}
		    					else {
		    						words = new ArrayList<IlmWord>();
		    			        	
			    					for(IlmWord w : englishWords) {
			    						IlmWord tempWord = WordHelper.getInstance(getActivity()).getWordByEnglish(searchType, Constants.SPANISH, w.getEnglish());
			    						if(tempWord != null) {
			    							tempWord.setEnglish(tempWord.getRomanUrdu());
			    							tempWord.setRomanUrdu(w.getRomanUrdu());			    							
			    					    	words.add(tempWord);
			    						}
			    					}
		    					}
			        			break;
			        		// Arabic as Type 2	
		        			case "Arabic":
			        			// French to English to Arabic. The second hop reads the Arabic
			        			// table by English.
			        			englishWords = WordHelper.getInstance(getActivity()).getWordsByTranslation(searchType, Constants.FRENCH, word);
		    					
		    					if(englishWords == null) {
		    						words = null;
		    					}
		    					else {
		    						words = new ArrayList<IlmWord>();
		    			        	
			    					for(IlmWord w : englishWords) {
			    						IlmWord tempWord = WordHelper.getInstance(getActivity()).getWordByEnglish(searchType, Constants.ARABIC, w.getEnglish());
			    						if(tempWord != null) {
			    							tempWord.setEnglish(tempWord.getRomanUrdu());
			    							tempWord.setRomanUrdu(w.getRomanUrdu());			    							
			    					    	words.add(tempWord);
			    						}
			    					}
		    					}
			        			break;
		        		}
		        		break;
		        		
		        	// Spanish as Type 1
		        	case 3:
		        		switch(type2) {
		        			// English as Type 2
		        			case "English":		        				
		        				// Spanish source to English is one translation-side lookup.
		        				words = WordHelper.getInstance(getActivity()).getWordsByTranslation(searchType, Constants.SPANISH, word);
		        				break;
		        				
		        			// Arabic as Type 2	
		        			case "Arabic":
		        				// Chains Spanish to English to Arabic, with the same field
		        				// remapping.
		        				List<IlmWord> englishWords = WordHelper.getInstance(getActivity()).getWordsByTranslation(searchType, Constants.SPANISH, word);
		    					
		    					if(englishWords == null) {
		    						words = null;
		    					}
		    					else {
		    						words = new ArrayList<IlmWord>();
		    			        	
			    					for(IlmWord w : englishWords) {
			    						IlmWord tempWord = WordHelper.getInstance(getActivity()).getWordByEnglish(searchType, Constants.ARABIC, w.getEnglish());
			    						if(tempWord != null) {
			    							tempWord.setEnglish(tempWord.getRomanUrdu());
			    							tempWord.setRomanUrdu(w.getRomanUrdu());			    							
			    					    	words.add(tempWord);
			    						}
			    					}
		    					}
			        			break;
			        			
			        		// French as Type 2	
		        			case "French":
			        			// Spanish to English to French.
			        			englishWords = WordHelper.getInstance(getActivity()).getWordsByTranslation(searchType, Constants.SPANISH, word);
		    					
		    					if(englishWords == null) {
		    						words = null;
		    					}
		    					else {
		    						words = new ArrayList<IlmWord>();
		    			        	
			    					for(IlmWord w : englishWords) {
			    						IlmWord tempWord = WordHelper.getInstance(getActivity()).getWordByEnglish(searchType, Constants.FRENCH, w.getEnglish());
			    						if(tempWord != null) {
			    							tempWord.setEnglish(tempWord.getRomanUrdu());
			    							tempWord.setRomanUrdu(w.getRomanUrdu());			    							
			    					    	words.add(tempWord);
			    						}
			    					}
		    					}
			        			break;
			        			
			        		// Urdu as Type 2
			        		case "Urdu":
			        			// Spanish to English to Urdu, using the Urdu-by-English lookup for
			        			// the second hop.
			        			englishWords = WordHelper.getInstance(getActivity()).getWordsByTranslation(searchType, Constants.SPANISH, word);
		    					
		    					if(englishWords == null) {
		    						words = null;
		    					}
		    					else {
		    						words = new ArrayList<IlmWord>();
		    			        	
			    					for(IlmWord w : englishWords) {
			    						IlmWord tempWord = WordHelper.getInstance(getActivity()).getUrduWordByEnglish(searchType, w.getEnglish());
			    						if(tempWord != null) {
			    							tempWord.setEnglish(tempWord.getRomanUrdu());
			    							tempWord.setRomanUrdu(w.getRomanUrdu());			    							
			    					    	words.add(tempWord);
			    						}
			    					}
		    					}
			        			break;
		        		}
		        		break;
		        		
		        	// Urdu as Type 1
		        	case 1:
		        		// Urdu-first branches read word.charAt(0), so word must be non-empty.
		        		// Every caller here checks its length first.
		        		switch(type2) {
		        			// English as Type 2
		        			case "English":
		        				// A first character below 128 means the input is typed in Roman letters

			        			if(word.charAt(0)<128) {
			        				// Example: "kitab" starts with 'k' (107 < 128), so it goes to
			        				// the Roman lookup. Urdu script letters have code points above
			        				// 128 and go to getWordsByUrdu, and so does an accented Latin
			        				// letter such as 'é' (233).
			        				words = WordHelper.getInstance(getActivity()).getWordsByRoman(searchType, word);
			        			}
			        			else {
			        				// Input typed in Urdu script
			        				words = WordHelper.getInstance(getActivity()).getWordsByUrdu(searchType, word);
			                		
			                		// Here only a null result falls back to getNewWordsByUrdu. An
			                		// empty list is returned as it is.
			                		if(words == null) {
			                			// Fall back to the new words lookup
			                    		dbHelper = WordHelper.getInstance(getActivity());
			                    		words = dbHelper.getNewWordsByUrdu(word);
			                		}
			        			}
		        				break;
		        				
		        			// Spanish as Type 2
		        			case "Spanish":
		        				// A first character below 128 means the input is typed in Roman letters

			        			if(word.charAt(0)<128) {
			        				// Roman input is first matched to Urdu entries, then each
			        				// entry's English is looked up in the Spanish table.
			        				words = WordHelper.getInstance(getActivity()).getWordsByRoman(searchType, word);
			    					
			    					if(words == null) {
			    						words = null;
			    					}
			    					else {
			    						List<IlmWord> tempList = new ArrayList<IlmWord>();
			    			        	
				    					for(IlmWord w : words) {
				    						IlmWord tempWord = WordHelper.getInstance(getActivity()).getWordByEnglish(searchType, Constants.SPANISH, w.getEnglish());
				    						if(tempWord != null) {
				    							// The target row's English becomes "Roman (target
				    							// English)", for example "kitab (E)" when the
				    							// Spanish row's English field is E, and its Urdu
				    							// field is copied from the Urdu entry.
				    							tempWord.setEnglish(w.getRomanUrdu() + " (" + tempWord.getEnglish() + ")");
				    							tempWord.setUrdu(w.getUrdu());		    							
				    					    	tempList.add(tempWord);
				    						}
				    					}
				    					
				    					// Urdu entries with no Spanish row are dropped, so a
				    					// non-null first hop with no matches returns an empty
				    					// list.
				    					words = tempList;
			    					}
			        			}
			        			else {
			        				// Input typed in Urdu script
			        				words = WordHelper.getInstance(getActivity()).getWordsByUrdu(searchType, word);
			        				
			        				if(words == null) {
			        					words = null;
			        				}
			        				else {
			        					List<IlmWord> tempList = new ArrayList<IlmWord>();
				        		    	
				    					for(IlmWord w : words) {
				    						IlmWord tempWord = WordHelper.getInstance(getActivity()).getWordByEnglish(searchType, Constants.SPANISH, w.getEnglish());
				    						if(tempWord != null) {
				    							// Here the parenthesised part is the Urdu entry's
				    							// English, not the target row's as in the Roman
				    							// branch. Example: w(roman "kitab", english "book")
				    							// gives "kitab (book)".
				    							tempWord.setEnglish(w.getRomanUrdu() + " (" + w.getEnglish() + ")");
				    							tempWord.setUrdu(w.getUrdu());		    							
				    					    	tempList.add(tempWord);
				    						}
				    					}
				    					
				    					words = tempList;
			                		}
			        			}
		        				break;
		        				
		        			// French as Type 2
		        			case "French":
		        				// A first character below 128 means the input is typed in Roman letters

			        			if(word.charAt(0)<128) {
			        				// The same two-hop lookup as the Spanish branch, with the
			        				// French table as the second hop.
			        				words = WordHelper.getInstance(getActivity()).getWordsByRoman(searchType, word);
			    					
			    					if(words == null) {
			    						words = null;
			    					}
			    					else {
			    						List<IlmWord> tempList = new ArrayList<IlmWord>();
			    			        	
				    					for(IlmWord w : words) {
				    						IlmWord tempWord = WordHelper.getInstance(getActivity()).getWordByEnglish(searchType, Constants.FRENCH, w.getEnglish());
				    						if(tempWord != null) {
				    							// Builds "Roman (French row's English)" and copies
				    							// the Urdu field from the Urdu entry.
				    							tempWord.setEnglish(w.getRomanUrdu() + " (" + tempWord.getEnglish() + ")");
				    							tempWord.setUrdu(w.getUrdu());		    							
				    					    	tempList.add(tempWord);
				    						}
				    					}
				    					
				    					words = tempList;
			    					}
			        			}
			        			else {
			        				// Input typed in Urdu script
			        				words = WordHelper.getInstance(getActivity()).getWordsByUrdu(searchType, word);
			        				
			        				if(words == null) {
			        					words = null;
			        				}
			        				else {
			        					List<IlmWord> tempList = new ArrayList<IlmWord>();
				        		    	
				    					for(IlmWord w : words) {
				    						IlmWord tempWord = WordHelper.getInstance(getActivity()).getWordByEnglish(searchType, Constants.FRENCH, w.getEnglish());
				    						if(tempWord != null) {
				    							tempWord.setEnglish(w.getRomanUrdu() + " (" + w.getEnglish() + ")");
				    							tempWord.setUrdu(w.getUrdu());		    							
				    					    	tempList.add(tempWord);
				    						}
				    					}
				    					
				    					words = tempList;
			                		}
			        			}
		        				break;
		        				
		        			// Arabic as Type 2
			        		case "Arabic":
			        			// A first character below 128 means the input is typed in Roman letters

			        			if(word.charAt(0)<128) {
			        				// The Roman-input chain to the Arabic table.
			        				words = WordHelper.getInstance(getActivity()).getWordsByRoman(searchType, word);
			    					
			    					if(words == null) {
			    						words = null;
			    					}
			    					else {
			    						List<IlmWord> tempList = new ArrayList<IlmWord>();
			    			        	
				    					for(IlmWord w : words) {
				    						IlmWord tempWord = WordHelper.getInstance(getActivity()).getWordByEnglish(searchType, Constants.ARABIC, w.getEnglish());
				    						if(tempWord != null) {
				    							tempWord.setEnglish(w.getRomanUrdu() + " (" + tempWord.getEnglish() + ")");
				    							tempWord.setUrdu(w.getUrdu());		    							
				    					    	tempList.add(tempWord);
				    						}
				    					}
				    					
				    					words = tempList;
			    					}
			        			}
			        			else {
			        				// Input typed in Urdu script
			        				words = WordHelper.getInstance(getActivity()).getWordsByUrdu(searchType, word);
			        				
			        				if(words == null) {
			        					words = null;
			        				}
			        				else {
			        					List<IlmWord> tempList = new ArrayList<IlmWord>();
				        		    	
				    					for(IlmWord w : words) {
				    						IlmWord tempWord = WordHelper.getInstance(getActivity()).getWordByEnglish(searchType, Constants.ARABIC, w.getEnglish());
				    						if(tempWord != null) {
				    							tempWord.setEnglish(w.getRomanUrdu() + " (" + w.getEnglish() + ")");
				    							tempWord.setUrdu(w.getUrdu());		    							
				    					    	tempList.add(tempWord);
				    						}
				    					}
				    					
				    					words = tempList;
			                		}
			        			}
			        			break;
		        		}
		        		break;
		        }
	
		        Map<String, String> wordFilter = new HashMap<String, String>();
		        wordFilter.put("Word", word);
		        wordFilter.put("Type1", type1);
		        wordFilter.put("Type2", type2);
		
		        // If the history enabled option is on in the preferences
		        if(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("history_enabled", false) && saveRecord) {
		        	if(words != null && !words.isEmpty()) {
		        		SearchRecordHelper.getInstance(activity).insertHistoryRecord(word, type1, type2);
		        	}
		        }
				
	        	return words;
			}
    	}
    	
    	// Reached when there is no activity or a language button cannot be found.
    	return null;
    }
    
    /**
     * Action mode callback for one tapped word. Its items are matched by title, and any click
     * finishes the mode.
     */
    private final class RecordOptions implements ActionMode.Callback {
		private IlmWord mCurrentWord = null;
		
		public RecordOptions(IlmWord word) {
			mCurrentWord = word;
		}
		
		@Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// The titles "Copy" and "Share" are what onActionItemClicked compares against.
			MenuItem item1 = menu.add("Copy");
			item1.setIcon(R.drawable.copy_96px);
			item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			
			MenuItem item2 = menu.add("Share");
			item2.setIcon(R.drawable.share_96px);
			item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            return true;
        }

		@Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			if(item.getTitle().toString().equals("Copy")) {
				// Hands the word to WordCopyDialogFragment through the activity's support fragment
				// manager.
				WordCopyDialogFragment copyFrag = WordCopyDialogFragment.newInstance(mCurrentWord);
				copyFrag.show(getActivity().getSupportFragmentManager(), "CopyWordFrag");
			}
			else if(item.getTitle().toString().equals("Share")) {
				// Shares the English, Urdu and Roman fields as newline-joined plain text through
				// the system chooser.
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		        sharingIntent.setType("text/plain");
		        
		        String shareBody = mCurrentWord.getEnglish() + "\n" + mCurrentWord.getUrdu() + "\n" + mCurrentWord.getRomanUrdu();
		        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		        startActivity(Intent.createChooser(sharingIntent, "Share using"));
			}
			else {
				// Reached only for a title other than the two added in onCreateActionMode.
				Toast.makeText(getActivity(), "Got click: " + item.getTitle().toString() + " " + mCurrentWord.getEnglish(), Toast.LENGTH_SHORT).show();
			}
			
            // Finishing here triggers onDestroyActionMode, which clears mMode.
            mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mMode = null;
        }

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returns false because the menu built in onCreateActionMode never changes.
			return false;
		}
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Its title is what onOptionsItemSelected matches to open SearchHistoryActivity.
		menu.add("History");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the word is saved. The button pair survives through the static index fields
		// instead.
		outState.putString("curWord", currentWord);
		
		if (outState.isEmpty()) {
			  outState.putBoolean("bug:fix", true);
		}
	}
	
	/**
	 * Requests free-form recognition. The result is matched by REQUEST_CODE in onActivityResult.
	 */
	private void startVoiceRecognitionActivity()
    {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM );
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice Recognition...");
        startActivityForResult(intent, REQUEST_CODE);
    }
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only this fragment's request with RESULT_OK is handled, and cancelled recognition
    	// changes nothing.
    	if (requestCode == REQUEST_CODE
            && resultCode == Activity.RESULT_OK) {
            ArrayList<String> matches = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
	        if(matches != null && !matches.isEmpty()) {
	        	// Add the word to the search box
		        EditText word = getActivity().findViewById(R.id.englishIn);
		        // The first match, the recognizer's top result, goes into the box, then
		        // onTranslate runs as if Go had been pressed.
		        word.setText(matches.get(0));
	        
	        	onTranslate.onClick(getActivity().getCurrentFocus());
	        }
        }
        // The default handling runs for every result, handled here or not.
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * Returns true if any network of type WIFI or MOBILE is both connected and available. Other
	 * network types are ignored.
	 */
	public boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean found = false;
        if (cm != null) {
            // Need to check for phones and tablets
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            for (NetworkInfo net : netInfo) {
                if ((net.getTypeName().equalsIgnoreCase("WIFI") || net.getTypeName().equalsIgnoreCase("MOBILE"))
                        && net.isConnected() && net.isAvailable()) {
                    found = true;
                }
            }
        }

        return found;
	}
	
	/**
	 * Shows message with an Ok button. The later setCancelable(true) overrides the earlier false,
	 * so back and outside touches also dismiss it.
	 */
	private void showDialog(String message) {
         AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
         builder.setMessage(message)
         .setCancelable(false)
             .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int id) {
                     dialog.cancel();
                 }
             });
         // Allow other touches to dismiss it
         builder.setCancelable(true);
         AlertDialog alert = builder.create();
         alert.show();
	}
	
	/**
	 * Hosts SearchHistoryFragment as the whole content view and refills its static adapter from
	 * SearchRecordHelper on each resume.
	 */
	public static class SearchHistoryActivity extends AppCompatActivity {
	    @Override
		protected void onCreate(Bundle savedInstanceState) {
	    	// The theme is applied before super.onCreate so the window and views it creates use
	    	// it.
	    	ThemeManager.getInstance(this).setCurrentTheme(this);
			super.onCreate(savedInstanceState);
			
			// On recreation the fragment manager restores the existing fragment, so adding it
			// again would stack a second copy.
			if(savedInstanceState == null) {
		        // Attach fragment to activity
				SearchHistoryFragment fragment = new SearchHistoryFragment();
				// Passes along any extras from the launching intent, which onOptionsItemSelected
				// starts without extras.
				fragment.setArguments(getIntent().getExtras());
				getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
	    	}
	    }

		@Override
	    public void onResume() {
			// Clears the fragment's static adapter and reloads every stored record, so the list
			// reflects searches made since the last visit.
			SearchHistoryFragment.mAdapter.clear();
	        
	        List<WordSearchRecord> hist = SearchRecordHelper.getInstance(this).getAllHistory();
	        
	        for(WordSearchRecord rec : hist) {
	        	SearchHistoryFragment.mAdapter.add(rec);
	        }
		    
		    super.onResume();
	    }
	}
}
