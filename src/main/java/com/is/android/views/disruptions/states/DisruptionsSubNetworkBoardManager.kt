/*
 * Fetches the sub-network disruptions board over Retrofit and keeps the raw response for the view
 * model to read. On success, the response replaces subNetworksLinesDisruptionsRaw before the
 * shared DisruptionsBoardApiCallback is told. On failure, the error is logged and passed on, and
 * the stored response stays as it was, so earlier data can still be read.
 */
package com.`is`.android.views.disruptions.states

import com.`is`.android.Contents
import com.`is`.android.ISApp
import com.`is`.android.Parameters
import com.`is`.android.domain.SubNetworksLinesDisruptionsRawResponse

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

import timber.log.Timber

class DisruptionsSubNetworkBoardManager {

    // subnetworks disruptions
    var subNetworksLinesDisruptionsRaw: SubNetworksLinesDisruptionsRawResponse? = null

    /**
     * A null callback still lets a successful response be stored.
     */
    fun fetchSubNetworksDisruptionsBoard(disruptionsBoardApiCallback: DisruptionsBoardManager.DisruptionsBoardApiCallback?) {
        val instantService = Contents.get().instantServicev3
        instantService.getSubnetworkLinesDisruptionsBoard(Parameters.getNetwork(ISApp.appContext), object : Callback<SubNetworksLinesDisruptionsRawResponse> {
            override fun success(subNetworksLinesDisruptionsRawResponse: SubNetworksLinesDisruptionsRawResponse, response: Response) {
                onDestineoDisruptionsBoardAPISuccess(disruptionsBoardApiCallback, subNetworksLinesDisruptionsRawResponse)
            }

            override fun failure(retrofitError: RetrofitError) {
                // Parse failures log as errors and other failures as warnings.
                if (retrofitError.kind == RetrofitError.Kind.CONVERSION) {
                    Timber.e(retrofitError)
                } else {
                    Timber.w(retrofitError)
                }
                if (disruptionsBoardApiCallback != null) {
                    disruptionsBoardApiCallback.onDisruptionsBoardAPIError(retrofitError)
                }
            }
        })
    }

    private fun onDestineoDisruptionsBoardAPISuccess(disruptionsBoardApiCallback: DisruptionsBoardManager.DisruptionsBoardApiCallback?, subNetworksLinesDisruptionsRawResponse : SubNetworksLinesDisruptionsRawResponse) {
        // Stored before notifying, because the callback's chain reads this field to build the
        // items.
        subNetworksLinesDisruptionsRaw = subNetworksLinesDisruptionsRawResponse

        if (disruptionsBoardApiCallback != null) {
            disruptionsBoardApiCallback.onDisruptionsBoardAPISuccess()
        }
    }
}
