/*
 * Sets up Android text-to-speech in French for the chat bot in two steps. The constructor asks the
 * engine to check its voice data through an activity result. The host activity must forward that
 * result to onActivityResult, which creates the engine; onInit then enables speech, and clean
 * shuts the engine down.
 */
package com.is.android.views.chatbot.tools;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

import timber.log.Timber;

public class ChatBotTtsManager implements TextToSpeech.OnInitListener {

    /**
     * Request code that the host activity must pass back through onActivityResult for the voice
     * data check.
     */
    public static final int REQUEST_CODE_TTS = 7;
    private TextToSpeech tts;
    /**
     * Set only by onInit when French for France is available; until then textToSpeach drops every
     * request.
     */
    private boolean ttsEnabled;

    public ChatBotTtsManager(Activity activity) {
        initTts(activity);
    }

    private void initTts(Activity activity) {
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        activity.startActivityForResult(checkIntent, REQUEST_CODE_TTS);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            Locale fr = Locale.FRANCE;
            // Only a full language-and-country match enables speech; a language-only match leaves
            // it disabled.
            if (tts.isLanguageAvailable(fr) == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                tts.setLanguage(fr);
                ttsEnabled=true;
            } else {
                Timber.e("tts doesn't have french");
            }
        } else {
            Timber.e("Error initiating tts");
        }
    }

    public void textToSpeach(String text){
        if(tts!=null && ttsEnabled){
            // QUEUE_ADD appends to what is still being spoken instead of cutting it off.
            tts.speak(text, TextToSpeech.QUEUE_ADD, null);
        }
    }

    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data){
            if (requestCode == REQUEST_CODE_TTS) {
                if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                    // success, create the TTS instance
                    tts = new TextToSpeech(activity, this);
                } else {
                    Timber.e("no tts");

                }

            }
    }

    public void clean(){
        if(tts!=null){
            tts.shutdown();
        }
    }

}
