package com.`is`.android.tools

import android.content.Context
import android.location.Address
import android.location.Geocoder
import com.`is`.android.Contents
import com.`is`.android.domain.network.NetworkIds
import java.io.IOException
import retrofit.RetrofitError

/**
 * ISGeocoder class works like the Geocoder one. But it calls instant system to get a location.
 */
class ISGeocoder(private val context: Context) {

    /**
     * Returns an array of Addresses that are known to describe the area immediately
     * surrounding the given latitude and longitude.
     *
     * @param latitude the latitude a point for the search
     * @param longitude the longitude a point for the search
     * @param maxResults max number of addresses to return. Smaller numbers (1 to 5) are recommended
     *
     * @return a list of Address objects. Returns empty list if no matches were
     * found to be inexact due to the failure of the Geocoder to parse the
     * address.
     *
     */
    @Throws(IOException::class)
    fun getFromLocation(latitude: Double,
                        longitude: Double,
                        maxResults: Int): List<Address> {
        // For this network only the platform Geocoder is used, and its IOException passes to the
        // caller.
        return if (NetworkIds.isStif()) {
            Geocoder(context).getFromLocation(latitude, longitude, maxResults)
        } else {
            try {
                // Returns a single address whatever maxResults is.
                return listOf(Contents.get().instantService.reverseGeocode(
                        latitude,
                        longitude
                ).toAddress())
            } catch (e: Exception) {
                // On any remote failure the platform Geocoder is tried instead, and its
                // IOException can still reach the caller.
                return Geocoder(context).getFromLocation(latitude, longitude, maxResults)
            }
        }
    }

    interface ISGeocoderCallback {
        fun onSuccess(addresses: List<Address>?)

        fun onFailure(error: RetrofitError?)
    }
}
