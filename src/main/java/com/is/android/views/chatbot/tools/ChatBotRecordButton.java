/*
 * A floating action button that switches between a microphone look and a stop look, and each
 * constructor applies the not-recording look at once. changeFabRecordState sets the flag, then the
 * icon, tint and spoken description, and scales the button up to 1.2 while recording, animated
 * over 150 ms or applied at once.
 */
package com.is.android.views.chatbot.tools;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.is.android.R;

/**
 * The microphone button: shows whether the assistant is listening, and dims while it is busy.
 */
public class ChatBotRecordButton extends FloatingActionButton {

    private static final float PRESSED_SCALE = 1.2f;
    private static final long ANIMATION_DURATION_MS = 150;

    /**
     * Only changeFabRecordState sets this flag, and refresh derives every part of the look from
     * it.
     */
    private boolean recording;

    public ChatBotRecordButton(Context context) {
        super(context);
        refresh();
    }

    public ChatBotRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    public ChatBotRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refresh();
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * The scale target is absolute, so repeated calls with the same state leave the size
     * unchanged.
     */
    public void changeFabRecordState(boolean isRecording, boolean animate) {
        this.recording = isRecording;
        refresh();
        float scale = isRecording ? PRESSED_SCALE : 1f;
        if (animate) {
            animate().scaleX(scale).scaleY(scale).setDuration(ANIMATION_DURATION_MS).start();
        } else {
            setScaleX(scale);
            setScaleY(scale);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled button draws at half opacity, and enabling it again restores full opacity.
        setAlpha(enabled ? 1f : 0.5f);
    }

    private void refresh() {
        setImageResource(recording ? R.drawable.ic_stop_white_24dp : R.drawable.ic_mic_white_24dp);
        setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),
                recording ? R.color.chat_bot_recording_color : R.color.networkPrimaryColor)));
        setContentDescription(getContext().getString(recording ? R.string.chatbot_record_stop : R.string.chatbot_record_start));
    }
}
