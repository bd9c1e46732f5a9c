package com.weldano.tid.ui.common

/**
 * The host that a view reports to.
 */
interface EventInterface
