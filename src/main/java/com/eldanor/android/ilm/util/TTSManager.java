/*
 * Wraps a single Android TextToSpeech engine in a lazily created singleton that forwards speak,
 * stop, language and status calls to it. onInit, called by the engine when ready, selects US
 * English; onDestroy shuts the engine down and clears the singleton so the next
 * getInstance(Context) creates a new one.
 */
package com.eldanor.android.ilm.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

public class TTSManager implements TextToSpeech.OnInitListener {

	private static TTSManager mInstance;

	public static TTSManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new TTSManager(context);
		}
		return mInstance;
	}

	/**
	 * Returns null until getInstance(Context) has run, and again after onDestroy.
	 */
	public static TTSManager getInstance() {
		return mInstance;
	}

	private final TextToSpeech mTTS;
	private final Context mContext;

	private TTSManager(Context context) {
        this.mContext = context;
		// Passing this registers onInit as the callback the engine invokes once initialization
		// finishes.
		mTTS = new TextToSpeech(mContext, this);
	}

	public void onDestroy(){
		if(mTTS!=null){
			mTTS.stop();
			mTTS.shutdown();
			mInstance = null;
		}
    }

	public int speak(String text, int queueMode) {
		if(mTTS!=null){
			return mTTS.speak(text, queueMode, null);
		}
		return TextToSpeech.ERROR;
	}

	public int speak(String text, int queueMode, HashMap<String, String> paramsMap) {
		if(mTTS!=null){
			return mTTS.speak(text, queueMode, paramsMap);
		}
		return TextToSpeech.ERROR;
	}

	public boolean isSpeaking(){
		if(mTTS!=null){
			return mTTS.isSpeaking();
		}
		return false;
	}

	public int stop(){
		if(mTTS!=null){
			return mTTS.stop();
		}
		return TextToSpeech.ERROR;
	}

	public int setLanguage(Locale locale){
		if(mTTS!=null){
			return mTTS.setLanguage(locale);
		}
		return TextToSpeech.ERROR;
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			int result = mTTS.setLanguage(Locale.US);
			// Either code means US English cannot be used; the failure is only logged.
			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("Text2Speech", "Language is not available.");
			}
		} else {
			Log.e("Text2Speech", "Could not initialize TextToSpeech.");
		}
	}
}
