/*
 * Exposes board line disruptions as a nullable value: a successful Result is unwrapped, and any
 * other outcome becomes null.
 */
package com.`is`.android.data.boardline

import com.calberio.sdk.result.Result
import com.`is`.android.domain.LinesDisruptionsResponse

class BoardLineRepository(private val remoteDataSource: BoardLineRemoteDataSource) {

    suspend fun getBoardLine(): LinesDisruptionsResponse? {
        return with (remoteDataSource.loadDisruptions()) {
            (this as? Result.Success)?.data
        }
    }
}
