/*
 * Tests of the main screen. Drawer identifiers swap the fragment tagged "TopFragment", and the
 * Play items start the three game activities. The lessons list the seeded words grouped by lesson
 * and speak a tapped word, and a lesson inserted with no words must not shift the later lessons'
 * words. The Email menu item either shows a toast or sends an intent. Each test starts from
 * startMain and relies on the words and lessons that the app's database provides.
 */
package com.eldanor.android.ilm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.tts.TextToSpeech;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.eldanor.android.ilm.activities.BaseActivity;
import com.eldanor.android.ilm.activities.HangmanActivity;
import com.eldanor.android.ilm.activities.MatchGameActivity;
import com.eldanor.android.ilm.fragments.BrowseFragment;
import com.eldanor.android.ilm.fragments.DictionaryFragment;
import com.eldanor.android.ilm.fragments.LessonsFragment;
import com.eldanor.android.ilm.model.IlmWord;
import com.eldanor.android.ilm.util.WordHelper;
import com.eldanor.android.ilm.wordsearch.activity.WordSearchActivity;

import org.junit.Test;

import java.util.Locale;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** The drawer, the lessons and the feedback email. */
public class MainScreenTest extends IlmTestCase {

    @Test
    public void drawerItemsSwapTheScreenOrStartTheirActivity() throws Exception {
        BaseActivity main = startMain();
        // Identifier and expected fragment class pairs, ending on the dictionary so that each swap
        // replaces a different fragment.
        Object[][] screens = {{3L, BrowseFragment.class}, {4L, LessonsFragment.class}, {1L, DictionaryFragment.class}};
        for (Object[] screen : screens) {
            drawer(main, (Long) screen[0]);
            assertEquals(screen[1], main.getSupportFragmentManager().findFragmentByTag("TopFragment").getClass());
        }
        Object[][] games = {{"Matching Game", MatchGameActivity.class}, {"Hangman", HangmanActivity.class},
                {"Wordsearch", WordSearchActivity.class}};
        for (Object[] game : games) {
            play(main, (String) game[0]);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity started by its own click.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) game[1]).getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void lessonsListTheirWordsAndATappedWordIsSpoken() throws Exception {
        BaseActivity main = startMain();
        drawer(main, 4);
        ExpandableListView lessons = main.findViewById(R.id.lessonexlist);
        ExpandableListAdapter adapter = lessons.getExpandableListAdapter();
        // The seeded data gives four lessons, with Animals first holding four words and Greetings
        // fourth with "thank you" as its second word.
        assertEquals(4, adapter.getGroupCount());
        assertEquals("Animals", adapter.getGroup(0));
        assertEquals("Greetings", adapter.getGroup(3));
        assertEquals(4, adapter.getChildrenCount(0));
        assertEquals("thank you", ((IlmWord) adapter.getChild(3, 1)).getEnglish());

        // the engine, once ready, speaks US English
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow engine does not report readiness by itself; calling its listener with SUCCESS
        // is what lets the app set the language checked next.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.US, shadowOf(tts).getCurrentLanguage());
        lessons.expandGroup(0);
        // Flat position 2 with group 0 expanded is the group's second child, after the header at 0
        // and the first word at 1; its spoken text is expected to be kutta.
        lessons.performItemClick(null, 2, 0);
        assertEquals("kutta", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void lessonWithNoWordsLeavesTheLaterLessonsTheirOwnWords() throws Exception {
        BaseActivity main = startMain();
        // A new lesson row that no word belongs to; it is expected at group 3, pushing Greetings
        // to group 4, which must still list its own words.
        WordHelper.getInstance(main).getWritableDatabase()
                .execSQL("INSERT INTO lessons(name, type) VALUES (?, ?)", new Object[] {"Numbers", 4});
        drawer(main, 4);
        ExpandableListAdapter adapter = ((ExpandableListView) main.findViewById(R.id.lessonexlist)).getExpandableListAdapter();
        assertEquals("Numbers", adapter.getGroup(3));
        assertEquals(0, adapter.getChildrenCount(3));
        assertEquals("thank you", ((IlmWord) adapter.getChild(4, 1)).getEnglish());
    }

    @Test
    public void emailItemSendsFeedbackOrSaysThereIsNoMailApp() {
        BaseActivity main = startMain();
        // With activity checking on, starting an intent that nothing resolves fails, which is the
        // path that shows the no-client toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        clickMenuItem(toolbarMenu(main, R.id.toolbar_actionbar), "Email");
        assertEquals("No email client installed.", ShadowToast.getTextOfLatestToast());

        // Registers a compose activity that accepts ACTION_SEND with the plain/text type, so the
        // second click finds a handler and sends.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // addDataType declares a checked exception for a malformed type, so it is rethrown as
            // a test failure.
            filter.addDataType("plain/text");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(mail, filter);
        clickMenuItem(toolbarMenu(main, R.id.toolbar_actionbar), "Email");
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Checks the first recipient and that the subject mentions Feedback.
        assertEquals("feedback@mail.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).contains("Feedback"));
    }
}
