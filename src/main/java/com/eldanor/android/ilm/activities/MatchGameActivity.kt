/*
 * Hosts the matching game. onCreate applies the theme, inflates the layout, starts a silent Google
 * Play Games sign-in and loads an ad, then adds GameTopicFragment to the fragment container on a
 * fresh start only. The sign-in callback fills the achievements and leaderboards clients that
 * showAchievements and showTopPlayers read; until it succeeds, those calls do nothing. The nested
 * GameOverDialogFragment gets the game results as arguments, turns them into a rating and saves
 * one score record in onCreate, then shows the numbers in the dialog built by onCreateDialog.
 */
package com.eldanor.android.ilm.activities

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment

import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.games.AchievementsClient
import com.google.android.gms.games.Games
import com.google.android.gms.games.LeaderboardsClient
import com.eldanor.android.ilm.R
import com.eldanor.android.ilm.fragments.GameTopicFragment
import com.eldanor.android.ilm.util.AdUtils
import com.eldanor.android.ilm.util.SearchRecordHelper
import com.eldanor.android.ilm.util.ThemeManager

class MatchGameActivity : AppCompatActivity() {

    private var mToolbar: Toolbar? = null
    /**
     * Set only by a successful silent sign-in, so it stays null before the callback runs or after
     * a failure; the same holds for achievementClient.
     */
    private var leaderboardsClient: LeaderboardsClient? = null
    private var achievementClient: AchievementsClient? = null
    private var googleSignInClient: GoogleSignInClient? = null


    /**
     * Builds a client with the default games sign-in options and tries to sign in without showing
     * any UI; the result arrives asynchronously.
     */
    fun initGoogleClientAndSignin() {
        googleSignInClient = GoogleSignIn.getClient(
            this,
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build()
        )

        // On success, task.result is the signed-in account, used to create both Play Games
        // clients; on failure the exception is logged and both clients stay null.
        googleSignInClient?.silentSignIn()?.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                achievementClient = Games.getAchievementsClient(
                    this@MatchGameActivity,
                    task.result!!
                )
                leaderboardsClient = Games.getLeaderboardsClient(
                    this@MatchGameActivity,
                    task.result!!
                )
            } else {
                Log.e("Error", "signInError", task.exception)
            }
        }
    }

    /**
     * Fetches the achievements screen intent asynchronously and starts it with request code 0;
     * when achievementClient is null the safe calls skip everything.
     */
    fun showAchievements(view: View) {
        achievementClient?.achievementsIntent?.addOnSuccessListener { intent ->
            startActivityForResult(intent, 0)
        }
    }

    /**
     * Same pattern as showAchievements, opening the list of all leaderboards once its intent is
     * ready.
     */
    fun showTopPlayers(view: View) {
        leaderboardsClient?.allLeaderboardsIntent?.addOnSuccessListener { intent ->
            startActivityForResult(
                intent,
                0
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate and setContentView, so whatever theme ThemeManager sets is
        // in effect when the layout is inflated.
        ThemeManager.getInstance(this).setCurrentTheme(this)
        super.onCreate(savedInstanceState)
        super.setContentView(R.layout.game_material_layout)
        initGoogleClientAndSignin()
        MobileAds.initialize(this) { }
        AdUtils.showAds(findViewById<AdView>(R.id.adView), true)
        mToolbar = findViewById<Toolbar>(R.id.toolbar_match)
        setSupportActionBar(mToolbar)
        // The title, Up button and first fragment are set up only when the layout contains a
        // fragment container.
        if (findViewById<View>(R.id.fragment_container) != null) {
            supportActionBar!!.setTitle(R.string.matching_game)
            supportActionBar!!.setHomeButtonEnabled(true)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            // On recreation the fragment manager restores the fragment it already holds, so adding
            // another here would stack a duplicate on top.
            if (savedInstanceState != null) {
                return
            }
            val firstFragment = GameTopicFragment()
            // The launch intent's extras become the topic fragment's arguments.
            firstFragment.arguments = intent.extras
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, firstFragment).commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The Up arrow is routed to onBackPressed, so it behaves exactly like the Back key;
            // other items go to the superclass.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)

    }

    override fun onPause() {
        super.onPause()

    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Dialog that shows the end-of-game results and stores a score record; it expects the argument
     * bundle built by one of the newInstance methods.
     */
    class GameOverDialogFragment : DialogFragment() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // retain this fragment
            retainInstance = true

            //Number of correct answer percentage for rating
            var correctRating = 0f

            //Total score for rating
            var scoreRating = 0f

            //Time for rating
            var timeRating = 0f
            // With no arguments, nothing is saved. Missing keys read as 0 through getInt.
            val bundle = arguments
            if (bundle != null) {
                val topicId = bundle.getInt("topicID")
                val correct = bundle.getInt("correct")
                val total = bundle.getInt("question")
                val time = bundle.getInt("time")
                val score = bundle.getInt("score")

                //Split into 3 ratings, their sum is stored as the ranking value
                if (correct.toFloat() / total.toFloat() > 0.85f) correctRating = 1f else if (correct.toFloat() / total.toFloat() <= 0.85f && correct.toFloat() / total.toFloat() > 0.65f) correctRating =
                    0.5f else if (correct.toFloat() / total.toFloat() <= 0.65f && correct.toFloat() / total.toFloat() > 0.45f) correctRating =
                    0f
                // Above, a correct ratio above 0.85 rates 1 and one above 0.65 rates 0.5; anything
                // else stays 0 (9 of 10 gives 0.9, so 1). For score, more than 6 points per
                // question rates 1 and 5 to 6 per question rates 0.5; for example, 10 questions
                // and 55 points gives 0.5.
                if (score > total * 6) scoreRating = 1f else if (score <= total * 6 && score >= total * 5) scoreRating =
                    0.5f else if (score <= total * 5 && score > total * 4) scoreRating = 0f
                // For a positive total, a time below 6 per question rates 1 and any other time
                // ends at 0; for example, 10 questions in 50 gives 1, and in 70 gives 0.
                if (total * 6 - time > 0) timeRating = 1f else if (total * 6 - time <= 0 && total * 5 - time >= 0) timeRating =
                    0.5f else if (total * 5 - time < 0) timeRating = 0f

                //Save to Ranking database
                val db = SearchRecordHelper.getInstance(activity)
                // Each rating is 0, 0.5 or 1, so the doubled sum truncates to 0..6; for example, 1
                // + 0.5 + 1 = 2.5 is stored as 5. Because the instance is retained, a rotation
                // does not run onCreate again, so one game yields one insert.
                db.insertScoreRecord(
                    topicId,
                    score,
                    time,
                    ((correctRating + timeRating + scoreRating) * 2).toInt()
                )
            }
        }

        /**
         * Clearing the dismiss listener before super.onDestroyView stops the framework's teardown
         * of the old dialog during a configuration change from dismissing this retained fragment.
         */
        override fun onDestroyView() {
            if (dialog != null && retainInstance) dialog!!.setOnDismissListener(null)
            super.onDestroyView()
        }

        /**
         * Reads the same keys that newInstance writes; bundle!! throws if the fragment was created
         * without arguments.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val v = LayoutInflater.from(activity).inflate(R.layout.game_over_layout, null)
            val bundle = arguments
            val tCorrectCount = v.findViewById<TextView>(R.id.tGameOverCorrectCount)
            // Produces text such as "Correct: 7 out of 10".
            tCorrectCount.text =
                "Correct: " + bundle!!.getInt("correct") + " out of " + bundle.getInt("question")
            val tScore = v.findViewById<TextView>(R.id.tGameOverScore)
            tScore.text = "Score: " + bundle.getInt("score")
            val tTime = v.findViewById<TextView>(R.id.tGameOverTime)
            tTime.text = "Time: " + bundle.getInt("time")
            val builder = AlertDialog.Builder(
                activity
                )
            builder
                .setTitle("Game Over")
                .setView(v)
                .setCancelable(true)
                .setNegativeButton(
                    "Exit"
                ) { dialog, _ ->
                    dialog.cancel()
                    // Exit cancels the dialog and immediately pops the host's back stack;
                    // fragmentManager!! requires the fragment to still be attached.
                    fragmentManager!!.popBackStackImmediate()
                }
            return builder.create()
        }

        companion object {
            /**
             * The keys written here must match those read in onCreate and onCreateDialog; the
             * topic ID selects which topic the score record belongs to.
             */
            fun newInstance(
                pTopicID: Int,
                pScore: Int,
                pCorrectCount: Int,
                pQuestionTotal: Int,
                pTime: Int
            ): GameOverDialogFragment {
                val fragment = GameOverDialogFragment()
                val bundle = Bundle()
                bundle.putInt("topicID", pTopicID)
                bundle.putInt("score", pScore)
                bundle.putInt("correct", pCorrectCount)
                bundle.putInt("question", pQuestionTotal)
                bundle.putInt("time", pTime)
                fragment.arguments = bundle
                return fragment
            }

            /**
             * Writes no topicID, so onCreate reads it as 0 and the record is stored under topic 0.
             */
            fun newInstance(
                pScore: Int,
                pCorrectCount: Int,
                pQuestionTotal: Int,
                pTime: Int
            ): GameOverDialogFragment {
                val fragment = GameOverDialogFragment()
                val bundle = Bundle()
                bundle.putInt("score", pScore)
                bundle.putInt("correct", pCorrectCount)
                bundle.putInt("question", pQuestionTotal)
                bundle.putInt("time", pTime)
                fragment.arguments = bundle
                return fragment
            }
        }
    }
}
