/*
 * Helpers for hand-written Gson type adapters, each reading one value from a JsonReader. Each one
 * first consumes a JSON null and returns a default in its place: null for strings and arrays, 0
 * for numbers and false for booleans. Array readers call the single-value readers for each
 * element, so the same null and text rules also hold inside arrays.
 */
package fr.nornetor.core.common.webservices.adapters;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads single values with a {@link JsonReader}, a JSON null giving null, 0 or false.
 */
public final class GsonTypeAdapterUtils {

    private GsonTypeAdapterUtils() {
    }

    /**
     * @return true and consumes the null when the next value is null
     */
    private static boolean skipNull(JsonReader in) throws IOException {
        // JsonReader's nextString, nextLong and similar methods throw on a null token, so every
        // reader checks for null first.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return true;
        }
        return false;
    }

    /**
     * Reads a string; a number or boolean is given as its text.
     */
    public static String getString(JsonReader in) throws IOException {
        if (skipNull(in)) {
            return null;
        }
        // nextString accepts strings and numbers but not booleans, so a boolean is turned into its
        // text here.
        if (in.peek() == JsonToken.BOOLEAN) {
            return String.valueOf(in.nextBoolean());
        }
        return in.nextString();
    }

    /**
     * Reads an int; a decimal number is rounded.
     */
    public static int getInt(JsonReader in) throws IOException {
        // The value is read as a double and rounded, so 2.5 gives 3 and -2.5 gives -2. A null
        // gives 0 through getDouble.
        return (int) Math.round(getDouble(in));
    }

    public static long getLong(JsonReader in) throws IOException {
        if (skipNull(in)) {
            return 0;
        }
        // nextLong also reads a quoted number, but throws NumberFormatException for a fractional
        // value such as 1.5.
        return in.nextLong();
    }

    public static double getDouble(JsonReader in) throws IOException {
        if (skipNull(in)) {
            return 0;
        }
        return in.nextDouble();
    }

    public static boolean getBoolean(JsonReader in) throws IOException {
        if (skipNull(in)) {
            return false;
        }
        return in.nextBoolean();
    }

    public static int[] getIntArray(JsonReader in) throws IOException {
        if (skipNull(in)) {
            return null;
        }
        List<Integer> values = new ArrayList<>();
        in.beginArray();
        while (in.hasNext()) {
            // A null element becomes 0, so the array keeps the same length as the JSON array.
            values.add(getInt(in));
        }
        in.endArray();
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }

    public static long[] getLongArray(JsonReader in) throws IOException {
        if (skipNull(in)) {
            return null;
        }
        List<Long> values = new ArrayList<>();
        in.beginArray();
        while (in.hasNext()) {
            values.add(getLong(in));
        }
        in.endArray();
        long[] result = new long[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }

    /**
     * Reads an array of arrays of values, each value as its text (null stays null).
     */
    public static String[][] getStringArrayArray(JsonReader in) throws IOException {
        if (skipNull(in)) {
            return null;
        }
        List<String[]> rows = new ArrayList<>();
        in.beginArray();
        while (in.hasNext()) {
            // A null row is kept as an empty array, so row indexes match the JSON. For example
            // [["a",1,true],null] gives {{"a","1","true"},{}}.
            if (skipNull(in)) {
                rows.add(new String[0]);
                continue;
            }
            List<String> row = new ArrayList<>();
            in.beginArray();
            while (in.hasNext()) {
                // A null element stays null, through getString.
                row.add(getString(in));
            }
            in.endArray();
            rows.add(row.toArray(new String[0]));
        }
        in.endArray();
        return rows.toArray(new String[0][]);
    }
}
