/*
 * Plays a word search puzzle started from the main screen's games menu. openPuzzle builds
 * WordSearchActivity from the intent that play starts, and the helpers read its private mGrid and
 * mCells arrays through get. grid spells a hidden word from its cell IDs, and tap clicks one
 * cell's view. A word is marked by tapping its two end cells in either order, and a pair that are
 * not the ends of one word finds nothing.
 */
package com.eldanor.android.ilm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.eldanor.android.ilm.activities.BaseActivity;
import com.eldanor.android.ilm.wordsearch.activity.WordSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** A word search puzzle from the drawer, solved, and a wrong pair. */
public class WordSearchTest extends IlmTestCase {

    private static WordSearchActivity openPuzzle() throws Exception {
        BaseActivity main = startMain();
        play(main, "Wordsearch");
        return Robolectric.buildActivity(WordSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String grid(WordSearchActivity puzzle, WordSearchActivity.HiddenWord word) throws Exception {
        StringBuilder letters = new StringBuilder();
        for (int cell : word.getCells()) {
            // mGrid is a flat char array indexed by cell ID, so reading a word's cells in order
            // spells the word.
            letters.append(((char[]) get(puzzle, "mGrid"))[cell]);
        }
        return letters.toString();
    }

    private static void tap(WordSearchActivity puzzle, int cell) throws Exception {
        ((android.view.View[]) get(puzzle, "mCells"))[cell].performClick();
    }

    @Test
    public void markingEachWordByItsEndsSolvesThePuzzle() throws Exception {
        WordSearchActivity puzzle = openPuzzle();
        // Idling moves the looper's clock on by 65 seconds without real waiting, so the puzzle
        // clock reads 01:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertEquals("01:05", text(puzzle, R.id.tWordSearchClock));
        assertEquals(WordSearchActivity.MAX_WORDS, puzzle.getHiddenWords().size());
        for (WordSearchActivity.HiddenWord word : puzzle.getHiddenWords()) {
            assertEquals(word.getWord(), grid(puzzle, word));
            assertTrue(text(puzzle, R.id.tWordSearchWords).contains(word.getWord()));
            // The last cell is tapped first, so ends picked in reverse order still mark the word.
            tap(puzzle, word.getCells().get(word.getCells().size() - 1));
            tap(puzzle, word.getCells().get(0));
            assertTrue(word.getFound());
        }
        AlertDialog solved = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("All words found in 01:05", shadowOf(solved).getMessage().toString());
        // Five more seconds leave the clock at 01:05, so the clock stops once every word is found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("01:05", text(puzzle, R.id.tWordSearchClock));
    }

    @Test
    public void wrongPairIsClearedAndFindsNothing() throws Exception {
        WordSearchActivity puzzle = openPuzzle();
        WordSearchActivity.HiddenWord word = puzzle.getHiddenWords().get(0);
        tap(puzzle, word.getCells().get(0));
        // Cells 0 and 1 are neighbouring letters of the word, not its two ends, so this pair marks
        // nothing.
        tap(puzzle, word.getCells().get(1));
        assertFalse(word.getFound());
        // No check mark appears anywhere in the word list after the wrong pair.
        assertFalse(text(puzzle, R.id.tWordSearchWords).contains("\u2713"));
        // the next tap starts a new pair
        tap(puzzle, word.getCells().get(0));
        tap(puzzle, word.getCells().get(word.getCells().size() - 1));
        assertTrue(word.getFound());
    }
}
