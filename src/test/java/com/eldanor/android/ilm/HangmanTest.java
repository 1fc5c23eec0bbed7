/*
 * Robolectric tests drive the hangman screen through its letter buttons. openHangman starts the
 * main screen, picks Hangman from the drawer and builds the activity from the intent that click
 * fired, and letter finds a button by its text. Both tests read the drawn word from the private
 * mWord field by reflection, so they hold for whichever word the game chose. One test wins after a
 * single miss, and the other loses on six misses and then starts a new game.
 */
package com.eldanor.android.ilm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.Button;

import com.eldanor.android.ilm.activities.BaseActivity;
import com.eldanor.android.ilm.activities.HangmanActivity;
import com.eldanor.android.ilm.model.IlmWord;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Hangman, won and lost. */
public class HangmanTest extends IlmTestCase {

    private static HangmanActivity openHangman() throws Exception {
        BaseActivity main = startMain();
        play(main, "Hangman");
        // The main activity only records the intent it started, so building HangmanActivity from
        // that intent starts it as the drawer would.
        return Robolectric.buildActivity(HangmanActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static Button letter(HangmanActivity game, char c) {
        ViewGroup letters = game.findViewById(R.id.gHangmanLetters);
        for (int i = 0; i < letters.getChildCount(); i++) {
            Button b = (Button) letters.getChildAt(i);
            if (b.getText().toString().equals(String.valueOf(c))) {
                return b;
            }
        }
        // Fails the test, with the letter as its message, when no button shows that letter.
        throw new AssertionError(c);
    }

    @Test
    public void guessingEveryLetterWins() throws Exception {
        HangmanActivity game = openHangman();
        IlmWord word = (IlmWord) get(game, "mWord");
        assertEquals(word.getUrdu() + " - " + word.getRomanUrdu(), text(game, R.id.tHangmanHint));
        String english = word.getEnglish().toUpperCase();
        // Expected masked word: each letter becomes an underscore, and replace("", " ") puts a
        // space around every character, so "CAT" gives "___", then " _ _ _ ", then "_ _ _" after
        // trim.
        assertEquals(english.replaceAll("[A-Z]", "_").replace("", " ").trim(), text(game, R.id.tHangmanWord));
        char wrong = 'A';
        // Steps from 'A' to the first letter not in the word, so the click below is a sure miss.
        while (english.indexOf(wrong) >= 0) {
            wrong++;
        }
        letter(game, wrong).performClick();
        assertFalse(letter(game, wrong).isEnabled());
        assertEquals("Misses: 1 / 6", text(game, R.id.tHangmanMisses));
        for (char c : english.toCharArray()) {
            // A letter that repeats in the word is clicked only once, because its button is
            // disabled after the first click, as checked above.
            if (letter(game, c).isEnabled()) {
                letter(game, c).performClick();
            }
        }
        assertEquals(english.replace("", " ").trim(), text(game, R.id.tHangmanWord));
        assertEquals("You won!", text(game, R.id.tHangmanStatus));
    }

    @Test
    public void sixWrongLettersLoseAndShowTheWord() throws Exception {
        HangmanActivity game = openHangman();
        String english = ((IlmWord) get(game, "mWord")).getEnglish();
        // Clicks every letter absent from the word, in alphabetical order; a word of at most 20
        // distinct letters gives at least six misses, and the counter is expected to stop at 6 /
        // 6.
        for (char c = 'A'; c <= 'Z'; c++) {
            if (english.toUpperCase().indexOf(c) < 0) {
                letter(game, c).performClick();
            }
        }
        assertEquals("Misses: 6 / 6", text(game, R.id.tHangmanMisses));
        assertEquals("You lost! The word was " + english, text(game, R.id.tHangmanStatus));

        // The new-game button must clear the status and reset the miss count to zero.
        click(game, R.id.bHangmanNew);
        assertEquals("", text(game, R.id.tHangmanStatus));
        assertEquals("Misses: 0 / 6", text(game, R.id.tHangmanMisses));
    }
}
