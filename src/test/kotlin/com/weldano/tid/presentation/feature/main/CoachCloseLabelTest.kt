/*
 * Renders CoachCloseLabelLambda inside a Row in a bare ComponentActivity, then gathers the Text of
 * every semantics node in the composition. The label must be the only text and must equal both the
 * common_close resource and the literal string below.
 */
package com.weldano.tid.presentation.feature.main

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CoachCloseLabelTest {
    @Test
    fun showsTheCloseLabelFromTheResourceTable() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The composable takes the Row's scope, so it is called as a RowScope member.
        activity.setContent { Row { CoachCloseLabelLambda(this) } }
        // Runs the pending composition so that semantics nodes exist.
        ShadowLooper.idleMainLooper()

        // setContent places a ComposeView under android.R.id.content; its first child is the owner
        // view, which implements RootForTest.
        val compose = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        // The merged semantics tree is used, and each node's Text list is flattened, so a node
        // with no text contributes nothing.
        val texts = (compose.getChildAt(0) as RootForTest).semanticsOwner.getAllSemanticsNodes(true)
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }
        assertEquals(listOf(activity.getString(com.weldano.tid.presentation.R.string.common_close)), texts)
        assertEquals("닫기", texts.single())
    }
}
