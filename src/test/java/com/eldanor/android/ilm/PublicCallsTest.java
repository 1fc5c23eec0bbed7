/*
 * Calls helpers that need no user flow and checks the value they return or the view state they
 * leave. The helpers are a page-loading fragment, the level manager, word search cell and clock
 * conversions, Arabic-script letter shaping, bitmap colour and view bounds, and the ad banner
 * toggle. LevelManager.INSTANCE is a single shared object, so its test sets level and experience
 * to zero before adding any.
 */
package com.eldanor.android.ilm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;
import android.webkit.WebView;

import com.eldanor.android.ilm.activities.BaseActivity;
import com.eldanor.android.ilm.fragments.WebViewFragment;
import com.eldanor.android.ilm.rpg.LevelManager;
import com.eldanor.android.ilm.util.AdUtils;
import com.eldanor.android.ilm.util.Farsi;
import com.eldanor.android.ilm.wordsearch.util.ConversionUtil;
import com.google.android.gms.ads.AdView;

import ir.vellavel.progressbar.utils.ExKt;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

/** The public calls that work on their own. */
public class PublicCallsTest extends IlmTestCase {

    @Test
    public void webViewFragmentLoadsThePageOfItsIndex() {
        BaseActivity main = startMain();
        // restored where its container is missing: no view, and nothing to load
        main.getSupportFragmentManager().beginTransaction().add(WebViewFragment.newInstance(0), "web").commitNow();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("web"));

        // Replacing into content_frame gives the fragment a view, so index 1 loads its page into
        // webView1.
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, WebViewFragment.newInstance(1)).commitNow();
        ShadowLooper.idleMainLooper();
        WebView web = main.findViewById(R.id.webView1);
        assertEquals("https://mobile.twitter.com/SampleDeveloper", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void levelsRiseWithExperienceAndStopAtTheTop() {
        LevelManager.INSTANCE.setCurrentLevel(0);
        LevelManager.INSTANCE.setCurrentExperience(0);
        // From level 0 with no experience, a gain of 7 ends at level 1 with 2 left, so the surplus
        // over the first level's cost carries into the new level.
        LevelManager.INSTANCE.increaseExperience(7);
        assertEquals(1, LevelManager.INSTANCE.getCurrentLevel());
        assertEquals(2, LevelManager.INSTANCE.getCurrentExperience());
        // A gain far beyond every level stops at level 100.
        LevelManager.INSTANCE.increaseExperience(1000000);
        assertEquals(100, LevelManager.INSTANCE.getCurrentLevel());
    }

    @Test
    public void conversionUtilRoundTripsCellsAndFormatsTheClock() {
        // IDs run row by row: with width 5, point (2, 3) gives 3 * 5 + 2 = 17, and 17 splits back
        // into 17 / 5 = 3 and 17 % 5 = 2.
        assertEquals(17, ConversionUtil.convertPointToID(new Point(2, 3), 5));
        assertEquals(new Point(2, 3), ConversionUtil.convertIDToPoint(17, 5));
        // the tests run in a +05:30 zone (see pom.xml), where a clock read in the phone's zone gives 31:05
        assertEquals("01:05", ConversionUtil.formatTime.format(new Date(65000)));
    }

    @Test
    public void farsiConvertShapesLettersByTheirPlace() {
        // beh alone, then beh-beh: initial and final forms
        assertEquals("\uFE8F", Farsi.Convert("\u0628"));
        // Two letters in give two characters out, since each letter is replaced by a presentation
        // form.
        assertEquals(2, Farsi.Convert("\u0628\u0628").length());
        assertEquals("\uFE91\uFE90", Farsi.Convert("\u0628\u0628"));
    }

    @Test
    public void bitmapColorIsTheAverageAndBoundsAreASquareInsideTheStroke() {
        Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.RED);
        bitmap.setPixel(1, 0, Color.BLUE);
        // Each channel is averaged: red (255 + 0) / 2 = 127 and blue likewise, with the half
        // dropped, green 0 and alpha 255.
        assertEquals(Color.argb(255, 127, 0, 127), ExKt.getColor(bitmap));

        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 300, 200);
        // For a 300 by 200 view and a stroke of 10, the square's side is 200 - 2 * 10 = 180,
        // centred across: left (300 - 180) / 2 = 60, right 240, top 10, bottom 190.
        assertEquals(new RectF(60, 10, 240, 190), ExKt.getBoundRectF(view, 10));
    }

    @Test
    public void adUtilsShowsOrHidesTheBanner() {
        AdView ad = new AdView(RuntimeEnvironment.getApplication(), null);
        AdUtils.INSTANCE.showAds(ad, true);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // This AdView keeps the request passed to loadAd, so a non-null value shows that showAds
        // asked for an ad.
        assertNotNull(ad.getLastRequest());
        AdUtils.INSTANCE.showAds(ad, false);
        // Hiding uses GONE rather than INVISIBLE, so the banner takes no space in the layout.
        assertEquals(View.GONE, ad.getVisibility());
    }
}
