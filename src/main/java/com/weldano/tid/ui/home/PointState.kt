package com.weldano.tid.ui.home

/**
 * Where a point or membership service stands for the user; pages send it by name.
 */
enum class PointState {
    REQUIRED,
    JOIN,
    CONNECT,
    STPL,
    SUCCESS,
    HOME,
    LIST
}
