package com.is.android.views.roadmapv2;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

/**
 * Small builder of styled text: each style call applies to the text appended last.
 * <pre>Makeup.create().append("Line 1").append(" - ").append("North").color(grey).apply()</pre>
 * colours only "North".
 */
public final class Makeup {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Start of the last appended segment. Style calls cover from here to the end.
     */
    private int lastStart;

    private Makeup() {
    }

    public static Makeup create() {
        return new Makeup();
    }

    /**
     * A null text appends nothing, and the next style call then styles an empty segment.
     */
    public Makeup append(@Nullable CharSequence text) {
        // Moved even for a null text, so a style after it never reaches the earlier text.
        lastStart = builder.length();
        if (text != null) {
            builder.append(text);
        }
        return this;
    }

    public Makeup bold() {
        return span(new StyleSpan(Typeface.BOLD));
    }

    public Makeup italic() {
        return span(new StyleSpan(Typeface.ITALIC));
    }

    public Makeup color(@ColorInt int color) {
        return span(new ForegroundColorSpan(color));
    }

    private Makeup span(Object span) {
        // An empty segment gets no span. The exclusive flags keep later appended text out of the
        // style.
        if (builder.length() > lastStart) {
            builder.setSpan(span, lastStart, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public Spannable apply() {
        // Returns the builder itself, so appending afterwards also changes this text.
        return builder;
    }
}
