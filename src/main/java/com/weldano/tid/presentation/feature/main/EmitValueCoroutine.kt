package com.weldano.tid.presentation.feature.main

/**
 * MainViewModel의 문자열 flow에 값을 emit하는 코루틴 블록.
 */
class EmitValueCoroutine(
    private val viewModel: MainViewModel,
    private val value: String,
) {
    suspend operator fun invoke() {
        viewModel.stringFlow.emit(value)
    }
}
