package com.eldanor.android.ilm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.eldanor.android.ilm.R;

/**
 * Simple timed splash screen activity.
 *
 * Displays splash.xml for a fixed duration, then launches BaseActivity.
 * Tapping the screen skips the wait and proceeds immediately.
 */
public class SplashScreen extends AppCompatActivity {

    private Thread mSplashThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // The thread waits on its own monitor for at most 5000 ms. A touch notifies that same
        // object and ends the wait early, and so does the interrupt sent by onDestroy.
        mSplashThread = new Thread() {
            @Override
            public void run() {
                try {
                    synchronized (this) {
                        wait(5000);
                    }
                } catch (InterruptedException ignored) {
                }
                // A splash that was left with Back, or destroyed on rotation, launches nothing; a
                // rotated splash has a thread of its own.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // Finishing first keeps the splash out of the back stack.
                finish();
                Intent intent = new Intent();
                intent.setClass(SplashScreen.this, BaseActivity.class);
                SplashScreen.this.startActivity(intent);
            }
        };

        mSplashThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the wait at once; the thread then sees the splash destroyed.
        mSplashThread.interrupt();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // notifyAll requires holding the monitor; without it an IllegalMonitorStateException
            // is thrown.
            synchronized (mSplashThread) {
                mSplashThread.notifyAll();
            }
        }
        return true;
    }
}
