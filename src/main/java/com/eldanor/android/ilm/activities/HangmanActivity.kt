/*
 * Runs one Hangman round at a time, with the round's state held in the fields that newWord,
 * showWord and guess share. newWord picks a random dictionary word, clears the guessed set, miss
 * count and end flag, re-enables every letter button and shows the hint. Each letter button calls
 * guess, which disables that button and counts a hit or a miss. guess ends the round when the word
 * is complete or MAX_MISSES is reached, and the New button starts another round at any time.
 */
package com.eldanor.android.ilm.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat

import com.eldanor.android.ilm.R
import com.eldanor.android.ilm.model.IlmWord
import com.eldanor.android.ilm.util.StatisticsManager
import com.eldanor.android.ilm.util.ThemeManager
import com.eldanor.android.ilm.util.WordHelper

import kotlin.random.Random

/**
 * Hangman: the letters of a random dictionary word are guessed with the buttons A-Z, with its Urdu
 * and Roman Urdu as the hint. MAX_MISSES wrong letters lose the game.
 */
class HangmanActivity : AppCompatActivity() {

    private var mWord: IlmWord? = null
    /**
     * Holds only correctly guessed letters, in upper case; a wrong letter is counted in mMisses
     * instead.
     */
    private val mGuessed = HashSet<Char>()
    private var mMisses = 0
    /**
     * Once this is set, guess ignores every press until newWord clears it, because the buttons of
     * untried letters stay enabled after the round ends.
     */
    private var mOver = false
    private lateinit var mWordView: TextView
    private lateinit var mHintView: TextView
    private lateinit var mMissesView: TextView
    private lateinit var mStatusView: TextView
    private lateinit var mLetters: ViewGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so that views inflated afterwards pick it up.
        ThemeManager.getInstance(this).setCurrentTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hangman_layout)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_hangman))
        supportActionBar!!.title = "Hangman"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        mWordView = findViewById(R.id.tHangmanWord)
        mHintView = findViewById(R.id.tHangmanHint)
        mHintView.typeface = ResourcesCompat.getFont(this, R.font.asunaskh)
        mMissesView = findViewById(R.id.tHangmanMisses)
        mStatusView = findViewById(R.id.tHangmanStatus)
        mLetters = findViewById(R.id.gHangmanLetters)
        for (letter in 'A'..'Z') {
            val button = Button(this)
            button.text = letter.toString()
            // Both the TextView minimum and the View minimum width are cleared, so the 26 buttons
            // can be as narrow as their letter.
            button.minWidth = 0
            button.minimumWidth = 0
            // The clicked view is passed along so that guess can disable that one button, which
            // lets a letter count at most once per round.
            button.setOnClickListener { guess(letter, it) }
            mLetters.addView(button)
        }
        findViewById<View>(R.id.bHangmanNew).setOnClickListener { newWord() }
        newWord()
    }

    private fun newWord() {
        val words = WordHelper.getInstance(this).getAllWords(0)
        // This needs at least one word, because Random.nextInt throws IllegalArgumentException for
        // a bound of zero.
        val word = words[Random.nextInt(words.size)]
        mWord = word
        mGuessed.clear()
        mMisses = 0
        mOver = false
        for (i in 0 until mLetters.childCount) {
            mLetters.getChildAt(i).isEnabled = true
        }
        mHintView.text = word.urdu + " - " + word.romanUrdu
        mStatusView.text = ""
        showWord()
    }

    /**
     * Letters outside A-Z, such as spaces, are shown as they are and need no guess.
     */
    private fun showWord() {
        // Example: with C and E guessed, ICE CREAM maps to the characters _ C E, a space, C _ E _
        // _, which are then joined by single spaces.
        mWordView.text = mWord!!.english.uppercase().map { if (it in 'A'..'Z' && it !in mGuessed) '_' else it }
            .joinToString(" ")
        mMissesView.text = "Misses: $mMisses / $MAX_MISSES"
    }

    private fun guess(letter: Char, button: View) {
        if (mOver) return
        button.isEnabled = false
        val english = mWord!!.english.uppercase()
        if (english.indexOf(letter) >= 0) mGuessed.add(letter) else mMisses++
        showWord()
        // The win test runs first and counts only A-Z letters, as showWord does, so the round is
        // won once no letter shows as _.
        if (english.all { it !in 'A'..'Z' || it in mGuessed }) {
            mOver = true
            mStatusView.text = "You won!"
            StatisticsManager().win(this)
        } else if (mMisses >= MAX_MISSES) {
            mOver = true
            mStatusView.text = "You lost! The word was " + mWord!!.english
            StatisticsManager().lose(this)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val MAX_MISSES = 6
    }
}
