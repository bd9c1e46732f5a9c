/*
 * Passes a popup sequence number to the repository to mark that popup dismissed.
 */
package com.weldano.tid.domain.usecase.tid

import com.weldano.tid.domain.repository.TidRepository

class MarkAsDismissed(private val repository: TidRepository) {
    operator fun invoke(popupSeq: Int) {
        repository.markAsDismissed(popupSeq)
    }
}
