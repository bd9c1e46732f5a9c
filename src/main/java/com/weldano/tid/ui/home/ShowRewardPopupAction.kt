/*
 * Action that opens pointInfo.linkUrl through an ACTION_VIEW intent started from the given
 * fragment, parsing the URL only when it is invoked.
 */
package com.weldano.tid.ui.home

import android.content.Intent
import android.net.Uri
import com.weldano.tid.http.model.PointInfo

internal class ShowRewardPopupAction(
        private val pointInfo: PointInfo,
        private val fragment: MyHomeFragment) : () -> Unit {
    override fun invoke() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(pointInfo.linkUrl))
        fragment.startActivity(intent)
    }
}
