/*
 * Base for the app's Robolectric tests. Before each test it resets the app's singleton instances
 * and static fragment fields by reflection, and after each test it closes whichever of the two
 * database helpers was opened. Its helpers act as a user would: they start the main screen, pick
 * drawer and Play items, click menu items and views, read text and write preferences. Most of them
 * idle the main looper after acting, so that posted work has run before the test asserts.
 */
package com.eldanor.android.ilm;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;

import com.eldanor.android.ilm.activities.BaseActivity;
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.eldanor.android.ilm.fragments.DictionaryFragment;
import com.eldanor.android.ilm.fragments.SearchHistoryFragment;
import com.eldanor.android.ilm.util.SearchRecordHelper;
import com.eldanor.android.ilm.util.TTSManager;
import com.eldanor.android.ilm.util.ThemeManager;
import com.eldanor.android.ilm.util.WordHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * Each test gets a new application, so the app's singletons and static state, which would still
 * point at the last test's files, are cleared first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class IlmTestCase {

    /**
     * Nulls the cached instances and adapters so that nothing bound to the previous test's
     * application is reused, and puts the two dictionary language fields back to 1 and 4.
     */
    @Before
    public void clearStaticState() throws Exception {
        set(WordHelper.class, "mInstance", null);
        set(SearchRecordHelper.class, "mInstance", null);
        set(TTSManager.class, "mInstance", null);
        set(ThemeManager.class, "mInstance", null);
        set(DictionaryFragment.class, "adapter", null);
        set(DictionaryFragment.class, "mLangType1", 1);
        set(DictionaryFragment.class, "mLangType2", 4);
        set(SearchHistoryFragment.class, "mAdapter", null);
    }

    @After
    public void closeDatabases() throws Exception {
        // A null instance means the test never opened that database, so only helpers that were
        // created are closed.
        for (Class<?> helper : new Class<?>[] {WordHelper.class, SearchRecordHelper.class}) {
            Field f = helper.getDeclaredField("mInstance");
            f.setAccessible(true);
            if (f.get(null) != null) {
                ((android.database.sqlite.SQLiteOpenHelper) f.get(null)).close();
            }
        }
    }

    /**
     * Writes a static field by name, private ones included, because a null target makes Field.set
     * act on the class; getDeclaredField sees only fields declared on that exact class.
     */
    protected static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Reads an instance field declared on the object's runtime class itself; a field inherited
     * from a superclass throws NoSuchFieldException.
     */
    protected static Object get(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** The main screen as the launcher's hand-over starts it, with its first run done. */
    protected static BaseActivity startMain() {
        BaseActivity main = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Runs the tasks the activity posted during setup, so its first-run work is done before
        // the test uses it.
        ShadowLooper.idleMainLooper();
        return main;
    }

    protected static void setPreference(String key, boolean value) {
        // commit writes synchronously, so the value is in place before the test goes on.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(key, value).commit();
    }

    /** Clicks an item of a menu as its toolbar or action mode would. */
    protected static void clickMenuItem(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            // The first item whose title equals the given text is performed, and the looper is
            // then drained; no match fails the test.
            if (title.equals(menu.getItem(i).getTitle().toString())) {
                ((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    protected static Menu toolbarMenu(Activity a, int toolbar) {
        return ((Toolbar) a.findViewById(toolbar)).getMenu();
    }

    /** Clicks a top-level drawer item, by its identifier, as a user would. */
    protected static void drawer(BaseActivity main, long identifier) throws Exception {
        ((com.mikepenz.materialdrawer.Drawer) get(main, "mDrawer")).setSelection(identifier, true);
        // Draining the looper lets the fragment swap or activity start that the selection triggers
        // finish before assertions.
        ShadowLooper.idleMainLooper();
    }

    /** Clicks an item of the drawer's Play group, by its name. */
    protected static void play(BaseActivity main, String name) throws Exception {
        com.mikepenz.materialdrawer.Drawer drawer = (com.mikepenz.materialdrawer.Drawer) get(main, "mDrawer");
        // Drawer position 2 is taken as the expandable Play group; each matching sub-item is
        // passed straight to the drawer's click listener with a null view and position 0. No
        // looper idling follows, so callers read the started intent from the shadow activity.
        for (Object item : ((ExpandableDrawerItem) drawer.getDrawerItem(2)).getSubItems()) {
            if (name.equals(((SecondaryDrawerItem) item).getName().getText().toString())) {
                drawer.getOnDrawerItemClickListener().onItemClick(null, 0, (SecondaryDrawerItem) item);
            }
        }
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Idles the main looper after the click so handlers that post work have completed.
     */
    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }
}
