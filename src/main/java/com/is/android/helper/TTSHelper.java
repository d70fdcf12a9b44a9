/*
 * Speaks text through one shared Android TextToSpeech engine and builds a spoken summary of
 * upcoming departures at a stop. The engine loads asynchronously, so until its init callback
 * reports success, readString stores each text in readingQueue; the callback then speaks the
 * stored texts in order and clears the list. readNextDepartures assembles a stop sentence and one
 * combined departure sentence and hands both to readString, and shutUp stops whatever is being
 * spoken.
 */
package com.is.android.helper;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.schedules.nextdepartures.NextDeparture;
import com.is.android.domain.schedules.nextdepartures.NextDepartures;
import com.is.android.tools.FormatTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class TTSHelper {

    /**
     * Created on the first getInstance call and then reused, so the context given to later calls
     * is ignored.
     */
    private static TTSHelper instance = null;
    private TextToSpeech mTTS;
    private List<String> readingQueue = new ArrayList<>();
    /**
     * Set only by the init callback on success; if initialisation fails it stays false and every
     * readString call keeps adding to readingQueue.
     */
    private boolean isLoaded;

    @NonNull
    public static TTSHelper getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new TTSHelper(context);
        }
        return instance;
    }

    private TTSHelper(@NonNull Context context) {
        mTTS = new TextToSpeech(context, status -> {
            if (status == TextToSpeech.SUCCESS) {
                isLoaded = true;
                mTTS.setLanguage(Locale.getDefault());
                // isLoaded is already true here, so each readString call speaks the text instead
                // of adding it back to the list being iterated.
                if (readingQueue != null && !readingQueue.isEmpty()) {
                    for (String message : readingQueue) {
                        readString(message);
                    }
                    readingQueue.clear();
                }
            }
        });
    }


    public void readNextDepartures(@NonNull final String stopName,
            @Nullable final List<NextDepartures> nextDepartures, int duration) {

        Context appCtx = ISApp.getAppContext();
        String startPointText;
        String departureText = "";
        // Only a positive duration selects the template that includes it; the two-argument
        // overload passes -1 to get the simple template.
        if (duration > 0) {
            startPointText = appCtx.getString(R.string.aroundme_v3_tts_stop_point, stopName, duration);
        } else {
            startPointText = appCtx.getString(R.string.aroundme_v3_tts_stop_point_simple, stopName);
        }

        if (nextDepartures != null && !nextDepartures.isEmpty()) {
            for (NextDepartures departure : nextDepartures) {
                // Null entries and lines without departures add nothing to the spoken text.
                if (departure == null || departure.getNextdepartures() == null || departure.getNextdepartures().isEmpty()) {
                    continue;
                }
                NextDeparture firstDep = departure.getNextdepartures().get(0);
                // Waits under 60 are used unchanged, since x % 60 equals x there; larger waits are
                // divided by 60 and truncated, e.g. 45 gives 45 and 150 gives 2.
                int firstDepTime = firstDep.getDeparturewait() < 60 ? firstDep.getDeparturewait() % 60 : firstDep.getDeparturewait() / 60;
                String firstDeparture = FormatTools.formatNextDepartureFormat(firstDepTime, ISApp.getAppContext().getString(R.string.suffix_unit_hour));
                String secondDeparture = "";
                if (departure.getNextdepartures().size() > 1) {
                    NextDeparture secondDep = departure.getNextdepartures().get(1);
                    int secondDepTime = secondDep.getDeparturewait() < 60 ? secondDep.getDeparturewait() % 60 : secondDep.getDeparturewait() / 60;
                    secondDeparture = FormatTools.formatNextDepartureFormat(secondDepTime, ISApp.getAppContext().getString(R.string.suffix_unit_hour));
                }
                // secondDeparture stays empty when the line has a single departure, which selects
                // the one-departure template.
                if (TextUtils.isEmpty(secondDeparture)) {
                    // Each line is appended after a space, so the text starts with a space; with
                    // no usable departures it stays empty and is still passed to readString.
                    departureText = String.format("%s %s", departureText,
                            appCtx.getString(R.string.aroundme_v3_tts_next_departure, firstDep.getLinettsname(),
                                    firstDep.getDestinationdisplay(), firstDeparture));

                } else {
                    departureText = String.format("%s %s", departureText,
                            appCtx.getString(R.string.aroundme_v3_tts_second_next_departure, firstDep.getLinettsname(),
                                    firstDep.getDestinationdisplay(), firstDeparture, secondDeparture));
                }
            }
        }
        readString(startPointText);
        readString(departureText);
    }


    public void readNextDepartures(@NonNull final String stopName, @Nullable final List<NextDepartures> nextDepartures) {
        readNextDepartures(stopName, nextDepartures, -1);

    }

    public void readString(@NonNull String text) {
        if (isLoaded) {
            // API 21 and later use the four-argument speak with no params bundle or utterance id;
            // older versions use the three-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // QUEUE_ADD appends to the engine's queue, so the stop sentence is spoken before
                // the departure sentence.
                mTTS.speak(text, TextToSpeech.QUEUE_ADD, null, null);
            } else {
                mTTS.speak(text, TextToSpeech.QUEUE_ADD, null);
            }
        } else {
            readingQueue.add(text);
        }
    }

    public void shutUp() {
        try {
            // Only stops when speech is in progress; an IllegalArgumentException from the engine
            // is logged and not rethrown.
            if (mTTS != null && mTTS.isSpeaking()) {
                mTTS.stop();
            }
        } catch (IllegalArgumentException e) {
            Timber.e(e);
        }
    }
}
