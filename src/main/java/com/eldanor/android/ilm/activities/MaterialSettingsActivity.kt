/*
 * Settings screen that shows preference pages in a ViewPager with tabs; the adapter holds one
 * page, built from pref_general. When PreferenceListFragment reports its inflated screen through
 * onPreferenceAttached, the activity finds the theme list, shows the current choice as its summary
 * and registers itself as the change listener. A theme change finishes and restarts this activity,
 * so onCreate applies the new theme. Up and Back both start BaseActivity and finish, instead of
 * returning to a previous screen.
 */
package com.eldanor.android.ilm.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceManager
import android.preference.PreferenceScreen
import android.util.TypedValue
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.eldanor.android.ilm.R
import com.eldanor.android.ilm.fragments.PreferenceListFragment
import com.eldanor.android.ilm.util.ThemeManager

class MaterialSettingsActivity : AppCompatActivity(),
    PreferenceListFragment.OnPreferenceAttachedListener, Preference.OnPreferenceChangeListener,
    ViewPager.OnPageChangeListener {


    private var preferences: SharedPreferences? = null
    private var currentSettings: Int = 0

    /**
     * init always replaces slot 0 with the general preferences page, whatever array is passed in.
     * The page count comes from fragments and the titles from titles, indexed in parallel. Only
     * the visible page is moved to the resumed state.
     */
    inner class PagerAdapter(
        fm: FragmentManager,
        context: Context,
        private var fragments: Array<Fragment?> = arrayOfNulls(1)
    ) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        private var titles: Array<String?>

        init {
            this.fragments[0] = PreferenceListFragment.newInstance(R.xml.pref_general)

            titles = arrayOfNulls(1)
            titles[0] = context.getString(R.string.pref_frag_title_general)
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]!!
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

    }

    /**
     * The preferences are loaded and the theme is set before super.onCreate, so the theme is in
     * effect when the layout is inflated.
     */
    public override fun onCreate(savedState: Bundle?) {
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        ThemeManager.getInstance().setCurrentTheme(this)

        super.onCreate(savedState)

        setContentView(R.layout.activity_settings)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val ab = supportActionBar
        ab!!.setDisplayHomeAsUpEnabled(true)
        ab.setDisplayShowHomeEnabled(true)

        val adapter = PagerAdapter(supportFragmentManager, this)
        val pager = findViewById<ViewPager>(R.id.pager)

        pager.adapter = adapter

        // Converts 4 dp to pixels for this display; at a density of 2.0 the margin is 8 px.
        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics).toInt()
        pager.pageMargin = margin

        pager.setOnPageChangeListener(this)

        val tabs = findViewById<TabLayout>(R.id.tabs)

        // The tabs take their labels from getPageTitle and stay in sync with the pager.
        tabs.setupWithViewPager(pager)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up opens BaseActivity and finishes this screen, rather than navigating back.
                // Unhandled items return false without calling the superclass.
                val intent = Intent(this, BaseActivity::class.java)
                startActivity(intent)
                finish()
                return true
            }
        }

        return false
    }


    override fun onPreferenceAttached(root: PreferenceScreen?, xmlId: Int) {
        preferences = PreferenceManager.getDefaultSharedPreferences(this)

        // A null screen means there is nothing to configure yet.
        if (root == null) {
            return
        }

        when (xmlId) {

            R.xml.pref_general -> {

                // The cast throws if the screen has no "theme" key or that key is not a
                // ListPreference.
                val themeList = root.findPreference("theme") as ListPreference
                preferences?.let { prefs ->
                    val themeListCurrent = prefs.getString("theme", "0")!!

                    // The stored value, which defaults to "0", is used as an index into
                    // new_theme_list; for example, "2" shows the third entry. A non-numeric value
                    // throws NumberFormatException.
                    val mThemeId = Integer.parseInt(themeListCurrent)
                    themeList.setSummary("Currently: " + resources.getStringArray(R.array.new_theme_list)[mThemeId])
                }
                themeList.onPreferenceChangeListener = this
            }
        }
    }

    /**
     * newValue is parsed as an index, the same way onPreferenceAttached does. Finishing and
     * restarting this activity lets onCreate apply the chosen theme. Returning true lets the new
     * value be stored.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        if (preference is ListPreference) {
            if (preference.getKey() == "theme") {
                val mThemeId = Integer.parseInt(newValue.toString())
                preference.setSummary("Currently: " + resources.getStringArray(R.array.new_theme_list)[mThemeId])
                finish()
                startActivity(Intent(this, MaterialSettingsActivity::class.java))
            }
        }

        return true
    }


    override fun onBackPressed() {
        // Back behaves like Up: it opens BaseActivity and finishes this screen.
        val intent = Intent(this, BaseActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * Records the index of the page now shown.
     */
    override fun onPageSelected(position: Int) {
        currentSettings = position
    }

    override fun onPageScrollStateChanged(state: Int) {}

}
