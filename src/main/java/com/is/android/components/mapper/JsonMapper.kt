package com.`is`.android.components.mapper

import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.PropertyAccessor
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature

/**
 * The one Jackson mapper shared by the Retrofit converter, the caches and the screens that pass
 * objects as JSON extras. Server payloads grow over time, so unknown fields are skipped.
 */
object JsonMapper {

    /**
     * Built once, on first use. Kotlin's lazy is synchronized by default, so all threads share one
     * instance.
     */
    private val objectMapper: ObjectMapper by lazy {
        ObjectMapper().apply {
            // Null fields are left out of the JSON written.
            setSerializationInclusion(JsonInclude.Include.NON_NULL)
            // Many models hold private fields with no accessors: they are read and written as is.
            setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            // An object is written as its fields: getters that compute values for the screens
            // (formatted texts, spans) are not part of it.
            setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE)
            setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.NONE)
            // An object with no visible field is written as {} rather than failing.
            configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false)
        }
    }

    /**
     * Every caller gets the same mapper, so a setting changed on it changes for all of them.
     */
    fun mapper(): ObjectMapper = objectMapper
}
