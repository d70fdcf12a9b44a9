/*
 * Jackson-mapped proximity setting: a required category with optional type and mode lists.
 */
package com.`is`.android.domain.network

import com.fasterxml.jackson.annotation.JsonProperty

data class Proximity(
    @JsonProperty("category") var category: String,
    @JsonProperty("types") var types: List<String>? = null,
    @JsonProperty("modes") var modes: List<String>? = null
)
