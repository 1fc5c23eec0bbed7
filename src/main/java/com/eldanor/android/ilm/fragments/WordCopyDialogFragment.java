/*
 * Shows a dialog listing a word's texts so the user can copy one of them, or all three joined, to
 * the clipboard. newInstance stores the word in the arguments, onCreate reads it back once, and
 * the instance is kept across configuration changes. onCreateDialog builds the choices from the
 * word in a fixed order and keeps them in mChoices, which the click handler uses to turn a picked
 * position back into text.
 */
package com.eldanor.android.ilm.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.eldanor.android.ilm.model.IlmWord;

import java.util.ArrayList;

/**
 * For Copying to Clipboard!
 */
public class WordCopyDialogFragment extends DialogFragment
{
    /**
     * Labels shown in the dialog, rebuilt by each onCreateDialog; the click handler reads its
     * length to tell which optional texts are present.
     */
    String[] mChoices;
    
    /**
     * The word being copied; it has to be set before onCreateDialog runs, since every choice is
     * read from it.
     */
    IlmWord mWord;
    
    
    /**
     * onCreate reads the word back under the same "word" key.
     */
    public static WordCopyDialogFragment newInstance(IlmWord word)
    {
            WordCopyDialogFragment f = new WordCopyDialogFragment();
            
            // Supply the word as an argument.
            Bundle args = new Bundle();
            args.putParcelable( "word", word );
            f.setArguments( args );
            
            return f;
    }
    
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
            super.onCreate( savedInstanceState );
            // Retained across configuration changes, so mWord is kept with the instance.
            setRetainInstance( true );
            setCancelable( true );
            // A retained instance already has mWord; a new one, also one restored after the
            // process was killed, reads it from the arguments.
            if ( mWord == null )
            {
                    mWord = getArguments().getParcelable( "word" );
            }
            
            // A theme of 0 lets the dialog use the default theme for the normal style.
            setStyle( DialogFragment.STYLE_NORMAL, 0 );
    }
    
    @Override
    public void onDestroyView()
    {
            // Clear the dismiss listener of the retained dialog before its view goes away.
            if ( getDialog() != null && getRetainInstance() )
                    getDialog().setOnDismissListener( null );
            
            super.onDestroyView();
    }
    
    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState )
    {
            AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
            ArrayList<String> choices = new ArrayList<String>();
            
            // Positions are fixed by this order: "All" at 0, English at 1, then Urdu and Roman
            // Urdu only when non-empty, giving two to four choices; with Urdu empty and Roman Urdu
            // "abc" the list is All, English, "abc".
            choices.add( "All" );
            
            // Set in order!
            choices.add( mWord.getEnglish() );
            if ( mWord.getUrdu().length() > 0 )
            {
                    choices.add( mWord.getUrdu() );
                    if ( mWord.getRomanUrdu().length() > 0 )
                    {
                            choices.add( mWord.getRomanUrdu() );
                    }
            }
            else if ( mWord.getRomanUrdu().length() > 0 )
            {
                    choices.add( mWord.getRomanUrdu() );
            }
            
            // The array is sized exactly, so toArray fills it in place.
            mChoices = new String[choices.size()];
            choices.toArray( mChoices );
            
            builder.setTitle( "Copy" );
            builder.setNegativeButton( "Cancel", null );
            // -1 starts the list with no item checked.
            builder.setSingleChoiceItems( mChoices, -1, new DialogInterface.OnClickListener()
            {
                    
                    @Override
                    public void onClick( DialogInterface dialog, int which )
                    {
                            // This is the text-only clipboard service, which works through setText
                            // and getText.
                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService( Context.CLIPBOARD_SERVICE );
                            // Matched by position, so an English word that is itself "All" copies
                            // only the English text.
                            if ( which == 0 )
                            {
                                    // Empty Urdu or Roman Urdu text is still joined, leaving a
                                    // blank line in its place.
                                    clipboard.setText( mWord.getEnglish() + "\n" + mWord.getUrdu() + "\n" + mWord.getRomanUrdu() );
                                    Toast.makeText( getActivity(), "Copied " + clipboard.getText(), Toast.LENGTH_SHORT ).show();
                            }
                            else if ( which == 1 )
                            {
                                    clipboard.setText( mWord.getEnglish() );
                                    Toast.makeText( getActivity(), "Copied " + clipboard.getText(), Toast.LENGTH_SHORT ).show();
                            }
                            else if ( ( mChoices.length == 3 && which == 2 ) || ( mChoices.length == 4 && which == 3 ) )
                            {
                                    // With three choices the last one is either Urdu or Roman Urdu.
                                    clipboard.setText( mChoices[which] );
                                    Toast.makeText( getActivity(), "Copied " + clipboard.getText(), Toast.LENGTH_SHORT ).show();
                            }
                            
                            // With four choices, position 2 is Urdu; the chain above copies
                            // nothing for it, so it is set here.
                            if ( mChoices.length == 4 && which == 2 )
                            {
                                    clipboard.setText( mWord.getUrdu() );
                            }
                            // Reports whatever the clipboard now holds, so for Urdu among four
                            // choices this is the only message.
                            Toast.makeText( getActivity(), "Copied " + clipboard.getText(), Toast.LENGTH_SHORT ).show();
                            
                            // Any pick closes the dialog at once.
                            dialog.dismiss();
                    }
            } );
            
            return builder.create();
    }
}
