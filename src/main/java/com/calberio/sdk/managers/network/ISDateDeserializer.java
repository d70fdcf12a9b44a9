package com.calberio.sdk.managers.network;

import android.app.Application;

import androidx.annotation.NonNull;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.calberio.sdk.tools.ISApplication;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import timber.log.Timber;

/**
 * Tries to parse date with multiple format. A new {@code SimpleDateFormat} instance is created
 * for every parse attempt.
 */
public class ISDateDeserializer implements JsonDeserializer<Date> {

    private String[] supportedDateFormats;
    private Application application;

    public ISDateDeserializer(@NonNull final String[] supportedDateFormats, Application application) {
        this.supportedDateFormats = supportedDateFormats;
        this.application = application;
    }

    /**
     * Gson invokes this call-back method during deserialization when it encounters a field of the
     * specified type.
     * <p>
     * In the implementation of this call-back method, you should consider invoking
     * {@link JsonDeserializationContext#deserialize(JsonElement, Type)} method to create objects
     * for any non-trivial field of the returned object. However, you should never invoke it on the
     * the same type passing {@code json} since that will cause an infinite loop
     * (Gson will call your call-back method again).
     * <p/>
     * <p>Here is an example: <pre>
     * public class TestTypeAdapter implements JsonDeserializer<Test> {
     *     public Test deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
     *         Test test = new Test();
     *         test.field = context.deserialize(json, Test.SubClass.class);
     *         return test;
     *     }
     * }
     * </pre></p>
     *
     * @param json the Json data being deserialized
     * @param typeOfT the type of the Object to deserialize to
     * @param context the thread-safe deserialization context
     * @return a deserialized object of the specified type typeOfT which is a subclass of {@code T}
     * @throws JsonParseException if json is not in the expected format of {@code typeOfT}
     */
    @Override
    public Date deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // Formats are tried in array order and the first that parses wins, so stricter or longer
        // patterns must come before looser ones that could match only a prefix. For example,
        // "yyyy-MM-dd" placed first would accept "2020-01-02T10:00" and drop the time.
        for (String format : supportedDateFormats) {
            try {
                // A new formatter per try, because SimpleDateFormat is not thread-safe and Gson
                // may deserialize on several threads. The locale is read on every call, so a
                // change of app language applies to later parses.
                return new SimpleDateFormat(format, ISApplication.getCurrentLocale(application))
                        .parse(json.getAsString());
            } catch (ParseException ignored) {
                Timber.d(ignored);
            }
        }
        // With an empty format list this is reached at once, so every date fails.
        JsonParseException jsonParseException = new JsonParseException("Unparseable date: \"" + json.getAsString()
                + "\". Supported formats: "
                + Arrays.toString(supportedDateFormats));
        Timber.w(jsonParseException);
        throw jsonParseException;
    }
}
