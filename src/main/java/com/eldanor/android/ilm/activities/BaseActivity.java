/*
 * Hosts the main screen: a navigation drawer whose item names decide what is shown, with Search,
 * Browse and Lessons swapped into the content frame as fragments and Settings and the three games
 * started as separate activities. onCreate has to run in a set order: theme before the views,
 * toolbar and theme flag before the drawer is built, drawer before the first selection and any
 * search intent, and word database setup before it is opened. Drawer clicks go through selectItem
 * and getActionByTag, and mCurrentFrag remembers the shown fragment so search intents can hand
 * their query to it. The word and search-record databases and the speech engine are opened here
 * and closed in onDestroy.
 */
package com.eldanor.android.ilm.activities;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.eldanor.android.ilm.R;
import com.eldanor.android.ilm.fragments.BrowseFragment;
import com.eldanor.android.ilm.fragments.DictionaryFragment;
import com.eldanor.android.ilm.fragments.LessonsFragment;
import com.eldanor.android.ilm.util.AdUtils;
import com.eldanor.android.ilm.util.AppRater;
import com.eldanor.android.ilm.util.ChangeLog;
import com.eldanor.android.ilm.util.SearchRecordHelper;
import com.eldanor.android.ilm.util.TTSManager;
import com.eldanor.android.ilm.util.ThemeManager;
import com.eldanor.android.ilm.util.WordHelper;
import com.eldanor.android.ilm.wordsearch.activity.WordSearchActivity;

import java.io.IOException;

/**
 * Main application activity for Ilm.
 *
 * Hosts the navigation drawer and switches between fragments or starts
 * game and settings activities based on the drawer selection.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Title kept by setTitle so removeFragment can put it back once the back stack empties; null
     * until setTitle is first called.
     */
    private CharSequence mTitle;
    private Drawer mDrawer;
    /**
     * Chooses between the dark and the white drawer icons, so it must be read before buildMenuList
     * runs.
     */
    private boolean mIsLightTheme;
    private Toolbar mToolbar;
    /**
     * Drawer identifier of the last fragment selection; -1 means none yet, so the first selectItem
     * call always swaps a fragment in.
     */
    private int mSelectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the inflated views use
        // it.
        ThemeManager.getInstance(this).setCurrentTheme(this);

        mIsLightTheme = ThemeManager.getInstance(this).isLightBackground();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // The completion listener is empty, so nothing waits on ad setup finishing.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdUtils.INSTANCE.showAds(findViewById(R.id.main_adView), true);

        // The toolbar must be set before buildMenuList, which attaches the drawer toggle to
        // mToolbar.
        mToolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);

        // Builds mDrawer, which selectItem and handleIntent below both dereference, so this call
        // has to come first.
        buildMenuList(savedInstanceState);

        // On first run, recreate the word database and show the changelog
        ChangeLog cl = new ChangeLog(this);
        if (cl.firstRun()) {
            try {
                // The old database file is deleted before createDataBase so the word data is
                // rebuilt from scratch; an IOException is only printed, and startup continues to
                // openDataBase.
                this.deleteDatabase("ilm_urdu.db");
                WordHelper.getInstance(this).createDataBase();
            } catch (IOException e) {
                e.printStackTrace();
            }
            AppRater.appLaunched(this);
            cl.getFullLogDialog().show();
        }

        WordHelper.getInstance(this).openDataBase();
        SearchRecordHelper.getInstance(this).openDataBase();

        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        // Speech is on unless the preference says otherwise, and an existing engine instance is
        // reused rather than created twice.
        if (prefs.getBoolean("tts_enabled", true)) {
            if (TTSManager.getInstance() == null)
                TTSManager.getInstance(this);
        }

        // Only on a fresh start is Search (identifier 1) shown; after recreation the fragment
        // manager restores the earlier fragment and the drawer restores its selection.
        if (savedInstanceState == null) {
            selectItem(1);
        }

        this.invalidateOptionsMenu();
        // Runs after the first selection, so a search intent that launched the activity lands on
        // an existing Search screen.
        handleIntent(getIntent());
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Covers search intents delivered while the activity already exists; the query is handled
        // here without recreating it.
        handleIntent(intent);
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Handle search/view intents routed to the main activity: the query, or a suggestion's data,
     * is looked up in every table on the Search screen.
     */
    private void handleIntent(Intent intent) {
        String query = null;
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            query = intent.getDataString();
        } else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY);
        }
        if (query != null) {
            // Selecting Search (identifier 1) leaves a DictionaryFragment in mCurrentFrag.
            mDrawer.setSelection(1, true);
            ((DictionaryFragment) mCurrentFrag).searchAll(this, query);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Recreates the TTS engine if it was released, for example by onDestroy, unless speech is
        // off in the preferences, as in onCreate.
        if (TTSManager.getInstance() == null
                && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("tts_enabled", true)) {
            TTSManager.getInstance(this);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Both database helpers and the speech engine are released here and reopened by onCreate
        // or onResume the next time they are needed.
        SearchRecordHelper.getInstance(this).close();
        WordHelper.getInstance(this).close();
        if (TTSManager.getInstance() != null) {
            TTSManager.getInstance().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only this Email entry is added; onOptionsItemSelected recognises it by its title, so the
        // text must stay in step.
        menu.add("Email")
                .setIcon(R.drawable.composing_mail_96px)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    /**
     * Swap in the appropriate fragment based on drawer selection.
     */
    private void selectItem(int position) {
        // The block runs only when a different identifier is chosen and the name maps to a
        // fragment. Otherwise control falls through to getActionByTag, so picking Search twice
        // reaches getActionByTag("Search"), which matches nothing and does nothing.
        if (mSelectedPosition != position) {
            mSelectedPosition = position;
            // position is a drawer identifier, not a list index; every caller passes the
            // identifier of a PrimaryDrawerItem, which is why the cast holds.
            String tag = ((PrimaryDrawerItem) mDrawer.getDrawerItem(position))
                    .getName().getText().toString();
            // Fragments domain
            Fragment fragment = getFragmentByTag(tag);
            if (fragment != null) {
                // The details view is shown only while Browse is on screen, and layouts without it
                // are skipped by the null check.
                View v = findViewById(R.id.details);
                if (v != null) {
                    if (fragment instanceof BrowseFragment) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        v.setVisibility(View.GONE);
                    }
                }
                // Clears any pushed entry before the swap so the new top fragment does not sit
                // under an old one.
                getSupportFragmentManager().popBackStack();
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, fragment, "TopFragment")
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commit();
                // Stored for handleIntent, which casts it to DictionaryFragment after selecting
                // Search.
                this.mCurrentFrag = fragment;
                return;
            }
        }
        String tag = ((PrimaryDrawerItem) mDrawer.getDrawerItem(position)).getName()
                .getText().toString();
        // For example identifier 5 gives "Settings", for which getFragmentByTag returns null, so
        // the settings activity starts and this one finishes; mSelectedPosition has already become
        // 5 at that point.
        getActionByTag(tag);
    }

    private void getActionByTag(String tag) {
        // Settings finishes this activity, whereas the game activities are started on top of it
        // and leave it running underneath.
        if (tag.equals("Settings")) {
            this.startActivity(new Intent(this, MaterialSettingsActivity.class));
            this.finish();
        } else if (tag.equals("Matching Game")) {
            Intent i = new Intent();
            i.setClass(this, MatchGameActivity.class);
            this.startActivity(i);
        } else if (tag.equals("Hangman")) {
            Intent i = new Intent();
            i.setClass(this, HangmanActivity.class);
            this.startActivity(i);
        } else if (tag.equals("Wordsearch")) {
            Intent i = new Intent();
            i.setClass(this, WordSearchActivity.class);
            this.startActivity(i);
        }
    }

    private Fragment getFragmentByTag(String tag) {
        // Each call builds a new fragment, and the names must match the drawer item names exactly;
        // any other name returns null and so goes to getActionByTag.
        switch (tag) {
            case "Search":
                return new DictionaryFragment();
            case "Lessons":
                return new LessonsFragment();
            case "Browse":
                return new BrowseFragment();
            default:
                return null;
        }
    }

    /**
     * Respond to menu item selection.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button toggles the drawer and then falls through, so the title checks and the
        // super call still run for it.
        if (item.getItemId() == android.R.id.home) {
            if (mDrawer.isDrawerOpen())
                mDrawer.closeDrawer();
            else
                mDrawer.openDrawer();
        }
        if (item != null && !TextUtils.isEmpty(item.getTitle())) {
            if (item.getTitle().equals("Email")) {
                // An ACTION_SEND intent with recipient and subject filled in; when no app can
                // handle it, the ActivityNotFoundException is caught and a toast is shown instead
                // of crashing.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Ilm Feedback");
                i.setType("plain/text");
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(BaseActivity.this, "No email client installed.", Toast.LENGTH_SHORT).show();
                }
                return true;
            } else if (item.getTitle().equals("Settings")) {
                this.startActivity(new Intent(this, MaterialSettingsActivity.class));
                this.finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Set only by selectItem when a fragment is swapped in; null before the first selection.
     */
    private Fragment mCurrentFrag;

    @Override
    public void onBackPressed() {
        removeFragment();
    }

    private void removeFragment() {
        // With entries on the back stack Back pops one; when that empties the stack the action bar
        // and saved title are restored. With no entries the default Back behaviour applies.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                getSupportActionBar().show();
                getSupportActionBar().setTitle(mTitle);
            }
            supportInvalidateOptionsMenu();
            getFragmentManager().invalidateOptionsMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        // Also stored in mTitle so the title survives a back-stack pop.
        getSupportActionBar().setTitle(mTitle);
    }

    /**
     * Build drawer navigation using MaterialDrawerLib.
     */
    public void buildMenuList(Bundle savedInstanceState) {
        // Returning false from the profile listener leaves the header's default handling in place.
        com.mikepenz.materialdrawer.AccountHeader accountHeader =
                new AccountHeaderBuilder()
                        .withActivity(this)
                        .withHeaderBackground(R.drawable.header)
                        .withOnAccountHeaderListener(
                                new AccountHeader.OnAccountHeaderListener() {
                                    @Override
                                    public boolean onProfileChanged(View view, IProfile profile, boolean currentProfile) {
                                        return false;
                                    }
                                })
                        .build();

        // The identifiers 1, 3, 4 and 5 double as selectItem positions. The secondary items 2000
        // to 2002 are routed by name instead.
        mDrawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(mToolbar)
                .withAccountHeader(accountHeader)
                .addDrawerItems(
                        new PrimaryDrawerItem().withIdentifier(1).withName("Search")
                                .withIcon(mIsLightTheme ? R.drawable.search_96px : R.drawable.search_white_96px),
                        new ExpandableDrawerItem().withIdentifier(2).withName("Play")
                                .withIcon(mIsLightTheme ? R.drawable.controller_96px : R.drawable.controller_white_96px)
                                .withSelectable(false)
                                .withSubItems(
                                        new SecondaryDrawerItem().withName("Matching Game")
                                                .withLevel(2).withIdentifier(2000L),
                                        new SecondaryDrawerItem().withName("Hangman")
                                                .withLevel(2).withIdentifier(2001L),
                                        new SecondaryDrawerItem().withName("Wordsearch")
                                                .withLevel(2).withIdentifier(2002L)
                                ),
                        new PrimaryDrawerItem().withIdentifier(3).withName("Browse")
                                .withIcon(mIsLightTheme ? R.drawable.read_96px : R.drawable.read_white_96px),
                        new PrimaryDrawerItem().withIdentifier(4).withName("Lessons")
                                .withIcon(mIsLightTheme ? R.drawable.student_male_96px : R.drawable.student_male_white_96px),
                        new PrimaryDrawerItem().withIdentifier(5).withName("Settings")
                                .withIcon(mIsLightTheme ? R.drawable.settings_96px : R.drawable.settings_white_96px)
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    // Primary items are routed by identifier through selectItem, and secondary
                    // game items by name through getActionByTag; the expandable Play item matches
                    // neither branch, so a click on it only expands or collapses its sub-items.
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        if (drawerItem != null) {
                            if (drawerItem instanceof PrimaryDrawerItem) {
                                selectItem((int) drawerItem.getIdentifier());
                            } else if (drawerItem instanceof SecondaryDrawerItem) {
                                getActionByTag(((SecondaryDrawerItem) drawerItem).getName().getText().toString());
                            }
                        }
                        // Returning false tells the drawer the click was not consumed, so its
                        // default behaviour, such as closing, still applies.
                        return false;
                    }
                })
                .withSavedInstance(savedInstanceState)
                .withShowDrawerOnFirstLaunch(true)
                .build();
    }
}
