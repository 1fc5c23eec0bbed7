/*
 * Runs the app under Robolectric. The first test walks the launcher path from SplashScreen to
 * BaseActivity, checks the first-run effects, then prints and draws the main screen. The second
 * test leaves the splash early, and the third forces a database upgrade. The qualifiers fix a 720
 * x 1280 px screen, and native graphics mode lets the decor view really paint.
 */
package com.eldanor.android.ilm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.eldanor.android.ilm.activities.BaseActivity;
import com.eldanor.android.ilm.activities.SplashScreen;
import com.eldanor.android.ilm.util.ChangeLog;
import com.eldanor.android.ilm.util.WordHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

/**
 * The start as the launcher does it; also the README's start command, which prints the main
 * screen and saves target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest extends IlmTestCase {

    @Test
    public void splashHandsOverToMainScreenAfterFirstRun() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Thread wait = (Thread) get(splash, "mSplashThread");
        // TIMED_WAITING means the splash thread has entered its timed wait, so the touch arrives
        // during the wait and not before it starts.
        while (wait.getState() != Thread.State.TIMED_WAITING) {
            Thread.sleep(10);
        }
        // The touch is expected to end the wait, after which join(2000) finds the thread done and
        // the started intent recorded.
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        wait.join(2000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The main screen is built from the very intent the splash started.
        BaseActivity main = Robolectric.buildActivity(BaseActivity.class, next).setup().get();
        // first run: the word database was copied from the asset and the change log shows
        assertEquals(16, WordHelper.getInstance(main).getWordsCount(5));
        AlertDialog log = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Change Log", shadowOf(log).getTitle().toString());
        assertTrue(log.isShowing());
        log.dismiss();
        // the same version does not count as a first run again
        assertFalse(new ChangeLog(main).firstRun());

        System.out.println("TITLE " + main.getSupportActionBar().getTitle());
        StringBuilder items = new StringBuilder();
        // Each drawer item is read as Nameable so that its name can be printed.
        for (Object item : ((com.mikepenz.materialdrawer.Drawer) get(main, "mDrawer")).getDrawerItems()) {
            items.append(((com.mikepenz.materialdrawer.model.interfaces.Nameable<?>) item).getName().getText()).append(", ");
        }
        System.out.println("DRAWER " + items);
        System.out.println("SCREEN " + main.getSupportFragmentManager().findFragmentByTag("TopFragment").getClass().getSimpleName());
        View v = main.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view; the PNG format ignores the quality
        // of 100.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // FileOutputStream needs the target directory to exist; otherwise it throws
        // FileNotFoundException.
        try (FileOutputStream o = new FileOutputStream("target/main-screen.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    @Test
    public void splashLeftBeforeItsWaitEndsStartsNothing() throws Exception {
        // as Back or a rotation leaves it
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        Thread wait = (Thread) get(splash.get(), "mSplashThread");
        // The splash is torn down before its wait ends; join(6000) gives the thread time to
        // finish, and afterwards no activity may have been started.
        splash.pause().stop().destroy();
        wait.join(6000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void raisedDatabaseVersionRebuildsEveryTable() {
        WordHelper words = WordHelper.getInstance(startMain());
        // Calling onUpgrade from version 1 to 2 must leave getWordsCount(5) at 0, which shows the
        // tables come back empty.
        words.onUpgrade(words.getWritableDatabase(), 1, 2);
        assertEquals(0, words.getWordsCount(5));
    }
}
