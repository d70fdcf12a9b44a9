package com.is.android.tools.date;

/**
 * An object whose date strings follow one pattern (SimpleDateFormat syntax), given to DateTools to
 * parse and format them.
 */
public interface DateFormatInterface {

    /**
     * The pattern DateTools uses to read and write this object's dates.
     */
    String getDateFormat();
}
