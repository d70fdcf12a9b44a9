/*
 * Holds a line's three accessibility values as plain strings, filled by Gson through the exposed
 * fields or by Jackson through the setters below. It is passed between Android components as a
 * Parcelable. The boolean checks compare each value with exactly AVAILABLE, so the other named
 * constants and null all read as false.
 */
package com.`is`.android.domain.network.location.line

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import com.google.gson.annotations.Expose
import kotlin.annotation.AnnotationRetention
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LineMobilityfacility(
    @Expose var suitableforwheelchairs: String? = null,
    @Expose var audioinformation: String? = null,
    @Expose var visualinformation: String? = null
) : Parcelable {

    @Retention(AnnotationRetention.SOURCE)
    annotation class Def

    /**
     * True only for the exact string AVAILABLE; AVAILABLE_W_RAMP, NOT_AVAILABLE, NO_INFO and null
     * all give false.
     */
    val isPmr: Boolean
        get() = suitableforwheelchairs == AVAILABLE

    fun hasAudioInformation(): Boolean = AVAILABLE == audioinformation

    fun hasVisualInformation(): Boolean = AVAILABLE == visualinformation

    /**
     * Jackson maps the JSON key "wheelchairs" through this setter, while Gson fills the field by
     * its own name.
     */
    @JsonProperty("wheelchairs")
    fun setWheelchairs(wheelchairs: String) {
        suitableforwheelchairs = wheelchairs
    }

    @JsonProperty("audio")
    fun setAudio(audio: String) {
        audioinformation = audio
    }

    @JsonProperty("visual")
    fun setVisual(visual: String) {
        visualinformation = visual
    }

    companion object {
        const val AVAILABLE = "AVAILABLE"
        const val AVAILABLE_W_RAMP = "AVAILABLE_W_RAMP"
        const val NOT_AVAILABLE = "NOT_AVAILABLE"
        const val NO_INFO = "NO_INFO"
    }
}
