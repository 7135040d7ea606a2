package com.autonavi.business.tts;

import android.speech.tts.TextToSpeech;

import com.autonavi.amap.app.AMapAppGlobal;

/** Speaks the app's prompts one after another with the system's text-to-speech. */
public class PlaySoundUtils {

    private static PlaySoundUtils sInstance;

    private final TextToSpeech mTts;

    private PlaySoundUtils() {
        mTts = new TextToSpeech(AMapAppGlobal.getApplication(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
            }
        });
    }

    public static synchronized PlaySoundUtils getInstance() {
        if (sInstance == null) {
            sInstance = new PlaySoundUtils();
        }
        return sInstance;
    }

    /** Queues the text after whatever is being spoken. */
    public void playSound(String text) {
        mTts.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(text.hashCode()));
    }

    /** Stops speaking and drops the queued prompts. */
    public void clear() {
        mTts.stop();
    }
}
