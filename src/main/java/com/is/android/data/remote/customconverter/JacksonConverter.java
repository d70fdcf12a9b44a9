/*
 * Converts HTTP bodies to and from Java objects for a Retrofit 1 client, using the Jackson mapper
 * held by JsonMapper.INSTANCE. fromBody decodes the response stream with the charset named in the
 * body's MIME type, or the converter's default if none is named, then reads it into the requested
 * generic type. toBody serializes an object to bytes and wraps them in a JsonTypedOutput whose
 * content type carries the converter's charset.
 */
package com.is.android.data.remote.customconverter;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.google.gson.JsonParseException;
import com.is.android.components.mapper.JsonMapper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

import timber.log.Timber;

public class JacksonConverter implements Converter {
    /**
     * Default charset, used to read bodies whose MIME type names none and to label outgoing
     * bodies; the no-argument constructor sets UTF-8.
     */
    private String charset;

    public JacksonConverter() {
        this("UTF-8");
    }

    public JacksonConverter(String charset) {
        this.charset = charset;
    }

    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        String charset = this.charset;
        if(body.mimeType() != null) {
            // parseCharset returns the charset parameter of the MIME type, or the default. For
            // example, "application/json; charset=ISO-8859-1" gives ISO-8859-1, while plain
            // "application/json" keeps this.charset.
            charset = MimeUtil.parseCharset(body.mimeType(), this.charset);
        }

        InputStreamReader isr = null;

        try {
            isr = new InputStreamReader(body.in(), charset);
            // constructType keeps generic arguments, so a parameterized Type such as a List of
            // some model class is read element by element into that class rather than into maps.
            JavaType javaType = JsonMapper.INSTANCE.mapper().getTypeFactory().constructType(type);
            // configure enables ACCEPT_SINGLE_VALUE_AS_ARRAY on the mapper and returns it. As a
            // result, a lone JSON object where a collection is expected becomes a one-element
            // collection instead of failing.
            return JsonMapper.INSTANCE.mapper().configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true).readValue(isr, javaType);
        } catch (IOException e) {
            throw new ConversionException(e);
        } catch (JsonParseException e) {
            throw new ConversionException(e);
        } finally {
            // A failure on close is only logged, so it never replaces the returned value or the
            // ConversionException already thrown.
            if(isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    Timber.d(e);
                }
            }

        }

    }


    public TypedOutput toBody(Object object) {
        try {
            return new JacksonConverter.JsonTypedOutput(JsonMapper.INSTANCE.mapper().writeValueAsBytes(object), this.charset);
        } catch (JsonProcessingException e) {
            throw new AssertionError(e);
        }
    }

    private static class JsonTypedOutput implements TypedOutput {
        private final byte[] jsonBytes;
        private final String mimeType;

        JsonTypedOutput(byte[] jsonBytes, String charset) {
            this.jsonBytes = jsonBytes;
            this.mimeType = "application/json; charset=" + charset;
        }

        public String fileName() {
            return null;
        }

        public String mimeType() {
            return this.mimeType;
        }

        public long length() {
            // Byte count of the serialized JSON, which Retrofit can use as the body length.
            return (long)this.jsonBytes.length;
        }

        public void writeTo(OutputStream out) throws IOException {
            out.write(this.jsonBytes);
        }
    }
}
