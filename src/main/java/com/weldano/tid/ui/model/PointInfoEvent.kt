/*
 * Bundles a nullable point state, type, service name, link and PointInfo, all settable after
 * construction.
 */
package com.weldano.tid.ui.model

import com.weldano.tid.http.model.PointInfo
import com.weldano.tid.ui.home.PointState

data class PointInfoEvent(
    var state: PointState? = null,
    var type: String? = null,
    var serviceName: String? = null,
    var linkUrl: String? = null,
    var pointInfo: PointInfo? = null
)
