/*
 * String helpers: null-and-whitespace checks, numeric parse tests, lowercasing with accent removal
 * for matching, list joining, URL encoding, capitalization and a letters-only similarity test.
 * Other helpers build one-character spans that show drawable icons, including the wheelchair,
 * audio and visual icons for a line's accessibility facilities.
 */
package com.is.android.tools;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import androidx.annotation.Nullable;

import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.line.LineMobilityfacility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.Normalizer;
import java.util.List;
import java.util.Locale;

public class StringTools {

    /**
     * Whitespace-only strings count as blank, and isEmpty(String) applies the same test.
     */
    public static boolean isBlank(@Nullable String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(@Nullable String str) {
        return !isEmpty(str);
    }

    public static boolean isEmpty(@Nullable String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(Editable str) {
        return str != null && isNotEmpty(str.toString());
    }

    /**
     * Unlike the String version, a null Editable gives false here, and isNotEmpty(Editable) also
     * gives false for null.
     */
    public static boolean isEmpty(Editable str) {
        return str != null && isEmpty(str.toString());
    }


    /**
     * Any failure, including null input, gives false. A leading sign is accepted, but surrounding
     * spaces are not.
     */
    public static boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Double.parseDouble also accepts surrounding spaces, exponents such as "1e3" and "NaN"; null
     * gives false.
     */
    public static boolean isDouble(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Paired by index with destChars, so both arrays must keep the same length and order.
     */
    private static final char[] sourceChars = {'é', 'è', 'ê', 'ë', 'à', 'â', 'ô', 'ö', 'î', 'ï'};
    private static final char[] destChars = {'e', 'e', 'e', 'e', 'a', 'a', 'o', 'o', 'i', 'i'};

    /**
     * Null stays null. "  Été " becomes "ete" after lowercasing with the default locale, trimming,
     * the table replacement and accent stripping.
     */
    public static String normalize(String string) {
        if (string == null) {
            return null;
        }

        string = string.toLowerCase(Locale.getDefault()).trim();

        for (int i = 0; i < sourceChars.length; i++) {
            string = string.replace(sourceChars[i], destChars[i]);
        }

        return stripAccents(string);
    }

    public static String stripAccents(String s) {
        // NFD splits accented letters into a base letter plus combining marks, and the regex then
        // deletes the marks, so "ç" becomes "c".
        s = Normalizer.normalize(s, Normalizer.Form.NFD);
        s = s.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
        return s;
    }

    /**
     * Each element goes through string concatenation, so null elements appear as "null". A null or
     * empty list gives "", and ["a", "b"] with ", " gives "a, b".
     */
    public static String join(List<?> l, String delimiter) {
        String s = "";
        if (l != null) {
            for (Object value : l) {
                s += value + delimiter;
            }

            if (!s.isEmpty()) {
                // drop the trailing delimiter
                s = s.substring(0, s.length() - String.valueOf(delimiter).length());
            }
        }
        return s;
    }

    public static CharSequence getAccessibilityInfoAsText(Line line) {
        LineMobilityfacility mobilityfacility = line.getMobilityfacility();
        // Null means the line has no facility data; a line with data but no matching facility also
        // yields null.
        if (mobilityfacility == null) {
            return null;
        }

        CharSequence charSequence = getFacilitiesAsText(mobilityfacility);

        return charSequence;
    }

    public static CharSequence getFacilitiesAsText(LineMobilityfacility mobilityfacility) {
        CharSequence charSequence = null;
        int resId;
        if (!TextUtils.isEmpty(mobilityfacility.getSuitableforwheelchairs())) {
            // Only AVAILABLE and AVAILABLE_W_RAMP map to an icon; any other value adds no
            // wheelchair icon.
            switch (mobilityfacility.getSuitableforwheelchairs()) {
                case "AVAILABLE":
                    resId = R.drawable.ic_route_wheelchair;
                    break;
                case "AVAILABLE_W_RAMP":
                    resId = R.drawable.ic_route_wheelchair_with_ramp;
                    break;
                default:
                    resId = -1;
            }
            if (resId != -1) {
                charSequence = getIconAsSpannableString(resId);
            }
        }
        if (mobilityfacility.hasAudioInformation()) {
            CharSequence audioInfo = getIconAsSpannableString(R.drawable.ic_route_sound);
            // Icons are concatenated in wheelchair, audio, visual order, starting from whichever
            // is present first.
            charSequence = charSequence == null ? audioInfo : TextUtils.concat(charSequence, audioInfo);
        }
        if (mobilityfacility.hasVisualInformation()) {
            CharSequence visualInfo = getIconAsSpannableString(R.drawable.ic_route_visual);
            charSequence = charSequence == null ? visualInfo : TextUtils.concat(charSequence, visualInfo);
        }
        return charSequence;
    }

    public static SpannableString getIconAsSpannableString(int resId) {
        // The icon is loaded through the application context and drawn at its intrinsic size, so
        // no caller Context is needed.
        Drawable drawable = ISApp.getAppContext().getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return getDrawableAsSpannableString(drawable);
    }

    public static SpannableString getDrawableAsSpannableString(Drawable drawable) {
        ImageSpan span = new ImageSpan(drawable);

        // A single space carries the image span, which replaces that character when rendered.
        SpannableString spannable = new SpannableString(" ");
        spannable.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    public static SpannableString getIconAsSpannableString(int resId, int sizeDp) {
        Drawable drawable = ISApp.getAppContext().getResources().getDrawable(resId);

        // The width keeps the aspect ratio for a height of sizeDp, rounded to nearest: a 48 x 24
        // icon at 20 gives a width of 40.
        float ratio = ((float) drawable.getIntrinsicWidth()) / ((float) drawable.getIntrinsicHeight());
        int desWidth = (int) (ratio * (float) sizeDp + 0.5f);

        drawable.setBounds(0, 0, desWidth, sizeDp);

        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);

        // There are two spaces with the span on the first only, so the second stays as a gap after
        // the icon.
        SpannableString spannable = new SpannableString("  ");
        spannable.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    public static CharSequence capitalizeFirstLetter(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        // Everything after the first character is lowercased with the default locale, so "hELLO
        // wORLD" gives "Hello world". Null or empty input is returned unchanged.
        StringBuilder sb = new StringBuilder(text.toLowerCase());
        sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
        return sb.toString();
    }

    public static String urlEncode(String original) {
        String encoded = original;
        try {
            // This is form encoding, so spaces become "+". On UnsupportedEncodingException, the
            // input is returned unchanged.
            encoded = URLEncoder.encode(encoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // keep the original string
        }
        return encoded;
    }

    public static boolean alike(String name, String line) {
        name = name.toLowerCase(Locale.getDefault());
        // Only ASCII letters survive, so digits, spaces and accented letters are removed before
        // comparing.
        name = name.replaceAll("[^a-zA-Z]+", "");
        line = line.toLowerCase(Locale.getDefault());
        line = line.replaceAll("[^a-zA-Z]+", "");
        // Either string containing the other counts as alike, so "Gare 12" and "GARE" both reduce
        // to "gare" and match. If one side ends up empty, they match only when both are empty.
        boolean alike = name.isEmpty() || line.isEmpty() ? name.equals(line)
                : name.contains(line) || line.contains(name);
        return alike;
    }

}
