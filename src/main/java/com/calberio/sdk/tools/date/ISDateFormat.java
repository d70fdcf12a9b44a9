/*
 * SimpleDateFormat subclass whose pattern is either given as a raw string or picked by an int
 * constant from one of two string resources. The Context constructor starts from
 * SimpleDateFormat's default pattern and then applies the chosen resource pattern, so it needs a
 * Context to resolve that resource.
 */
package com.calberio.sdk.tools.date;

import android.content.Context;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.calberio.sdk.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;

public class ISDateFormat extends SimpleDateFormat {

    public static final int ISO8601 = 0;
    public static final int YMD = 1;

    /**
     * The annotation is kept in source only, so lint checks the allowed values but nothing checks
     * them at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ISO8601, YMD})
    public @interface DateFormat {
    }

    public ISDateFormat(String pattern) {
        super(pattern);
    }

    public ISDateFormat(Context context, @DateFormat int dateFormat) {
        setDateFormat(context, dateFormat);
    }

    public void setDateFormat(@NonNull String pattern) {
        applyPattern(pattern);
    }

    public void setDateFormat(Context context, @DateFormat int dateFormat) {
        // A value outside the listed cases matches no case and leaves the current pattern
        // unchanged.
        switch (dateFormat) {
            case ISO8601:
                applyPattern(context.getString(R.string.date_format_iso8601));
                break;
            case YMD:
                applyPattern(context.getString(R.string.date_format_ymd));
                break;
        }
    }

    public static ISDateFormat newInstance(Context context, @DateFormat int dateFormat) {
        return new ISDateFormat(context, dateFormat);
    }
}
