/*
 * Builds one random puzzle per activity. placeWords fills mGrid and hiddenWords, then onCreate
 * makes one TextView per cell id, and onCellClick turns each pair of taps into a guess checked
 * against hiddenWords. The clock is mTick, which reposts itself every second on the main looper
 * until every word is found or the activity is destroyed.
 */
package com.eldanor.android.ilm.wordsearch.activity

import android.app.AlertDialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.MenuItem
import android.widget.GridLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.eldanor.android.ilm.R
import com.eldanor.android.ilm.util.ThemeManager
import com.eldanor.android.ilm.util.WordHelper
import com.eldanor.android.ilm.wordsearch.util.ConversionUtil

import java.util.Date
import kotlin.random.Random

/**
 * Word search: dictionary words hide in straight lines in a square grid of letters. A word is
 * marked by tapping its first and then its last letter; a wrong pair is cleared. The clock runs
 * until every word is found.
 */
class WordSearchActivity : AppCompatActivity() {

    /** A hidden word and the cell ids of its letters, first to last. */
    class HiddenWord(val word: String, val cells: List<Int>) {
        /**
         * Set once on a match and never cleared; later matches skip words that are already found.
         */
        var found = false
    }

    val hiddenWords = ArrayList<HiddenWord>()
    /**
     * Letters by cell id; the char zero marks a cell that placeWords has not filled yet.
     */
    private val mGrid = CharArray(SIZE * SIZE)
    private lateinit var mCells: Array<TextView>
    private lateinit var mCellColors: ColorStateList
    private lateinit var mWordsView: TextView
    private lateinit var mClockView: TextView
    /**
     * Holds -1 while no first tap is waiting for its partner.
     */
    private var mFirstCell = -1
    private var mStart = 0L
    private val mHandler = Handler(Looper.getMainLooper())
    private val mTick = object : Runnable {
        override fun run() {
            mClockView.text = elapsed()
            mHandler.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeManager.getInstance(this).setCurrentTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wordsearch_layout)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_wordsearch))
        supportActionBar!!.title = "Wordsearch"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        mWordsView = findViewById(R.id.tWordSearchWords)
        mClockView = findViewById(R.id.tWordSearchClock)

        placeWords()
        val grid = findViewById<GridLayout>(R.id.gWordSearch)
        grid.columnCount = SIZE
        // Cells are added in id order to a grid of SIZE columns. So view i sits at row i / SIZE,
        // column i % SIZE, and its index in mCells equals its id in mGrid and hiddenWords.
        mCells = Array(SIZE * SIZE) { id ->
            val cell = TextView(this)
            cell.text = mGrid[id].toString()
            cell.gravity = Gravity.CENTER
            cell.textSize = 20f
            // 36 dp converted to pixels; at a density of 2.0 each cell is at least 72 px wide and,
            // through minHeight, at least as tall.
            cell.minWidth = (36 * resources.displayMetrics.density).toInt()
            cell.minHeight = cell.minWidth
            cell.setOnClickListener { onCellClick(id) }
            grid.addView(cell)
            cell
        }
        // The theme's text colors are kept so that a cell can be restored when its highlight is
        // removed.
        mCellColors = mCells[0].textColors
        showWords()
        mStart = SystemClock.elapsedRealtime()
        mHandler.post(mTick)
    }

    override fun onDestroy() {
        mHandler.removeCallbacks(mTick)
        super.onDestroy()
    }

    private fun elapsed(): String =
        ConversionUtil.formatTime.format(Date(SystemClock.elapsedRealtime() - mStart))

    /**
     * Up to MAX_WORDS words of three letters to the grid's width go across, down or diagonally,
     * sharing only equal letters; the other cells get random letters.
     */
    private fun placeWords() {
        // Candidates are distinct upper-case words of 3 to SIZE letters, all A-Z, taken in random
        // order.
        val candidates = WordHelper.getInstance(this).getAllWords(0).map { it.english.uppercase() }
            .filter { it.length in 3..SIZE && it.all { c -> c in 'A'..'Z' } }.distinct().shuffled()
        val directions = arrayOf(Point(1, 0), Point(0, 1), Point(1, 1))
        for (word in candidates) {
            if (hiddenWords.size == MAX_WORDS) break
            // Each word gets 50 random placements; if none of them fits, the word is skipped, so
            // fewer than MAX_WORDS words may be hidden.
            for (attempt in 0 until 50) {
                val d = directions[Random.nextInt(directions.size)]
                // The start ranges keep the last letter inside the grid. Example: a 5-letter word
                // going across draws x from nextInt(8 - 4), so 0 to 3, and its last letter lands
                // at most at x = 7.
                val x = Random.nextInt(SIZE - d.x * (word.length - 1))
                val y = Random.nextInt(SIZE - d.y * (word.length - 1))
                val cells = word.indices.map {
                    ConversionUtil.convertPointToID(Point(x + d.x * it, y + d.y * it), SIZE)
                }
                // A cell is taken only if it is empty or already holds the same letter, which lets
                // crossing words share it.
                if (cells.indices.all { mGrid[cells[it]] == '\u0000' || mGrid[cells[it]] == word[it] }) {
                    cells.forEachIndexed { i, cell -> mGrid[cell] = word[i] }
                    hiddenWords.add(HiddenWord(word, cells))
                    break
                }
            }
        }
        for (i in mGrid.indices) {
            if (mGrid[i] == '\u0000') mGrid[i] = 'A' + Random.nextInt(26)
        }
    }

    private fun showWords() {
        mWordsView.text = hiddenWords.joinToString("\n") { if (it.found) it.word + " \u2713" else it.word }
    }

    private fun colorCell(id: Int, color: Int?) {
        if (color == null) {
            mCells[id].setBackgroundColor(Color.TRANSPARENT)
            mCells[id].setTextColor(mCellColors)
        } else {
            mCells[id].setBackgroundColor(color)
            mCells[id].setTextColor(Color.WHITE)
        }
    }

    private fun onCellClick(id: Int) {
        if (mFirstCell == -1) {
            mFirstCell = id
            colorCell(id, SELECTED)
            return
        }
        // The pending tap is cleared before matching, so the next tap after any second tap, hit or
        // miss, starts a new pair.
        val first = mFirstCell
        mFirstCell = -1
        // Either tap order matches, first letter to last or last to first. Tapping one cell twice
        // never matches, because a word's cells are all distinct.
        val hit = hiddenWords.firstOrNull {
            !it.found && ((it.cells.first() == first && it.cells.last() == id)
                    || (it.cells.first() == id && it.cells.last() == first))
        }
        if (hit == null) {
            // On a miss only the first cell was highlighted. It returns to the found color if a
            // found word runs through it, and otherwise to the default.
            colorCell(first, if (hiddenWords.any { it.found && first in it.cells }) FOUND else null)
            return
        }
        hit.found = true
        hit.cells.forEach { colorCell(it, FOUND) }
        showWords()
        if (hiddenWords.all { it.found }) {
            // The tick is stopped before the time is read, so the clock and the dialog show the
            // same final value.
            mHandler.removeCallbacks(mTick)
            val time = elapsed()
            mClockView.text = time
            AlertDialog.Builder(this).setTitle("Puzzle solved")
                .setMessage("All words found in $time").setPositiveButton("OK", null).show()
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
        const val SIZE = 8
        const val MAX_WORDS = 5
        private val SELECTED = Color.rgb(21, 101, 192)
        private val FOUND = Color.rgb(46, 125, 50)
    }
}
