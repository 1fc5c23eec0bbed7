/*
 * Tests of the matching game, from the drawer to the saved record. openGame reaches
 * MatchGameActivity through the drawer, option picks a right or wrong button by looking the
 * question up in ANIMALS, and answer clicks it and advances the looper clock so the next question
 * appears. Some tests play a topic to the game-over dialog and compare the stars that
 * SearchRecordHelper saved with the topic list. Others call GameOverDialogFragment.newInstance
 * directly to test the rating and which record is kept, recreate the activity mid-game, or set
 * GameFragment's private static lists and call its getRandomWord by reflection.
 */
package com.eldanor.android.ilm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.eldanor.android.ilm.activities.BaseActivity;
import com.eldanor.android.ilm.activities.MatchGameActivity;
import com.eldanor.android.ilm.fragments.GameFragment;
import com.eldanor.android.ilm.model.GameTopic;
import com.eldanor.android.ilm.model.IlmWord;
import com.eldanor.android.ilm.util.SearchRecordHelper;
import com.eldanor.android.ilm.util.WordHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The matching game, from the drawer to the saved record. */
public class MatchGameTest extends IlmTestCase {

    /**
     * Roman Urdu to English for the four Animals words, keyed by the part of the question after "
     * - ".
     */
    private static final Map<String, String> ANIMALS = Map.of("billi", "cat", "kutta", "dog", "ghora", "horse", "parinda", "bird");

    private static MatchGameActivity openGame() throws Exception {
        BaseActivity main = startMain();
        play(main, "Matching Game");
        Intent start = shadowOf(main).getNextStartedActivity();
        MatchGameActivity game = Robolectric.buildActivity(MatchGameActivity.class, start).setup().get();
        ShadowLooper.idleMainLooper();
        return game;
    }

    private static Button option(MatchGameActivity game, boolean right) {
        String question = text(game, R.id.tvQuestion);
        // The question reads as Urdu, " - ", Roman Urdu, so skipping the three characters of the
        // separator gives, for example, "kutta", whose answer is "dog".
        String answer = ANIMALS.get(question.substring(question.indexOf(" - ") + 3));
        for (int id : new int[] {R.id.bAnswer1, R.id.bAnswer2, R.id.bAnswer3}) {
            Button b = game.findViewById(id);
            // With right true this returns the button showing the answer; with false, the first
            // button that does not show it.
            if (answer.equals(b.getText().toString()) == right) {
                return b;
            }
        }
        throw new AssertionError("no option for " + question);
    }

    private static void answer(MatchGameActivity game, boolean right) {
        option(game, right).performClick();
        // idleFor moves the paused looper's clock 1600 ms and runs the delayed tasks that fall due
        // in that time, which is expected to bring up the next question.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    /**
     * Snapshot of the question and its three options joined by "|", for comparing the screen
     * before and after recreation.
     */
    private static String question(MatchGameActivity game) {
        return text(game, R.id.tvQuestion) + "|" + text(game, R.id.bAnswer1) + "|" + text(game, R.id.bAnswer2) + "|" + text(game, R.id.bAnswer3);
    }

    @Test
    public void topicPlayedToItsEndSavesTheRecordShownAsStars() throws Exception {
        MatchGameActivity game = openGame();
        ListView topics = game.findViewById(R.id.lGameTopics);
        assertEquals(4, topics.getAdapter().getCount());
        GameTopic animals = (GameTopic) topics.getAdapter().getItem(0);
        assertEquals("Animals", animals.getTitle());
        assertEquals(4, animals.getCount());
        // Row 0 is the Animals topic checked above.
        topics.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();

        answer(game, true);
        // Three right clicks are made but only two correct answers are expected: one right click
        // follows a wrong one, and the 12-second wait lets one question go unanswered.
        option(game, false).performClick();
        answer(game, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        answer(game, true);

        DialogFragment over = (DialogFragment) game.getSupportFragmentManager().findFragmentByTag("gameover");
        TextView correct = over.getDialog().findViewById(R.id.tGameOverCorrectCount);
        assertEquals("Correct: 2 out of 4", correct.getText().toString());
        assertTrue(((TextView) over.getDialog().findViewById(R.id.tGameOverScore)).getText().toString().matches("Score: \\d+"));
        assertTrue(((TextView) over.getDialog().findViewById(R.id.tGameOverTime)).getText().toString().matches("Time: \\d+"));
        // Topic 1 is Animals; a finished game must have stored a rating above zero.
        float stars = SearchRecordHelper.getInstance(game).getScoreByID(1).getRating();
        assertTrue(stars > 0);

        ((AlertDialog) over.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        topics = game.findViewById(R.id.lGameTopics);
        // Renders row 0 again after the dialog closes; its rating bar must show the stars just
        // stored.
        RatingBar bar = topics.getAdapter().getView(0, null, topics).findViewById(R.id.rtbCompletion);
        assertEquals(stars, bar.getRating(), 0.01);
    }

    @Test
    public void topicOfOneWordIsPlayedToItsEnd() throws Exception {
        BaseActivity main = startMain();
        SQLiteDatabase db = WordHelper.getInstance(main).getWritableDatabase();
        // The new Numbers lesson and its one word share type 4, so the word becomes that topic's
        // only question, at list position 3.
        db.execSQL("INSERT INTO lessons(name, type) VALUES (?, ?)", new Object[] {"Numbers", 4});
        db.execSQL("INSERT INTO words(english, urdu, roman_urdu, type) VALUES (?, ?, ?, ?)", new Object[] {"one", "ایک", "aik", 4});
        play(main, "Matching Game");
        MatchGameActivity game = Robolectric.buildActivity(MatchGameActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((ListView) game.findViewById(R.id.lGameTopics)).performItemClick(null, 3, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("ایک - aik", text(game, R.id.tvQuestion));
        for (int id : new int[] {R.id.bAnswer1, R.id.bAnswer2, R.id.bAnswer3}) {
            // Clicks whichever of the three buttons shows the right answer.
            if ("one".equals(text(game, id))) {
                click(game, id);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        DialogFragment over = (DialogFragment) game.getSupportFragmentManager().findFragmentByTag("gameover");
        assertEquals("Correct: 1 out of 1", ((TextView) over.getDialog().findViewById(R.id.tGameOverCorrectCount)).getText().toString());
    }

    @Test
    public void achievementsAndLeaderboardsButtonsStartTheirScreens() throws Exception {
        MatchGameActivity game = openGame();
        click(game, R.id.bAchievements);
        // Each button must start an intent with its screen's action.
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shadowOf(game).getNextStartedActivity().getAction());
        click(game, R.id.bLeaderboards);
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", shadowOf(game).getNextStartedActivity().getAction());
    }

    @Test
    public void ratingAddsCorrectScoreAndTimeRatingsAndKeepsTheBetterRecord() throws Exception {
        MatchGameActivity game = openGame();
        // Arguments read as topic id, score, correct answers, question count and seconds, as the
        // worked comment below divides them; 4 of 4 correct, 7.5 points and 2.5 seconds a question
        // must earn the full 3 stars.
        MatchGameActivity.GameOverDialogFragment.Companion.newInstance(7, 30, 4, 4, 10)
                .show(game.getSupportFragmentManager(), "a");
        ShadowLooper.idleMainLooper();
        assertEquals(3f, SearchRecordHelper.getInstance(game).getScoreByID(7).getRating(), 0.01);

        // 75% correct, 5.5 points and 5 seconds a question: 0.5 + 0.5 + 1
        MatchGameActivity.GameOverDialogFragment.Companion.newInstance(8, 22, 3, 4, 20)
                .show(game.getSupportFragmentManager(), "b");
        ShadowLooper.idleMainLooper();
        assertEquals(2f, SearchRecordHelper.getInstance(game).getScoreByID(8).getRating(), 0.01);

        // a two-star game with a worse score and time does not replace a three-star record
        MatchGameActivity.GameOverDialogFragment.Companion.newInstance(7, 22, 3, 4, 20)
                .show(game.getSupportFragmentManager(), "c");
        ShadowLooper.idleMainLooper();
        assertEquals(3f, SearchRecordHelper.getInstance(game).getScoreByID(7).getRating(), 0.01);
    }

    @Test
    public void gameThatReplacesNothingLeavesTheRecordForABetterOne() throws Exception {
        MatchGameActivity game = openGame();
        // Each row is score, correct answers and seconds for a four-question game on topic 1: a
        // partial game, an empty one taking 40 seconds, then a perfect one at 9 points and 1
        // second a question, after which the record must be 3 stars.
        int[][] games = {{22, 2, 21}, {0, 0, 40}, {36, 4, 4}};
        for (int[] g : games) {
            MatchGameActivity.GameOverDialogFragment.Companion.newInstance(1, g[0], g[1], 4, g[2])
                    .show(game.getSupportFragmentManager(), null);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3f, SearchRecordHelper.getInstance(game).getScoreByID(1).getRating(), 0.01);
    }

    @Test
    public void recreatedGameKeepsItsQuestionOptionsAndWordsLeft() throws Exception {
        BaseActivity main = startMain();
        play(main, "Matching Game");
        ActivityController<MatchGameActivity> controller =
                Robolectric.buildActivity(MatchGameActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ((ListView) controller.get().findViewById(R.id.lGameTopics)).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        // One answer first, so the recreated activity must also carry the reduced count of words
        // left.
        answer(controller.get(), true);
        String shown = question(controller.get());

        // recreate destroys the activity and builds a new one from its saved state; the same
        // question and options must come back.
        MatchGameActivity game = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertEquals(shown, question(game));
        // Three more right answers finish the four Animals words, and 4 out of 4 shows that the
        // count survived recreation.
        for (int i = 0; i < 3; i++) {
            answer(game, true);
        }
        DialogFragment over = (DialogFragment) game.getSupportFragmentManager().findFragmentByTag("gameover");
        assertEquals("Correct: 4 out of 4", ((TextView) over.getDialog().findViewById(R.id.tGameOverCorrectCount)).getText().toString());
    }

    @Test
    public void databaseFallbackOptionIsAlwaysAnUnflaggedWord() {
        WordHelper words = WordHelper.getInstance(startMain());
        for (int i = 0; i < 200; i++) {
            // Two hundred draws make it very likely that a word the query should leave out would
            // show up at least once.
            assertNotEquals("idiot", words.getRandomWord(5).getEnglish());
        }
    }

    @Test
    public void lastQuestionTakesItsWrongOptionsFromTheWordsAlreadyAsked() throws Exception {
        List<IlmWord> left = new ArrayList<>(List.of(new IlmWord("cat", "", "")));
        List<IlmWord> used = new ArrayList<>(List.of(new IlmWord("dog", "", "")));
        set(GameFragment.class, "mWordList", left);
        set(GameFragment.class, "mUsedList", used);
        Method pick = GameFragment.class.getDeclaredMethod("getRandomWord", String.class, String.class, int.class);
        pick.setAccessible(true);
        // Given "cat" and "bird", the only candidate left is the asked "dog", returned as the same
        // object; given "cat" and "dog", nothing is left, so null is expected.
        assertSame(used.get(0), pick.invoke(new GameFragment(), "cat", "bird", 0));
        assertNull(pick.invoke(new GameFragment(), "cat", "dog", 0));
    }
}
