package com.eldanor.android.ilm.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.eldanor.android.ilm.R;
import com.eldanor.android.ilm.activities.MatchGameActivity;
import com.eldanor.android.ilm.model.IlmWord;
import com.eldanor.android.ilm.util.Farsi;
import com.eldanor.android.ilm.util.BuildUtils;
import com.eldanor.android.ilm.util.Constants;
import com.eldanor.android.ilm.util.WordHelper;

import java.util.ArrayList;
import java.util.Random;

/**
 * Game fragment
 */
public class GameFragment extends Fragment {
    /**
     * Log tag
     */
    private final String mTAG = "GameFragment";
    /**
     * The User Interface instance member elements
     */
    private TextView mCountDownView;
    private TextView mWordView;
    private TextView mScoreView;
    private TextView mCorrectCountView;
    private AppCompatButton mAnswerButton1;
    private AppCompatButton mAnswerButton2;
    private AppCompatButton mAnswerButton3;
    private ImageView mCheckAnswer1;
    private ImageView mCheckAnswer2;
    private ImageView mCheckAnswer3;
    /**
     * The main countdown timer
     */
    private CountDownTimer mCountdown;
    /**
     * The next question countdown timer
     */
    private CountDownTimer mNextWordCountdown;
    /**
     * Contains remaining time
     */
    private long mTimeLeft;
    /**
     * The list of generated words from database
     */
    private static ArrayList<IlmWord> mWordList;
    /**
     * Contains words used for the session
     */
    private static ArrayList<IlmWord> mUsedList;

    /**
     * The current word
     */
    private IlmWord mCurrentWord = null;
    /**
     * The current countdown total time
     */
    private long mTotalTime = 11;
    /**
     * The total score for the session
     */
    private int mScoreTotal = 0;

    private CoordinatorLayout mCoordinatorView;
    /**
     * Total questions
     */
    private int mQuestionTotal = 0;
    /**
     * Total questions answered correctly
     */
    private int mCorrectTotal = 0;
    /**
     * Contains current answer attempt for a single word
     */
    private int mAnswerAttempt = 0;
    /**
     * Current word id
     */
    private int mWordID = -1;

    /**
     * Indicates time taken for a game session
     */
    private int mTimeTaken;

    /**
     * Default constructor
     */
    public GameFragment() {
    }

    /**
     * Create a new instance for the given topic index
     */
    public static GameFragment newInstance(int index) {
        GameFragment fragment = new GameFragment();
        Bundle args = new Bundle();
        // The index is stored under "index", which getShownIndex reads back with a default of 0.
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The current topic id
     */
    private int mTopicID = -1;


    /**
     * Start the countdown timer thread
     */
    private void startCountDownTimer() {
        if (mCountdown != null) {
            // Cancel any existing countdown
            mCountdown.cancel();
        }

        if (mCountDownView == null) {
            return;
        }
        mCountDownView.setText(String.valueOf(mTotalTime));

        // noinspection MagicNumber
        mCountdown = new CountDownTimer(mTotalTime * 1000L, 1000L) {
            public void onTick(long millisUntilFinished) {
                // Update remaining time
                mTimeLeft = millisUntilFinished;

                // update ui
                mCountDownView.setText("" + (millisUntilFinished / 1000L));
            }

            public void onFinish() {
                if (mCurrentWord != null) {
                    String msg = "Time's up! The answer was " + mCurrentWord.getEnglish();
                    // Show snackbar
                    Snackbar.make(mCoordinatorView, msg, Snackbar.LENGTH_SHORT).show();
                }
                // Running out of time adds a flat 10 seconds to the time taken, then moves to the
                // next word.
                mTimeTaken += 10;
                generateNewWord();
            }
        };

        mCountdown.start();
    }

    /**
     * Unlike startCountDownTimer, this resumes from the last recorded mTimeLeft instead of the
     * full mTotalTime.
     */
    private void restartCountDownTimer() {
        if (mCountdown != null) {
            // Cancel any existing countdown
            mCountdown.cancel();
        }

        if (mCountDownView == null) {
            return;
        }

        mCountDownView.setText(String.valueOf(mTimeLeft / 1000L));
        // noinspection MagicNumber
        mCountdown = new CountDownTimer(mTimeLeft, 1000L) {
            public void onTick(long millisUntilFinished) {
                // Update remaining time
                mTimeLeft = millisUntilFinished;

                // update ui
                mCountDownView.setText("" + (millisUntilFinished / 1000L));
            }

            public void onFinish() {

                String msg = "Time's up! The answer was " + mCurrentWord.getEnglish();
                // Show snackbar
                Snackbar.make(mCoordinatorView, msg, Snackbar.LENGTH_SHORT).show();
                mTimeTaken += 10;
                generateNewWord();
            }
        };

        mCountdown.start();
    }

    public int getShownIndex() {
        return getArguments().getInt("index", 0);
    }


    /**
     * The click listener for all buttons
     */
    private View.OnClickListener onAnswerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button button = (Button) v;
            boolean checkAnswer = false;
            if (mCurrentWord != null) {
                mAnswerAttempt++;
                // The match ignores case and compares against the button's current text, which is
                // set from getEnglish() in generateNewWord.
                if (mCurrentWord.getEnglish().equalsIgnoreCase(button.getText().toString())) {
                    String msg = "Correct " + button.getText();
                    // Show snackbar
                    Snackbar.make(mCoordinatorView, msg, Snackbar.LENGTH_SHORT).show();
                    checkAnswer = true;
                    updateScore(true);
                } else {
                    String msg = "Incorrect, the answer was " + mCurrentWord.getEnglish();
                    // Show snackbar
                    Snackbar.make(mCoordinatorView, msg, Snackbar.LENGTH_SHORT).show();
                    updateScore(false);
                }
                // Show check or cross next to the clicked button
                switch (v.getId()) {
                    case R.id.bAnswer1:
                        // set correct / incorrect
                        mCheckAnswer1.setImageResource(checkAnswer ? R.drawable.correct_96px : R.drawable.wrong_96px);
                        mCheckAnswer1.setVisibility(View.VISIBLE);
                        break;
                    case R.id.bAnswer2:
                        // set correct / incorrect
                        mCheckAnswer2.setImageResource(checkAnswer ? R.drawable.correct_96px : R.drawable.wrong_96px);
                        mCheckAnswer2.setVisibility(View.VISIBLE);
                        break;
                    case R.id.bAnswer3:
                        // set correct / incorrect
                        mCheckAnswer3.setImageResource(checkAnswer ? R.drawable.correct_96px : R.drawable.wrong_96px);
                        mCheckAnswer3.setVisibility(View.VISIBLE);
                        break;
                }
                // Disable the button to avoid clicking it again
                v.setEnabled(false);
            }
            // Only a correct answer moves on. After a wrong one the same word stays up with the
            // timer still running.
            if (checkAnswer) {
                if (mAnswerAttempt == 1) {
                    // A first-try answer adds the seconds used out of 11. With 8400 ms left, 8
                    // whole seconds remain, so it adds 3. A later try adds a flat 5 per attempt,
                    // so a second-try answer adds 10.
                    mTimeTaken += (int) (11 - (mTimeLeft / 1000L));
                } else if (mAnswerAttempt > 1) {
                    mTimeTaken += (5 * mAnswerAttempt);
                }
                // Retrieve a new word
                generateNewWord();
            }
        }
    };

    /**
     * Update score board
     */
    private void updateScore(boolean correct) {
        int points = 0;

        if (correct) {
            if (mAnswerAttempt == 1) {
                // add up total correct
                points = ((((int) (mTimeLeft / 1000)) - 1) / 2);
                // The cap keeps the correct count from ever passing the question total shown as
                // "Correct: x / y".
                if (mCorrectTotal < mQuestionTotal) {
                    mCorrectTotal++;
                }
                if (mCorrectCountView != null) {
                    mCorrectCountView.setText("Correct: " + mCorrectTotal + " / " + mQuestionTotal);
                }
            }
            points += 5;

            mScoreTotal += points;
        } else {
            // A wrong answer costs 2 points, but the score never drops below 0. With a score of 1
            // it becomes 0, not -1.
            if (mScoreTotal >= 2) {
                mScoreTotal -= 2;
            } else {
                mScoreTotal = 0;
            }
        }
        if (mScoreView != null) {
            mScoreView.setText("Score: " + mScoreTotal);
        }

    }

    /**
     * Load word and set up the word and definitions in UI
     *
     * @param wordID word id
     * @param d1    definition 1
     * @param d2    definition 2
     * @param d3    definition 3
     */
    private void loadWord(int wordID, String d1, String d2, String d3) {
        Activity activity = getActivity();
        if (activity != null) {
            // The stored word id is an index into mWordList.
            mCurrentWord = mWordList.get(wordID);
            if (mWordView != null) {
                mWordView.setTextSize(24.0F);
                if (mCurrentWord != null) {
                    mWordView.setText(mCurrentWord.getUrdu() + " - " + mCurrentWord.getRomanUrdu());
                }
            }
            if (mAnswerButton1 != null) {
                mAnswerButton1.setText(d1);
            }
            if (mAnswerButton2 != null) {
                mAnswerButton2.setText(d2);
            }
            if (mAnswerButton3 != null) {
                mAnswerButton3.setText(d3);
            }
        }
    }

    /**
     * Retrieve a random word whose English text is not the excluded one, retrying recursively.
     *
     * @param exclude word not to be included in random selection
     * @return an instance of IlmWord object
     */
    private IlmWord getRandomWord(String exclude) {
        IlmWord word = null;
        // Options come from the unasked words while at least two remain. After that they come from
        // words already used, so three buttons can still be filled near the end. A topic of one
        // word has neither, and gives null, so the caller takes a word from the database.
        if (mWordList.size() >= 2) {
            // get word
            word = mWordList.get(new Random().nextInt(mWordList.size()));
        } else if (mUsedList.size() >= 1) {
            word = mUsedList.get(new Random().nextInt(mUsedList.size()));
        }
        if (word != null && word.getEnglish().equals(exclude)) {
            // Retry through the guarded variant, which gives null after a few draws of the same
            // text, as when all words left share it
            return getRandomWord(exclude, exclude, 0);
        }

        return word;
    }

    /**
     * Recursive method with guard to retrieve a word distinct from two others
     *
     * @param exclude      word not to be included in random selection
     * @param exclude2     word not to be included in random selection
     * @param recursiveNum number of times to recursively generate words without finding a
     *                     match before guard halts the recursive calls and results in null result
     * @return an instance of IlmWord object
     */
    private IlmWord getRandomWord(String exclude, String exclude2, int recursiveNum) {
        // need 3rd distinct word
        if (recursiveNum > 5) {
            // could not find a distinct answer after 5 attempts, return null to abort
            return null;
        }
        IlmWord word2 = null;
        if (mWordList.size() >= 2) {
            // get random word
            word2 = mWordList.get(new Random().nextInt(mWordList.size()));
        } else {
            if (mUsedList.size() >= 1) {
                word2 = mUsedList.get(new Random().nextInt(mUsedList.size()));
            }
        }
        if (word2 != null
                && (word2.getEnglish().equals(exclude) || word2.getEnglish().equals(exclude2))) {
            // get a new random word - avoid duplicates
            return getRandomWord(exclude2, exclude, recursiveNum + 1);
        }

        return word2;
    }

    /**
     * Retrieve a new word from database and set the multiple options shown
     */
    private void generateNewWord() {
        // The main countdown is stopped so its onFinish cannot fire during the delay and advance
        // to a second word.
        if (mCountdown != null) {
            mCountdown.cancel();
        }

        // A pending delay is cancelled so two quick calls advance only one word.
        if (mNextWordCountdown != null) {
            mNextWordCountdown.cancel();
        }
        // Add delay before next question
        mNextWordCountdown = new CountDownTimer(mWordID == -1 ? 0 : 1500, 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                final Activity activity = getActivity();
                if (activity != null) {
                    if (mWordID != -1) {
                        // mWordID is an index into mWordList. The word just shown moves to
                        // mUsedList so it is never asked again. This must happen before the size
                        // check, so that removing the last word ends the game.
                        mUsedList.add(mWordList.remove(mWordID));
                    }

                    if (mWordList.size() != 0) {
                        // reset attempts
                        mAnswerAttempt = 0;
                        // Enable the buttons
                        mAnswerButton1.setEnabled(true);
                        mAnswerButton2.setEnabled(true);
                        mAnswerButton3.setEnabled(true);
                        // Hide check mark
                        mCheckAnswer1.setVisibility(View.INVISIBLE);
                        mCheckAnswer2.setVisibility(View.INVISIBLE);
                        mCheckAnswer3.setVisibility(View.INVISIBLE);
                        // get random new word
                        mWordID = new Random().nextInt(mWordList.size());
                        mCurrentWord = mWordList.get(mWordID);
                        if (mWordView != null) {
                            mWordView.setTextSize(24.0F);
                            mWordView.setText(mCurrentWord.getUrdu() + " - " + mCurrentWord.getRomanUrdu());
                        }

                        // Pick two other words as wrong options; fall back to a random word from
                        // the database when no distinct word could be found.
                        IlmWord word2 = getRandomWord(mCurrentWord.getEnglish());
                        // When no distinct option comes back, a word is taken from the database
                        // instead, so both wrong options are filled.
                        if (word2 == null) {
                            // get new random word
                            word2 = WordHelper.getInstance(activity).getRandomWord(Constants.URDU);
                        }
                        IlmWord word3 = null;
                        if (word2 != null) {
                            word3 = getRandomWord(mCurrentWord.getEnglish(), word2.getEnglish(), 0);
                        }
                        if (word3 == null) {
                            // get new random word
                            word3 = WordHelper.getInstance(activity).getRandomWord(Constants.URDU);
                        }

                        // Randomly place the correct answer among the options
                        int num = new Random().nextInt(3);
                        // num is the slot, from 0 to 2, that holds the correct answer. The two
                        // wrong options fill the remaining slots in order.
                        switch (num) {
                            case 0:
                                mOption0 = mCurrentWord.getEnglish();
                                mOption1 = word2.getEnglish();
                                mOption2 = word3.getEnglish();
                                break;
                            case 1:
                                mOption1 = mCurrentWord.getEnglish();
                                mOption0 = word2.getEnglish();
                                mOption2 = word3.getEnglish();
                                break;
                            case 2:
                                mOption2 = mCurrentWord.getEnglish();
                                mOption0 = word2.getEnglish();
                                mOption1 = word3.getEnglish();
                                break;
                        }

                        // Set option text
                        mAnswerButton1.setText(mOption0);
                        mAnswerButton2.setText(mOption1);
                        mAnswerButton3.setText(mOption2);

                        // Restart count down
                        startCountDownTimer();
                    } else {
                        // Game over
                        mWordID = -1;

                        // cancel timer
                        if (mCountdown != null) {
                            mCountdown.cancel();
                        }
                        if (getActivity() != null) {
                            // show game over dialog
                            MatchGameActivity.GameOverDialogFragment.Companion.newInstance(mTopicID, mScoreTotal,
                                    mCorrectTotal, mQuestionTotal, mTimeTaken)
                                    .show(getActivity().getSupportFragmentManager(), "gameover");
                        }
                    }
                }
            }
        };
        mNextWordCountdown.start();
    }

    // Used for savedInstanceState
    /**
     * The first definition choice
     */
    private String mOption0;
    /**
     * The second definition choice
     */
    private String mOption1;
    /**
     * The third definition choice
     */
    private String mOption2;

    /**
     * Create the view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;
        // With no container nothing is inflated, and none of the view fields are set.
        if (container == null) {
            // Return if root not found - use instead of unreliable getView() object
            return null;
        } else {
            rootView = inflater.inflate(R.layout.question_layout, container, false);
        }
        if (rootView != null) {
            mWordView = rootView.findViewById(R.id.tvQuestion);
            mScoreView = rootView.findViewById(R.id.tvScore);
            mScoreView.setTextSize(18.0f);
            mCorrectCountView = rootView.findViewById(R.id.tvCorrectCount);
            mCorrectCountView.setTextSize(18.0f);
            mCountDownView = rootView.findViewById(R.id.tvCountdownTimer);
            mCountDownView.setTextSize(18.0f);
            mCountDownView.setText(String.valueOf(mTotalTime));

            // buttons
            mAnswerButton1 = rootView.findViewById(R.id.bAnswer1);
            mAnswerButton2 = rootView.findViewById(R.id.bAnswer2);
            mAnswerButton3 = rootView.findViewById(R.id.bAnswer3);
            getResources().getConfiguration();
            if (!BuildUtils.isHoneycombOrLater()) {
                // set min height for buttons
                int minHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, getResources().getDisplayMetrics());
                mAnswerButton1.setMinimumHeight(minHeight);
                mAnswerButton2.setMinimumHeight(minHeight);
                mAnswerButton3.setMinimumHeight(minHeight);
            }

            // Check or Cross marks next to buttons
            mCheckAnswer1 = rootView.findViewById(R.id.ivCheckAnswer1);
            mCheckAnswer2 = rootView.findViewById(R.id.ivCheckAnswer2);
            mCheckAnswer3 = rootView.findViewById(R.id.ivCheckAnswer3);

            Typeface tf = ResourcesCompat.getFont(getActivity(), R.font.asunaskh);
            mWordView.setTypeface(tf);

            if (mCurrentWord != null) {
                // Older platforms get the Urdu text passed through Farsi.Convert before display.
                // Later ones show it as is.
                if (!BuildUtils.isHoneycombOrLater()) {
                    mWordView.setText(Farsi.Convert(mCurrentWord.getUrdu() + " - " + mCurrentWord.getRomanUrdu()));
                } else {
                    mWordView.setText(mCurrentWord.getUrdu() + " - " + mCurrentWord.getRomanUrdu());
                }
            }
        }
        return rootView;
    }

    /**
     * Save the instance state on rotate changes
     *
     * @param outState Bundle
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // save stuff
        outState.putInt("topicID", mTopicID);
        outState.putInt("wordID", mWordID);
        outState.putString("opt0", mOption0);
        outState.putString("opt1", mOption1);
        outState.putString("opt2", mOption2);
        outState.putInt("score", mScoreTotal);
        outState.putInt("correct", mCorrectTotal);
        outState.putInt("question", mQuestionTotal);
        outState.putLong("timeleft", mTimeLeft);
        outState.putInt("timetaken", mTimeTaken);
        outState.putParcelableArrayList("words", mWordList);
        outState.putParcelableArrayList("used", mUsedList);
        if (outState.isEmpty()) {
            // add something if it was empty
            outState.putBoolean("bug:fix", true);
        }
    }

    /**
     * Setup members after the fragment's activity has been created
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        if (activity != null) {
            mCoordinatorView = activity.findViewById(R.id.coordinator_layout);
            // Set the topic id
            mTopicID = getShownIndex();
            // load words array; indexes from 1000 on use request type 1, others type 0
            mWordList = (ArrayList) WordHelper.getInstance(activity)
                    .getAllWordsByType(getShownIndex(), (getShownIndex() >= 1000 ? 1 : 0));
            mUsedList = new ArrayList<>();
            // mQuestionTotal is the word count for the topic, which is the upper bound for
            // mCorrectTotal.
            mQuestionTotal = mWordList.size();
            mTotalTime = 11;

            mAnswerButton1.setOnClickListener(onAnswerClick);
            mAnswerButton2.setOnClickListener(onAnswerClick);
            mAnswerButton3.setOnClickListener(onAnswerClick);

            // Saved values override the word lists and other fields set above, so the question,
            // score, clock and the words still to ask survive rotation.
            if (savedInstanceState != null) {
                mTopicID = savedInstanceState.getInt("topicID");
                mWordID = savedInstanceState.getInt("wordID");
                mOption0 = savedInstanceState.getString("opt0");
                mOption1 = savedInstanceState.getString("opt1");
                mOption2 = savedInstanceState.getString("opt2");
                mCorrectTotal = savedInstanceState.getInt("correct");
                mQuestionTotal = savedInstanceState.getInt("question");
                mScoreTotal = savedInstanceState.getInt("score");
                mTimeLeft = savedInstanceState.getLong("timeleft");
                mTimeTaken = savedInstanceState.getInt("timetaken");
                mWordList = savedInstanceState.getParcelableArrayList("words");
                mUsedList = savedInstanceState.getParcelableArrayList("used");

                // A game that was over (mWordID -1) shows no question and runs no clock.
                if (mWordID != -1) {
                    loadWord(mWordID, mOption0, mOption1, mOption2);
                    // Resume the clock where it stopped
                    restartCountDownTimer();
                }

                if (mScoreView != null) {
                    mScoreView.setText("Score: " + mScoreTotal);
                }
                if (mCorrectCountView != null) {
                    mCorrectCountView.setText("Correct: " + mCorrectTotal + " / " + mQuestionTotal);
                }
            } else {
                // With the score still 0, this keeps it at 0 and fills in the score label.
                updateScore(false);
                // Get word
                if (mCurrentWord == null) {
                    generateNewWord();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops onFinish from reaching generateNewWord after the fragment is gone.
        if (mCountdown != null) {
            mCountdown.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() limits this to a fragment whose view is already shown. Cancelling leaves
        // mTimeLeft at its last tick, so becoming visible again resumes from there.
        if (isVisible()) {
            if (!isVisibleToUser) {   // If we are becoming invisible
                Log.d(mTAG, "Not visible anymore.  Stopping countdowntimer");
                if (mCountdown != null) {
                    mCountdown.cancel();
                }
            } else if (isVisibleToUser) {   // If we are becoming visible
                Log.d(mTAG, "Is visible again.");
                if (mCountdown != null) {
                    restartCountDownTimer();
                }
            }
        }
    }
}
