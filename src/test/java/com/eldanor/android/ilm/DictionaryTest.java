/*
 * Drives the Search screen of BaseActivity through its widgets. search types into englishIn and
 * presses Go, results reads the GridView's adapter, and pick and pair choose languages in the
 * picker dialogs. ShadowAlertDialog gives the latest dialog and ShadowLooper runs posted work. The
 * tests cover each language pair, row reuse in the result grid, taps, long presses, copying, a
 * rebuild from saved state and voice input.
 */
package com.eldanor.android.ilm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.menu.MenuBuilder;

import com.eldanor.android.ilm.activities.BaseActivity;
import com.eldanor.android.ilm.adapters.WordAdapter;
import com.eldanor.android.ilm.fragments.DictionaryFragment;
import com.eldanor.android.ilm.model.IlmWord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search, language pair, result actions and voice search on the Search screen. */
public class DictionaryTest extends IlmTestCase {

    static List<IlmWord> results(Activity a) {
        ListAdapter adapter = ((GridView) a.findViewById(R.id.results)).getAdapter();
        List<IlmWord> words = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            words.add((IlmWord) adapter.getItem(i));
        }
        return words;
    }

    /**
     * The results are read right after the click, so the search must fill the adapter while the
     * click is handled.
     */
    static List<IlmWord> search(Activity a, String word) {
        ((EditText) a.findViewById(R.id.englishIn)).setText(word);
        click(a, R.id.goButton);
        return results(a);
    }

    /** Chooses a language in the picker of one of the two language buttons. */
    static void pick(Activity a, int button, String language) {
        click(a, button);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The picker items come in this order, Arabic 0 to Urdu 4, so a language's index in this
        // list is the item to click.
        shadowOf(picker).clickOnItem(Arrays.asList("Arabic", "English", "French", "Spanish", "Urdu").indexOf(language));
        // Runs whatever the item click posted before the next step reads the buttons.
        ShadowLooper.idleMainLooper();
    }

    static void pair(Activity a, String from, String to) {
        // the picker refuses the other side's language, so the sides are first set apart
        pick(a, R.id.langButton2, "Urdu".equals(from) ? "English" : "Urdu");
        pick(a, R.id.langButton1, from);
        pick(a, R.id.langButton2, to);
    }

    @Test
    public void englishWordFindsUrduByTranslateButtonAndByEnter() {
        BaseActivity main = startMain();
        // A new main screen starts as English to Urdu.
        assertEquals("English", text(main, R.id.langButton1));
        assertEquals("Urdu", text(main, R.id.langButton2));
        IlmWord cat = search(main, "cat").get(0);
        assertEquals("cat", cat.getEnglish());
        assertEquals("بلی", cat.getUrdu());
        assertEquals("billi", cat.getRomanUrdu());
        // The box is cleared after a search.
        assertEquals("", text(main, R.id.englishIn));

        EditText box = main.findViewById(R.id.englishIn);
        box.setText("dog");
        // Enter in the box searches just as the Go button does.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("کتا", results(main).get(0).getUrdu());
    }

    @Test
    public void urduToEnglishTakesRomanAndUrduScript() {
        BaseActivity main = startMain();
        // The switch button swaps the sides, making Urdu to English; the Urdu side accepts both
        // the Roman spelling and Urdu script.
        click(main, R.id.switchButton);
        assertEquals("Urdu", text(main, R.id.langButton1));
        assertEquals("cat", search(main, "billi").get(0).getEnglish());
        assertEquals("horse", search(main, "گھوڑا").get(0).getEnglish());
    }

    @Test
    public void pairsWithEnglishGiveTheOtherLanguage() {
        BaseActivity main = startMain();
        String[][] cases = {
                {"English", "Arabic", "dog", "كلب"}, {"Arabic", "English", "كلب", "كلب"},
                {"English", "French", "dog", "chien"}, {"French", "English", "chien", "chien"},
                {"English", "Spanish", "dog", "perro"}, {"Spanish", "English", "perro", "perro"}};
        // With English on one side, each result has dog as its English, and the Arabic, French or
        // Spanish word sits in its Roman Urdu field, whichever side was searched.
        for (String[] c : cases) {
            pair(main, c[0], c[1]);
            IlmWord found = search(main, c[2]).get(0);
            assertEquals(c[0] + " to " + c[1], "dog", found.getEnglish());
            assertEquals(c[0] + " to " + c[1], c[3], found.getRomanUrdu());
        }
    }

    @Test
    public void chainedPairsGiveTheTargetLanguageThroughEnglish() {
        BaseActivity main = startMain();
        String[][] cases = {
                {"Arabic", "French", "قطة", "chat"}, {"Arabic", "Urdu", "قطة", "billi"},
                {"French", "Urdu", "chat", "billi"}, {"French", "Spanish", "chat", "gato"},
                {"Spanish", "Arabic", "gato", "قطة"}, {"Spanish", "French", "gato", "chat"},
                {"Spanish", "Urdu", "gato", "billi"}, {"French", "Arabic", "rouge", "أحمر"},
                {"Arabic", "Spanish", "أزرق", "azul"}};
        // With English on neither side, exactly one result comes back. Its English field carries
        // the target word and its Roman Urdu field the searched word; for example, French to
        // Spanish for chat gives gato and chat.
        for (String[] c : cases) {
            pair(main, c[0], c[1]);
            List<IlmWord> found = search(main, c[2]);
            assertEquals(c[0] + " to " + c[1], 1, found.size());
            assertEquals(c[0] + " to " + c[1], c[3], found.get(0).getEnglish());
            assertEquals(c[0] + " to " + c[1], c[2], found.get(0).getRomanUrdu());
        }
        String[][] fromUrdu = {{"Spanish", "gato"}, {"French", "chat"}, {"Arabic", "قطة"}};
        for (String[] c : fromUrdu) {
            // From Urdu the fields are the other way round: the English field reads billi (cat)
            // and the Roman Urdu field carries the target word. The same result is found from
            // Roman billi and from Urdu script.
            pair(main, "Urdu", c[0]);
            IlmWord byRoman = search(main, "billi").get(0);
            assertEquals("billi (cat)", byRoman.getEnglish());
            assertEquals(c[1], byRoman.getRomanUrdu());
            assertEquals(c[1], search(main, "بلی").get(0).getRomanUrdu());
        }
    }

    @Test
    public void reusedRowShowsOnlyItsOwnWordsLinesAndNewWordsAreFound() {
        BaseActivity main = startMain();
        pair(main, "English", "French");
        search(main, "b");
        GridView grid = main.findViewById(R.id.results);
        // A row built for an English-French result is reused for an English-Urdu one, where its
        // Urdu line must be visible again. It is then reused for river, whose empty Roman line
        // must replace the old text.
        View row = grid.getAdapter().getView(0, null, grid);
        pair(main, "English", "Urdu");
        assertEquals("کیلا", search(main, "b").get(0).getUrdu());
        row = grid.getAdapter().getView(0, row, grid);
        assertEquals(View.VISIBLE, row.findViewById(R.id.urdu_text).getVisibility());

        // from new_words, which has no Roman line
        assertEquals("دریا", search(main, "river").get(0).getUrdu());
        row = grid.getAdapter().getView(0, row, grid);
        assertEquals("", ((TextView) row.findViewById(R.id.roman_urdu_text)).getText().toString());
    }

    @Test
    public void longPressAfterAnotherScreenOffersTheMenu() throws Exception {
        BaseActivity main = startMain();
        // Visiting Browse and returning to Search checks that the result grid, rebuilt after
        // another screen, still offers its long-press menu.
        drawer(main, 3);
        drawer(main, 1);
        search(main, "dog");
        GridView grid = main.findViewById(R.id.results);
        grid.measure(0, 0);
        // Measuring and laying out the grid creates its child views, so getChildAt(0) is the first
        // result; item 1 of the menu copies the English word.
        grid.layout(0, 0, 720, 1000);
        assertTrue(grid.showContextMenuForChild(grid.getChildAt(0)));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("dog", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void missShowsNotDefinedAndEmptyBoxDoesNothing() {
        BaseActivity main = startMain();
        search(main, "cat");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(search(main, "").isEmpty());
        // An empty box gives no results and opens no dialog, so the latest dialog is still the one
        // from before.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == before);

        assertTrue(search(main, "zebra").isEmpty());
        assertEquals("zebra not defined in current dictionary",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void pickerRefusesTheOtherSideAndSwapExchanges() {
        BaseActivity main = startMain();
        click(main, R.id.langButton1);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Urdu, item 4, is already on side 2, so the click is refused: the picker stays open and
        // side 1 keeps English. French, item 2, is accepted and closes the picker.
        shadowOf(picker).clickOnItem(4);
        assertTrue(picker.isShowing());
        assertEquals("English", text(main, R.id.langButton1));
        shadowOf(picker).clickOnItem(2);
        assertFalse(picker.isShowing());
        assertEquals("French", text(main, R.id.langButton1));

        // The swap turns French to Urdu into Urdu to French.
        click(main, R.id.switchButton);
        assertEquals("Urdu", text(main, R.id.langButton1));
        assertEquals("French", text(main, R.id.langButton2));
    }

    @Test
    public void tappedResultIsSpokenAndCopiedOrShared() throws Exception {
        BaseActivity main = startMain();
        search(main, "cat");
        GridView grid = main.findViewById(R.id.results);
        // A tap speaks the result's Roman Urdu and opens an action mode, read from the fragment's
        // mMode, whose first item is Copy.
        grid.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("billi", shadowOf(tts).getLastSpokenText());

        DictionaryFragment fragment = (DictionaryFragment) main.getSupportFragmentManager().findFragmentByTag("TopFragment");
        ActionMode mode = (ActionMode) get(fragment, "mMode");
        Menu menu = mode.getMenu();
        assertEquals("Copy", menu.getItem(0).getTitle().toString());
        ((MenuBuilder) menu).performItemAction(menu.getItem(0), 0);
        ShadowLooper.idleMainLooper();
        AlertDialog copy = ShadowAlertDialog.getLatestAlertDialog();
        // In the Copy dialog, item 2 copies the Urdu word, while item 1 copies the English, as the
        // saved-state test shows.
        shadowOf(copy).clickOnItem(2);
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("بلی", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A second tap opens a new action mode; its item 1 shares English, Urdu and Roman Urdu on
        // three lines through a chooser.
        grid.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        menu = ((ActionMode) get(fragment, "mMode")).getMenu();
        ((MenuBuilder) menu).performItemAction(menu.getItem(1), 0);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("cat\nبلی\nbilli", share.getStringExtra(Intent.EXTRA_TEXT));

        // long press: the context menu copies one field
        grid.measure(0, 0);
        grid.layout(0, 0, 720, 1000);
        assertTrue(grid.showContextMenuForChild(grid.getChildAt(0)));
        AlertDialog contextMenu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(contextMenu).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals("cat", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void screenRebuiltFromSavedStateKeepsResultsAndTheCopyDialog() throws Exception {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        search(controller.get(), "cat");
        ((GridView) controller.get().findViewById(R.id.results)).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        DictionaryFragment fragment = (DictionaryFragment) controller.get().getSupportFragmentManager().findFragmentByTag("TopFragment");
        Menu menu = ((ActionMode) get(fragment, "mMode")).getMenu();
        ((MenuBuilder) menu).performItemAction(menu.getItem(0), 0);
        // The Copy dialog is left open while the state is saved.
        ShadowLooper.idleMainLooper();

        // as after the process was killed in the background: a new activity from the saved state
        Bundle state = new Bundle();
        // saveInstanceState fills the Bundle, then the old activity is destroyed and a new one is
        // set up from that Bundle alone.
        controller.saveInstanceState(state).pause().stop().destroy();
        BaseActivity main = Robolectric.buildActivity(BaseActivity.class).setup(state).get();
        ShadowLooper.idleMainLooper();
        GridView grid = main.findViewById(R.id.results);
        assertEquals("cat", results(main).get(0).getEnglish());
        // The restored adapter must hold the new activity as its context, not the destroyed one.
        assertSame(main, ((WordAdapter) grid.getAdapter()).getContext());
        // The Copy dialog is shown again after the rebuild, and its item 1 copies the English
        // word.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("cat", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void spokenWordFillsTheBoxAndIsSearched() {
        IntentFilter filter = new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName recognizer = new ComponentName("com.example.voice", "com.example.voice.Recognizer");
        // A recognizer activity with a matching intent filter is registered, so the speak button
        // finds an activity for the speech intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(recognizer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(recognizer, filter);
        BaseActivity main = startMain();
        click(main, R.id.speakButton);
        Intent voice = shadowOf(main).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());

        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("horse", "house")));
        DictionaryFragment fragment = (DictionaryFragment) main.getSupportFragmentManager().findFragmentByTag("TopFragment");
        // The recognizer's answer, with two candidates, is handed straight to the fragment under
        // request code 31234; the test expects the first candidate, horse, to be searched.
        fragment.onActivityResult(31234, Activity.RESULT_OK, result);
        List<IlmWord> found = results(main);
        assertNotNull(found);
        assertEquals("گھوڑا", found.get(0).getUrdu());
    }
}
