package com.weldano.tid.domain.usecase.tid

import com.weldano.tid.domain.repository.TidRepository

/**
 * 닫은 팝업 체크
 *
 * @param popupSeq 닫은 팝업 번호
 * @return Boolean
 */
class CheckDismissedPopup(private val tidRepository: TidRepository) {
    operator fun invoke(popupSeq: Int) = tidRepository.checkDismissedPopup(popupSeq)
}
