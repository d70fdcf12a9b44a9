/*
 * Forwards one suspend call to the board line repository and returns its possibly null disruptions
 * response.
 */
package com.`is`.android.domain.usecases

import com.`is`.android.data.boardline.BoardLineRepository
import com.`is`.android.domain.LinesDisruptionsResponse

class BoardLineUseCase(private val repository: BoardLineRepository) {

    suspend operator fun invoke(): LinesDisruptionsResponse? {
        return repository.getBoardLine()
    }
}
